/*
 * Keeps a shared per-username cache of display profiles (colors, glow, name size, animation, icon,
 * role, skin texture and an 8x8 avatar) for drawing players. get lowercases the name and returns
 * an uncached default instance for names outside 3–16 lowercase letters, digits or underscores.
 * For valid names it returns the cached entry after starting a throttled team refresh and an
 * avatar fetch. The team refresh rewrites role, texture and appearance for each listed member and
 * resets every other cached entry through apply(null). Background HTTP callbacks write the
 * volatile fields while callers read them, and avatar draws a fixed palette until pixels arrive.
 */
package net.rentarex.tier.versions.v1_21_6;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_332;

/** Kullanıcı tercihleri, kadro bilgisi ve mc-heads 8x8 avatarı. */
public final class ProfileData {
    /**
     * Keyed by the lowercased name and written both by callers of get and by the team refresh
     * callback, hence the concurrent map.
     */
    private static final Map<String, ProfileData> CACHE = new ConcurrentHashMap<>();
    /**
     * One client serves every avatar request; its 6 second connect timeout is separate from the 8
     * second per-request timeout set in head.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(6)).build();

    /**
     * These defaults equal what apply(null) sets when role is empty, so a new entry and one reset
     * by the team refresh look the same.
     */
    public volatile int nameColor = SiteTheme.WHITE;
    public volatile int accent = -6323369;
    public volatile int glow = 0;
    public volatile int nameSize = 24; // dekoratif başlık (16-32)
    public volatile String animation = "none";
    public volatile String icon = "default";
    public volatile String role = "";
    public volatile String texture = "";
    public volatile boolean showSkin = true;
    public volatile boolean custom = false;
    /** mc-heads.net/avatar/{name}/8 — ARGB, 64 piksel; null = yedek palet. */
    public volatile int[] pixels;
    /**
     * Earliest time head may request the same source again: 30 seconds after a request starts,
     * pushed to 10 minutes after a successful load.
     */
    private volatile long nextHead;
    /**
     * The name or texture hash last requested; a response is only stored while it still matches.
     */
    private volatile String loadedSource = "";

    public static ProfileData get(String name) {
        String key = name.toLowerCase(java.util.Locale.ROOT);
        // A name such as "Ab" fails the 3-character minimum and gets a fresh default object that
        // is neither cached nor fetched.
        if (!key.matches("[a-z0-9_]{3,16}")) return new ProfileData();
        // Past 256 entries every entry without team data is dropped and rebuilt on its next lookup.
        if (CACHE.size() > 256) CACHE.values().removeIf(d -> d.role.isEmpty() && !d.custom);
        ProfileData data = CACHE.computeIfAbsent(key, value -> new ProfileData());
        // Called on every lookup; refreshTeam itself limits the real request to once a minute.
        refreshTeam();
        data.head(name);
        return data;
    }

    /**
     * Shared by all entries; set before the request is sent, so a failed request also waits a full
     * minute before the next try.
     */
    private static volatile long nextTeam;
    private static synchronized void refreshTeam() {
        long now = System.currentTimeMillis();
        if (now < nextTeam) return;
        nextTeam = now + 60_000L;
        TierClient.get("/api/tiers/team").thenAccept(data -> {
            JsonArray members = data.getAsJsonArray("members");
            // Without a members array the cache is left exactly as it was.
            if (members == null) return;
            java.util.Set<String> active = new java.util.HashSet<>();
            for (JsonElement entry : members) {
                try {
                    JsonObject member = entry.getAsJsonObject();
                    String key = str(member, "username", "").toLowerCase(java.util.Locale.ROOT);
                    if (!key.matches("[a-z0-9_]{3,16}")) continue;
                    active.add(key);
                    ProfileData data2 = CACHE.computeIfAbsent(key, value -> new ProfileData());
                    data2.role = str(member, "role", "");
                    String hash = str(member, "texture_hash", "");
                    // Only a 64-character hex hash is kept; anything else becomes empty so head
                    // requests by name instead.
                    data2.texture = hash.matches("[a-fA-F0-9]{64}") ? hash : "";
                    JsonElement appearance = member.get("appearance");
                    // Must run after role is assigned, because apply derives its defaults from
                    // role.
                    data2.apply(appearance != null && appearance.isJsonObject() ? appearance.getAsJsonObject() : null);
                } catch (RuntimeException ignored) {}
            }
            // Any cached name not in this response, including non-members added by get, loses its
            // role and custom appearance.
            for (Map.Entry<String, ProfileData> entry : CACHE.entrySet()) {
                if (!active.contains(entry.getKey())) { entry.getValue().role = ""; entry.getValue().apply(null); }
            }
        }).exceptionally(error -> null);
    }

