/*
 * Loads display settings from a JSON file in the config directory, registers four key bindings,
 * and on every client tick handles their presses, follows the current server connection and
 * refreshes tier data for the listed player names every 60 seconds. Refreshed tiers land in the
 * shared `tiers` map, keyed by kit and then by lowercased name, which `badgeFor` and `decorate`
 * read when names are drawn. `reset` bumps `generation` so that results from a fetch already in
 * flight are thrown away, and `save` always calls it. `profile` fetches every kit for a single
 * player, keeping up to 128 results for 60 seconds each.
 */
package net.rentarex.tier.versions.v1_21_9;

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
private static final class_304.class_11900 KEY_CATEGORY = class_304.class_11900.method_74698(class_2960.method_60655("rentarex_tier","controls"));
public static final String[] KITS={"sword","axe","crystal","uhc","pot","smp","nethpot","mace"}, LABELS={"Sword","Axe","Crystal","UHC","Pot","SMP","Nethpot","Mace"};
private static final Path FILE=FabricLoader.getInstance().getConfigDir().resolve("rentarex-tier.json");
private static final Gson GSON=new GsonBuilder().setPrettyPrinting().create();
public static String kit="sword", secondKit="crystal", position="suffix", lastHit="", status="Veriler bekleniyor";
public static boolean enabled=true, dual=false, icons=true, showTab=true, showNames=true, showSelf=true;
private static final Map<String,Map<String,String>> tiers=new HashMap<>();
private static final HttpClient HTTP=HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
/**
 * `pending` is non-null while a refresh runs and blocks a new one. `connection` holds the last
 * object returned by `client.method_1562()`, compared by identity to spot a new connection.
 */
