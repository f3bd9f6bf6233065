/*
 * Builds tier badges for player names from an HTTP tier API, as a Fabric client entrypoint. On
 * every client tick it handles four key bindings and tracks the current connection. At most once a
 * minute it fetches tiers for every listed player name, for the chosen kit (plus secondKit in dual
 * mode), in batches of 100, and swaps them into the shared tiers map. decorate reads that map to
 * add prefix, suffix or split badges to a name. profile fetches all kits for one player with a
 * 60-second cache, and save writes settings to JSON and calls reset, which bumps generation so
 * late results from an older fetch are ignored.
 */
package net.rentarex.tier.versions.v1_21_10;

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
    private static final class_304.class_11900 KEY_CATEGORY = class_304.class_11900.method_74698(class_2960.method_60655("rentarex_tier", "controls"));
    /**
     * KITS and LABELS are parallel by index: label maps a kit to its display name through this
     * order, badge uses the index as its glyph offset, and nextKit cycles through it.
     */
    public static final String[] KITS = {"sword","axe","crystal","uhc","pot","smp","nethpot","mace"};
    public static final String[] LABELS = {"Sword","Axe","Crystal","UHC","Pot","SMP","Nethpot","Mace"};
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("rentarex-tier.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Settings are read on load in onInitializeClient and written by save; kit and secondKit must
     * be entries of KITS and position one of suffix, prefix or split, which loading enforces.
     */
    public static String kit = "sword", secondKit = "crystal", position = "suffix", lastHit = "";
    public static boolean enabled = true, dual = false, icons = true, showTab = true, showNames = true, showSelf = true;
    public static String status = "Veriler bekleniyor";
    /**
     * Outer key is a kit, inner key a lowercased player name, value a tier string such as "HT2";
     * only replaced wholesale when a batch fetch succeeds, or cleared.
     */
    private static final Map<String, Map<String, String>> tiers = new HashMap<>();
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
    /**
     * Non-null while a batch fetch is in flight; the tick handler starts no new fetch until its
     * completion callback sets it back to null or reset clears it.
     */
    private static CompletableFuture<?> pending;
    private static long nextFetch = 0, lastSuccess = 0;
    private static int generation = 0;
    private static boolean connected = false;
    /**
     * Compared by identity with the current connection object, so joining a different connection
     * counts as a change even if nothing else differs.
     */
    private static Object connection = null;

    @Override public void onInitializeClient() {
        // Missing keys keep their defaults and out-of-range kit or position values fall back to
        // "sword", "crystal" or "suffix"; any exception (unreadable file, bad JSON, wrong value
        // type) is swallowed, leaving whatever fields were assigned before it.
        try { if (Files.exists(FILE)) { var c = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject(); kit = string(c,"kit",kit); secondKit = string(c,"secondKit",secondKit); position = string(c,"position",position); if (!Arrays.asList(KITS).contains(kit)) kit = "sword"; if (!Arrays.asList(KITS).contains(secondKit)) secondKit = "crystal"; if (!List.of("suffix","prefix","split").contains(position)) position = "suffix"; enabled = bool(c,"enabled",true); dual = bool(c,"dual",false); icons = bool(c,"icons",true); showTab = bool(c,"showTab",true); showNames = bool(c,"showNames",true); showSelf = bool(c,"showSelf",true); } } catch (Exception ignored) {}
        class_304 config = key("Ayarlar / oyuncu ara", GLFW.GLFW_KEY_K), nearest = key("En yakın oyuncuyu incele", GLFW.GLFW_KEY_U), hit = key("Son vurduğun oyuncuyu incele", GLFW.GLFW_KEY_C), cycle = key("Sonraki kit", GLFW.GLFW_KEY_J);
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (config.method_1436()) client.method_1507(new KitScreen(client.field_1755));
            // Changing the kit goes through save, which also calls reset, so the old kit's tiers
            // are dropped and nextFetch is 0, making the next tick fetch the new kit at once.
            while (cycle.method_1436()) { kit = nextKit(kit); save(); if (client.field_1724 != null) client.field_1724.method_7353(class_2561.method_43470("Rentarex Tier · " + label(kit)), true); }
            // Candidates exclude the local player and players failing the method_7325 or
            // method_5756 checks, and must have a method_5858 value of at most 4096 against the
            // local player; the smallest value wins.
            while (nearest.method_1436()) { if (client.field_1687 != null && client.field_1724 != null) { class_1657 p = client.field_1687.method_18456().stream().filter(x -> x != client.field_1724 && !x.method_7325() && !x.method_5756(client.field_1724) && x.method_5858(client.field_1724) <= 4096.0).min(Comparator.comparingDouble(x -> x.method_5858(client.field_1724))).orElse(null); if (p != null) client.method_1507(new PlayerScreen(client.field_1755, p.method_7334().name())); else client.field_1724.method_7353(class_2561.method_43470("Yakında oyuncu bulunamadı."), true); } }
            while (hit.method_1436()) { if (!lastHit.isEmpty()) client.method_1507(new PlayerScreen(client.field_1755, lastHit)); else if (client.field_1724 != null) client.field_1724.method_7353(class_2561.method_43470("Henüz bir oyuncuya vurmadın."), true); }
            // With no connection, state is reset only once, on the first tick after leaving, by
            // using connected as an edge flag.
            if (client.method_1562() == null) { if (connected) { reset(); lastHit = ""; connected = false; } return; }
            // A new connection also clears the profile cache and lastHit, since names from the
            // previous connection no longer apply.
            if (connection != client.method_1562()) { reset(); profiles.clear(); lastHit = ""; connection = client.method_1562(); }
            connected = true;
            long now = System.currentTimeMillis();
            // Once more than 180 seconds pass after the last successful fetch, stale tiers are
            // hidden; this runs every tick until a fetch succeeds again.
            if (lastSuccess > 0 && now - lastSuccess > 180_000) { tiers.clear(); status = "Veriler güncel değil"; }
            // nextFetch is moved 60 seconds ahead before the request starts, so a failed fetch is
            // also retried only after a minute.
            if (!enabled || now < nextFetch || pending != null) return;
            nextFetch = now + 60_000;
            // Only names passing validName are kept, because fetch fails the whole batch if any
            // single name is invalid.
            var names = client.method_1562().method_2880().stream().map(x -> x.method_2966().name()).filter(TierClient::validName).distinct().toList();
            // reset is called by save, on disconnect and on connection change, and each call
            // increments generation, so this captured value marks which state the fetch belongs
            // to.
            int epoch = generation;
            Set<String> wanted = new LinkedHashSet<>(); wanted.add(kit); if (dual) wanted.add(secondKit);
            Map<String, Map<String, String>> fetched = new ConcurrentHashMap<>();
            List<CompletableFuture<Void>> jobs = new ArrayList<>();
            // Names are split into chunks of at most 100, fetch's limit; for 250 names that gives
            // chunks of 100, 100 and 50, so three requests per kit and six in dual mode.
            for (String k : wanted) for (int i = 0; i < names.size(); i += 100) { var batch = names.subList(i, Math.min(i + 100, names.size())); jobs.add(fetch(k, batch).thenAccept(m -> fetched.computeIfAbsent(k, x -> new ConcurrentHashMap<>()).putAll(m))); }
            // If any request fails, allOf fails and the whole result is discarded; tiers keeps its
            // previous contents rather than a partial update.
            status = "Yenileniyor";
            // results from a fetch started before the last reset() are discarded
            (pending = CompletableFuture.allOf(jobs.toArray(CompletableFuture[]::new))).whenComplete((__, e) -> client.execute(() -> { if (epoch != generation) return; if (e == null) { tiers.clear(); tiers.putAll(fetched); lastSuccess = System.currentTimeMillis(); status = "Güncel"; } else status = "Bağlantı kurulamadı · tekrar denenecek"; pending = null; }));
        });
    }
    private static class_304 key(String n,int k){return KeyBindingHelper.registerKeyBinding(new class_304("Rentarex Tier: "+n,class_3675.class_307.field_1668,k,KEY_CATEGORY));}
    /**
     * A key holding the wrong JSON type makes getAsBoolean or getAsString throw, which the loader
     * catches.
     */
    private static boolean bool(JsonObject c,String k,boolean d){return c.has(k)?c.get(k).getAsBoolean():d;} private static String string(JsonObject c,String k,String d){return c.has(k)?c.get(k).getAsString():d;}
    /**
     * validName allows 3 to 16 letters, digits or underscores. nextKit on an unknown kit gets
     * index -1, so (-1+1)%8 is 0 and it returns "sword"; from "mace" (7) it also wraps to 0.
     */
    public static boolean validName(String n){return n != null && n.matches("[A-Za-z0-9_]{3,16}");} public static String label(String k){int i=Arrays.asList(KITS).indexOf(k);return i<0?k:LABELS[i];} public static String nextKit(String k){return KITS[(Arrays.asList(KITS).indexOf(k)+1)%KITS.length];}
    /**
     * The base address can be overridden with the rentarex.tier.api system property. A non-200
     * status or a body over 512*1024 characters fails the future instead of being parsed.
     */
    public static CompletableFuture<JsonObject> get(String path){var r=HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.api","https://tierlist.example")+path)).timeout(Duration.ofSeconds(12)).header("Accept","application/json").GET().build();return HTTP.sendAsync(r, HttpResponse.BodyHandlers.ofString()).thenApply(res->{if(res.statusCode()!=200)throw new CompletionException(new Exception("HTTP "+res.statusCode()));if(res.body().length()>512*1024)throw new CompletionException(new Exception("Response too large"));return JsonParser.parseString(res.body()).getAsJsonObject();});}
    /**
     * The reply is accepted only if its kit matches the request; entries are kept only if the tier
     * matches [HL]T[1-5] and the username, lowercased, was requested, so for ["Steve"] an entry
     * "STEVE" with "LT3" yields {steve=LT3}.
     */
    public static CompletableFuture<Map<String,String>> fetch(String k,List<String> names){if(!Arrays.asList(KITS).contains(k)||names.isEmpty()||names.size()>100||names.stream().anyMatch(n->!validName(n)))return CompletableFuture.failedFuture(new IllegalArgumentException("Geçersiz kit veya oyuncu listesi"));return get("/api/mod/tiers?kit="+k+"&players="+String.join(",",names)).thenApply(data->{if(!k.equals(data.get("kit").getAsString()))throw new IllegalStateException("Kit mismatch");var out=new HashMap<String,String>();var requested=new HashSet<String>();for(String n:names)requested.add(n.toLowerCase(Locale.ROOT));for(JsonElement el:data.getAsJsonArray("players")){var p=el.getAsJsonObject();var t=p.get("tier");if(t!=null&&!t.isJsonNull()&&t.getAsString().matches("[HL]T[1-5]")){String n=p.get("username").getAsString().toLowerCase(Locale.ROOT);if(requested.contains(n))out.put(n,t.getAsString());}}return out;});}
    private record CachedProfile(long expires, CompletableFuture<Map<String,String>> data) {}
    private static final Map<String,CachedProfile> profiles = new LinkedHashMap<>();
    /**
     * A cached future is reused while under 60 seconds old and not failed. One single-name fetch
     * per kit runs, and kits the player has no tier in are left out. Past 128 entries, the oldest
     * inserted name is evicted, since LinkedHashMap keeps insertion order.
     */
    public static synchronized CompletableFuture<Map<String,String>> profile(String name){if(!validName(name))return CompletableFuture.failedFuture(new IllegalArgumentException("Geçersiz oyuncu adı"));String n=name.toLowerCase(Locale.ROOT);long now=System.currentTimeMillis();CachedProfile existing=profiles.get(n);if(existing!=null&&existing.expires()>now&&!existing.data().isCompletedExceptionally())return existing.data();Map<String,String> fetched=new ConcurrentHashMap<>();List<CompletableFuture<Void>> jobs=new ArrayList<>();for(String k:KITS)jobs.add(fetch(k,List.of(name)).thenAccept(m->{String t=m.get(n);if(t!=null)fetched.put(k,t);}));CompletableFuture<Map<String,String>> future=CompletableFuture.allOf(jobs.toArray(CompletableFuture[]::new)).thenApply(__->Map.copyOf(fetched));profiles.put(n,new CachedProfile(now+60_000,future));if(profiles.size()>128)profiles.remove(profiles.keySet().iterator().next());return future;}
    /**
     * Cancelling pending does not stop the callback check from mattering: bumping generation first
     * makes any late completion return early.
     */
    public static void reset(){generation++;if(pending!=null)pending.cancel(true);pending=null;tiers.clear();lastSuccess=0;nextFetch=0;status="Veriler bekleniyor";}
    /**
     * Settings are written to a sibling temp file and then moved over the real file, so a failed
     * write leaves the previous file in place.
     */
    public static void save(){reset();try{Files.createDirectories(FILE.getParent());var c=new JsonObject();c.addProperty("kit",kit);c.addProperty("secondKit",secondKit);c.addProperty("position",position);c.addProperty("enabled",enabled);c.addProperty("dual",dual);c.addProperty("icons",icons);c.addProperty("showTab",showTab);c.addProperty("showNames",showNames);c.addProperty("showSelf",showSelf);Path tmp=FILE.resolveSibling("rentarex-tier.json.tmp");Files.writeString(tmp,GSON.toJson(c));Files.move(tmp,FILE,StandardCopyOption.REPLACE_EXISTING);}catch(Exception ignored){status="Ayarlar kaydedilemedi";}}
    /**
     * Reads the third character, so t must have at least three characters; "HT3" gives '3' and
     * 0x74C4F1, while tier 5 falls to the default colour.
     */
    public static int color(String t){return switch(t.charAt(2)){case '1'->0xFFCA66;case '2'->0xF07676;case '3'->0x74C4F1;case '4'->0x9AD68C;default->0xB0B6C3;};}
    // kit icons are private-use glyphs (one per kit, starting at U+E001) in the "kits" font
    public static class_2561 badge(String k,String t){if(!Arrays.asList(KITS).contains(k)||t==null||!t.matches("[HL]T[1-5]"))return class_2561.method_43473();class_5250 b=class_2561.method_43473();if(icons){int i=Arrays.asList(KITS).indexOf(k);b.method_10852(class_2561.method_43470(String.valueOf((char)(0xE001+i))).method_27694(s->s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier","kits"))))).method_27693(" ");}return b.method_10852(class_2561.method_43470(t).method_27694(s->s.method_36139(color(t))));}
    /**
     * Lookup is by lowercased name, matching how fetch stores keys; an unknown name or kit yields
     * empty text.
     */
    private static class_2561 badgeFor(String name,String k){String t=tiers.getOrDefault(k,Map.of()).get(name.toLowerCase(Locale.ROOT));return t==null?class_2561.method_43473():badge(k,t);}
    public static class_2561 decorate(String name, class_2561 original){return decorate(name,original,false);}
    /**
     * In dual mode the second badge is skipped when both kits are the same, so one tier is not
     * shown twice; if neither badge has text the original is returned unchanged.
     */
    public static class_2561 decorate(String name, class_2561 original,boolean tab){if(!enabled||(tab?!showTab:!showNames))return original; class_2561 a=badgeFor(name,kit), b=dual && !kit.equals(secondKit)?badgeFor(name,secondKit):class_2561.method_43473(); if(a.getString().isEmpty()&&b.getString().isEmpty())return original;
        // The grey " · " separator is added only when both badges have text.
        class_5250 tags=class_2561.method_43473().method_10852(a); if(!a.getString().isEmpty()&&!b.getString().isEmpty())tags.method_10852(class_2561.method_43470(" · ").method_27694(s->s.method_36139(0x747B88))); tags.method_10852(b);
        // Split puts the first kit's badge before the name and the second after; suffix, used for
        // any other position value, calls method_27661 on original before appending.
        if(position.equals("prefix"))return class_2561.method_43473().method_10852(tags).method_27693(" ").method_10852(original); if(position.equals("split")){class_5250 out=class_2561.method_43473();if(!a.getString().isEmpty())out.method_10852(a).method_27693(" ");out.method_10852(original);if(!b.getString().isEmpty())out.method_27693(" ").method_10852(b);return out;} return original.method_27661().method_27693(" ").method_10852(tags); }
}
