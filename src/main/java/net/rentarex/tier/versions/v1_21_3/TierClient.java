/*
 * Client-side entry point that loads display settings from a JSON file, registers four key
 * bindings and keeps a map of per-kit tiers for the names in the current connection's list,
 * refreshed over HTTP. The tick handler drives everything. Key presses open screens or cycle the
 * kit, and a change of connection calls reset(). A throttled refresh batches names into fetch()
 * calls, and their combined result replaces tiers on the client thread. The generation counter
 * ties each refresh to the state it started in, so reset() and save() make an older round's result
 * be ignored. profile() fetches every kit for one name behind a short cache, and decorate() turns
 * stored tiers into badges placed around a name text.
 */
package net.rentarex.tier.versions.v1_21_3;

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
     * Parallel to LABELS by index; the order also sets the cycle order of nextKit and the glyph
     * offset used by badge.
     */
    public static final String[] KITS = {"sword", "axe", "crystal", "uhc", "pot", "smp", "nethpot", "mace"};
    public static final String[] LABELS = {"Sword", "Axe", "Crystal", "UHC", "Pot", "SMP", "Nethpot", "Mace"};
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("rentarex-tier.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    public static String kit = "sword";
    public static String secondKit = "crystal";
    public static String position = "suffix";
    public static boolean enabled = true, dual = false, icons = true, showTab = true, showNames = true, showSelf = true;
    public static String lastHit = "", status = "Veriler bekleniyor";
    /**
     * Kit id to lowercased player name to tier string such as "HT3"; cleared and refilled as a
     * whole when a refresh round succeeds.
     */
    private static final Map<String, Map<String, String>> tiers = new HashMap<>();
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
    /**
     * pending is non-null while a refresh round is in flight, which blocks new rounds; generation
     * is captured by each round and bumped by reset().
     */
    private static CompletableFuture<?> pending; private static long nextFetch = 0, lastSuccess = 0; private static int generation = 0;
    /**
     * Holds the last seen connection object, compared by identity to detect a switch to a
     * different connection.
     */
    private static boolean connected = false; private static Object connection;

    @Override public void onInitializeClient() {
        // Each present key overrides its default, and invalid kit or position values fall back to
        // defaults. A wrong JSON type throws and ends loading early: fields read before it keep
        // the loaded values, later ones keep their defaults.
        try { if (Files.exists(FILE)) { var o = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject(); kit = string(o, "kit", kit); secondKit = string(o, "secondKit", secondKit); position = string(o, "position", position); if (!Arrays.asList(KITS).contains(kit)) kit = "sword"; if (!Arrays.asList(KITS).contains(secondKit)) secondKit = "crystal"; if (!List.of("suffix", "prefix", "split").contains(position)) position = "suffix"; enabled = bool(o, "enabled", true); dual = bool(o, "dual", false); icons = bool(o, "icons", true); showTab = bool(o, "showTab", true); showNames = bool(o, "showNames", true); showSelf = bool(o, "showSelf", true); } } catch (Exception ignored) {}
        // Default keys are K for settings, U for the nearest player, C for the last hit player and
        // J for the next kit.
        var config = key("Ayarlar / oyuncu ara", GLFW.GLFW_KEY_K); var nearest = key("En yakın oyuncuyu incele", GLFW.GLFW_KEY_U); var hit = key("Son vurduğun oyuncuyu incele", GLFW.GLFW_KEY_C); var cycle = key("Sonraki kit", GLFW.GLFW_KEY_J);
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (config.method_1436()) client.method_1507(new KitScreen(client.field_1755));
            // save() also calls reset(), so switching kits drops the old tiers and lets the next
            // connected tick refetch at once.
            while (cycle.method_1436()) { kit = nextKit(kit); save(); if (client.field_1724 != null) client.field_1724.method_7353(class_2561.method_43470("Rentarex Tier · " + label(kit)), true); }
            // Picks the player with the smallest value of the same measure that must not exceed
            // 4096, skipping the local player and those failing the two other checks.
            while (nearest.method_1436()) if (client.field_1687 != null && client.field_1724 != null) { var p = client.field_1687.method_18456().stream().filter(x -> x != client.field_1724 && !x.method_7325() && !x.method_5756(client.field_1724) && x.method_5858(client.field_1724) <= 4096).min(Comparator.comparingDouble(x -> x.method_5858(client.field_1724))).orElse(null); if (p != null) client.method_1507(new PlayerScreen(client.field_1755, p.method_7334().getName())); else client.field_1724.method_7353(class_2561.method_43470("Yakında oyuncu bulunamadı."), true); }
            while (hit.method_1436()) if (!lastHit.isEmpty()) client.method_1507(new PlayerScreen(client.field_1755, lastHit)); else if (client.field_1724 != null) client.field_1724.method_7353(class_2561.method_43470("Henüz bir oyuncuya vurmadın."), true);
            // Without a connection nothing is fetched; state is reset only once, on the first tick
            // after a connection was lost.
            if (client.method_1562() == null) { if (connected) { reset(); lastHit = ""; connected = false; } return; }
            if (connection != client.method_1562()) { reset(); profiles.clear(); lastHit = ""; connection = client.method_1562(); }
            // If the last successful round is older than 180000 ms (three minutes), shown tiers
            // are dropped as outdated, although the refresh keeps trying.
            connected = true; long now = System.currentTimeMillis(); if (lastSuccess > 0 && now - lastSuccess > 180000) { tiers.clear(); status = "Veriler güncel değil"; }
            // nextFetch is set before the round starts, so a failed round is retried 60 s later
            // rather than on every tick.
            if (!enabled || now < nextFetch || pending != null) return; nextFetch = now + 60000;
            // Requests are made per wanted kit per 100-name batch: 250 names with dual on and two
            // different kits give three batches times two kits, six requests. If both kits are the
            // same, the set keeps one entry.
            var names = client.method_1562().method_2880().stream().map(entry -> entry.method_2966().getName()).filter(TierClient::validName).distinct().toList(); int epoch = generation; Set<String> wanted = new LinkedHashSet<>(); wanted.add(kit); if (dual) wanted.add(secondKit); Map<String, Map<String, String>> fetched = new ConcurrentHashMap<>(); List<CompletableFuture<Void>> jobs = new ArrayList<>(); for (var id : wanted) for (int i = 0; i < names.size(); i += 100) { var batch = names.subList(i, Math.min(i + 100, names.size())); jobs.add(fetch(id, batch).thenAccept(map -> fetched.computeIfAbsent(id, x -> new ConcurrentHashMap<>()).putAll(map))); } status = "Yenileniyor";
            // The result is applied through client.execute, and only if no reset() happened since
            // the round began. Any failed request fails the whole round and leaves the previous
            // tiers in place. With no names, the round completes at once with an empty map.
            pending = CompletableFuture.allOf(jobs.toArray(CompletableFuture[]::new)); pending.whenComplete((v, error) -> client.execute(() -> { if (epoch != generation) return; if (error == null) { tiers.clear(); tiers.putAll(fetched); lastSuccess = System.currentTimeMillis(); status = "Güncel"; } else status = "Bağlantı kurulamadı · tekrar denenecek"; pending = null; }));
        });
    }
    private static class_304 key(String n, int c) { return KeyBindingHelper.registerKeyBinding(new class_304("Rentarex Tier: " + n, class_3675.class_307.field_1668, c, "Rentarex")); }
    private static boolean bool(JsonObject o, String k, boolean d) { return o.has(k) ? o.get(k).getAsBoolean() : d; }
    private static String string(JsonObject o, String k, String d) { return o.has(k) ? o.get(k).getAsString() : d; }
    /**
     * Three to sixteen letters, digits or underscores; such names contain no comma or ampersand,
     * so joining them into the query string is unambiguous.
     */
    public static boolean validName(String n) { return n != null && n.matches("[A-Za-z0-9_]{3,16}"); }
    /**
     * Unknown ids are returned unchanged as their own label.
     */
    public static String label(String id) { int i = Arrays.asList(KITS).indexOf(id); return i < 0 ? id : LABELS[i]; }
    /**
     * Wraps around: "mace" at index 7 gives (7 + 1) % 8 = 0, "sword"; an unknown id gives index -1
     * + 1 = 0, also "sword".
     */
    public static String nextKit(String id) { return KITS[(Arrays.asList(KITS).indexOf(id) + 1) % KITS.length]; }

    public static CompletableFuture<JsonObject> get(String p) {
        // The base address can be overridden by the rentarex.tier.api system property; each
        // request may take up to 12 s on top of the 8 s connect timeout.
        var r = HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.api", "https://tiers.example") + p)).timeout(Duration.ofSeconds(12)).header("Accept", "application/json").GET().build();
        // Non-200 status or a body over 524288 characters fails the future instead of being
        // parsed.
        return HTTP.sendAsync(r, HttpResponse.BodyHandlers.ofString()).thenApply(x -> { if (x.statusCode() != 200) throw new CompletionException(new Exception("HTTP " + x.statusCode())); if (x.body().length() > 512 * 1024) throw new CompletionException(new Exception("Response too large")); return JsonParser.parseString(x.body()).getAsJsonObject(); });
    }
    public static CompletableFuture<Map<String, String>> fetch(String id, List<String> names) {
        // Bad input yields a failed future rather than a thrown exception, so callers handle it
        // like a network error.
        if (!Arrays.asList(KITS).contains(id) || names.isEmpty() || names.size() > 100 || names.stream().anyMatch(n -> !validName(n))) return CompletableFuture.failedFuture(new IllegalArgumentException("Geçersiz kit veya oyuncu listesi"));
        // The response is checked for the same kit, and only entries with a tier matching H or L,
        // "T" and 1 to 5 for a requested name are kept, keyed by lowercase name.
        return get("/api/mod/tiers?kit=" + id + "&players=" + String.join(",", names)).thenApply(data -> { if (!id.equals(data.get("kit").getAsString())) throw new IllegalStateException("Kit mismatch"); Map<String, String> out = new HashMap<>(); Set<String> requested = new HashSet<>(); for (var name : names) requested.add(name.toLowerCase(Locale.ROOT)); for (var element : data.getAsJsonArray("players")) { var player = element.getAsJsonObject(); var t = player.get("tier"); if (t != null && !t.isJsonNull() && t.getAsString().matches("[HL]T[1-5]")) { var username = player.get("username").getAsString().toLowerCase(Locale.ROOT); if (requested.contains(username)) out.put(username, t.getAsString()); } } return out; });
    }
    /**
     * Insertion-ordered map, so the first key is the oldest inserted; re-putting an existing key
     * keeps its original place.
     */
    private record CachedProfile(long expires, CompletableFuture<Map<String, String>> data) {} private static final Map<String, CachedProfile> profiles = new LinkedHashMap<>();
    /**
     * Returns a cached future for up to 60 s unless it failed; an in-flight lookup is shared too.
     * Eight single-name requests, one per kit, are merged into an immutable map holding only kits
     * with a tier; one failed request fails the result. Past 128 entries the oldest is evicted.
     */
    public static synchronized CompletableFuture<Map<String, String>> profile(String n) { if (!validName(n)) return CompletableFuture.failedFuture(new IllegalArgumentException("Geçersiz oyuncu adı")); String k = n.toLowerCase(Locale.ROOT); long now = System.currentTimeMillis(); var old = profiles.get(k); if (old != null && old.expires() > now && !old.data().isCompletedExceptionally()) return old.data(); Map<String, String> by = new ConcurrentHashMap<>(); List<CompletableFuture<Void>> jobs = new ArrayList<>(); for (var id : KITS) jobs.add(fetch(id, List.of(n)).thenAccept(map -> { String tier = map.get(k); if (tier != null) by.put(id, tier); })); var result = CompletableFuture.allOf(jobs.toArray(CompletableFuture[]::new)).thenApply(v -> Map.copyOf(by)); profiles.put(k, new CachedProfile(now + 60000, result)); if (profiles.size() > 128) profiles.remove(profiles.keySet().iterator().next()); return result; }
    /**
     * Zeroing nextFetch lets the next connected tick start a round immediately.
     */
    public static void reset() { generation++; if (pending != null) pending.cancel(true); pending = null; tiers.clear(); lastSuccess = 0; nextFetch = 0; status = "Veriler bekleniyor"; }
    /**
     * Writing to a temporary file and then moving it over the target keeps a partial write from
     * replacing the existing config.
     */
    public static void save() { reset(); try { Files.createDirectories(FILE.getParent()); var o = new JsonObject(); o.addProperty("kit", kit); o.addProperty("secondKit", secondKit); o.addProperty("position", position); o.addProperty("enabled", enabled); o.addProperty("dual", dual); o.addProperty("icons", icons); o.addProperty("showTab", showTab); o.addProperty("showNames", showNames); o.addProperty("showSelf", showSelf); Path tmp = FILE.resolveSibling("rentarex-tier.json.tmp"); Files.writeString(tmp, GSON.toJson(o)); Files.move(tmp, FILE, StandardCopyOption.REPLACE_EXISTING); } catch (Exception ignored) { status = "Ayarlar kaydedilemedi"; } }
    /**
     * Reads the digit at index 2, so "HT1" picks the first case and tier 5 falls to the default;
     * callers must pass at least three characters.
     */
    public static int color(String t) { return switch (t.charAt(2)) { case '1' -> 0xFFCA66; case '2' -> 0xF07676; case '3' -> 0x74C4F1; case '4' -> 0x9AD68C; default -> 0xB0B6C3; }; }
    // Each kit has its own private-use glyph in the "kits" font, starting at U+E001
    public static class_2561 badge(String id, String t) { if (!Arrays.asList(KITS).contains(id) || t == null || !t.matches("[HL]T[1-5]")) return class_2561.method_43473(); class_5250 b = class_2561.method_43473(); if (icons) b.method_10852(class_2561.method_43470(String.valueOf((char) (0xE001 + Arrays.asList(KITS).indexOf(id)))).method_27694(s -> s.method_27704(class_2960.method_60655("rentarex_tier", "kits")))).method_27693(" "); return b.method_10852(class_2561.method_43470(t).method_27694(s -> s.method_36139(color(t)))); }
    /**
     * Names are lowercased to match the keys stored by fetch; no tier yields empty text.
     */
    private static class_2561 badgeFor(String n, String id) { String t = tiers.getOrDefault(id, Map.of()).get(n.toLowerCase(Locale.ROOT)); return t == null ? class_2561.method_43473() : badge(id, t); }
    /**
     * Uses the name-tag toggle rather than the tab-list toggle.
     */
    public static class_2561 decorate(String n, class_2561 original) { return decorate(n, original, false); }
    public static class_2561 decorate(String n, class_2561 original, boolean tab) {
        // The second badge appears only in dual mode with two different kits; with no badge at all
        // the original text is returned unchanged.
        if (!enabled || !(tab ? showTab : showNames)) return original; class_2561 first = badgeFor(n, kit), second = dual && !kit.equals(secondKit) ? badgeFor(n, secondKit) : class_2561.method_43473(); if (first.getString().isEmpty() && second.getString().isEmpty()) return original;
        // The separator is added only when both badges are present, so a single badge has none.
        class_5250 tags = class_2561.method_43473().method_10852(first); if (!first.getString().isEmpty() && !second.getString().isEmpty()) tags.method_10852(class_2561.method_43470(" · ").method_27694(s -> s.method_36139(0x747B88))); tags.method_10852(second);
        // Any position other than "prefix" or "split" is treated as suffix; split puts the first
        // kit's badge before the name and the second's after it.
        if (position.equals("prefix")) return class_2561.method_43473().method_10852(tags).method_27693(" ").method_10852(original); if (position.equals("split")) { var out = class_2561.method_43473(); if (!first.getString().isEmpty()) out.method_10852(first).method_27693(" "); out.method_10852(original); if (!second.getString().isEmpty()) out.method_27693(" ").method_10852(second); return out; } return original.method_27661().method_27693(" ").method_10852(tags);
    }
}
