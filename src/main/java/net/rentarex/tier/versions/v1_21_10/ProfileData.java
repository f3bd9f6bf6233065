/*
 * Keeps one shared, cached styling-and-head record per lowercase username and refreshes it in the
 * background. get validates the name, trims the cache, triggers a team refresh at most once a
 * minute and a head download for that player. refreshTeam writes role, texture hash and appearance
 * into cached records and resets those no longer listed. head fills pixels from an 8x8 image, and
 * avatar scales those pixels, or a default face, onto the screen. Fields are volatile because HTTP
 * callback threads write them while the render thread reads them.
 */
package net.rentarex.tier.versions.v1_21_10;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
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
    private static volatile long nextTeam;

    public volatile int nameColor = SiteTheme.WHITE;
    public volatile int accent = 0xFF9F8357;
    public volatile int glow = 0;
    public volatile int nameSize = 24;
    public volatile String animation = "none";
    public volatile String icon = "default";
    public volatile String role = "";
    public volatile String texture = "";
    public volatile boolean showSkin = true;
    public volatile boolean custom = false;
    public volatile int[] pixels;
    private volatile long nextHead;
    private volatile String loadedSource = "";

    public static ProfileData get(String username) {
        String key = username.toLowerCase(Locale.ROOT);
        // Invalid names get a fresh record that is never cached and never fetches a head, so it
        // keeps default styling and draws the fallback face.
        if (!key.matches("[a-z0-9_]{3,16}")) return new ProfileData();
        // Past 256 entries every entry without team data is dropped to bound memory; team
        // members keep their styling.
        if (CACHE.size() > 256) CACHE.values().removeIf(d -> d.role.isEmpty() && !d.custom);
        // Keys are lowercase, so "Steve" and "steve" share a record, while head still receives the
        // name as typed.
        ProfileData profile = CACHE.computeIfAbsent(key, ignored -> new ProfileData());
        refreshTeam();
        profile.head(username);
        return profile;
    }

    private static synchronized void refreshTeam() {
        long now = System.currentTimeMillis();
        // nextTeam is moved forward before the request is sent, so a failed or slow request also
        // waits the full 60 seconds, and the synchronized method lets only one caller per window
        // through.
        if (now < nextTeam) return;
        nextTeam = now + 60_000L;
        TierClient.get("/api/tiers/team").thenAccept(root -> {
            JsonArray members = root.getAsJsonArray("members");
            if (members == null) return;
            Set<String> active = new HashSet<>();
            for (var member : members) {
                try {
                    JsonObject item = member.getAsJsonObject();
                    String key = str(item, "username", "").toLowerCase(Locale.ROOT);
                    if (!key.matches("[a-z0-9_]{3,16}")) continue;
                    active.add(key);
                    // Team members nobody has looked up yet still get a record, so their styling
                    // is ready on first use.
                    ProfileData profile = CACHE.computeIfAbsent(key, ignored -> new ProfileData());
                    profile.role = str(item, "role", "");
                    String hash = str(item, "texture_hash", "");
                    // Only a 64-character hex hash is kept; otherwise texture is cleared and head
                    // falls back to the username.
                    profile.texture = hash.matches("[a-fA-F0-9]{64}") ? hash : "";
                    JsonElement appearance = item.get("appearance");
                    profile.apply(appearance != null && appearance.isJsonObject() ? appearance.getAsJsonObject() : null);
                } catch (RuntimeException ignored) {}
            }
            // Cached players no longer on the team lose their role styling
            for (var entry : CACHE.entrySet()) {
                // When the response has no members array this reset never runs, because the
                // callback has already returned.
                if (!active.contains(entry.getKey())) {
                    entry.getValue().role = "";
                    entry.getValue().apply(null);
                }
            }
        }).exceptionally(error -> null);
    }

    public void apply(JsonObject appearance) {
        // Role defaults are set first and appearance values override them; for role "tester" with
        // no appearance the result is name color 0xFFFFB4C4, accent 0xFFD86C88, glow 0 and custom
        // false.
        boolean founder = "founder".equals(role);
        boolean tester = "tester".equals(role);
        boolean staff = !role.isEmpty();
        nameColor = founder ? 0xFFD5A3FF : tester ? 0xFFFFB4C4 : staff ? 0xFF8BC8FF : SiteTheme.WHITE;
        accent = founder ? 0xFFA46BE0 : tester ? 0xFFD86C88 : staff ? 0xFF629DD5 : 0xFF9F8357;
        glow = founder ? 12 : 0;
        nameSize = 24;
        animation = founder ? "shimmer" : "none";
        icon = "default";
        showSkin = true;
        custom = appearance != null;
        if (appearance == null) return;
        nameColor = color(str(appearance, "nameColor", ""), nameColor);
        accent = color(str(appearance, "accentColor", ""), accent);
        // The fallback is the role default and the value is clamped, so glow 50 becomes 30 and -5
        // becomes 0.
        glow = number(appearance, "glow", glow, 0, 30);
        nameSize = number(appearance, "nameSize", 24, 16, 32);
        String motion = str(appearance, "animation", animation);
        // An unrecognized animation keeps the role default, such as "shimmer" for a founder.
        animation = Set.of("none", "shimmer", "pulse").contains(motion) ? motion : animation;
        String symbol = str(appearance, "icon", "default");
        icon = Set.of("default", "founder", "tier_manager", "tester").contains(symbol) ? symbol : "default";
        try {
            JsonElement show = appearance.get("showSkin");
            // A value that cannot be read as a boolean leaves showSkin at true.
            if (show != null && !show.isJsonNull()) showSkin = show.getAsBoolean();
        } catch (RuntimeException ignored) {}
    }

    static String str(JsonObject item, String key, String fallback) {
        try {
            JsonElement value = item.get(key);
            // A missing key or JSON null gives the fallback, and an object or array makes
            // getAsString throw, which also gives the fallback.
            return value == null || value.isJsonNull() ? fallback : value.getAsString();
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    static int color(String value, int fallback) {
        // Only "#RRGGBB" is accepted and alpha is forced opaque, so "#1A2B3C" becomes 0xFF1A2B3C;
        // "1A2B3C" or "#ABC" give the fallback.
        return value.matches("#[a-fA-F0-9]{6}") ? 0xFF000000 | Integer.parseInt(value.substring(1), 16) : fallback;
    }

    static int number(JsonObject item, String key, int fallback, int min, int max) {
        try {
            JsonElement value = item.get(key);
            // JSON null or non-numeric values throw in getAsInt and give the fallback; numbers are
            // clamped, so nameSize 40 becomes 32.
            return value == null ? fallback : Math.max(min, Math.min(max, value.getAsInt()));
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    private synchronized void head(String username) {
        if (!showSkin) return;
        String identifier = texture.isEmpty() ? username : texture;
        long now = System.currentTimeMillis();
        // The same identifier is not refetched before nextHead, but a changed one, such as a
        // texture hash arriving, is fetched at once.
        if (now < nextHead && identifier.equals(loadedSource)) return;
        loadedSource = identifier;
        // The 30-second window also spaces out retries after a failed download; a success extends
        // it to 10 minutes.
        nextHead = now + 30_000L;
        // The base address can be overridden by a system property; the identifier and size 8 are
        // appended.
        var request = HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.heads", "https://mc-heads.net/avatar/") + identifier + "/8"))
                .timeout(Duration.ofSeconds(8)).GET().build();
        HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofInputStream()).thenAccept(response -> {
            try (var stream = response.body()) {
                if (response.statusCode() != 200) return;
                // Reads one byte past the limit to detect oversized responses
                byte[] bytes = stream.readNBytes(64 * 1024 + 1);
                if (bytes.length > 64 * 1024) return;
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
                // Images that fail to decode or are not exactly 8x8 are dropped, leaving the
                // previous pixels.
                if (image == null || image.getWidth() != 8 || image.getHeight() != 8) return;
                int[] loaded = image.getRGB(0, 0, 8, 8, null, 0, 8);
                // A response for an identifier replaced while it was in flight is discarded, so
                // stale heads never overwrite newer ones.
                if (identifier.equals(loadedSource)) {
                    pixels = loaded;
                    nextHead = System.currentTimeMillis() + 600_000L;
                }
            } catch (Exception ignored) {}
        }).exceptionally(error -> null);
    }

    // Default 8x8 face drawn until a head has been loaded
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

    public static void avatar(class_332 graphics, int x, int y, ProfileData profile) {
        avatar(graphics, x, y, profile, 24);
    }

    public static void avatar(class_332 graphics, int x, int y, ProfileData profile, int size) {
        int[] data = profile.pixels;
        for (int row = 0; row < 8; row++) {
            for (int column = 0; column < 8; column++) {
                // The array is read once into data, so a concurrent swap cannot mix two heads in
                // one frame.
                int color = data != null ? data[row * 8 + column] : FALLBACK[row * 8 + column];
                // Cell edges use integer division of the cumulative offset, so cells tile without
                // gaps; at size 20 the columns start at 0, 2, 5, 7, 10, 12, 15, 17 and end at 20.
                graphics.method_25294(x + column * size / 8, y + row * size / 8,
                        x + (column + 1) * size / 8, y + (row + 1) * size / 8, color);
            }
        }
    }
}
