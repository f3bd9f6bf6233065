/*
 * Holds each player's display styling and 8x8 head image, shared through a static map keyed by
 * lowercased username. get validates the name, trims the map, fetches or creates the entry, then
 * starts a team refresh (at most once a minute) and a head download. The team refresh writes role,
 * texture hash and appearance into entries through apply, and resets every entry that was not in
 * the reply. head downloads an avatar image in the background and stores its 64 ARGB pixels, which
 * avatar later draws, or a built-in default when none has loaded. Fields are volatile because HTTP
 * callback threads write them while the renderer reads them.
 */
package net.rentarex.tier.versions.v1_21_5;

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
    /**
     * Keyed by lowercased username; both get and the asynchronous team callback insert into it, so
     * it must be a concurrent map.
     */
    private static final Map<String, ProfileData> CACHE = new ConcurrentHashMap<>();
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(6)).build();
    /**
     * Earliest time in milliseconds for the next team request; only read and written inside the
     * synchronized refreshTeam.
     */
    private static volatile long nextTeam;
    public volatile int nameColor = SiteTheme.WHITE;
    public volatile int accent = -6323369;
    public volatile int glow = 0;
    public volatile int nameSize = 24;
    public volatile String animation = "none";
    public volatile String icon = "default";
    public volatile String role = "";
    public volatile String texture = "";
    public volatile boolean showSkin = true;
    public volatile boolean custom = false;
    /**
     * 64 ARGB values in row-major order, null until the first successful download, in which case
     * avatar draws FALLBACK.
     */
    public volatile int[] pixels;
    /**
     * nextHead and loadedSource throttle head downloads and identify which source the latest
     * request was for.
     */
    private volatile long nextHead;
    private volatile String loadedSource = "";

    public static ProfileData get(String username) {
        var key = username.toLowerCase(Locale.ROOT);
        // Names outside 3 to 16 letters, digits or underscores, such as "ab" or "a-b", get a fresh
        // unshared instance with default styling and trigger no network request.
        if (!key.matches("[a-z0-9_]{3,16}")) return new ProfileData();
        // Past 256 entries every entry without team data is dropped; team entries stay.
        if (CACHE.size() > 256) CACHE.values().removeIf(d -> d.role.isEmpty() && !d.custom);
        var data = CACHE.computeIfAbsent(key, k -> new ProfileData());
        refreshTeam();
        // The original-case name is passed on; head uses it only when no texture hash is stored
        // yet.
        data.head(username);
        return data;
    }

    private static synchronized void refreshTeam() {
        long now = System.currentTimeMillis();
        if (now < nextTeam) return;
        // The deadline is moved before the request is sent, so a failed request also waits the
        // full 60 seconds.
        nextTeam = now + 60_000L;
        TierClient.get("/api/tiers/team").thenAccept(root -> {
            var members = root.getAsJsonArray("members");
            // A reply without a members array leaves every entry unchanged, including the reset
            // step below.
            if (members == null) return;
            var seen = new HashSet<String>();
            for (JsonElement value : members) {
                // Each member is parsed on its own, so one malformed entry is skipped without
                // stopping the rest; a skipped name never reaches seen and is reset below.
                try {
                    var item = value.getAsJsonObject();
                    var key = str(item, "username", "").toLowerCase(Locale.ROOT);
                    if (!key.matches("[a-z0-9_]{3,16}")) continue;
                    seen.add(key);
                    var data = CACHE.computeIfAbsent(key, k -> new ProfileData());
                    data.role = str(item, "role", "");
                    var texture = str(item, "texture_hash", "");
                    // Only a 64-character hex hash is kept; anything else clears it, so head falls
                    // back to the username.
                    data.texture = texture.matches("[a-fA-F0-9]{64}") ? texture : "";
                    var appearance = item.get("appearance");
                    data.apply(appearance != null && appearance.isJsonObject() ? appearance.getAsJsonObject() : null);
                } catch (RuntimeException ignored) {
                }
            }
            // Members no longer on the team lose their role styling
            for (var entry : CACHE.entrySet()) if (!seen.contains(entry.getKey())) {
                // The role is cleared before apply(null), because apply picks its defaults from
                // the current role.
                entry.getValue().role = "";
                entry.getValue().apply(null);
            }
        }).exceptionally(e -> null);
    }

    /**
     * Resets every style field to defaults chosen by role (founder, tester, any other non-empty
     * role, or none), then overrides them from the object; role must be set first. custom becomes
     * true for any non-null object, even an empty one.
     */
    public void apply(JsonObject a) {
        var founder = "founder".equals(role);
        var tester = "tester".equals(role);
        int fallbackNameColor = founder ? -2776065 : tester ? -19260 : !role.isEmpty() ? -7616257 : SiteTheme.WHITE;
        int fallbackAccent = founder ? -6001696 : tester ? -2593656 : !role.isEmpty() ? -10314283 : -6323369;
        nameColor = fallbackNameColor;
        accent = fallbackAccent;
        glow = founder ? 12 : 0;
        nameSize = 24;
        animation = founder ? "shimmer" : "none";
        icon = "default";
        showSkin = true;
        custom = a != null;
        if (a == null) return;
        nameColor = color(str(a, "nameColor", ""), fallbackNameColor);
        accent = color(str(a, "accentColor", ""), fallbackAccent);
        // Glow defaults to the role value (12 for founder) and is clamped to 0..30, so 50 becomes
        // 30.
        glow = number(a, "glow", glow, 0, 30);
        nameSize = number(a, "nameSize", 24, 16, 32);
        var value = str(a, "animation", animation);
        // An unknown animation name keeps the role default rather than failing.
        animation = Set.of("none", "shimmer", "pulse").contains(value) ? value : animation;
        value = str(a, "icon", "default");
        icon = Set.of("default", "founder", "tier_manager", "tester").contains(value) ? value : "default";
        try {
            var element = a.get("showSkin");
            // showSkin is changed only when the key is present and not JSON null.
            if (element != null && !element.isJsonNull()) showSkin = element.getAsBoolean();
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Returns the fallback for a missing key, a JSON null, or an element that cannot be read as a
     * string.
     */
    static String str(JsonObject value, String key, String fallback) {
        try {
            var element = value.get(key);
            return element != null && !element.isJsonNull() ? element.getAsString() : fallback;
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    static int color(String text, int fallback) {
        // Accepts only "#RRGGBB" and forces full alpha, so "#FF8000" gives 0xFFFF8000; "FF8000" or
        // "#F80" gives the fallback.
        return text.matches("#[a-fA-F0-9]{6}") ? 0xFF000000 | Integer.parseInt(text.substring(1), 16) : fallback;
    }

    static int number(JsonObject value, String key, int fallback, int min, int max) {
        try {
            var element = value.get(key);
            // A missing key gives the fallback, an out-of-range number is clamped (nameSize 10
            // becomes 16), and an unreadable value throws into the fallback below.
            return element == null ? fallback : Math.max(min, Math.min(max, element.getAsInt()));
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    private synchronized void head(String source) {
        // With the skin hidden no request is made and any earlier pixels are kept.
        if (!showSkin) return;
        var resolved = texture.isEmpty() ? source : texture;
        long now = System.currentTimeMillis();
        // The same source is refetched at most every 30 seconds; a different source, for example a
        // newly arrived texture hash, is requested at once.
        if (now < nextHead && resolved.equals(loadedSource)) return;
        loadedSource = resolved;
        nextHead = now + 30_000L;
        // The base URL can be replaced through the rentarex.tier.heads system property; the source
        // and "/8" are appended to it.
        var request = HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.heads", "https://mc-heads.net/avatar/") + resolved + "/8"))
                .timeout(Duration.ofSeconds(8)).GET().build();
        HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofInputStream()).thenAccept(response -> {
            try (InputStream body = response.body()) {
                if (response.statusCode() != 200) return;
                // Reading one byte past the limit is how bodies over 64 KiB are detected and
                // dropped.
                var bytes = body.readNBytes(65_537);
                if (bytes.length > 65_536) return;
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
                if (image == null || image.getWidth() != 8 || image.getHeight() != 8) return;
                var value = image.getRGB(0, 0, 8, 8, null, 0, 8);
                // A reply whose source has since been replaced is discarded; on success the next
                // refetch is pushed ten minutes out.
                if (resolved.equals(loadedSource)) {
                    pixels = value;
                    nextHead = System.currentTimeMillis() + 600_000L;
                }
            } catch (Exception ignored) {
            }
        }).exceptionally(e -> null);
    }

    // Default 8x8 head shown until a skin has been loaded
    private static final int[] FALLBACK = {
            -13162721,-12308442,-12900064,-13622758,-13097187,-12242907,-13096929,-13623271,
            -11979991,-12637149,-11453652,-11256016,-11717080,-12374493,-11388372,-12900321,
            -10138826,-5604008,-3894424,-4289695,-4487073,-3762837,-5406887,-9875657,
            -4684450,-4355230,-4025235,-4618656,-4881827,-3893906,-4486817,-5934000,
            -5669802,-1780036,-11580023,-4749727,-4552092,-11448949,-2043467,-5736624,
            -4947108,-4156821,-5013157,-7052221,-6986172,-4946848,-4157851,-5473967,
            -5473452,-4684194,-9943503,-9024203,-8498632,-9878481,-4618400,-5999796,
            -6525625,-5341608,-5671085,-10863319,-10469332,-5671086,-5604523,-6920382};

    public static void avatar(class_332 graphics, int x, int y, ProfileData data) {
        avatar(graphics, x, y, data, 24);
    }

    public static void avatar(class_332 graphics, int x, int y, ProfileData data, int size) {
        var pixels = data.pixels;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                // Integer division makes neighbouring cells share edges without gaps: with size 20
                // the column edges fall at 0, 2, 5, 7, 10, 12, 15, 17, 20.
                int color = pixels != null ? pixels[row * 8 + col] : FALLBACK[row * 8 + col];
                graphics.method_25294(x + col * size / 8, y + row * size / 8, x + (col + 1) * size / 8, y + (row + 1) * size / 8, color);
            }
        }
    }
}
