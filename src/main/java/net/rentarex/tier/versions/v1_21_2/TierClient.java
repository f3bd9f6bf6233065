/*
 * Client-side mod initializer that loads display settings from a JSON config file, registers four
 * key bindings and, on each client tick, handles key presses and refreshes a cache of per-kit tier
 * strings for the players on the current connection. Requests go through get and fetch in batches
 * of at most 100 names. The shared pending future lets only one refresh run at a time, and a
 * generation counter drops results begun before reset. decorate and badge read the tiers map to
 * place badges around a player name, while profile serves all-kit lookups for one player through a
 * small expiring cache.
 */
package net.rentarex.tier.versions.v1_21_2;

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
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.minecraft.class_5250;
import org.lwjgl.glfw.GLFW;

public class TierClient implements ClientModInitializer {
    /**
     * KITS and LABELS are parallel arrays: a kit's index in KITS picks its label and its icon
     * offset in badge, so both must keep the same order and length.
     */
    public static final String[] KITS = {"sword","axe","crystal","uhc","pot","smp","nethpot","mace"};
    public static final String[] LABELS = {"Sword","Axe","Crystal","UHC","Pot","SMP","Nethpot","Mace"};
    /**
     * save writes a temp sibling and then moves it over this path, so a failed write leaves the
     * old file in place.
     */
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("rentarex-tier.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * These settings are read and written by the tick handler, the screens and save.
     * onInitializeClient keeps these defaults for any key the config lacks, and resets kit,
     * secondKit or position when the stored value is outside its allowed set.
     */
    public static String kit = "sword"; public static String secondKit = "crystal"; public static String position = "suffix";
    public static boolean enabled = true; public static boolean dual = false; public static boolean icons = true;
    public static boolean showTab = true; public static boolean showNames = true; public static boolean showSelf = true;
    /**
     * An empty lastHit means no target is known; it is cleared whenever the connection changes or
     * drops. status is a user-facing message updated by reset, save and each refresh outcome.
     */
    public static String lastHit = ""; public static String status = "Veriler bekleniyor";
    /**
     * tiers maps kit to lowercase player name to tier string. A successful refresh replaces its
     * whole contents, and it does so on the client thread.
     */
    private static final Map<String,Map<String,String>> tiers = new HashMap<>(); private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
    /**
     * pending is non-null while a refresh runs and blocks new ones. nextFetch spaces refreshes 60
     * s apart, lastSuccess drives the 180 s staleness check, and connection is compared by
     * identity to detect a new session.
     */
    private static CompletableFuture<?> pending; private static long nextFetch=0,lastSuccess=0; private static int generation=0; private static boolean connected=false; private static Object connection;

    @Override public void onInitializeClient() {
        // Any parse or IO error, such as a non-object root or a non-boolean value, is swallowed,
        // leaving whatever fields were already assigned. kit is checked after reading, so a stored
        // "bow" becomes sword.
        try { if (Files.exists(FILE)) { JsonObject c=JsonParser.parseString(Files.readString(FILE)).getAsJsonObject(); kit=string(c,"kit",kit); secondKit=string(c,"secondKit",secondKit); position=string(c,"position",position); if(!Arrays.asList(KITS).contains(kit)) kit="sword"; if(!Arrays.asList(KITS).contains(secondKit)) secondKit="crystal"; if(!List.of("suffix","prefix","split").contains(position)) position="suffix"; enabled=bool(c,"enabled",true); dual=bool(c,"dual",false); icons=bool(c,"icons",true); showTab=bool(c,"showTab",true); showNames=bool(c,"showNames",true); showSelf=bool(c,"showSelf",true); } } catch (Exception ignored) {}
        // The tick handler below polls these bindings and then runs the refresh logic. Losing the
        // connection clears state once, and a new connection object also clears profiles. A
        // refresh starts at most every 60 s for kit, plus secondKit when dual is on, in batches of
        // 100 names; for example, 250 names with dual gives 3 batches per kit, 6 requests in all.
        class_304 config=key("Ayarlar / oyuncu ara",GLFW.GLFW_KEY_K), nearest=key("En yakın oyuncuyu incele",GLFW.GLFW_KEY_U), hit=key("Son vurduğun oyuncuyu incele",GLFW.GLFW_KEY_C), cycle=key("Sonraki kit",GLFW.GLFW_KEY_J);
        // results of a fetch started before the last reset are discarded via the generation counter
        ClientTickEvents.END_CLIENT_TICK.register(client -> { while(config.method_1436()) client.method_1507(new KitScreen(client.field_1755)); while(cycle.method_1436()) { kit=nextKit(kit); save(); if(client.field_1724!=null)client.field_1724.method_7353(class_2561.method_43470("Rentarex Tier · "+label(kit)),true);} while(nearest.method_1436()) { if(client.field_1687==null||client.field_1724==null) continue; class_1657 p=client.field_1687.method_18456().stream().filter(x->x!=client.field_1724&&!x.method_7325()&&!x.method_5756(client.field_1724)&&x.method_5858(client.field_1724)<=4096).min(Comparator.comparingDouble(x->x.method_5858(client.field_1724))).orElse(null); if(p!=null)client.method_1507(new PlayerScreen(client.field_1755,p.method_7334().getName())); else client.field_1724.method_7353(class_2561.method_43470("Yakında oyuncu bulunamadı."),true);} while(hit.method_1436()) { if(!lastHit.isEmpty())client.method_1507(new PlayerScreen(client.field_1755,lastHit)); else if(client.field_1724!=null)client.field_1724.method_7353(class_2561.method_43470("Henüz bir oyuncuya vurmadın."),true);} if(client.method_1562()==null){if(connected){reset();lastHit="";connected=false;}return;} if(connection!=client.method_1562()){reset();profiles.clear();lastHit="";connection=client.method_1562();} connected=true; long now=System.currentTimeMillis(); if(lastSuccess>0&&now-lastSuccess>180000){tiers.clear();status="Veriler güncel değil";} if(!enabled||now<nextFetch||pending!=null) return; nextFetch=now+60000; List<String> names=client.method_1562().method_2880().stream().map(player->player.method_2966().getName()).filter(TierClient::validName).distinct().toList(); int epoch=generation; Set<String> wanted=new LinkedHashSet<>(); wanted.add(kit); if(dual)wanted.add(secondKit); Map<String,Map<String,String>> fetched=new ConcurrentHashMap<>(); List<CompletableFuture<Void>> jobs=new ArrayList<>(); for(String k:wanted) for(int i=0;i<names.size();i+=100) { List<String> batch=names.subList(i,Math.min(i+100,names.size())); jobs.add(fetch(k,batch).thenAccept(m->fetched.computeIfAbsent(k,x->new ConcurrentHashMap<>()).putAll(m)));} status="Yenileniyor"; pending=CompletableFuture.allOf(jobs.toArray(CompletableFuture[]::new)); pending.whenComplete((v,error)->client.execute(()->{if(epoch!=generation)return; if(error==null){tiers.clear();tiers.putAll(fetched);lastSuccess=System.currentTimeMillis();status="Güncel";} else status="Bağlantı kurulamadı · tekrar denenecek"; pending=null;})); });
    }
    /**
     * Each binding is registered under the category "Rentarex" with its label prefixed by
     * "Rentarex Tier: " and the given GLFW key as default.
     */
    private static class_304 key(String name,int code){return KeyBindingHelper.registerKeyBinding(new class_304("Rentarex Tier: "+name,class_3675.class_307.field_1668,code,"Rentarex"));}
    /**
     * The default is returned only when the key is absent; a present key of the wrong type throws,
     * and the caller's catch absorbs it.
     */
    private static boolean bool(JsonObject c,String k,boolean d){return c.has(k)?c.get(k).getAsBoolean():d;} private static String string(JsonObject c,String k,String d){return c.has(k)?c.get(k).getAsString():d;}
    /**
     * validName accepts 3–16 letters, digits or underscores, the rule fetch enforces before
     * building its query string. nextKit wraps mace to sword, and an unknown kit gives index
     * -1+1=0, which is also sword. label returns unknown kits unchanged.
     */
    public static boolean validName(String n){return n!=null&&n.matches("[A-Za-z0-9_]{3,16}");} public static String label(String k){int i=Arrays.asList(KITS).indexOf(k);return i<0?k:LABELS[i];} public static String nextKit(String k){return KITS[(Arrays.asList(KITS).indexOf(k)+1)%KITS.length];}
    /**
     * The base URL comes from the system property rentarex.tier.api, else a built-in default, and
     * path is appended as is. A non-200 status or a body over 512*1024 = 524288 characters fails
     * the future, and so does a body that is not a JSON object.
     */
    public static CompletableFuture<JsonObject> get(String path){HttpRequest r=HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.api","https://tierlist.example")+path)).timeout(Duration.ofSeconds(12)).header("Accept","application/json").GET().build();return HTTP.sendAsync(r,HttpResponse.BodyHandlers.ofString()).thenApply(res->{if(res.statusCode()!=200)throw new CompletionException(new Exception("HTTP "+res.statusCode()));if(res.body().length()>512*1024) throw new CompletionException(new Exception("Response too large"));return JsonParser.parseString(res.body()).getAsJsonObject();});}
    /**
     * Invalid input returns a failed future instead of throwing. The response must echo the
     * requested kit. Players not in the request, or with tiers outside [HL]T[1-5], are dropped.
     * Keys are lowercased, so asking for Steve yields {"steve":"HT3"}, and callers must lowercase
     * before lookup.
     */
    public static CompletableFuture<Map<String,String>> fetch(String k,List<String> names){if(!Arrays.asList(KITS).contains(k)||names.isEmpty()||names.size()>100||names.stream().anyMatch(n->!validName(n)))return CompletableFuture.failedFuture(new IllegalArgumentException("Geçersiz kit veya oyuncu listesi"));return get("/api/mod/tiers?kit="+k+"&players="+String.join(",",names)).thenApply(data->{if(!k.equals(data.get("kit").getAsString()))throw new IllegalStateException("Kit mismatch");Map<String,String> out=new HashMap<>();Set<String> requested=new HashSet<>();for(String n:names)requested.add(n.toLowerCase(Locale.ROOT));for(JsonElement el:data.getAsJsonArray("players")){JsonObject p=el.getAsJsonObject();JsonElement t=p.get("tier");if(t!=null&&!t.isJsonNull()&&t.getAsString().matches("[HL]T[1-5]")){String n=p.get("username").getAsString().toLowerCase(Locale.ROOT);if(requested.contains(n))out.put(n,t.getAsString());}}return out;});}
    /**
     * expires is an absolute millisecond time. The future itself is stored, so callers in the same
     * window share one in-flight lookup.
     */
    private record CachedProfile(long expires, CompletableFuture<Map<String,String>> data) {}
    /**
     * Insertion order lets profile evict the oldest-inserted entry once more than 128 are held.
     */
    private static final Map<String,CachedProfile> profiles=new LinkedHashMap<>();
    /**
     * A cached future is reused while it is unexpired and not failed, so a failed lookup is
     * retried on the next call. Otherwise one request goes out per kit, eight in all, and found
     * tiers are collected. An immutable copy is returned once every request finishes; if any
     * request fails, the combined future fails too.
     */
    public static synchronized CompletableFuture<Map<String,String>> profile(String name){if(!validName(name))return CompletableFuture.failedFuture(new IllegalArgumentException("Geçersiz oyuncu adı"));String n=name.toLowerCase(Locale.ROOT);long now=System.currentTimeMillis();CachedProfile existing=profiles.get(n);if(existing!=null&&existing.expires()>now&&!existing.data().isCompletedExceptionally())return existing.data();Map<String,String> fetched=new ConcurrentHashMap<>();List<CompletableFuture<Void>> jobs=new ArrayList<>();for(String k:KITS)jobs.add(fetch(k,List.of(name)).thenAccept(m->{String t=m.get(n);if(t!=null)fetched.put(k,t);}));CompletableFuture<Map<String,String>> future=CompletableFuture.allOf(jobs.toArray(CompletableFuture[]::new)).thenApply(v->Map.copyOf(fetched));profiles.put(n,new CachedProfile(now+60000,future));if(profiles.size()>128)profiles.remove(profiles.keySet().iterator().next());return future;}
    /**
     * Cancelling pending still runs its whenComplete callback. That callback returns early because
     * its captured epoch no longer equals generation. Resetting nextFetch to 0 lets the next tick
     * start a refresh at once.
     */
    public static void reset(){generation++;if(pending!=null)pending.cancel(true);pending=null;tiers.clear();lastSuccess=0;nextFetch=0;status="Veriler bekleniyor";}
    /**
     * Every save first calls reset, so any settings change discards the current tiers and causes a
     * refetch on the next tick. Only a failed write changes status afterwards.
     */
    public static void save(){reset();try{Files.createDirectories(FILE.getParent());JsonObject c=new JsonObject();c.addProperty("kit",kit);c.addProperty("secondKit",secondKit);c.addProperty("position",position);c.addProperty("enabled",enabled);c.addProperty("dual",dual);c.addProperty("icons",icons);c.addProperty("showTab",showTab);c.addProperty("showNames",showNames);c.addProperty("showSelf",showSelf);Path tmp=FILE.resolveSibling("rentarex-tier.json.tmp");Files.writeString(tmp,GSON.toJson(c));Files.move(tmp,FILE,StandardCopyOption.REPLACE_EXISTING);}catch(Exception ignored){status="Ayarlar kaydedilemedi";}}
    /**
     * Reads the character at index 2, so tier needs at least three characters. LT1 and HT1 both
     * give 0xFFCA66, and 5 falls to the default.
     */
    public static int color(String tier){return switch(tier.charAt(2)){case '1'->0xFFCA66;case '2'->0xF07676;case '3'->0x74C4F1;case '4'->0x9AD68C;default->0xB0B6C3;};}
    // kit icons are private-use glyphs of the rentarex_tier:kits font, starting at U+E001
    public static class_2561 badge(String k,String tier){if(!Arrays.asList(KITS).contains(k)||tier==null||!tier.matches("[HL]T[1-5]"))return class_2561.method_43473();class_5250 b=class_2561.method_43473();if(icons){int i=Arrays.asList(KITS).indexOf(k);b.method_10852(class_2561.method_43470(String.valueOf((char)(57345+i))).method_27694(s->s.method_27704(class_2960.method_60655("rentarex_tier","kits")))).method_27693(" ");}return b.method_10852(class_2561.method_43470(tier).method_27694(s->s.method_36139(color(tier))));}
    /**
     * badgeFor lowercases the name to match fetch's keys and yields an empty value when no tier is
     * cached. decorate returns original untouched when disabled, when the relevant toggle is off,
     * or when neither badge has text; the second badge is skipped if secondKit equals kit. prefix
     * puts both badges before the name, split puts the first badge before and the second after,
     * and any other position appends both to a copy of original, with a grey separator between the
     * two badges.
     */
    private static class_2561 badgeFor(String name,String k){String tier=tiers.getOrDefault(k,Map.of()).get(name.toLowerCase(Locale.ROOT));return tier==null?class_2561.method_43473():badge(k,tier);} public static class_2561 decorate(String name,class_2561 original){return decorate(name,original,false);} public static class_2561 decorate(String name,class_2561 original,boolean tab){if(!enabled||(tab?!showTab:!showNames))return original;class_2561 a=badgeFor(name,kit),b=dual&&!kit.equals(secondKit)?badgeFor(name,secondKit):class_2561.method_43473();if(a.getString().isEmpty()&&b.getString().isEmpty())return original;class_5250 tags=class_2561.method_43473().method_10852(a);if(!a.getString().isEmpty()&&!b.getString().isEmpty())tags.method_10852(class_2561.method_43470(" · ").method_27694(s->s.method_36139(0x747B88)));tags.method_10852(b);if(position.equals("prefix"))return class_2561.method_43473().method_10852(tags).method_27693(" ").method_10852(original);if(position.equals("split")){class_5250 out=class_2561.method_43473();if(!a.getString().isEmpty())out.method_10852(a).method_27693(" ");out.method_10852(original);if(!b.getString().isEmpty())out.method_27693(" ").method_10852(b);return out;}return original.method_27661().method_27693(" ").method_10852(tags);}
}
