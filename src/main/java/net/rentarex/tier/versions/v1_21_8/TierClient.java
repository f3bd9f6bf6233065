/*
 * Fabric client entry point that shows per-kit tier badges next to player names. On startup it
 * loads the saved settings and registers four key bindings. Every client tick it handles key
 * presses, then polls a tier API for the names in the current server's player list. Results go
 * into the shared tiers map, which decorate and badge read when building name text. A generation
 * counter lets reset and save discard replies that were still in flight, and single-player lookups
 * go through a small expiring profile cache.
 */
package net.rentarex.tier.versions.v1_21_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

public class TierClient implements ClientModInitializer {
    /**
     * KITS and LABELS are parallel arrays, so an index in one names the same kit in the other, and
     * badge uses that index to pick an icon character.
     */
    public static final String[] KITS={"sword","axe","crystal","uhc","pot","smp","nethpot","mace"};
    public static final String[] LABELS={"Sword","Axe","Crystal","UHC","Pot","SMP","Nethpot","Mace"};
    private static final Path FILE=FabricLoader.getInstance().getConfigDir().resolve("rentarex-tier.json");
    private static final Gson GSON=new GsonBuilder().setPrettyPrinting().create();

    public static String kit="sword",secondKit="crystal",position="suffix",lastHit="",status="Veriler bekleniyor";
    public static boolean enabled=true,dual=false,icons=true,showTab=true,showNames=true,showSelf=true;
    /**
     * Maps kit to lowercased player name to a tier such as HT3. A successful poll replaces it as a
     * whole.
     */
    private static final Map<String,Map<String,String>> tiers=new HashMap<>();
    private static final HttpClient HTTP=HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
    /**
     * Non-null while a poll is running, which stops the tick handler from starting another one.
     */
    private static CompletableFuture<?> pending;
    /**
     * generation is compared with the epoch captured when a poll starts. connection holds the last
     * seen connection object so that a change of server can be detected by identity.
     */
    private static long nextFetch=0,lastSuccess=0; private static int generation=0; private static boolean connected=false; private static Object connection;