private static CompletableFuture<?> pending;private static long nextFetch=0, lastSuccess=0;private static int generation=0;private static boolean connected=false;private static Object connection;
@Override public void onInitializeClient(){
// Any read or parse failure leaves the remaining fields at their current values, since assignments
// made before the exception are kept. An unknown kit or position falls back to a fixed default.
try{if(Files.exists(FILE)){JsonObject c=com.google.gson.JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();kit=string(c,"kit",kit);secondKit=string(c,"secondKit",secondKit);position=string(c,"position",position);if(!Arrays.asList(KITS).contains(kit))kit="sword";if(!Arrays.asList(KITS).contains(secondKit))secondKit="crystal";if(!List.of("suffix","prefix","split").contains(position))position="suffix";enabled=bool(c,"enabled",true);dual=bool(c,"dual",false);icons=bool(c,"icons",true);showTab=bool(c,"showTab",true);showNames=bool(c,"showNames",true);showSelf=bool(c,"showSelf",true);}}catch(Exception ignored){}
class_304 config=key("Ayarlar / oyuncu ara",GLFW.GLFW_KEY_K);
class_304 nearest=key("En yakın oyuncuyu incele",GLFW.GLFW_KEY_U);
class_304 hit=key("Son vurduğun oyuncuyu incele",GLFW.GLFW_KEY_C);
class_304 cycle=key("Sonraki kit",GLFW.GLFW_KEY_J);
// Key presses are handled before the connection check, so the settings screen and kit cycling also
// work with no connection.
ClientTickEvents.END_CLIENT_TICK.register(client->{
while(config.method_1436())client.method_1507(new KitScreen(client.field_1755));
// `save` calls `reset`, which zeroes `nextFetch`, so a refresh for the new kit starts on the next
// tick that passes the throttle.
while(cycle.method_1436()){kit=nextKit(kit);save();if(client.field_1724!=null)client.field_1724.method_7353(class_2561.method_43470("Rentarex Tier · "+label(kit)),true);}
// Picks the player with the smallest `method_5858` value relative to the local player, capped at
// 4096, leaving out the local player and any candidate excluded by `method_7325` or `method_5756`.
while(nearest.method_1436()){if(client.field_1687!=null&&client.field_1724!=null){class_1657 p=client.field_1687.method_18456().stream().filter(x->x!=client.field_1724&&!x.method_7325()&&!x.method_5756(client.field_1724)&&x.method_5858(client.field_1724)<=4096).min(Comparator.comparingDouble(x->x.method_5858(client.field_1724))).orElse(null);if(p!=null)client.method_1507(new PlayerScreen(client.field_1755,p.method_7334().name()));else client.field_1724.method_7353(class_2561.method_43470("Yakında oyuncu bulunamadı."),true);}}
while(hit.method_1436()){if(!lastHit.isEmpty())client.method_1507(new PlayerScreen(client.field_1755,lastHit));else if(client.field_1724!=null)client.field_1724.method_7353(class_2561.method_43470("Henüz bir oyuncuya vurmadın."),true);}
// With no connection, state is reset once, on the change from connected, and the tick returns
// before any fetch.
if(client.method_1562()==null){if(connected){reset();lastHit="";connected=false;}return;}
// A different connection object clears the profile cache and the last-hit name, so data from the
// previous server is not reused.
if(connection!=client.method_1562()){reset();profiles.clear();lastHit="";connection=client.method_1562();}connected=true;
long now=System.currentTimeMillis();
// Drop tiers that have not been refreshed for three minutes
if(lastSuccess>0&&now-lastSuccess>180_000){tiers.clear();status="Veriler güncel değil";}
// `nextFetch` is advanced before the fetch starts, so a failed refresh is retried no sooner than
// 60 seconds later.
if(!enabled||now<nextFetch||pending!=null)return;nextFetch=now+60_000;
// Names failing `validName` are dropped and duplicates removed, since `fetch` rejects the whole
// batch if any name is invalid.
List<String> names=client.method_1562().method_2880().stream().map(i->i.method_2966().name()).filter(TierClient::validName).distinct().toList();
// `epoch` captures the generation at launch. `wanted` is a set, so dual mode with both kits equal
// sends only one round of requests.
int epoch=generation;Set<String> wanted=new LinkedHashSet<>();wanted.add(kit);if(dual)wanted.add(secondKit);Map<String,Map<String,String>> fetched=new ConcurrentHashMap<>();List<CompletableFuture<Void>> jobs=new ArrayList<>();
// Names are split into slices of at most 100, the limit `fetch` accepts. For example, 250 names in
// dual mode give slices of 100, 100 and 50 for each kit, so six requests.
for(String k:wanted)for(int i=0;i<names.size();i+=100){List<String> part=names.subList(i,Math.min(i+100,names.size()));jobs.add(fetch(k,part).thenAccept(m->fetched.computeIfAbsent(k,x->new ConcurrentHashMap<>()).putAll(m)));}
// `allOf` fails if any single request fails. In that case `fetched` is ignored and the previous
// `tiers` stay until the three-minute expiry.
status="Yenileniyor";pending=CompletableFuture.allOf(jobs.toArray(CompletableFuture[]::new));
// Results from a fetch started before the last reset are discarded
pending.whenComplete((v,err)->client.execute(()->{if(epoch!=generation)return;if(err==null){tiers.clear();tiers.putAll(fetched);lastSuccess=System.currentTimeMillis();status="Güncel";}else status="Bağlantı kurulamadı · tekrar denenecek";pending=null;}));
});
}
/**
 * Each binding's name gets a shared prefix and is placed in `KEY_CATEGORY`.
 */
private static class_304 key(String name,int code){return KeyBindingHelper.registerKeyBinding(new class_304("Rentarex Tier: "+name,class_3675.class_307.field_1668,code,KEY_CATEGORY));}
/**
 * A value of the wrong JSON type makes the getter throw, which the caller in `onInitializeClient`
 * catches.
 */
private static boolean bool(JsonObject c,String k,boolean d){return c.has(k)?c.get(k).getAsBoolean():d;}private static String string(JsonObject c,String k,String d){return c.has(k)?c.get(k).getAsString():d;}
/**
 * `nextKit` wraps around: "mace" at index 7 gives (7+1)%8 = 0, so "sword". An unknown kit has
 * index -1 and also gives "sword".
 */
