/*
 * Shows tier-list ranks from a web service next to player names, and lets the player inspect
 * others with key bindings. At start-up the client reads the JSON config and registers four key
 * bindings, and a client tick handler then does all the work. Each tick it handles key presses,
 * tracks the connection, and at most once a minute fetches tiers for the names from the server
 * connection, one or two kits at a time. Results go into the shared tiers map, which is only
 * written on the client thread. reset() bumps a generation counter so that late results are thrown
 * away, and decorate() reads the map to build name text.
 */
package net.rentarex.tier.versions.v1_21_11;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11719;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.minecraft.class_5250;
import org.lwjgl.glfw.GLFW;

public class TierClient implements ClientModInitializer {
    private static final class_304.class_11900 KEY_CATEGORY = class_304.class_11900.method_74698(
            class_2960.method_60655("rentarex_tier", "controls"));
    /**
     * KITS and LABELS are parallel arrays, so a kit's index picks its label in label() and its
     * icon glyph in badge().
     */
    public static final String[] KITS = {"sword","axe","crystal","uhc","pot","smp","nethpot","mace"};
    public static final String[] LABELS = {"Sword","Axe","Crystal","UHC","Pot","SMP","Nethpot","Mace"};
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("rentarex-tier.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    public static String kit = "sword", secondKit = "crystal", position = "suffix";
    public static boolean enabled = true, dual = false, icons = true, showTab = true, showNames = true, showSelf = true;
    public static String lastHit = "", status = "Veriler bekleniyor";
    /**
     * Keyed by kit, then by lowercased player name, with values such as "HT3"; only rebuilt after
     * a fetch round succeeds.
     */
    private static final Map<String, Map<String, String>> tiers = new HashMap<>();
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
    private static CompletableFuture<?> pending;
    private static long nextFetch = 0, lastSuccess = 0;
    /**
     * Incremented by reset(); a fetch round records it at launch and drops its results if it has
     * changed since.
     */
    private static int generation = 0;
    private static boolean connected = false;
    /**
     * Compared by identity against the current connection object, so joining a different server
     * clears per-server state.
     */
    private static Object connection;

    @Override public void onInitializeClient() {
        // A missing file or any read or parse error keeps the defaults; values read before a
        // failure are kept, and unknown kits or positions fall back below.
        try { if (Files.exists(FILE)) { JsonObject c=JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
            kit=string(c,"kit",kit); secondKit=string(c,"secondKit",secondKit); position=string(c,"position",position);
            if(!Arrays.asList(KITS).contains(kit))kit="sword";
            if(!Arrays.asList(KITS).contains(secondKit))secondKit="crystal";
            if(!List.of("suffix","prefix","split").contains(position))position="suffix";
            enabled=bool(c,"enabled",true); dual=bool(c,"dual",false); icons=bool(c,"icons",true); showTab=bool(c,"showTab",true); showNames=bool(c,"showNames",true); showSelf=bool(c,"showSelf",true);} } catch (Exception ignored) {}
        class_304 config=key("Ayarlar / oyuncu ara",GLFW.GLFW_KEY_K), nearest=key("En yakın oyuncuyu incele",GLFW.GLFW_KEY_U),
                hit=key("Son vurduğun oyuncuyu incele",GLFW.GLFW_KEY_C), cycle=key("Sonraki kit",GLFW.GLFW_KEY_J);
        // Key presses are drained with while loops so that several presses in one tick each take
        // effect.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while(config.method_1436()) client.method_1507(new KitScreen(client.field_1755));
            while(cycle.method_1436()) { kit=nextKit(kit); save(); if(client.field_1724!=null) client.field_1724.method_7353(class_2561.method_43470("Rentarex Tier · "+label(kit)),true); }
            // Picks the player with the smallest method_5858 value, no more than 4096, skipping
            // the local player and anyone matching the two other filters.
            while(nearest.method_1436()) { if(client.field_1687==null||client.field_1724==null)continue; class_1657 p=client.field_1687.method_18456().stream().filter(x->x!=client.field_1724&&!x.method_7325()&&!x.method_5756(client.field_1724)&&x.method_5858(client.field_1724)<=4096).min(Comparator.comparingDouble(x->x.method_5858(client.field_1724))).orElse(null); if(p!=null)client.method_1507(new PlayerScreen(client.field_1755,p.method_7334().name())); else client.field_1724.method_7353(class_2561.method_43470("Yakında oyuncu bulunamadı."),true); }
            while(hit.method_1436()) { if(!lastHit.isEmpty())client.method_1507(new PlayerScreen(client.field_1755,lastHit)); else if(client.field_1724!=null)client.field_1724.method_7353(class_2561.method_43470("Henüz bir oyuncuya vurmadın."),true); }
            // Without a connection, state is reset only once, on the first tick after leaving,
            // rather than on every tick.
            if(client.method_1562()==null){ if(connected){reset();lastHit="";connected=false;} return; }
            if(connection!=client.method_1562()){reset();profiles.clear();lastHit="";connection=client.method_1562();} connected=true;
            // After 180 s with no successful round the old tiers are dropped, so stale ranks are
            // never shown.
            long now=System.currentTimeMillis(); if(lastSuccess>0&&now-lastSuccess>180_000){tiers.clear();status="Veriler güncel değil";}
            // nextFetch is set before launching, so a round that fails waits 60 s before the next
            // attempt.
            if(!enabled||now<nextFetch||pending!=null)return; nextFetch=now+60_000;
            // distinct() is case-sensitive, but fetch() lowercases the names it returns, so names
            // differing only in case share one map entry.
            List<String> names=client.method_1562().method_2880().stream().map(e->e.method_2966().name()).filter(TierClient::validName).distinct().toList();
            // results are dropped if a reset happened while the requests were running
            int epoch=generation; Set<String> wanted=new LinkedHashSet<>(); wanted.add(kit); if(dual)wanted.add(secondKit); Map<String,Map<String,String>> fetched=new ConcurrentHashMap<>(); List<CompletableFuture<Void>> jobs=new ArrayList<>();
            // One request per kit per 100 names: with 250 names and dual on, batches are [0,100),
            // [100,200) and [200,250) for each kit, six requests in all.
            for(String k:wanted)for(int i=0;i<names.size();i+=100){List<String>batch=names.subList(i,Math.min(i+100,names.size()));jobs.add(fetch(k,batch).thenAccept(m->fetched.computeIfAbsent(k,x->new ConcurrentHashMap<>()).putAll(m)));}
            // The callback goes through client.execute so that tiers, status and pending are
            // changed only on the client thread; if any one batch fails, the whole round fails and
            // the old tiers stay.
            status="Yenileniyor"; pending=CompletableFuture.allOf(jobs.toArray(CompletableFuture[]::new)); pending.whenComplete((v,error)->client.execute(()->{if(epoch!=generation)return; if(error==null){tiers.clear();tiers.putAll(fetched);lastSuccess=System.currentTimeMillis();status="Güncel";}else status="Bağlantı kurulamadı · tekrar denenecek"; pending=null;}));
        });
    }
    private static class_304 key(String name,int code){return KeyBindingHelper.registerKeyBinding(new class_304("Rentarex Tier: "+name,class_3675.class_307.field_1668,code,KEY_CATEGORY));}
    private static boolean bool(JsonObject c,String k,boolean d){return c.has(k)?c.get(k).getAsBoolean():d;}
    private static String string(JsonObject c,String k,String d){return c.has(k)?c.get(k).getAsString():d;}
    /**
     * The name check also keeps query strings safe, since names are joined into the URL without
     * encoding.
     */
    public static boolean validName(String n){return n!=null&&n.matches("[A-Za-z0-9_]{3,16}");}
    public static String label(String k){int i=Arrays.asList(KITS).indexOf(k);return i<0?k:LABELS[i];}
    /**
     * An unknown kit gives index -1, so it wraps to "sword"; "mace" at index 7 gives 8 % 8 = 0,
     * also "sword".
     */
    public static String nextKit(String k){return KITS[(Arrays.asList(KITS).indexOf(k)+1)%KITS.length];}
    /**
     * The base URL can be overridden with the rentarex.tier.api system property. Any status other
     * than 200, or a body longer than 524288 characters, fails the future. The body must parse as
     * a JSON object.
     */
    public static CompletableFuture<JsonObject> get(String path){HttpRequest r=HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.api","https://tierlist.example")+path)).timeout(Duration.ofSeconds(12)).header("Accept","application/json").GET().build();return HTTP.sendAsync(r,HttpResponse.BodyHandlers.ofString()).thenApply(res->{if(res.statusCode()!=200)throw new CompletionException(new Exception("HTTP "+res.statusCode()));if(res.body().length()>524288)throw new CompletionException(new Exception("Response too large"));return JsonParser.parseString(res.body()).getAsJsonObject();});}
    /**
     * The response must echo the requested kit. Only tiers matching [HL]T[1-5] for names that were
     * asked for are kept, keyed in lowercase to match badgeFor().
     */
    public static CompletableFuture<Map<String,String>> fetch(String k,List<String> names){if(!Arrays.asList(KITS).contains(k)||names.isEmpty()||names.size()>100||names.stream().anyMatch(n->!validName(n)))return CompletableFuture.failedFuture(new IllegalArgumentException("Geçersiz kit veya oyuncu listesi"));return get("/api/mod/tiers?kit="+k+"&players="+String.join(",",names)).thenApply(data->{if(!k.equals(data.get("kit").getAsString()))throw new IllegalStateException("Kit mismatch");Map<String,String>out=new HashMap<>();Set<String>requested=new HashSet<>();for(String n:names)requested.add(n.toLowerCase(Locale.ROOT));for(JsonElement el:data.getAsJsonArray("players")){JsonObject p=el.getAsJsonObject();JsonElement t=p.get("tier");if(t!=null&&!t.isJsonNull()&&t.getAsString().matches("[HL]T[1-5]")){String n=p.get("username").getAsString().toLowerCase(Locale.ROOT);if(requested.contains(n))out.put(n,t.getAsString());}}return out;});}
    private record CachedProfile(long expires,CompletableFuture<Map<String,String>> data){}
    /**
     * A LinkedHashMap in insertion order, so the first key is the oldest insert; putting an
     * existing key again does not move it.
     */
    private static final Map<String,CachedProfile>profiles=new LinkedHashMap<>();
    /**
     * Entries last 60 s. A failed future is refetched at once, not served from the cache. One
     * request per kit is made, and any single failure fails the whole profile. Past 128 entries
     * the oldest is evicted.
     */
    public static synchronized CompletableFuture<Map<String,String>> profile(String name){if(!validName(name))return CompletableFuture.failedFuture(new IllegalArgumentException("Geçersiz oyuncu adı"));String n=name.toLowerCase(Locale.ROOT);long now=System.currentTimeMillis();CachedProfile existing=profiles.get(n);if(existing!=null&&existing.expires()>now&&!existing.data().isCompletedExceptionally())return existing.data();Map<String,String>fetched=new ConcurrentHashMap<>();List<CompletableFuture<Void>>jobs=new ArrayList<>();for(String k:KITS)jobs.add(fetch(k,List.of(name)).thenAccept(m->{String t=m.get(n);if(t!=null)fetched.put(k,t);}));CompletableFuture<Map<String,String>>future=CompletableFuture.allOf(jobs.toArray(CompletableFuture[]::new)).thenApply(v->Map.copyOf(fetched));profiles.put(n,new CachedProfile(now+60_000,future));if(profiles.size()>128)profiles.remove(profiles.keySet().iterator().next());return future;}
    /**
     * Setting nextFetch to 0 makes the next connected tick start a new round right away.
     */
    public static void reset(){generation++;if(pending!=null)pending.cancel(true);pending=null;tiers.clear();lastSuccess=0;nextFetch=0;status="Veriler bekleniyor";}
    /**
     * save() resets first, so a changed kit or dual setting fetches again rather than showing the
     * old kit's map. Writing a temp file and then moving it over the config means the config file
     * is only replaced once the temp write has gone through.
     */
    public static void save(){reset();try{Files.createDirectories(FILE.getParent());JsonObject c=new JsonObject();c.addProperty("kit",kit);c.addProperty("secondKit",secondKit);c.addProperty("position",position);c.addProperty("enabled",enabled);c.addProperty("dual",dual);c.addProperty("icons",icons);c.addProperty("showTab",showTab);c.addProperty("showNames",showNames);c.addProperty("showSelf",showSelf);Path tmp=FILE.resolveSibling("rentarex-tier.json.tmp");Files.writeString(tmp,GSON.toJson(c));Files.move(tmp,FILE,StandardCopyOption.REPLACE_EXISTING);}catch(Exception ignored){status="Ayarlar kaydedilemedi";}}
    /**
     * Uses the tier digit only, so "HT1" and "LT1" share 0xFFCA66; '5' falls to the default. Needs
     * a string of at least three characters.
     */
    public static int color(String tier){return switch(tier.charAt(2)){case '1'->0xFFCA66;case '2'->0xF07676;case '3'->0x74C4F1;case '4'->0x9AD68C;default->0xB0B6C3;};}
    /**
     * Returns empty text for an unknown kit or a malformed tier. The icon is the private-use
     * character 0xE001 plus the kit's index, so crystal at index 2 gives 0xE003, drawn in the
     * rentarex_tier:kits font.
     */
    public static class_2561 badge(String k,String tier){if(!Arrays.asList(KITS).contains(k)||tier==null||!tier.matches("[HL]T[1-5]"))return class_2561.method_43473();class_5250 b=class_2561.method_43473();if(icons){int i=Arrays.asList(KITS).indexOf(k);b.method_10852(class_2561.method_43470(String.valueOf((char)(0xE001+i))).method_27694(s->s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier","kits"))))).method_27693(" ");}return b.method_10852(class_2561.method_43470(tier).method_27694(s->s.method_36139(color(tier))));}
    private static class_2561 badgeFor(String name,String k){String tier=tiers.getOrDefault(k,Map.of()).get(name.toLowerCase(Locale.ROOT));return tier==null?class_2561.method_43473():badge(k,tier);}
    public static class_2561 decorate(String name,class_2561 original){return decorate(name,original,false);}
    /**
     * tab chooses between the showTab and showNames switches. A second badge is only built when
     * dual is on and the kits differ, and the separator only appears when both badges are present.
     * "split" places the first badge before the name and the second after it. Any position other
     * than prefix or split puts the badges after the name.
     */
    public static class_2561 decorate(String name,class_2561 original,boolean tab){if(!enabled||!(tab?showTab:showNames))return original;class_2561 a=badgeFor(name,kit),b=dual&&!kit.equals(secondKit)?badgeFor(name,secondKit):class_2561.method_43473();if(a.getString().isEmpty()&&b.getString().isEmpty())return original;class_5250 tags=class_2561.method_43473().method_10852(a);if(!a.getString().isEmpty()&&!b.getString().isEmpty())tags.method_10852(class_2561.method_43470(" · ").method_27694(s->s.method_36139(0x747B88)));tags.method_10852(b);if(position.equals("prefix"))return class_2561.method_43473().method_10852(tags).method_27693(" ").method_10852(original);if(position.equals("split")){class_5250 out=class_2561.method_43473();if(!a.getString().isEmpty())out.method_10852(a).method_27693(" ");out.method_10852(original);if(!b.getString().isEmpty())out.method_27693(" ").method_10852(b);return out;}return original.method_27661().method_27693(" ").method_10852(tags);}
}