    @Override public void onInitializeClient(){
        // Missing keys keep their defaults. A wrong-typed value throws and is swallowed, so fields
        // read before the failure keep their loaded values.
        try{if(Files.exists(FILE)){JsonObject j=JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
            kit=string(j,"kit",kit); secondKit=string(j,"secondKit",secondKit); position=string(j,"position",position);
            // Unknown kit or position values fall back to defaults, so the rest of the code can
            // assume they are valid entries.
            if(!Arrays.asList(KITS).contains(kit))kit="sword"; if(!Arrays.asList(KITS).contains(secondKit))secondKit="crystal"; if(!List.of("suffix","prefix","split").contains(position))position="suffix";
            enabled=bool(j,"enabled",true); dual=bool(j,"dual",false); icons=bool(j,"icons",true); showTab=bool(j,"showTab",true); showNames=bool(j,"showNames",true); showSelf=bool(j,"showSelf",true);
        }}catch(Exception ignored){}
        // Default keys are K, U, C and J.
        var config=key("Ayarlar / oyuncu ara", GLFW.GLFW_KEY_K); var nearest=key("En yakın oyuncuyu incele", GLFW.GLFW_KEY_U); var hit=key("Son vurduğun oyuncuyu incele", GLFW.GLFW_KEY_C); var cycle=key("Sonraki kit", GLFW.GLFW_KEY_J);
        // Each while loop drains every queued press of its key, so several presses in one tick are
        // each handled.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while(config.method_1436()) client.method_1507(new KitScreen(client.field_1755)); while(cycle.method_1436()){kit=nextKit(kit);save(); if(client.field_1724!=null) client.field_1724.method_7353(class_2561.method_43470("Rentarex Tier · "+label(kit)),true);} while(nearest.method_1436()){ if(client.field_1687!=null&&client.field_1724!=null){ var near=client.field_1687.method_18456().stream().filter(p->p!=client.field_1724&&!p.method_7325()&&!p.method_5756(client.field_1724)&&p.method_5858(client.field_1724)<=64*64).min(Comparator.comparingDouble(p->p.method_5858(client.field_1724))).orElse(null); if(near!=null)client.method_1507(new PlayerScreen(client.field_1755,near.method_7334().getName())); else client.field_1724.method_7353(class_2561.method_43470("Yakında oyuncu bulunamadı."),true);} } while(hit.method_1436()){ if(!lastHit.isEmpty())client.method_1507(new PlayerScreen(client.field_1755,lastHit)); else if(client.field_1724!=null)client.field_1724.method_7353(class_2561.method_43470("Henüz bir oyuncuya vurmadın."),true);} var connection=client.method_1562();
            // With no connection, state is cleared only on the first tick after a disconnect. A
            // new connection object also empties the profile cache.
            if(connection==null){ if(connected){reset(); lastHit=""; connected=false;} return; } if(TierClient.connection!=connection){reset(); profiles.clear(); lastHit=""; TierClient.connection=connection;} connected=true;
            // Tiers older than 180 seconds are dropped rather than shown as current.
            long now=System.currentTimeMillis(); if(lastSuccess>0&&now-lastSuccess>180_000){tiers.clear();status="Veriler güncel değil";}
            // nextFetch moves forward before the request is made, so a failed poll is retried no
            // sooner than 60 seconds later.
            if(!enabled||now<nextFetch||pending!=null)return; nextFetch=now+60_000;
            // The epoch is captured here, so a reset during the request makes its result be
            // ignored.
            var names=connection.method_2880().stream().map(p->p.method_2966().getName()).filter(TierClient::validName).distinct().toList(); int epoch=generation;
            // With a LinkedHashSet, dual mode with both kits the same sends only one query per
            // batch.
            var visible=new LinkedHashSet<String>(); visible.add(kit); if(dual)visible.add(secondKit);
            var next=new ConcurrentHashMap<String,Map<String,String>>(); var jobs=new ArrayList<CompletableFuture<Void>>();
            // Names are split into batches of at most 100, which is the limit fetch accepts. For
            // example, 250 names with two kits give batches of 100, 100 and 50 per kit, so six
            // requests.
            for(var q:visible)for(int i=0;i<names.size();i+=100){var batch=names.subList(i,Math.min(i+100,names.size())); jobs.add(fetch(q,batch).thenAccept(result->next.computeIfAbsent(q,k->new ConcurrentHashMap<>()).putAll(result)));}
            // The completion runs on the client thread through execute. If any batch fails, the
            // old tiers are kept. With no valid names there are no jobs, so allOf completes at
            // once and tiers is emptied.
            status="Yenileniyor"; pending=CompletableFuture.allOf(jobs.toArray(CompletableFuture[]::new)); pending.whenComplete((ignored,error)->client.execute(()->{if(epoch==generation){if(error==null){tiers.clear();tiers.putAll(next);lastSuccess=System.currentTimeMillis();status="Güncel";}else status="Bağlantı kurulamadı · tekrar denenecek";pending=null;}}));
        });
    }
    private static class_304 key(String name,int code){return KeyBindingHelper.registerKeyBinding(new class_304("Rentarex Tier: "+name,class_3675.class_307.field_1668,code,"Rentarex"));}
    /**
     * A missing key gives the default. A value of the wrong type throws to the caller.
     */
    private static boolean bool(JsonObject o,String k,boolean d){return o.has(k)?o.get(k).getAsBoolean():d;} private static String string(JsonObject o,String k,String d){return o.has(k)?o.get(k).getAsString():d;}
    /**
     * nextKit wraps around: mace at index 7 gives 8 % 8 = 0, which is sword. An unknown kit has
     * index -1 and also yields sword. label returns an unknown kit unchanged.
     */
    public static boolean validName(String n){return n!=null&&n.matches("[A-Za-z0-9_]{3,16}");} public static String label(String k){int i=Arrays.asList(KITS).indexOf(k);return i<0?k:LABELS[i];} public static String nextKit(String k){return KITS[(Arrays.asList(KITS).indexOf(k)+1)%KITS.length];}

    /**
     * The base address can be overridden with the rentarex.tier.api system property. A non-200
     * status, a body over 512*1024 characters or a non-object JSON body all make the future fail.
     */
    public static CompletableFuture<JsonObject> get(String path){var request=HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.api","https://tierlist.example")+path)).timeout(Duration.ofSeconds(12)).header("Accept","application/json").GET().build(); return HTTP.sendAsync(request,HttpResponse.BodyHandlers.ofString()).thenApply(r->{ if(r.statusCode()!=200) throw new CompletionException(new Exception("HTTP "+r.statusCode())); if(r.body().length()>512*1024) throw new CompletionException(new Exception("Response too large")); return JsonParser.parseString(r.body()).getAsJsonObject(); });}
    /**
     * The name check limits each name to letters, digits and underscores, so none can carry a
     * comma or other query characters. Only entries whose tier matches [HL]T[1-5] and whose
     * username was requested (ignoring case) are kept, keyed by lowercased name.
     */
    public static CompletableFuture<Map<String,String>> fetch(String kitName,List<String> names){ if(!Arrays.asList(KITS).contains(kitName)||names.isEmpty()||names.size()>100||names.stream().anyMatch(n->!validName(n))) return CompletableFuture.failedFuture(new IllegalArgumentException("Geçersiz kit veya oyuncu listesi")); return get("/api/mod/tiers?kit="+kitName+"&players="+String.join(",",names)).thenApply(j->{ if(!kitName.equals(j.get("kit").getAsString())) throw new IllegalStateException("Kit mismatch"); var out=new HashMap<String,String>(); var allowed=new HashSet<String>(); for(var n:names)allowed.add(n.toLowerCase(Locale.ROOT)); for(var e:j.getAsJsonArray("players")){var o=e.getAsJsonObject(); var tier=o.get("tier"); if(tier!=null&&!tier.isJsonNull()&&tier.getAsString().matches("[HL]T[1-5]")){var name=o.get("username").getAsString().toLowerCase(Locale.ROOT); if(allowed.contains(name))out.put(name,tier.getAsString());}} return out;});}
    /**
     * This method is synchronized because it reads and writes profiles. A cached future is reused
     * while it has not expired and has not failed, including one that is still pending.
     */
    private record CachedProfile(long expires,CompletableFuture<Map<String,String>> data){} private static final Map<String,CachedProfile> profiles=new LinkedHashMap<>(); public static synchronized CompletableFuture<Map<String,String>> profile(String player){ if(!validName(player))return CompletableFuture.failedFuture(new IllegalArgumentException("Geçersiz oyuncu adı")); var key=player.toLowerCase(Locale.ROOT); long now=System.currentTimeMillis(); var cached=profiles.get(key); if(cached!=null&&cached.expires()>now&&!cached.data().isCompletedExceptionally())return cached.data();
        // One request is made per kit, and kits with no tier are left out of the map. If any kit
        // fails, the whole profile fails and the next call fetches it again. Because the
        // LinkedHashMap keeps insertion order, going over 128 entries evicts the oldest inserted
        // key.
        var out=new ConcurrentHashMap<String,String>(); var jobs=new ArrayList<CompletableFuture<Void>>(); for(var q:KITS)jobs.add(fetch(q,List.of(player)).thenAccept(result->{var value=result.get(key);if(value!=null)out.put(q,value);})); var created=CompletableFuture.allOf(jobs.toArray(CompletableFuture[]::new)).thenApply(ignored->Map.copyOf(out)); profiles.put(key,new CachedProfile(now+60_000,created)); if(profiles.size()>128)profiles.remove(profiles.keySet().iterator().next()); return created; }
    /**
     * Setting nextFetch to 0 forces a new poll on the next connected tick. Setting lastSuccess to
     * 0 turns off the staleness check until a poll succeeds. Cancelling pending completes it, but
     * its handler sees the new generation and does nothing.
     */
    public static void reset(){generation++; if(pending!=null)pending.cancel(true);pending=null; tiers.clear(); lastSuccess=0; nextFetch=0; status="Veriler bekleniyor";}
    /**
     * reset runs first, so a changed kit is polled again right away. Writing to a temporary file
     * and then moving it over the config means the config file is only replaced once a full write
     * has succeeded.
     */
    public static void save(){reset(); try{Files.createDirectories(FILE.getParent()); var j=new JsonObject(); j.addProperty("kit",kit); j.addProperty("secondKit",secondKit); j.addProperty("position",position); j.addProperty("enabled",enabled); j.addProperty("dual",dual); j.addProperty("icons",icons); j.addProperty("showTab",showTab); j.addProperty("showNames",showNames); j.addProperty("showSelf",showSelf); var tmp=FILE.resolveSibling("rentarex-tier.json.tmp"); Files.writeString(tmp,GSON.toJson(j)); Files.move(tmp,FILE,StandardCopyOption.REPLACE_EXISTING);}catch(Exception ignored){status="Ayarlar kaydedilemedi";}}
    /**
     * The colour is chosen by the digit at index 2, so HT3 gives 0x74C4F1, and tier 5 falls to the
     * default grey. The caller must pass a string of at least three characters.
     */
    public static int color(String tier){return switch(tier.charAt(2)){case '1'->0xFFCA66;case '2'->0xF07676;case '3'->0x74C4F1;case '4'->0x9AD68C;default->0xB0B6C3;};}
    /**
     * An invalid kit or tier yields empty text. With icons on, the kit index picks a character
     * from 0xE001 upward, so crystal at index 2 gives 0xE003.
     */
    public static class_2561 badge(String kit,String tier){if(!Arrays.asList(KITS).contains(kit)||tier==null||!tier.matches("[HL]T[1-5]"))return class_2561.method_43473(); var text=class_2561.method_43473(); if(icons){int index=Arrays.asList(KITS).indexOf(kit); text.method_10852(class_2561.method_43470(String.valueOf((char)(0xE001+index))).method_27694(s->s.method_27704(class_2960.method_60655("rentarex_tier","kits")))).method_27693(" ");} return text.method_10852(class_2561.method_43470(tier).method_27694(s->s.method_36139(color(tier))));}
    private static class_2561 badgeFor(String name,String kit){var tier=tiers.getOrDefault(kit,Map.of()).get(name.toLowerCase(Locale.ROOT));return tier==null?class_2561.method_43473():badge(kit,tier);}
    /**
     * The second badge is used only in dual mode with a different second kit, and the separator
     * appears only when both badges are present. Any position value other than prefix or split is
     * treated as suffix.
     */
    public static class_2561 decorate(String name,class_2561 original){return decorate(name,original,false);} public static class_2561 decorate(String name,class_2561 original,boolean tab){ if(!enabled||(tab?!showTab:!showNames))return original; var first=badgeFor(name,kit); var second=dual&&!kit.equals(secondKit)?badgeFor(name,secondKit):class_2561.method_43473(); if(first.getString().isEmpty()&&second.getString().isEmpty())return original; var merged=class_2561.method_43473().method_10852(first); if(!first.getString().isEmpty()&&!second.getString().isEmpty())merged.method_10852(class_2561.method_43470(" · ").method_27694(s->s.method_36139(0x747B88))); merged.method_10852(second); if(position.equals("prefix"))return class_2561.method_43473().method_10852(merged).method_27693(" ").method_10852(original); if(position.equals("split")){var out=class_2561.method_43473(); if(!first.getString().isEmpty())out.method_10852(first).method_27693(" "); out.method_10852(original); if(!second.getString().isEmpty())out.method_27693(" ").method_10852(second); return out;} return original.method_27661().method_27693(" ").method_10852(merged); }
}
