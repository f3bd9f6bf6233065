/*
 * Loads saved settings from a JSON config file, registers four key bindings and installs an
 * end-of-tick handler that drives everything else. On each tick the handler opens screens for
 * pressed keys, follows connect and disconnect changes, and at most every 60 seconds fetches tier
 * ratings for the connection's player list over HTTP in batches of up to 100 names. Finished
 * refreshes replace the shared tiers map on the client thread, and decorate reads that map to add
 * coloured kit badges to names. A generation counter, bumped by reset and therefore by save, makes
 * callbacks from older refreshes do nothing.
 */
package net.rentarex.tier.versions.v1_21_6;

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
import java.util.Set;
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
import net.minecraft.class_5250;
import org.lwjgl.glfw.GLFW;

public class TierClient implements ClientModInitializer {
    /**
     * KITS and LABELS are parallel by index, and label, nextKit and the badge icon offset all rely
     * on that order.
     */
    public static final String[] KITS={"sword","axe","crystal","uhc","pot","smp","nethpot","mace"};
    public static final String[] LABELS={"Sword","Axe","Crystal","UHC","Pot","SMP","Nethpot","Mace"};
    private static final Path FILE=FabricLoader.getInstance().getConfigDir().resolve("rentarex-tier.json");
    private static final Gson GSON=new GsonBuilder().setPrettyPrinting().create();
    public static String kit="sword",secondKit="crystal",position="suffix",lastHit="",status="Veriler bekleniyor";
    public static boolean enabled=true,dual=false,icons=true,showTab=true,showNames=true,showSelf=true;
    /**
     * Maps kit id to lowercased username to a tier string matching [HL]T[1-5]; it is only filled
     * from fetch results.
     */
    private static final Map<String,Map<String,String>> tiers=new HashMap<>();
    private static final HttpClient HTTP=HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
    /**
     * A non-null pending future blocks any new refresh until its callback clears it.
     */
    private static CompletableFuture<?> pending;
    private static long nextFetch=0,lastSuccess=0;
    private static int generation=0;
    private static boolean connected=false;
    private static Object connection;

