/*
 * Keeps per-kit tier ratings for the players listed on the current connection and turns them into
 * styled badges that callers attach to player names. At startup it loads settings from a JSON file
 * in the config directory, registers four key bindings and hooks a tick callback. That callback
 * handles key presses, tracks the connection object and, at most once a minute, requests tiers
 * through fetch and get in batches of up to 100 names. Finished rounds replace the shared tiers
 * map, which decorate and badgeFor read. A separate profile path fetches all eight kits for one
 * name and caches the futures, and the generation counter bumped by reset makes results from an
 * older round be dropped.
 */
package net.rentarex.tier.versions.v1_21_5;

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
     * KITS and LABELS are parallel arrays: index i of one matches index i of the other, and that
     * index also picks the badge glyph and the order nextKit cycles through.
     */
    public static final String[] KITS = {"sword","axe","crystal","uhc","pot","smp","nethpot","mace"};
    public static final String[] LABELS = {"Sword","Axe","Crystal","UHC","Pot","SMP","Nethpot","Mace"};
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("rentarex-tier.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Mutable settings shared by the tick loop, save and decorate; after loading, position is
     * always suffix, prefix or split.
     */
    public static String kit = "sword", secondKit = "crystal", position = "suffix";
    public static boolean enabled = true, dual = false, icons = true, showTab = true, showNames = true;
    public static boolean showSelf = true;
    public static String lastHit = "";
    public static String status = "Veriler bekleniyor";

    /**
     * Kit, then lowercased player name, to a tier string such as HT1 or LT5; replaced whole after
     * each successful round and cleared by reset or when data goes stale.
     */
    private static final Map<String, Map<String, String>> tiers = new HashMap<>();
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
    /**
     * Non-null while a refresh round is in flight, which blocks another round from starting;
     * cleared when the round's callback runs or by reset.
     */
    private static CompletableFuture<?> pending;
    private static long nextFetch = 0, lastSuccess = 0;
    /**
     * Bumped by reset; each round captures it and drops its results if it changed, so an outdated
     * round cannot overwrite newer state.
     */
    private static int generation = 0;
    private static boolean connected = false;
    /**
     * Last object returned by client.method_1562(), compared by identity to notice a new
     * connection.
     */
    private static Object connection;

    @Override
    public void onInitializeClient() {
        try {
            if (Files.exists(FILE)) {
                // Unknown kit or position values fall back to defaults; any exception, such as a
                // non-boolean value, skips the rest of loading, and fields assigned before it keep
                // their loaded values.
                JsonObject c = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
                kit = string(c, "kit", kit); secondKit = string(c, "secondKit", secondKit); position = string(c, "position", position);
                if(!Arrays.asList(KITS).contains(kit)) kit="sword"; if(!Arrays.asList(KITS).contains(secondKit)) secondKit="crystal"; if(!List.of("suffix","prefix","split").contains(position)) position="suffix";
                enabled = bool(c, "enabled", true); dual = bool(c, "dual", false); icons = bool(c, "icons", true); showTab = bool(c, "showTab", true); showNames = bool(c, "showNames", true); showSelf = bool(c, "showSelf", true);
            }
        } catch (Exception ignored) {}
        class_304 config = key("Ayarlar / oyuncu ara", GLFW.GLFW_KEY_K);
        class_304 nearest = key("En yakın oyuncuyu incele", GLFW.GLFW_KEY_U);
        class_304 hit = key("Son vurduğun oyuncuyu incele", GLFW.GLFW_KEY_C);
        class_304 cycle = key("Sonraki kit", GLFW.GLFW_KEY_J);

        // Key handling runs every tick, even without a connection; the refresh logic further down
        // needs one.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (config.method_1436()) client.method_1507(new KitScreen(client.field_1755));
            while (cycle.method_1436()) { kit = nextKit(kit); save(); if(client.field_1724 != null) client.field_1724.method_7353(class_2561.method_43470("Rentarex Tier · " + label(kit)), true); }
            while (nearest.method_1436()) {
                if (client.field_1687 != null && client.field_1724 != null) {
                    // Picks the other player with the smallest method_5858 value among those
                    // passing the filters and at most 4096; if none qualifies, the message below
                    // is shown.
                    var p = client.field_1687.method_18456().stream().filter(x -> x!=client.field_1724 && !x.method_7325() && !x.method_5756(client.field_1724) && x.method_5858(client.field_1724) <= 4096).min(Comparator.comparingDouble(x->x.method_5858(client.field_1724))).orElse(null);
                    if (p != null) client.method_1507(new PlayerScreen(client.field_1755, p.method_7334().getName()));
                    else client.field_1724.method_7353(class_2561.method_43470("Yakında oyuncu bulunamadı."), true);
                }
            }
            while (hit.method_1436()) {
                if (!lastHit.isEmpty()) client.method_1507(new PlayerScreen(client.field_1755, lastHit));
                else if (client.field_1724 != null) client.field_1724.method_7353(class_2561.method_43470("Henüz bir oyuncuya vurmadın."), true);
            }

            // Without a connection, reset runs only once, on the transition tracked by connected.
            if (client.method_1562() == null) {
                if (connected) { reset(); lastHit=""; connected=false; }
                return;
            }
            // A different connection object also drops cached profiles and lastHit so data from
            // the previous connection isn't reused.
            if (connection != client.method_1562()) { reset(); profiles.clear(); lastHit=""; connection=client.method_1562(); }
            connected = true;

            long now = System.currentTimeMillis();
            // Data older than 180000 ms since the last success is dropped even while later rounds
            // keep failing.
            if (lastSuccess > 0 && now - lastSuccess > 180000) { tiers.clear(); status="Veriler güncel değil"; }
            if (!enabled || now < nextFetch || pending != null) return;
            // Set before the requests start, so a failed round retries after 60 s rather than on
            // the next tick.
            nextFetch = now + 60000;

            // Names failing validName are skipped here because fetch rejects a whole batch
            // containing one.
            List<String> names = client.method_1562().method_2880().stream().map(x -> x.method_2966().getName()).filter(TierClient::validName).distinct().toList();
            int epoch = generation;

            // LinkedHashSet keeps kit first and collapses secondKit when both name the same kit.
            Set<String> wanted = new LinkedHashSet<>(); wanted.add(kit); if (dual) wanted.add(secondKit);
            var fetched = new ConcurrentHashMap<String, Map<String, String>>();
            var jobs = new ArrayList<CompletableFuture<Void>>();
            // the server accepts at most 100 players per request
            for (var k : wanted) for (int i = 0; i < names.size(); i += 100) {
                // Example: 250 names give batches 0–99, 100–199 and 200–249, so three requests per
                // kit and six in dual mode.
                var batch = names.subList(i, Math.min(i + 100, names.size()));
                jobs.add(fetch(k, batch).thenAccept(m -> fetched.computeIfAbsent(k, x -> new ConcurrentHashMap<>()).putAll(m)));
            }
            status = "Yenileniyor";
            // allOf fails if any batch fails; then nothing partial is applied and the old tiers
            // stay.
            pending = CompletableFuture.allOf(jobs.toArray(CompletableFuture[]::new));
            pending.whenComplete((v, error) -> client.execute(() -> {
                // A changed generation means reset ran while the requests were in flight, so the
                // result is discarded.
                if (epoch != generation) return;
                if (error == null) { tiers.clear(); tiers.putAll(fetched); lastSuccess = System.currentTimeMillis(); status = "Güncel"; }
                else status = "Bağlantı kurulamadı · tekrar denenecek";
                pending = null;
            }));
        });
    }

    private static class_304 key(String name, int code) {
        return KeyBindingHelper.registerKeyBinding(new class_304("Rentarex Tier: " + name, class_3675.class_307.field_1668, code, "Rentarex"));
    }
    private static boolean bool(JsonObject c, String k, boolean d) { return c.has(k) ? c.get(k).getAsBoolean() : d; }
    private static String string(JsonObject c, String k, String d) { return c.has(k) ? c.get(k).getAsString() : d; }
    public static boolean validName(String n) { return n != null && n.matches("[A-Za-z0-9_]{3,16}"); }
    public static String label(String k) { int i = Arrays.asList(KITS).indexOf(k); return i < 0 ? k : LABELS[i]; }
    public static String nextKit(String k) { return KITS[(Arrays.asList(KITS).indexOf(k)+1) % KITS.length]; }

    public static CompletableFuture<JsonObject> get(String path) {
        // The base URL comes from the rentarex.tier.api system property, with a default; path is
        // appended as given, so callers pass only validated parts.
        var r = HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.api", "https://tierlist.example") + path)).timeout(Duration.ofSeconds(12)).header("Accept","application/json").GET().build();
        return HTTP.sendAsync(r, HttpResponse.BodyHandlers.ofString()).thenApply(res->{
            if(res.statusCode()!=200) throw new CompletionException(new Exception("HTTP "+res.statusCode()));
            // Bodies over 524288 characters are rejected before parsing.
            if(res.body().length()>512*1024) throw new CompletionException(new Exception("Response too large"));
            return JsonParser.parseString(res.body()).getAsJsonObject();
        });
    }

    public static CompletableFuture<Map<String,String>> fetch(String k, List<String> names) {
        // Up-front checks mean the query only ever holds a known kit and names of letters, digits
        // and underscores, which is why names are joined into the URL without encoding.
        if (!Arrays.asList(KITS).contains(k) || names.isEmpty() || names.size()>100 || names.stream().anyMatch(n -> !validName(n))) return CompletableFuture.failedFuture(new IllegalArgumentException("Geçersiz kit veya oyuncu listesi"));
        return get("/api/mod/tiers?kit=" + k + "&players=" + String.join(",", names)).thenApply(data -> {
            // A response for another kit fails the future instead of storing mismatched data.
            if(!k.equals(data.get("kit").getAsString())) throw new IllegalStateException("Kit mismatch");
            Map<String,String> out = new HashMap<>(); Set<String> requested = new HashSet<>(); for(var n:names)requested.add(n.toLowerCase(Locale.ROOT));
            for (var el : data.getAsJsonArray("players")) {
                var p = el.getAsJsonObject(); var t = p.get("tier");
                // Only tiers of the HT or LT 1–5 form for names that were asked for are kept,
                // keyed lowercase; e.g. username Steve with HT2 becomes steve → HT2.
                if(t!=null && !t.isJsonNull() && t.getAsString().matches("[HL]T[1-5]")){String n=p.get("username").getAsString().toLowerCase(Locale.ROOT); if(requested.contains(n))out.put(n,t.getAsString());}
            }
            return out;
        });
    }


    /**
     * The cache stores the future itself, so callers asking for the same name while it loads share
     * one set of requests.
     */
    private record CachedProfile(long expires, CompletableFuture<Map<String,String>> data) {}
    private static final Map<String,CachedProfile> profiles = new LinkedHashMap<>();
    public static synchronized CompletableFuture<Map<String,String>> profile(String name) {
        if(!validName(name)) return CompletableFuture.failedFuture(new IllegalArgumentException("Geçersiz oyuncu adı"));
        // An entry is reused until its 60 s expiry unless it completed exceptionally, in which
        // case the name is fetched again.
        String n=name.toLowerCase(Locale.ROOT); long now=System.currentTimeMillis(); var c=profiles.get(n); if(c!=null&&c.expires()>now&&!c.data().isCompletedExceptionally())return c.data();
        var fetched=new ConcurrentHashMap<String,String>(); var jobs=new ArrayList<CompletableFuture<Void>>();
        // One single-name request per kit, eight in all; kits with no tier are left out of the
        // resulting map.
        for(var k:KITS)jobs.add(fetch(k,List.of(name)).thenAccept(m->{String t=m.get(n); if(t!=null)fetched.put(k,t);}));
        var future=CompletableFuture.allOf(jobs.toArray(CompletableFuture[]::new)).thenApply(v->Map.copyOf(fetched));
        // Insertion order makes the first key the oldest inserted, so past 128 entries that name
        // is evicted; re-putting an existing name keeps its old position.
        profiles.put(n,new CachedProfile(now+60000,future)); if(profiles.size()>128)profiles.remove(profiles.keySet().iterator().next());
        return future;
    }

    /**
     * Sets nextFetch to 0 so the next connected tick starts a fresh round, while the generation
     * bump makes any callback from the cancelled round return early.
     */
    public static void reset() { generation++; if(pending!=null) pending.cancel(true); pending=null; tiers.clear(); lastSuccess=0; nextFetch=0; status="Veriler bekleniyor"; }
    public static void save() {
        // A changed kit or toggle makes already fetched tiers outdated, so saving resets first.
        reset();
        try {
            Files.createDirectories(FILE.getParent()); JsonObject c = new JsonObject();
            c.addProperty("kit",kit); c.addProperty("secondKit",secondKit); c.addProperty("position",position); c.addProperty("enabled",enabled);
            c.addProperty("dual",dual); c.addProperty("icons",icons); c.addProperty("showTab",showTab); c.addProperty("showNames",showNames); c.addProperty("showSelf",showSelf);
            // Written to a sibling temp file and then moved over the config, so a failed write
            // leaves the previous file in place.
            Path tmp = FILE.resolveSibling("rentarex-tier.json.tmp"); Files.writeString(tmp, GSON.toJson(c)); Files.move(tmp, FILE, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception ignored) { status = "Ayarlar kaydedilemedi"; }
    }
    /**
     * Switches on the third character, the digit; e.g. LT3 gives '3' and 0x74C4F1, and any other
     * character takes the default.
     */
    public static int color(String tier) { return switch(tier.charAt(2)) { case '1'->0xFFCA66; case '2'->0xF07676; case '3'->0x74C4F1; case '4'->0x9AD68C; default->0xB0B6C3; }; }
    public static class_2561 badge(String k, String tier) {
        // Invalid input yields empty text, which decorate treats as no badge.
        if (!Arrays.asList(KITS).contains(k) || tier == null || !tier.matches("[HL]T[1-5]")) return class_2561.method_43473();
        class_5250 b = class_2561.method_43473();
        // each kit has its own glyph starting at U+E001 in the kits font
        if (icons) b.method_10852(class_2561.method_43470(String.valueOf((char)(57345 + Arrays.asList(KITS).indexOf(k)))).method_27694(s -> s.method_27704(class_2960.method_60655("rentarex_tier","kits")))).method_27693(" ");
        return b.method_10852(class_2561.method_43470(tier).method_27694(s -> s.method_36139(color(tier))));
    }
    private static class_2561 badgeFor(String name, String k) {
        // Looked up lowercase to match how fetch stores names.
        String tier = tiers.getOrDefault(k, Map.of()).get(name.toLowerCase(Locale.ROOT));
        return tier == null ? class_2561.method_43473() : badge(k, tier);
    }
    public static class_2561 decorate(String name, class_2561 original) { return decorate(name, original, false); }
    /**
     * tab selects which toggle applies: showTab for tab-list text, showNames otherwise.
     */
    public static class_2561 decorate(String name, class_2561 original, boolean tab) {
        if (!enabled || !(tab ? showTab : showNames)) return original;
        // The second badge appears only in dual mode with a different kit, so one badge never
        // shows twice.
        class_2561 a = badgeFor(name, kit), b = dual && !kit.equals(secondKit) ? badgeFor(name, secondKit) : class_2561.method_43473();
        if (a.getString().isEmpty() && b.getString().isEmpty()) return original;
        class_5250 tags = class_2561.method_43473().method_10852(a);
        // The separator is added only when both badges exist.
        if (!a.getString().isEmpty() && !b.getString().isEmpty()) tags.method_10852(class_2561.method_43470(" · ").method_27694(s -> s.method_36139(0x747B88)));
        tags.method_10852(b);
        if (position.equals("prefix")) return class_2561.method_43473().method_10852(tags).method_27693(" ").method_10852(original);
        // split puts the first kit's badge before the name and the second kit's badge after it.
        if (position.equals("split")) { class_5250 out = class_2561.method_43473(); if(!a.getString().isEmpty()) out.method_10852(a).method_27693(" "); out.method_10852(original); if(!b.getString().isEmpty()) out.method_27693(" ").method_10852(b); return out; }
        // Suffix is the fallback for any position other than prefix or split.
        return original.method_27661().method_27693(" ").method_10852(tags);
    }
}
