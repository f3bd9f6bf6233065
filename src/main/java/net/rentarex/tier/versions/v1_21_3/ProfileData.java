/*
 * Keeps a cache of per-player display data: name colour, accent, glow, text size, animation, icon
 * and an 8×8 head image, keyed by lower-cased name. get checks the name, trims the cache and
 * starts a team refresh limited to once a minute. It also starts a throttled head download, then
 * returns the shared entry, whose volatile fields background callbacks fill in later. refreshTeam
 * writes role and texture before calling apply, because apply takes its default colours from role.
 * avatar draws the downloaded pixels, or a built-in grid, scaled to the requested size.
 */
package net.rentarex.tier.versions.v1_21_3;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import net.minecraft.class_332;

public final class ProfileData {
    /**
     * Keys are lower-cased names matching the 3–16 character pattern; values are handed to callers
     * and updated in place by background callbacks.
     */
    private static final Map<String, ProfileData> CACHE = new ConcurrentHashMap<>();
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(6)).build();
    /**
     * Epoch milliseconds before which refreshTeam does nothing; one value shared by all entries.
     */
    private static volatile long nextTeam;
    /**
     * Colours are ARGB with full alpha; these defaults match what apply sets for a player with no
     * role and no appearance.
     */
    public volatile int nameColor = SiteTheme.WHITE, accent = 0xFF9F8357, glow = 0, nameSize = 24;
    public volatile String animation = "none", icon = "default", role = "", texture = "";
    public volatile boolean showSkin = true, custom = false;
    /**
     * Row-major 64 ARGB values from the last accepted head image; null until one arrives, and then
     * avatar draws FALLBACK instead.
     */
    public volatile int[] pixels;
    /**
     * Together with loadedSource this throttles head downloads: a new request starts only when the
     * source changed or this time has passed.
     */
    private volatile long nextHead;
    private volatile String loadedSource = "";

    public static ProfileData get(String name) {
        String key = name.toLowerCase(Locale.ROOT);
        // Names outside the pattern get a fresh, uncached default entry, trigger no network calls
        // and never reach the head URL.
        if (!key.matches("[a-z0-9_]{3,16}")) return new ProfileData();
        // Dropping every entry without team data past 256 entries bounds memory; team members
        // keep their role.
        if (CACHE.size() > 256) CACHE.values().removeIf(d -> d.role.isEmpty() && !d.custom);
        // The cache key is lower-case, but head receives the name in its original case.
        ProfileData data = CACHE.computeIfAbsent(key, ignored -> new ProfileData());
        refreshTeam();
        data.head(name);
        return data;
    }

    // Reloads team roles and appearances at most once a minute; cached players no longer on the team are reset.
    private static synchronized void refreshTeam() {
        // nextTeam is moved forward before the request is sent, so a failed request also waits a
        // full minute; synchronized stops concurrent get calls from both sending one.
        long now = System.currentTimeMillis();
        if (now < nextTeam) return;
        nextTeam = now + 60_000;
        TierClient.get("/api/tiers/team").thenAccept(response -> {
            JsonArray team = response.getAsJsonArray("members");
            // A response without a members array changes nothing, so earlier roles stay in place.
            if (team == null) return;
            Set<String> seen = new HashSet<>();
            for (var element : team) {
                // A malformed member is skipped by the catch without stopping the rest of the
                // list.
                try {
                    JsonObject record = element.getAsJsonObject();
                    String key = str(record, "username", "").toLowerCase(Locale.ROOT);
                    // Members with invalid names are not added to seen, so any cached entry under
                    // that key is reset below.
                    if (!key.matches("[a-z0-9_]{3,16}")) continue;
                    seen.add(key);
                    ProfileData data = CACHE.computeIfAbsent(key, ignored -> new ProfileData());
                    // Role must be set before apply, which picks its default colours from it.
                    data.role = str(record, "role", "");
                    String texture = str(record, "texture_hash", "");
                    // Only a 64-digit hex hash is kept; anything else clears it, and head then
                    // falls back to the player name.
                    data.texture = texture.matches("[a-fA-F0-9]{64}") ? texture : "";
                    var appearance = record.get("appearance");
                    data.apply(appearance != null && appearance.isJsonObject() ? appearance.getAsJsonObject() : null);
                } catch (RuntimeException ignored) {
                }
            }
            // Every cached entry whose key was not listed, including ordinary players created by
            // get, loses its role and custom appearance; a tester dropped from the list goes back
            // to a white name and 0xFF9F8357 accent.
            for (var cached : CACHE.entrySet()) {
                if (!seen.contains(cached.getKey())) {
                    cached.getValue().role = "";
                    cached.getValue().apply(null);
                }
            }
        }).exceptionally(error -> null);
    }

    /**
     * Resets every field to the role's defaults first, then overrides them from appearance; null
     * leaves only the role defaults and clears custom. Example: role "founder" with {"glow":50}
     * ends with glow 30, since number clamps to 0–30.
     */
    public void apply(JsonObject appearance) {
        boolean founder = "founder".equals(role), tester = "tester".equals(role), team = !role.isEmpty();
        nameColor = founder ? 0xFFD5A3FF : tester ? 0xFFFFB4C4 : team ? 0xFF8BC8FF : SiteTheme.WHITE;
        accent = founder ? 0xFFA46BE0 : tester ? 0xFFD86C88 : team ? 0xFF629DD5 : 0xFF9F8357;
        glow = founder ? 12 : 0; nameSize = 24; animation = founder ? "shimmer" : "none"; icon = "default"; showSkin = true; custom = appearance != null;
        if (appearance == null) return;
        // A missing or malformed colour keeps the role default, not the previous value.
        nameColor = color(str(appearance, "nameColor", ""), nameColor);
        accent = color(str(appearance, "accentColor", ""), accent);
        glow = number(appearance, "glow", glow, 0, 30);
        // A missing or bad nameSize falls back to 24; values outside 16–32 are clamped, so 40
        // becomes 32.
        nameSize = number(appearance, "nameSize", 24, 16, 32);
        String motion = str(appearance, "animation", animation);
        // Unknown animation names keep the role default.
        animation = Set.of("none", "shimmer", "pulse").contains(motion) ? motion : animation;
        String selectedIcon = str(appearance, "icon", "default");
        icon = Set.of("default", "founder", "tier_manager", "tester").contains(selectedIcon) ? selectedIcon : "default";
        // A showSkin value that is not a boolean is ignored by the catch.
        try { var value = appearance.get("showSkin"); if (value != null && !value.isJsonNull()) showSkin = value.getAsBoolean(); } catch (RuntimeException ignored) {}
    }

    /**
     * Returns fallback for a missing key, a JSON null, or a value getAsString rejects, such as an
     * object.
     */
    static String str(JsonObject object, String key, String fallback) {
        try { var value = object.get(key); return value != null && !value.isJsonNull() ? value.getAsString() : fallback; }
        catch (RuntimeException ignored) { return fallback; }
    }

    static int color(String hex, int fallback) {
        // Needs exactly '#' plus six hex digits and forces full alpha: "#FF0000" gives 0xFFFF0000,
        // while "FF0000" or "#F00" return fallback.
        return hex.matches("#[a-fA-F0-9]{6}") ? 0xFF000000 | Integer.parseInt(hex.substring(1), 16) : fallback;
    }

    /**
     * Missing keys and non-numeric values return fallback without clamping; other values are
     * clamped to min..max.
     */
    static int number(JsonObject object, String key, int fallback, int min, int max) {
        try { var value = object.get(key); return value == null ? fallback : Math.max(min, Math.min(max, value.getAsInt())); }
        catch (RuntimeException ignored) { return fallback; }
    }

    private synchronized void head(String name) {
        // With showSkin off no download happens and pixels keep whatever they held.
        if (!showSkin) return;
        // A texture hash takes priority over the name as the image source.
        String source = texture.isEmpty() ? name : texture;
        long now = System.currentTimeMillis();
        // Skips a source already requested within the throttle window; a changed source, such as a
        // texture hash arriving after a name request, downloads at once.
        if (now < nextHead && source.equals(loadedSource)) return;
        // Both are set before sending, so calls within the next 30 seconds don't repeat the
        // request even if it fails.
        loadedSource = source;
        nextHead = now + 30_000;
        // The base URL can be overridden with the rentarex.tier.heads system property; the source
        // and the size 8 are appended to it.
        HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.heads", "https://mc-heads.net/avatar/") + source + "/8"))
                .timeout(Duration.ofSeconds(8)).GET().build();
        HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofInputStream()).thenAccept(response -> {
            try (InputStream body = response.body()) {
                if (response.statusCode() != 200) return;
                // Reading one byte past the 64 KiB limit detects oversized bodies, which are
                // dropped rather than truncated.
                byte[] bytes = body.readNBytes(65_537);
                if (bytes.length > 65_536) return;
                var image = ImageIO.read(new ByteArrayInputStream(bytes));
                // Only an 8×8 image is accepted, since avatar indexes exactly 64 pixels.
                if (image == null || image.getWidth() != 8 || image.getHeight() != 8) return;
                int[] decoded = new int[64];
                image.getRGB(0, 0, 8, 8, decoded, 0, 8);
                // The source check discards a response whose source has since been replaced; on
                // success the next fetch is put off for ten minutes.
                if (source.equals(loadedSource)) { pixels = decoded; nextHead = System.currentTimeMillis() + 600_000; }
            } catch (Exception ignored) {
            }
        }).exceptionally(error -> null);
    }

    /**
     * 64 ARGB values in row-major order, drawn while no head image has loaded.
     */
    private static final int[] FALLBACK = {
            -13162721, -12308442, -12900064, -13622758, -13097187, -12242907, -13096929, -13623271,
            -11979991, -12637149, -11453652, -11256016, -11717080, -12374493, -11388372, -12900321,
            -10138826, -5604008, -3894424, -4289695, -4487073, -3762837, -5406887, -9875657,
            -4684450, -4355230, -4025235, -4618656, -4881827, -3893906, -4486817, -5934000,
            -5669802, -1780036, -11580023, -4749727, -4552092, -11448949, -2043467, -5736624,
            -4947108, -4156821, -5013157, -7052221, -6986172, -4946848, -4157851, -5473967,
            -5473452, -4684194, -9943503, -9024203, -8498632, -9878481, -4618400, -5999796,
            -6525625, -5341608, -5671085, -10863319, -10469332, -5671086, -5604523, -6920382
    };

    /**
     * Draws at the default size of 24.
     */
    public static void avatar(class_332 graphics, int x, int y, ProfileData data) {
        avatar(graphics, x, y, data, 24);
    }

    /**
     * Each of the 8×8 cells gets edges from integer division, so sizes not divisible by 8 still
     * fill the square without gaps: with size 20, column 1 spans 2–5 and column 2 spans 5–7.
     */
    public static void avatar(class_332 graphics, int x, int y, ProfileData data, int size) {
        // Read once into a local so a head arriving mid-draw can't mix two images in one frame.
        int[] source = data.pixels;
        for (int py = 0; py < 8; py++) {
            for (int px = 0; px < 8; px++) {
                int color = source != null ? source[py * 8 + px] : FALLBACK[py * 8 + px];
                graphics.method_25294(x + px * size / 8, y + py * size / 8, x + (px + 1) * size / 8, y + (py + 1) * size / 8, color);
            }
        }
    }
}