public static boolean validName(String n){return n!=null&&n.matches("[A-Za-z0-9_]{3,16}");}public static String label(String k){int i=Arrays.asList(KITS).indexOf(k);return i<0?k:LABELS[i];}public static String nextKit(String k){return KITS[(Arrays.asList(KITS).indexOf(k)+1)%KITS.length];}
/**
 * The base address comes from the `rentarex.tier.api` system property when set. The request times
 * out after 12 seconds. Any status other than 200, or a body longer than 512×1024 characters,
 * fails the future.
 */
public static CompletableFuture<JsonObject> get(String path){HttpRequest r=HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.api","https://tiers.api.example")+path)).timeout(java.time.Duration.ofSeconds(12)).header("Accept","application/json").GET().build();return HTTP.sendAsync(r,HttpResponse.BodyHandlers.ofString()).thenApply(res->{if(res.statusCode()!=200)throw new CompletionException(new Exception("HTTP "+res.statusCode()));if(res.body().length()>512*1024)throw new CompletionException(new Exception("Response too large"));return JsonParser.parseString(res.body()).getAsJsonObject();});}
/**
 * Names are joined into the query without encoding, which relies on `validName` allowing only
 * letters, digits and underscore. The reply must echo the requested kit. Only tiers matching H or
 * L, then T, then 1–5, for requested names are kept, keyed by lowercased name.
 */
public static CompletableFuture<Map<String,String>> fetch(String k,List<String>names){if(!Arrays.asList(KITS).contains(k)||names.isEmpty()||names.size()>100||names.stream().anyMatch(n->!validName(n)))return CompletableFuture.failedFuture(new IllegalArgumentException("Geçersiz kit veya oyuncu listesi"));return get("/api/mod/tiers?kit="+k+"&players="+String.join(",",names)).thenApply(j->{if(!k.equals(j.get("kit").getAsString()))throw new IllegalStateException("Kit mismatch");Map<String,String>out=new HashMap<>();Set<String>names2=new HashSet<>();for(String n:names)names2.add(n.toLowerCase(Locale.ROOT));for(var el:j.getAsJsonArray("players")){JsonObject p=el.getAsJsonObject();JsonElement t=p.get("tier");if(t!=null&&!t.isJsonNull()&&t.getAsString().matches("[HL]T[1-5]")){String n=p.get("username").getAsString().toLowerCase(Locale.ROOT);if(names2.contains(n))out.put(n,t.getAsString());}}return out;});}
private record CachedProfile(long expires,CompletableFuture<Map<String,String>>data){}
/**
 * Insertion-ordered, so the first key is the oldest inserted. Replacing an existing key keeps its
 * original position.
 */
private static final Map<String,CachedProfile>profiles=new LinkedHashMap<>();
/**
 * A cached future is reused only if it has not expired and did not fail, so a failed lookup is
 * retried on the next call. One failed kit request fails the whole profile. Kits with no tier are
 * simply absent from the returned copy. The method is synchronized because callers may run outside
 * the tick thread.
 */
public static synchronized CompletableFuture<Map<String,String>>profile(String name){if(!validName(name))return CompletableFuture.failedFuture(new IllegalArgumentException("Geçersiz oyuncu adı"));String n=name.toLowerCase(Locale.ROOT);long now=System.currentTimeMillis();CachedProfile existing=profiles.get(n);if(existing!=null&&existing.expires()>now&&!existing.data().isCompletedExceptionally())return existing.data();Map<String,String>tiers=new ConcurrentHashMap<>();List<CompletableFuture<Void>>jobs=new ArrayList<>();for(String k:KITS)jobs.add(fetch(k,List.of(name)).thenAccept(m->{String t=m.get(n);if(t!=null)tiers.put(k,t);}));CompletableFuture<Map<String,String>>future=CompletableFuture.allOf(jobs.toArray(CompletableFuture[]::new)).thenApply(v->Map.copyOf(tiers));profiles.put(n,new CachedProfile(now+60_000,future));if(profiles.size()>128)profiles.remove(profiles.keySet().iterator().next());return future;}
/**
 * Cancelling `pending` alone is not enough, because the completion callback still runs. The
 * `generation` bump makes that callback return before it touches `tiers`.
 */
public static void reset(){generation++;if(pending!=null)pending.cancel(true);pending=null;tiers.clear();lastSuccess=0;nextFetch=0;status="Veriler bekleniyor";}
/**
 * Writing to a temporary file and then moving it over the target keeps a half-written file from
 * replacing the settings. A write failure is shown only through `status`.
 */
public static void save(){reset();try{Files.createDirectories(FILE.getParent());JsonObject c=new JsonObject();c.addProperty("kit",kit);c.addProperty("secondKit",secondKit);c.addProperty("position",position);c.addProperty("enabled",enabled);c.addProperty("dual",dual);c.addProperty("icons",icons);c.addProperty("showTab",showTab);c.addProperty("showNames",showNames);c.addProperty("showSelf",showSelf);Path tmp=FILE.resolveSibling("rentarex-tier.json.tmp");Files.writeString(tmp,GSON.toJson(c));Files.move(tmp,FILE,StandardCopyOption.REPLACE_EXISTING);}catch(Exception e){status="Ayarlar kaydedilemedi";}}
/**
 * Colour is picked from the tier's third character, so "HT1" and "LT1" share a colour. Tiers 5 and
 * above, or any other character, use the grey default.
 */
public static int color(String t){return switch(t.charAt(2)){case '1'->0xFFCA66;case '2'->0xF07676;case '3'->0x74C4F1;case '4'->0x9AD68C;default->0xB0B6C3;};}
// Kit icons are private-use glyphs (U+E001 onward) from the mod's "kits" font
public static class_2561 badge(String k,String tier){if(!Arrays.asList(KITS).contains(k)||tier==null||!tier.matches("[HL]T[1-5]"))return class_2561.method_43473();class_5250 b;if(icons){b=class_2561.method_43473();int i=Arrays.asList(KITS).indexOf(k);b.method_10852(class_2561.method_43470(String.valueOf((char)(0xE001+i))).method_27694(s->s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier","kits")))));b.method_10852(class_2561.method_43470(" "));}else b=class_2561.method_43473();return b.method_10852(class_2561.method_43470(tier).method_27694(s->s.method_36139(color(tier))));}
/**
 * Names are lowercased to match the keys written by `fetch`.
 */
private static class_2561 badgeFor(String name,String k){String tier=tiers.getOrDefault(k,Map.of()).get(name.toLowerCase(Locale.ROOT));return tier==null?class_2561.method_43473():badge(k,tier);}
/**
 * The `tab` flag picks which toggle applies. The second badge is used only in dual mode with a
 * different second kit. For example, with `position` "split" and both badges present, the result
 * is first badge, space, name, space, second badge. With "prefix" the joined badges come before
 * the name. Any other position appends them after a copy of the name.
 */
public static class_2561 decorate(String name,class_2561 original){return decorate(name,original,false);}public static class_2561 decorate(String name,class_2561 original,boolean tab){if(!enabled||(tab?!showTab:!showNames))return original;class_2561 a=badgeFor(name,kit),b=dual&&!kit.equals(secondKit)?badgeFor(name,secondKit):class_2561.method_43473();if(a.getString().isEmpty()&&b.getString().isEmpty())return original;class_5250 tags=class_2561.method_43473().method_10852(a);if(!a.getString().isEmpty()&&!b.getString().isEmpty())tags.method_10852(class_2561.method_43470(" · ").method_27694(s->s.method_36139(0x747B88)));tags.method_10852(b);if(position.equals("prefix"))return class_2561.method_43473().method_10852(tags).method_10852(class_2561.method_43470(" ")).method_10852(original);if(position.equals("split")){class_5250 out=class_2561.method_43473();if(!a.getString().isEmpty())out.method_10852(a).method_10852(class_2561.method_43470(" "));out.method_10852(original);if(!b.getString().isEmpty())out.method_10852(class_2561.method_43470(" ")).method_10852(b);return out;}return original.method_27661().method_10852(class_2561.method_43470(" ")).method_10852(tags);}
}
