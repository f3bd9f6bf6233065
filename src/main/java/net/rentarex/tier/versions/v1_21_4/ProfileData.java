/*
 * Keeps one cached profile per lowercase player name, holding the colors, size, animation, icon
 * and 8×8 head pixels used to draw that player. get checks the name and trims the cache. It then
 * starts a team refresh, at most once a minute, and a head download, and returns the shared
 * instance while those requests run. refreshTeam sets role and texture from the team list and
 * passes each member's appearance to apply, which rebuilds the style fields from the role and then
 * overlays checked values. head stores decoded pixels that avatar paints, and avatar falls back to
 * a fixed table until they exist.
 */
package net.rentarex.tier.versions.v1_21_4;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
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
    private static final Map<String, ProfileData> CACHE = new ConcurrentHashMap<>();
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(6)).build();

    /**
     * Earliest time in milliseconds for the next team request. It is moved forward before the
     * request is sent, so a failed request still waits a full minute.
     */
    private static volatile long nextTeam = 0;
    public volatile int nameColor = SiteTheme.WHITE;
    public volatile int accent = 0xFF9F8357;
    public volatile int glow = 0;
    public volatile int nameSize = 24;
    public volatile String animation = "none";
    public volatile String icon = "default";
    public volatile String role = "";
    public volatile String texture = "";
    public volatile boolean showSkin = true, custom = false;
    public volatile int[] pixels;
    /**
     * nextHead and loadedSource throttle head. The same source is not requested again before
     * nextHead, which is 30 seconds after a request or 10 minutes after a success.
     */
    private volatile long nextHead = 0;
    private volatile String loadedSource = "";

    public static ProfileData get(String name) {
        String key = name.toLowerCase(Locale.ROOT);
        // A name outside 3–16 letters, digits or underscores gets a throwaway default instance
        // that is neither cached nor fetched.
        if (!key.matches("[a-z0-9_]{3,16}")) return new ProfileData();
        // Past 256 entries every entry without team data is dropped, so team members keep their
        // role and appearance.
        if (CACHE.size() > 256) CACHE.values().removeIf(d -> d.role.isEmpty() && !d.custom);
        // The key is lowercase, but head gets the name as given, so without a texture hash the
        // download uses the original casing.
        ProfileData data = CACHE.computeIfAbsent(key, ignored -> new ProfileData());
        refreshTeam();
        data.head(name);
        return data;
    }

    private static synchronized void refreshTeam() {
        long now = System.currentTimeMillis();
        if (now < nextTeam) return;
        nextTeam = now + 60000;
        TierClient.get("/api/tiers/team").thenAccept(json -> {
            JsonArray members = json.getAsJsonArray("members");
            if (members == null) return;
            Set<String> seen = new HashSet<>();
            for (var element : members) {
                // Each member is parsed in its own try, so a malformed entry skips only itself.
                try {
                    JsonObject member = element.getAsJsonObject();
                    String name = str(member, "username", "").toLowerCase(Locale.ROOT);
                    if (!name.matches("[a-z0-9_]{3,16}")) continue;
                    seen.add(name);
                    ProfileData data = CACHE.computeIfAbsent(name, ignored -> new ProfileData());
                    data.role = str(member, "role", "");
                    String texture = str(member, "texture_hash", "");
                    // Only a 64-character hex hash is kept; anything else clears it, so head falls
                    // back to the player name.
                    data.texture = texture.matches("[a-fA-F0-9]{64}") ? texture : "";
                    var appearance = member.get("appearance");
                    data.apply(appearance != null && appearance.isJsonObject() ? appearance.getAsJsonObject() : null);
                } catch (RuntimeException ignored) {}
            }
            // Cached names missing from this list lose their role, and apply(null) resets their
            // style and clears custom, which makes them eligible for eviction in get.
            for (var entry : CACHE.entrySet()) if (!seen.contains(entry.getKey())) {
                entry.getValue().role = "";
                entry.getValue().apply(null);
            }
        }).exceptionally(ignored -> null);
    }

    /**
     * Resets every style field to the defaults for the current role, then overlays the values in
     * value that pass checks; null means no custom appearance. Founder takes precedence over
     * tester, and tester over any other non-empty role.
     */
    public void apply(JsonObject value) {
        boolean founder = "founder".equals(role), tester = "tester".equals(role), staff = !role.isEmpty();
        nameColor = founder ? 0xFFD5A3FF : tester ? 0xFFFFB4C4 : staff ? 0xFF8BC8FF : SiteTheme.WHITE;
        accent = founder ? 0xFFA46BE0 : tester ? 0xFFD86C88 : staff ? 0xFF629DD5 : 0xFF9F8357;
        glow = founder ? 12 : 0; nameSize = 24; animation = founder ? "shimmer" : "none"; icon = "default"; showSkin = true; custom = value != null;
        if (value == null) return;
        nameColor = color(str(value, "nameColor", ""), nameColor);
        accent = color(str(value, "accentColor", ""), accent);
        // glow falls back to the role value (12 for founder), but nameSize falls back to 24.
        // Out-of-range numbers are clamped, so glow 45 becomes 30 and nameSize 10 becomes 16.
        glow = number(value, "glow", glow, 0, 30);
        nameSize = number(value, "nameSize", 24, 16, 32);
        String anim = str(value, "animation", animation);
        animation = Set.of("none", "shimmer", "pulse").contains(anim) ? anim : animation;
        String iconValue = str(value, "icon", "default");
        icon = Set.of("default", "founder", "tier_manager", "tester").contains(iconValue) ? iconValue : "default";
        try { var element = value.get("showSkin"); if (element != null && !element.isJsonNull()) showSkin = element.getAsBoolean(); } catch (RuntimeException ignored) {}
    }

    static String str(JsonObject object, String key, String fallback) {
        try { var element = object.get(key); return element == null || element.isJsonNull() ? fallback : element.getAsString(); }
        catch (RuntimeException ex) { return fallback; }
    }

    /**
     * Accepts only # plus six hex digits and forces full alpha: "#1A2B3C" gives 0xFF1A2B3C, and
     * any other form returns fallback.
     */
    static int color(String value, int fallback) {
        if (!value.matches("#[a-fA-F0-9]{6}")) return fallback;
        return 0xFF000000 | Integer.parseInt(value.substring(1), 16);
    }

    /**
     * A missing key gives fallback, and JSON null or a non-numeric value makes getAsInt throw,
     * which also gives fallback.
     */
    static int number(JsonObject object, String key, int fallback, int min, int max) {
        try { var element = object.get(key); return element == null ? fallback : Math.max(min, Math.min(max, element.getAsInt())); }
        catch (RuntimeException ex) { return fallback; }
    }

    private synchronized void head(String fallback) {
        if (!showSkin) return;
        String source = texture.isEmpty() ? fallback : texture;
        long now = System.currentTimeMillis();
        // A changed source skips the wait. loadedSource is set before sending, so a reply for an
        // older source can be recognized later.
        if (now < nextHead && source.equals(loadedSource)) return; loadedSource = source; nextHead = now + 30000;
        // The base URL comes from the rentarex.tier.heads system property, with a built-in
        // default; the trailing 8 matches the 8×8 check below.
        var request = HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.heads", "https://mc-heads.net/avatar/") + source + "/8")).timeout(Duration.ofSeconds(8)).GET().build();
        HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofInputStream()).thenAccept(response -> {
            try (InputStream input = response.body()) {
                if (response.statusCode() != 200) return;
                // Read one byte past the limit to detect oversized responses.
                byte[] bytes = input.readNBytes(65537);
                if (bytes.length > 65536) return;
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
                if (image == null || image.getWidth() != 8 || image.getHeight() != 8) return;
                // getRGB with scan width 8 lays the pixels out row by row, matching the py * 8 +
                // px index in avatar.
                int[] loaded = image.getRGB(0, 0, 8, 8, null, 0, 8);
                // Only a reply for the still-current source is kept, and a success pushes the next
                // refresh 10 minutes out.
                if (source.equals(loadedSource)) { pixels = loaded; nextHead = System.currentTimeMillis() + 600000; }
            } catch (Exception ignored) {}
        }).exceptionally(ignored -> null);
    }

    /**
     * 64 ARGB values in the same row-major order as pixels, drawn while no head has loaded.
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

    public static void avatar(class_332 g, int x, int y, ProfileData data) {
        avatar(g, x, y, data, 24);
    }

    /**
     * Splits size into 8 cells using integer division, so neighbouring cells share an edge with no
     * gap. With size 20 the column edges are 0, 2, 5, 7, 10, and so on, which gives widths of 2 or
     * 3.
     */
    public static void avatar(class_332 g, int x, int y, ProfileData data, int size) {
        int[] pixels = data.pixels;
        for (int py = 0; py < 8; py++) for (int px = 0; px < 8; px++) {
            int color = pixels != null ? pixels[py * 8 + px] : FALLBACK[py * 8 + px];
            g.method_25294(x + px * size / 8, y + py * size / 8, x + (px + 1) * size / 8, y + (py + 1) * size / 8, color);
        }
    }
}
