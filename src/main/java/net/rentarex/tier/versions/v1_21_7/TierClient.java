/*
 * Adds PvP tier badges for a chosen kit, or two kits, next to player names in the tab list and
 * name tags, using data from a tier-list HTTP API. Settings load from a JSON file in the Fabric
 * config directory at startup and are written back by save(). A tick handler reads key presses,
 * resets state when the server connection changes, and refreshes the shared tiers map at most once
 * a minute. The refresh runs off the client thread but is committed on it. decorate() reads tiers
 * to build the badges, and profile() fetches every kit for one player through a small expiring
 * cache.
 */
package net.rentarex.tier.versions.v1_21_7;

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
     * KITS and LABELS are parallel arrays: label(), nextKit() and the icon glyph offset in badge()
     * all depend on this index order.
     */
    public static final String[] KITS = {"sword", "axe", "crystal", "uhc", "pot", "smp", "nethpot", "mace"};
    public static final String[] LABELS = {"Sword", "Axe", "Crystal", "UHC", "Pot", "SMP", "Nethpot", "Mace"};

    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("rentarex-tier.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    public static String kit = "sword";
    public static String secondKit = "crystal";
    public static String position = "suffix";
    public static boolean enabled = true;
    public static boolean dual = false;
    public static boolean icons = true;
    public static boolean showTab = true;
    public static boolean showNames = true;
    public static boolean showSelf = true;
    public static String lastHit = "";
    public static String status = "Veriler bekleniyor";
    /**
     * Kit key, then lowercased player name, then tier string such as "HT3"; replaced as a whole
     * only by a successful refresh.
     */
    private static final Map<String, Map<String, String>> tiers = new HashMap<>();
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
    /**
     * Non-null while a refresh is in flight, which blocks another refresh from starting.
     */
    private static CompletableFuture<?> pending;
    private static long nextFetch = 0;
    /**
     * Zero means no successful refresh since the last reset, which also turns off the staleness
     * check.
     */
    private static long lastSuccess = 0;
    /**
     * Bumped by reset() so that callbacks from an older refresh can recognise themselves as
     * outdated.
     */
    private static int generation = 0;
    private static boolean connected = false;
    // Network handler of the current server; a change means a new connection
    private static Object connection;

    @Override
    public void onInitializeClient() {
        try {
            if (Files.exists(FILE)) {
                // Any read, parse or type error is swallowed; fields assigned before the failing
                // call keep their loaded values and the rest keep their defaults.
                JsonObject c = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
                kit = string(c, "kit", kit); secondKit = string(c, "secondKit", secondKit); position = string(c, "position", position);
                // Unknown kit or position values fall back to the defaults, so later code can rely
                // on them being members of KITS and the three positions.
                if (!Arrays.asList(KITS).contains(kit)) kit = "sword";
                if (!Arrays.asList(KITS).contains(secondKit)) secondKit = "crystal";
                if (!List.of("suffix", "prefix", "split").contains(position)) position = "suffix";
                enabled = bool(c, "enabled", true); dual = bool(c, "dual", false); icons = bool(c, "icons", true); showTab = bool(c, "showTab", true); showNames = bool(c, "showNames", true); showSelf = bool(c, "showSelf", true);
            }
        } catch (Exception ignored) {}

        // Key bindings are registered once here and captured by the tick lambda below.
        class_304 config = key("Ayarlar / oyuncu ara", GLFW.GLFW_KEY_K);
        class_304 nearest = key("En yak\u0131n oyuncuyu incele", GLFW.GLFW_KEY_U);
        class_304 hit = key("Son vurdu\u011fun oyuncuyu incele", GLFW.GLFW_KEY_C);
        class_304 cycle = key("Sonraki kit", GLFW.GLFW_KEY_J);
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (config.method_1436()) client.method_1507(new KitScreen(client.field_1755));
            // save() also calls reset(), so switching kit discards the current badges and sets
            // nextFetch to 0, which makes the next tick refetch for the new kit.
            while (cycle.method_1436()) { kit = nextKit(kit); save(); if (client.field_1724 != null) client.field_1724.method_7353(class_2561.method_43470("Rentarex Tier \u00b7 " + label(kit)), true); }
            while (nearest.method_1436()) {
                // method_5858 is compared with 4096, which is 64 squared, so the distance filter
                // and the min() ordering both use squared distance.
                if (client.field_1687 != null && client.field_1724 != null) {
                    // Closest visible non-teammate within 64 blocks
                    class_1657 p = client.field_1687.method_18456().stream().filter(x -> x != client.field_1724 && !x.method_7325() && !x.method_5756(client.field_1724) && x.method_5858(client.field_1724) <= 4096).min(Comparator.comparingDouble(x -> x.method_5858(client.field_1724))).orElse(null);
                    if (p != null) client.method_1507(new PlayerScreen(client.field_1755, p.method_7334().getName()));
                    else client.field_1724.method_7353(class_2561.method_43470("Yak\u0131nda oyuncu bulunamad\u0131."), true);
                }
            }
            while (hit.method_1436()) { if (!lastHit.isEmpty()) client.method_1507(new PlayerScreen(client.field_1755, lastHit)); else if (client.field_1724 != null) client.field_1724.method_7353(class_2561.method_43470("Hen\u00fcz bir oyuncuya vurmad\u0131n."), true); }

            // With no connection the state is reset only once, on the first tick after leaving,
            // using the connected flag.
            if (client.method_1562() == null) {
                if (connected) { reset(); lastHit = ""; connected = false; }
                return;
            }
            // The handler is compared by identity, so joining a different server clears badges,
            // the profile cache and the last hit target.
            if (connection != client.method_1562()) { reset(); profiles.clear(); lastHit = ""; connection = client.method_1562(); }
            connected = true;
            long now = System.currentTimeMillis();
            // If no refresh has succeeded for three minutes, the old badges are dropped instead of
            // being shown indefinitely.
            if (lastSuccess > 0 && now - lastSuccess > 180000) { tiers.clear(); status = "Veriler g\u00fcncel de\u011fil"; }
            if (!enabled || now < nextFetch || pending != null) return;
            // The next attempt is scheduled before this one starts, so a failed refresh is also
            // retried only after 60 seconds.
            nextFetch = now + 60000;
            // Names that fail validName are dropped here, because fetch() would reject a whole
            // batch containing one.
            List<String> names = client.method_1562().method_2880().stream().map(p -> p.method_2966().getName()).filter(TierClient::validName).distinct().toList();
            int epoch = generation;
            Set<String> wanted = new LinkedHashSet<>();
            wanted.add(kit);
            if (dual) wanted.add(secondKit);
            Map<String, Map<String, String>> fetched = new ConcurrentHashMap<>();
            List<CompletableFuture<Void>> jobs = new ArrayList<>();
            // Each wanted kit is requested in batches of at most 100 names, the limit fetch()
            // accepts; for example, 250 players with dual on gives 3 batches times 2 kits, which
            // is 6 requests.
            for (String k : wanted) for (int i = 0; i < names.size(); i += 100)
                jobs.add(fetch(k, names.subList(i, Math.min(i + 100, names.size()))).thenAccept(m -> fetched.computeIfAbsent(k, x -> new ConcurrentHashMap<>()).putAll(m)));
            status = "Yenileniyor";
            // allOf fails if any batch fails, which makes the refresh all-or-nothing; with no
            // names it completes at once and commits an empty map.
            pending = CompletableFuture.allOf(jobs.toArray(CompletableFuture[]::new));
            // Results are applied through client.execute so that tiers, status and pending are
            // only changed on the client thread.
            pending.whenComplete((v, error) -> client.execute(() -> {
                // Results from before a reset are discarded
                if (epoch != generation) return;
                if (error == null) { tiers.clear(); tiers.putAll(fetched); lastSuccess = System.currentTimeMillis(); status = "G\u00fcncel"; }
                else status = "Ba\u011flant\u0131 kurulamad\u0131 \u00b7 tekrar denenecek";
                pending = null;
            }));
        });
    }

    private static class_304 key(String name, int code) { return KeyBindingHelper.registerKeyBinding(new class_304("Rentarex Tier: " + name, class_3675.class_307.field_1668, code, "Rentarex")); }
    private static boolean bool(JsonObject c, String k, boolean d) { return c.has(k) ? c.get(k).getAsBoolean() : d; }
    private static String string(JsonObject c, String k, String d) { return c.has(k) ? c.get(k).getAsString() : d; }

    /**
     * Only 3 to 16 letters, digits or underscores pass, which also keeps names safe to join into
     * the query string unencoded.
     */
    public static boolean validName(String n) { return n != null && n.matches("[A-Za-z0-9_]{3,16}"); }
    /**
     * Unknown keys are returned unchanged as their own label.
     */
    public static String label(String k) { int i = Arrays.asList(KITS).indexOf(k); return i < 0 ? k : LABELS[i]; }
    /**
     * Wraps around: "mace" at index 7 gives 8 % 8 = 0, which is "sword"; an unknown kit has index
     * -1 and also gives "sword".
     */
    public static String nextKit(String k) { return KITS[(Arrays.asList(KITS).indexOf(k) + 1) % KITS.length]; }

    /**
     * The base URL can be overridden with the rentarex.tier.api system property.
     */
    public static CompletableFuture<JsonObject> get(String path) {
        HttpRequest r = HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.api", "https://api.tierlist.example") + path)).timeout(Duration.ofSeconds(12)).header("Accept", "application/json").GET().build();
        return HTTP.sendAsync(r, HttpResponse.BodyHandlers.ofString()).thenApply(res -> {
            // A non-200 status or a body over 512 * 1024 characters fails the future instead of
            // being parsed; a body that is not a JSON object also fails it, in the parse.
            if (res.statusCode() != 200) throw new CompletionException(new Exception("HTTP " + res.statusCode()));
            if (res.body().length() > 512 * 1024) throw new CompletionException(new Exception("Response too large"));
            return JsonParser.parseString(res.body()).getAsJsonObject();
        });
    }

    public static CompletableFuture<Map<String, String>> fetch(String k, List<String> names) {
        // Invalid input returns an already failed future, so no request is sent.
        if (!Arrays.asList(KITS).contains(k) || names.isEmpty() || names.size() > 100 || names.stream().anyMatch(n -> !validName(n))) return CompletableFuture.failedFuture(new IllegalArgumentException("Ge\u00e7ersiz kit veya oyuncu listesi"));
        return get("/api/mod/tiers?kit=" + k + "&players=" + String.join(",", names)).thenApply(data -> {
            // The response must repeat the requested kit; a missing "kit" field also throws here
            // and fails the future.
            if (!k.equals(data.get("kit").getAsString())) throw new IllegalStateException("Kit mismatch");
            Map<String, String> out = new HashMap<>();
            Set<String> requested = new HashSet<>();
            for (String n : names) requested.add(n.toLowerCase(Locale.ROOT));
            for (JsonElement el : data.getAsJsonArray("players")) {
                JsonObject p = el.getAsJsonObject();
                JsonElement t = p.get("tier");
                // Only tiers matching HT1 through LT5 are kept; null or unknown values leave the
                // player out of the result.
                if (t != null && !t.isJsonNull() && t.getAsString().matches("[HL]T[1-5]")) {
                    String n = p.get("username").getAsString().toLowerCase(Locale.ROOT);
                    // Names are compared lowercased, and players that were not requested are
                    // ignored; the result is keyed by the lowercased name.
                    if (requested.contains(n)) out.put(n, t.getAsString());
                }
            }
            return out;
        });
    }

    /**
     * Holds the future itself, so callers that arrive while a lookup is in flight share one set of
     * requests.
     */
    private record CachedProfile(long expires, CompletableFuture<Map<String, String>> data) {}
    private static final Map<String, CachedProfile> profiles = new LinkedHashMap<>();

    /**
     * Synchronized because callers may be on different threads and the cache is a plain
     * LinkedHashMap.
     */
    public static synchronized CompletableFuture<Map<String, String>> profile(String name) {
        if (!validName(name)) return CompletableFuture.failedFuture(new IllegalArgumentException("Ge\u00e7ersiz oyuncu ad\u0131"));
        String n = name.toLowerCase(Locale.ROOT);
        long now = System.currentTimeMillis();
        CachedProfile existing = profiles.get(n);
        // A cached future is reused for 60 seconds, even while still pending, unless it has
        // already failed.
        if (existing != null && existing.expires() > now && !existing.data().isCompletedExceptionally()) return existing.data();

        Map<String, String> fetched = new ConcurrentHashMap<>();
        List<CompletableFuture<Void>> jobs = new ArrayList<>();
        // Eight single-name requests, one per kit; a kit with no tier is simply absent from the
        // map, while any failed request fails the whole profile.
        for (String k : KITS) jobs.add(fetch(k, List.of(name)).thenAccept(m -> { String t = m.get(n); if (t != null) fetched.put(k, t); }));
        CompletableFuture<Map<String, String>> future = CompletableFuture.allOf(jobs.toArray(CompletableFuture[]::new)).thenApply(v -> Map.copyOf(fetched));
        profiles.put(n, new CachedProfile(now + 60000, future));
        // Evict the oldest entry once the cache is full
        if (profiles.size() > 128) profiles.remove(profiles.keySet().iterator().next());
        return future;
    }

    /**
     * Cancelling pending still fires its whenComplete callback, but the bumped generation makes it
     * return without touching tiers, status or pending.
     */
    public static void reset() { generation++; if (pending != null) pending.cancel(true); pending = null; tiers.clear(); lastSuccess = 0; nextFetch = 0; status = "Veriler bekleniyor"; }
    public static void save() { reset(); try {
        Files.createDirectories(FILE.getParent());
        JsonObject c = new JsonObject(); c.addProperty("kit", kit); c.addProperty("secondKit", secondKit); c.addProperty("position", position); c.addProperty("enabled", enabled); c.addProperty("dual", dual); c.addProperty("icons", icons); c.addProperty("showTab", showTab); c.addProperty("showNames", showNames); c.addProperty("showSelf", showSelf);
        // Writing to a temporary sibling file and then moving it over the target means a failed
        // write does not truncate the existing config.
        Path tmp = FILE.resolveSibling("rentarex-tier.json.tmp");
        Files.writeString(tmp, GSON.toJson(c));
        Files.move(tmp, FILE, StandardCopyOption.REPLACE_EXISTING);
    } catch (Exception ignored) { status = "Ayarlar kaydedilemedi"; } }

    /**
     * Picks a colour from the tier digit, for example "HT1" has '1' at index 2; tier 5 and any
     * other digit use the default grey.
     */
    public static int color(String tier) { return switch (tier.charAt(2)) { case '1' -> 0xFFCA66; case '2' -> 0xF07676; case '3' -> 0x74C4F1; case '4' -> 0x9AD68C; default -> 0xB0B6C3; }; }
    public static class_2561 badge(String k, String tier) {
        // Returns empty text rather than null for invalid input, which callers detect with
        // getString().isEmpty().
        if (!Arrays.asList(KITS).contains(k) || tier == null || !tier.matches("[HL]T[1-5]")) return class_2561.method_43473();
        class_5250 b = class_2561.method_43473();
        // Kit icons are private-use glyphs of the mod's font
        if (icons) b.method_10852(class_2561.method_43470(String.valueOf((char)(0xE001 + Arrays.asList(KITS).indexOf(k)))).method_27694(s -> s.method_27704(class_2960.method_60655("rentarex_tier", "kits")))).method_27693(" ");
        return b.method_10852(class_2561.method_43470(tier).method_27694(s -> s.method_36139(color(tier))));
    }
    /**
     * Looks up the lowercased name, matching the keys written by fetch(); a missing kit or player
     * gives empty text.
     */
    private static class_2561 badgeFor(String name, String k) { String tier = tiers.getOrDefault(k, Map.of()).get(name.toLowerCase(Locale.ROOT)); return tier == null ? class_2561.method_43473() : badge(k, tier); }
    public static class_2561 decorate(String name, class_2561 original) { return decorate(name, original, false); }
    public static class_2561 decorate(String name, class_2561 original, boolean tab) {
        // The tab flag chooses which visibility setting applies: showTab for the tab list,
        // showNames otherwise.
        if (!enabled || !(tab ? showTab : showNames)) return original;
        // The second badge is skipped when both kits are the same, so the same tier is not shown
        // twice.
        class_2561 a = badgeFor(name, kit), b = dual && !kit.equals(secondKit) ? badgeFor(name, secondKit) : class_2561.method_43473();
        if (a.getString().isEmpty() && b.getString().isEmpty()) return original;
        class_5250 tags = class_2561.method_43473().method_10852(a);
        // The separator is added only when both badges are present; for example, a suffix result
        // reads "Name HT3 · LT2" when icons are off.
        if (!a.getString().isEmpty() && !b.getString().isEmpty()) tags.method_10852(class_2561.method_43470(" \u00b7 ").method_27694(s -> s.method_36139(0x747B88)));
        tags.method_10852(b);
        if (position.equals("prefix")) return class_2561.method_43473().method_10852(tags).method_27693(" ").method_10852(original);
        // Split places the first kit's badge before the name and the second kit's badge after it,
        // without the separator.
        if (position.equals("split")) {
            class_5250 out = class_2561.method_43473();
            if (!a.getString().isEmpty()) out.method_10852(a).method_27693(" ");
            out.method_10852(original);
            if (!b.getString().isEmpty()) out.method_27693(" ").method_10852(b);
            return out;
        }
        // Suffix layout, which is also used for any position value other than prefix or split; it
        // appends to method_27661 of the original rather than to the original itself.
        return original.method_27661().method_27693(" ").method_10852(tags);
    }
}