    @Override public void onInitializeClient(){
        // A missing key keeps the field's current default, and unknown kit or position values fall
        // back to sword, crystal and suffix.
        try{if(Files.exists(FILE)){JsonObject j=JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
        kit=string(j,"kit",kit);secondKit=string(j,"secondKit",secondKit);position=string(j,"position",position);
        if(!Arrays.asList(KITS).contains(kit))kit="sword";if(!Arrays.asList(KITS).contains(secondKit))secondKit="crystal";
        if(!List.of("suffix","prefix","split").contains(position))position="suffix";
        enabled=bool(j,"enabled",true);dual=bool(j,"dual",false);icons=bool(j,"icons",true);
        showTab=bool(j,"showTab",true);showNames=bool(j,"showNames",true);showSelf=bool(j,"showSelf",true);}}catch(Exception ignored){}
        class_304 config=key("Ayarlar / oyuncu ara",GLFW.GLFW_KEY_K),nearest=key("En yakın oyuncuyu incele",GLFW.GLFW_KEY_U),hit=key("Son vurduğun oyuncuyu incele",GLFW.GLFW_KEY_C),cycle=key("Sonraki kit",GLFW.GLFW_KEY_J);
        // Cycling the kit calls save, which resets the tiers, so badges disappear until the next
        // refresh finishes.
        ClientTickEvents.END_CLIENT_TICK.register(client->{while(config.method_1436())client.method_1507(new KitScreen(client.field_1755));while(cycle.method_1436()){kit=nextKit(kit);save();if(client.field_1724!=null)client.field_1724.method_7353(class_2561.method_43470("Rentarex Tier · "+label(kit)),true);}
        // Keeps other players whose method_5858 value to the local player is at most 64*64 = 4096
        // and opens a PlayerScreen for the one with the smallest value.
        while(nearest.method_1436()){if(client.field_1687!=null&&client.field_1724!=null){var p=client.field_1687.method_18456().stream().filter(x->x!=client.field_1724&&!x.method_7325()&&!x.method_5756(client.field_1724)&&x.method_5858(client.field_1724)<=64*64).min(Comparator.comparingDouble(x->x.method_5858(client.field_1724))).orElse(null);if(p!=null)client.method_1507(new PlayerScreen(client.field_1755,p.method_7334().getName()));else client.field_1724.method_7353(class_2561.method_43470("Yakında oyuncu bulunamadı."),true);}}
        while(hit.method_1436()){if(!lastHit.isEmpty())client.method_1507(new PlayerScreen(client.field_1755,lastHit));else if(client.field_1724!=null)client.field_1724.method_7353(class_2561.method_43470("Henüz bir oyuncuya vurmadın."),true);}
        // The connected flag makes the reset run once per disconnection instead of on every tick.
        if(client.method_1562()==null){if(connected){reset();lastHit="";connected=false;}return;}
        // The connection is compared by identity, so a new connection object also empties the
        // profile cache and lastHit.
        if(connection!=client.method_1562()){reset();profiles.clear();lastHit="";connection=client.method_1562();}connected=true;
        long now=System.currentTimeMillis();
        // After 180000 ms (three minutes) without a successful refresh the old tiers are dropped;
        // lastSuccess of 0 means none has succeeded yet.
        if(lastSuccess>0&&now-lastSuccess>180000){tiers.clear();status="Veriler güncel değil";}
        // nextFetch is pushed 60 s ahead before the requests start, so a failed refresh also waits
        // a full minute.
        if(!enabled||now<nextFetch||pending!=null)return;nextFetch=now+60000;
        // The LinkedHashSet makes a dual setup that repeats the same kit fetch it only once.
        var names=client.method_1562().method_2880().stream().map(p->p.method_2966().getName()).filter(TierClient::validName).distinct().toList();int epoch=generation;Set<String>wanted=new LinkedHashSet<>();wanted.add(kit);if(dual)wanted.add(secondKit);Map<String,Map<String,String>>fetched=new ConcurrentHashMap<>();List<CompletableFuture<Void>>jobs=new ArrayList<>();
        // With 250 valid names and two kits this makes batches of 100, 100 and 50 per kit, six
        // requests in all; if any one fails, allOf fails and the partial results in fetched are
        // discarded.
        for(var k:wanted)for(int i=0;i<names.size();i+=100){var batch=names.subList(i,Math.min(i+100,names.size()));jobs.add(fetch(k,batch).thenAccept(result->fetched.computeIfAbsent(k,x->new ConcurrentHashMap<>()).putAll(result)));}
        // results of a fetch started before the last reset are dropped
        status="Yenileniyor";pending=CompletableFuture.allOf(jobs.toArray(CompletableFuture[]::new));pending.whenComplete((v,e)->client.execute(()->{if(epoch==generation){if(e==null){tiers.clear();tiers.putAll(fetched);lastSuccess=System.currentTimeMillis();status="Güncel";}else status="Bağlantı kurulamadı · tekrar denenecek";pending=null;}}));});
    }
    /**
     * Every binding gets a "Rentarex Tier: " prefix in its name and the "Rentarex" category.
     */
    private static class_304 key(String name,int code){return KeyBindingHelper.registerKeyBinding(new class_304("Rentarex Tier: "+name,class_3675.class_307.field_1668,code,"Rentarex"));}
    /**
     * A value of the wrong JSON type throws here, and the loader's catch then leaves the remaining
     * settings unread.
     */
    private static boolean bool(JsonObject j,String k,boolean d){return j.has(k)?j.get(k).getAsBoolean():d;}private static String string(JsonObject j,String k,String d){return j.has(k)?j.get(k).getAsString():d;}
    /**
     * nextKit wraps from mace back to sword, and an unknown kit has index -1, which also yields
     * sword; label returns an unknown kit unchanged.
     */
    public static boolean validName(String n){return n!=null&&n.matches("[A-Za-z0-9_]{3,16}");}public static String label(String k){int i=Arrays.asList(KITS).indexOf(k);return i<0?k:LABELS[i];}public static String nextKit(String k){return KITS[(Arrays.asList(KITS).indexOf(k)+1)%KITS.length];}
    /**
     * The base URL can be overridden with the rentarex.tier.api system property; a non-200 status
     * or a body longer than 512*1024 characters fails the returned future.
     */
    public static CompletableFuture<JsonObject> get(String path){HttpRequest req=HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.api","https://tiers.example")+path)).timeout(Duration.ofSeconds(12)).header("Accept","application/json").GET().build();return HTTP.sendAsync(req,HttpResponse.BodyHandlers.ofString()).thenApply(r->{if(r.statusCode()!=200)throw new CompletionException(new Exception("HTTP "+r.statusCode()));if(r.body().length()>512*1024)throw new CompletionException(new Exception("Response too large"));return JsonParser.parseString(r.body()).getAsJsonObject();});}
    /**
     * Validation runs before any request, so the query holds only a listed kit and names of
     * letters, digits and underscores. The reply must echo the kit, and only entries with a valid
     * tier whose username was requested, compared in lower case, are kept under lowercased keys.
     */
    public static CompletableFuture<Map<String,String>> fetch(String k,List<String>names){if(!Arrays.asList(KITS).contains(k)||names.isEmpty()||names.size()>100||names.stream().anyMatch(n->!validName(n)))return CompletableFuture.failedFuture(new IllegalArgumentException("Geçersiz kit veya oyuncu listesi"));return get("/api/mod/tiers?kit="+k+"&players="+String.join(",",names)).thenApply(j->{if(!k.equals(j.get("kit").getAsString()))throw new IllegalStateException("Kit mismatch");Map<String,String>out=new HashMap<>();Set<String>requested=new HashSet<>();for(String n:names)requested.add(n.toLowerCase(Locale.ROOT));for(var el:j.getAsJsonArray("players")){var p=el.getAsJsonObject();var t=p.get("tier");if(t==null||t.isJsonNull()||!t.getAsString().matches("[HL]T[1-5]"))continue;String n=p.get("username").getAsString().toLowerCase(Locale.ROOT);if(requested.contains(n))out.put(n,t.getAsString());}return out;});}
    /**
     * Insertion order lets profile evict the earliest inserted entry once the cache passes 128
     * entries.
     */
    private record CachedProfile(long expires,CompletableFuture<Map<String,String>>data){}private static final Map<String,CachedProfile>profiles=new LinkedHashMap<>();
    /**
     * Makes one single-name request per kit, eight in all, and returns a map holding only the kits
     * where a tier came back. A cached future is reused for 60 s unless it completed
     * exceptionally; one failing kit fails the whole lookup.
     */
    public static synchronized CompletableFuture<Map<String,String>> profile(String name){if(!validName(name))return CompletableFuture.failedFuture(new IllegalArgumentException("Geçersiz oyuncu adı"));String n=name.toLowerCase(Locale.ROOT);long now=System.currentTimeMillis();var old=profiles.get(n);if(old!=null&&old.expires()>now&&!old.data().isCompletedExceptionally())return old.data();Map<String,String>fetched=new ConcurrentHashMap<>();List<CompletableFuture<Void>>jobs=new ArrayList<>();for(var k:KITS)jobs.add(fetch(k,List.of(name)).thenAccept(result->{String t=result.get(n);if(t!=null)fetched.put(k,t);}));var future=CompletableFuture.allOf(jobs.toArray(CompletableFuture[]::new)).thenApply(v->Map.copyOf(fetched));profiles.put(n,new CachedProfile(now+60000,future));if(profiles.size()>128)profiles.remove(profiles.keySet().iterator().next());return future;}
    /**
     * nextFetch = 0 lets the tick handler start a fresh refresh on its next pass.
     */
    public static void reset(){generation++;if(pending!=null)pending.cancel(true);pending=null;tiers.clear();lastSuccess=0;nextFetch=0;status="Veriler bekleniyor";}
    /**
     * Writing to a .tmp sibling and then moving it over the config replaces the file in one step
     * instead of rewriting it in place.
     */
    public static void save(){reset();try{Files.createDirectories(FILE.getParent());JsonObject j=new JsonObject();j.addProperty("kit",kit);j.addProperty("secondKit",secondKit);j.addProperty("position",position);j.addProperty("enabled",enabled);j.addProperty("dual",dual);j.addProperty("icons",icons);j.addProperty("showTab",showTab);j.addProperty("showNames",showNames);j.addProperty("showSelf",showSelf);Path tmp=FILE.resolveSibling("rentarex-tier.json.tmp");Files.writeString(tmp,GSON.toJson(j));Files.move(tmp,FILE,StandardCopyOption.REPLACE_EXISTING);}catch(Exception ignored){status="Ayarlar kaydedilemedi";}}
    /**
     * Only the third character is read: "HT1" gives 0xFFCA66, and a 5 takes the default colour;
     * callers must pass at least three characters.
     */
    public static int color(String t){return switch(t.charAt(2)){case '1'->0xFFCA66;case '2'->0xF07676;case '3'->0x74C4F1;case '4'->0x9AD68C;default->0xB0B6C3;};}
    public static class_2561 badge(String k,String tier){if(!Arrays.asList(KITS).contains(k)||tier==null||!tier.matches("[HL]T[1-5]"))return class_2561.method_43473();class_5250 m=class_2561.method_43473();if(icons)m.method_10852(class_2561.method_43470(String.valueOf((char)('\uE001'+Arrays.asList(KITS).indexOf(k)))).method_27694(s->s.method_27704(class_2960.method_60655("rentarex_tier","kits")))).method_27693(" ");return m.method_10852(class_2561.method_43470(tier).method_27694(s->s.method_36139(color(tier))));}
    /**
     * Looks up the lowercased name, because fetch stores names lowercased.
     */
    private static class_2561 badgeFor(String name,String k){String t=tiers.getOrDefault(k,Map.of()).get(name.toLowerCase(Locale.ROOT));return t==null?class_2561.method_43473():badge(k,t);}public static class_2561 decorate(String name,class_2561 original){return decorate(name,original,false);}
    /**
     * The tab flag chooses between showTab and showNames. With suffix and both badges, "Steve"
     * becomes "Steve HT3 · LT2"; split puts the first badge before the name and the second after
     * it, with no separator.
     */
    public static class_2561 decorate(String name,class_2561 original,boolean tab){if(!enabled||(tab?!showTab:!showNames))return original;class_2561 a=badgeFor(name,kit),b=dual&&!kit.equals(secondKit)?badgeFor(name,secondKit):class_2561.method_43473();if(a.getString().isEmpty()&&b.getString().isEmpty())return original;class_5250 both=class_2561.method_43473().method_10852(a);if(!a.getString().isEmpty()&&!b.getString().isEmpty())both.method_10852(class_2561.method_43470(" · ").method_27694(s->s.method_36139(0x747B88)));both.method_10852(b);if(position.equals("prefix"))return class_2561.method_43473().method_10852(both).method_27693(" ").method_10852(original);if(position.equals("split")){class_5250 out=class_2561.method_43473();if(!a.getString().isEmpty())out.method_10852(a).method_27693(" ");out.method_10852(original);if(!b.getString().isEmpty())out.method_27693(" ").method_10852(b);return out;}return original.method_27661().method_27693(" ").method_10852(both);}
}