    /**
     * Resets every field to the role-based default first, then overlays valid appearance values; a
     * null appearance leaves the defaults and clears custom.
     */
    public void apply(JsonObject appearance) {
        boolean founder = "founder".equals(role), tester = "tester".equals(role);
        nameColor = founder ? -2776065 : tester ? -19260 : !role.isEmpty() ? -7616257 : SiteTheme.WHITE;
        accent = founder ? -6001696 : tester ? -2593656 : !role.isEmpty() ? -10314283 : -6323369;
        glow = founder ? 12 : 0;
        nameSize = 24;
        animation = founder ? "shimmer" : "none";
        icon = "default";
        showSkin = true;
        custom = appearance != null;
        if (appearance == null) return;
        nameColor = color(str(appearance, "nameColor", ""), nameColor);
        accent = color(str(appearance, "accentColor", ""), accent);
        glow = number(appearance, "glow", glow, 0, 30);
        // Out-of-range sizes are clamped, so 40 becomes 32 and 10 becomes 16.
        nameSize = number(appearance, "nameSize", 24, 16, 32);
        String animationValue = str(appearance, "animation", animation);
        // An unknown animation keeps the role default, so a founder keeps "shimmer".
        animation = Set.of("none", "shimmer", "pulse").contains(animationValue) ? animationValue : animation;
        String iconValue = str(appearance, "icon", "default");
        icon = Set.of("default", "founder", "tier_manager", "tester").contains(iconValue) ? iconValue : "default";
        // A missing, null or unparsable showSkin leaves the default of true.
        try { JsonElement element = appearance.get("showSkin"); if (element != null && !element.isJsonNull()) showSkin = element.getAsBoolean(); } catch (RuntimeException ignored) {}
    }
    /**
     * Returns fallback for a missing key, a JSON null, or any value getAsString rejects.
     */
    static String str(JsonObject value, String key, String fallback) { try { JsonElement element = value.get(key); return element != null && !element.isJsonNull() ? element.getAsString() : fallback; } catch (RuntimeException ignored) { return fallback; } }

    /**
     * "#1A2B3C" becomes 0xFF1A2B3C with full alpha; a value without the leading # or with a
     * different length returns fallback.
     */
    static int color(String raw, int fallback) { return raw.matches("#[a-fA-F0-9]{6}") ? 0xFF000000 | Integer.parseInt(raw.substring(1), 16) : fallback; }

    /**
     * A non-numeric or null value makes getAsInt throw, which returns fallback unclamped.
     */
    static int number(JsonObject value, String key, int fallback, int min, int max) { try { JsonElement element = value.get(key); return element == null ? fallback : Math.max(min, Math.min(max, element.getAsInt())); } catch (RuntimeException ignored) { return fallback; } }

    /**
     * Synchronized so checking and updating loadedSource and nextHead happen together when several
     * threads look up the same profile.
     */
    private synchronized void head(String name) {
        if (!showSkin) return;
        String source = texture.isEmpty() ? name : texture;
        long now = System.currentTimeMillis();
        if (now < nextHead && source.equals(loadedSource)) return;
        loadedSource = source;
        nextHead = now + 30_000L;
        // The base URL can be replaced with the rentarex.tier.heads system property.
        HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.heads", "https://mc-heads.net/avatar/") + source + "/8"))
            .timeout(Duration.ofSeconds(8)).GET().build();
        HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofInputStream()).thenAccept(response -> {
            try (var stream = response.body()) {
                if (response.statusCode() != 200) return;
                // Reading one byte past the 64 KiB limit is how an oversized body is detected and
                // rejected on the next line.
                byte[] body = stream.readNBytes(65_537);
                if (body.length > 65_536) return;
                var image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(body));
                // Only an exact 8x8 image is used, so the 64 values match the row * 8 + column
                // indexing in avatar.
                if (image == null || image.getWidth() != 8 || image.getHeight() != 8) return;
                int[] loaded = image.getRGB(0, 0, 8, 8, null, 0, 8);
                if (source.equals(loadedSource)) { pixels = loaded; nextHead = System.currentTimeMillis() + 600_000L; }
            } catch (Exception ignored) {}
        }).exceptionally(error -> null);
    }

    // Avatar yüklenmeden önce çizilen 8x8 yedek palet.
    private static final int[] FALLBACK = {
        -13162721, -12308442, -12900064, -13622758, -13097187, -12242907, -13096929,
        -13623271, -11979991, -12637149, -11453652, -11256016, -11717080, -12374493, -11388372, -12900321,
        -10138826, -5604008, -3894424, -4289695, -4487073, -3762837, -5406887, -9875657, -4684450, -4355230,
        -4025235, -4618656, -4881827, -3893906, -4486817, -5934000, -5669802, -1780036, -11580023, -4749727,
        -4552092, -11448949, -2043467, -5736624, -4947108, -4156821, -5013157, -7052221, -6986172, -4946848,
        -4157851, -5473967, -5473452, -4684194, -9943503, -9024203, -8498632, -9878481, -4618400, -5999796,
        -6525625, -5341608, -5671085, -10863319, -10469332, -5671086, -5604523, -6920382,
    };

    /**
     * Draws at a default size of 24 pixels.
     */
    public static void avatar(class_332 g, int x, int y, ProfileData data) { avatar(g, x, y, data, 24); }

    /**
     * Cell edges use integer division so cells tile without gaps: at size 20, column 0 spans 0 to
     * 2 and column 1 spans 2 to 5.
     */
    public static void avatar(class_332 g, int x, int y, ProfileData data, int size) {
        int[] source = data.pixels;
        for (int row = 0; row < 8; row++) for (int column = 0; column < 8; column++) {
            int color = source != null ? source[row * 8 + column] : FALLBACK[row * 8 + column];
            g.method_25294(x + column * size / 8, y + row * size / 8, x + (column + 1) * size / 8, y + (row + 1) * size / 8, color);
        }
    }
}
