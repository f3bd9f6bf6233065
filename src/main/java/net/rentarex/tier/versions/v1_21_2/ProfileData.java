/*
 * Keeps one shared appearance record per valid player name, keyed in lowercase, and fills it from
 * two background sources. The first is a team list, fetched at most once a minute, that sets role,
 * texture hash and custom appearance. The second is an 8x8 head image fetched per player. get is
 * the entry point, and each call may trigger both refreshes. Network callbacks write the volatile
 * fields from HTTP threads, so a reader can see some fields from before an update and some from
 * after it. apply derives styling from role and then overrides it from the appearance object, and
 * avatar draws the head pixels or a built-in face.
 */
package net.rentarex.tier.versions.v1_21_2;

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
     * Epoch time in milliseconds before which refreshTeam does nothing; it is shared by every
     * instance.
     */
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
    /**
     * Earliest time a head fetch for the same source may repeat: 30 s after a request starts, 600
     * s after a successful load.
     */
    private volatile long nextHead;
    /**
     * Username or texture hash of the latest head request; a response for any other source is
     * discarded.
     */
    private volatile String loadedSource = "";

    public static ProfileData get(String username) {
        String key = username.toLowerCase(Locale.ROOT);
        // A name that fails the pattern gets a fresh instance that is neither cached nor
        // refreshed, so it keeps default styling and the fallback face.
        if (!key.matches("[a-z0-9_]{3,16}")) return new ProfileData();
        // Past 256 entries every entry without team data is dropped. Instances already returned
        // keep working, but team refreshes no longer update them.
        if (CACHE.size() > 256) CACHE.values().removeIf(d -> d.role.isEmpty() && !d.custom);
        ProfileData value = CACHE.computeIfAbsent(key, ignored -> new ProfileData());
        // Both refreshes are throttled, so repeated calls usually return after a time check.
        refreshTeam();
        value.head(username);
        return value;
    }

    private static synchronized void refreshTeam() {
        long now = System.currentTimeMillis();
        if (now < nextTeam) return;
        // The deadline moves before the request is sent, so a failed or slow request also waits a
        // full minute before the next try.
        nextTeam = now + 60_000;
        TierClient.get("/api/tiers/team").thenAccept(body -> {
            JsonArray members = body.getAsJsonArray("members");
            if (members == null) return;
            Set<String> alive = new HashSet<>();
            for (JsonElement element : members) {
                try {
                    JsonObject item = element.getAsJsonObject();
                    String member = str(item, "username", "").toLowerCase(Locale.ROOT);
                    if (!member.matches("[a-z0-9_]{3,16}")) continue;
                    alive.add(member);
                    ProfileData data = CACHE.computeIfAbsent(member, ignored -> new ProfileData());
                    // role is set before apply because apply derives its defaults from it.
                    data.role = str(item, "role", "");
                    String hash = str(item, "texture_hash", "");
                    // Only a 64-hex-digit hash is kept; anything else makes head fetch the image
                    // by username.
                    data.texture = hash.matches("[a-fA-F0-9]{64}") ? hash : "";
                    JsonElement appearance = item.get("appearance");
                    data.apply(appearance != null && appearance.isJsonObject() ? appearance.getAsJsonObject() : null);
                } catch (RuntimeException ignored) {}
            }
            // Entries no longer listed in the team lose their role and custom appearance
            for (Map.Entry<String, ProfileData> entry : CACHE.entrySet()) if (!alive.contains(entry.getKey())) {
                // An entry missing from the list is reset to the plain non-team look; a response
                // without a members array returns earlier and resets nothing.
                entry.getValue().role = "";
                entry.getValue().apply(null);
            }
        }).exceptionally(ignored -> null);
    }

    public void apply(JsonObject value) {
        // Each call first restores the role defaults, so a field missing from value reverts
        // instead of keeping an earlier custom value.
        boolean founder = "founder".equals(role), tester = "tester".equals(role), team = !role.isEmpty();
        nameColor = founder ? 0xFFD5A3FF : tester ? 0xFFFFB4C4 : team ? 0xFF8BC8FF : SiteTheme.WHITE;
        accent = founder ? 0xFFA46BE0 : tester ? 0xFFD86C88 : team ? 0xFF629DD5 : 0xFF9F8357;
        glow = founder ? 12 : 0;
        nameSize = 24;
        animation = founder ? "shimmer" : "none";
        icon = "default";
        showSkin = true;
        custom = value != null;
        if (value == null) return;
        nameColor = color(str(value, "nameColor", ""), nameColor);
        accent = color(str(value, "accentColor", ""), accent);
        glow = number(value, "glow", glow, 0, 30);
        // nameSize falls back to 24 rather than the current value; an out-of-range number is
        // clamped, so 40 becomes 32.
        nameSize = number(value, "nameSize", 24, 16, 32);
        String motion = str(value, "animation", animation);
        // An unknown animation name keeps the role default, which is shimmer for founders and none
        // otherwise.
        animation = Set.of("none", "shimmer", "pulse").contains(motion) ? motion : animation;
        String symbol = str(value, "icon", "default");
        icon = Set.of("default", "founder", "tier_manager", "tester").contains(symbol) ? symbol : "default";
        try {
            JsonElement skin = value.get("showSkin");
            if (skin != null && !skin.isJsonNull()) showSkin = skin.getAsBoolean();
        } catch (RuntimeException ignored) {}
    }

    static String str(JsonObject value, String key, String fallback) {
        try {
            JsonElement item = value.get(key);
            // An element that cannot be read as a string makes getAsString throw, and the catch
            // returns the fallback.
            return item == null || item.isJsonNull() ? fallback : item.getAsString();
        } catch (RuntimeException ignored) { return fallback; }
    }

    static int color(String value, int fallback) {
        // Only the form #RRGGBB is accepted and alpha is forced opaque, so "#1A2B3C" gives
        // 0xFF1A2B3C; short forms and forms with alpha digits fall back.
        return value.matches("#[a-fA-F0-9]{6}") ? 0xFF000000 | Integer.parseInt(value.substring(1), 16) : fallback;
    }

    static int number(JsonObject value, String key, int fallback, int min, int max) {
        try {
            JsonElement item = value.get(key);
            if (item == null) return fallback;
            // A JSON null or a non-numeric value makes getAsInt throw, which gives the fallback; a
            // glow of 45 is clamped to 30.
            return Math.max(min, Math.min(max, item.getAsInt()));
        } catch (RuntimeException ignored) { return fallback; }
    }

    private synchronized void head(String username) {
        if (!showSkin) return;
        String source = texture.isEmpty() ? username : texture;
        long now = System.currentTimeMillis();
        // Returns while a request for the same source is pending or was recently loaded; a changed
        // source is fetched at once.
        if (now < nextHead && source.equals(loadedSource)) return;
        loadedSource = source;
        nextHead = now + 30_000;
        // A system property can override the base URL; the trailing 8 asks for an 8-pixel image,
        // and the size is checked again after decoding.
        HttpRequest request = HttpRequest.newBuilder(
                URI.create(System.getProperty("rentarex.tier.heads", "https://mc-heads.net/avatar/") + source + "/8")).timeout(Duration.ofSeconds(8)).GET().build();
        HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofInputStream()).thenAccept(response -> {
            try (InputStream stream = response.body()) {
                if (response.statusCode() != 200) return;
                // Reading one byte past the 64 KiB limit shows whether the body is larger, and
                // such a body is rejected without decoding.
                byte[] bytes = stream.readNBytes(65_537);
                if (bytes.length > 65_536) return;
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
                if (image == null || image.getWidth() != 8 || image.getHeight() != 8) return;
                int[] fetched = image.getRGB(0, 0, 8, 8, null, 0, 8);
                // The pixels are row-major ARGB, matching avatar's py * 8 + px indexing; a
                // response for a source that has since changed is dropped.
                if (source.equals(loadedSource)) { pixels = fetched; nextHead = System.currentTimeMillis() + 600_000; }
            } catch (Exception ignored) {}
        }).exceptionally(ignored -> null);
    }

    /**
     * 64 ARGB values in row-major order, drawn when no head image has loaded.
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
    public static void avatar(class_332 g, int x, int y, ProfileData data) { avatar(g, x, y, data, 24); }
    /**
     * Cell edges use integer division, so the cells tile without gaps even when size is not a
     * multiple of 8: size 20 gives edges 0, 2, 5, 7, 10, 12, 15, 17, 20.
     */
    public static void avatar(class_332 g, int x, int y, ProfileData data, int size) {
        int[] map = data.pixels;
        for (int py = 0; py < 8; py++) for (int px = 0; px < 8; px++) g.method_25294(
            x + px * size / 8, y + py * size / 8,
            x + (px + 1) * size / 8, y + (py + 1) * size / 8,
            map != null ? map[py * 8 + px] : FALLBACK[py * 8 + px]);
    }

}
