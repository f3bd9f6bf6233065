/*
 * Keeps per-player display data (name color, accent, glow, name size, animation, badge icon, role,
 * texture hash and an 8x8 head image) in a shared cache keyed by lowercase name, and paints the
 * head as colored cells. get validates the name, trims the cache, lets refreshTeam fetch team data
 * at most once a minute and asks head to load the picture. refreshTeam sets role, texture hash and
 * appearance for each listed member and resets cached players who are not listed. apply rebuilds
 * the visual fields from role defaults and then overlays validated appearance values. Network
 * results arrive asynchronously, so fields are volatile and readers see defaults until responses
 * land.
 */
package net.rentarex.tier.versions.v1_21;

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
    /**
     * Concurrent because team and head callbacks write entries while render-time callers read
     * them.
     */
    private static final Map<String, ProfileData> CACHE = new ConcurrentHashMap<>();
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(6)).build();
    /**
     * Earliest time in milliseconds for the next team request; starting at 0 means the first get
     * always fetches.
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
     * Row-major 8x8 ARGB image, null until a download succeeds, in which case avatar draws
     * FALLBACK.
     */
    public volatile int[] pixels;
    /**
     * nextHead throttles downloads; loadedSource is the user name or texture hash last requested,
     * so a changed source bypasses the throttle.
     */
    private volatile long nextHead;
    private volatile String loadedSource = "";

    /**
     * Names outside 3 to 16 lowercase letters, digits or underscores get a fresh uncached default
     * object, so "ab" or "a-b" never reaches the network.
     */
    public static ProfileData get(String user) {
        String key = user.toLowerCase(Locale.ROOT);
        if (!key.matches("[a-z0-9_]{3,16}")) return new ProfileData();
        // Caps memory by dropping every entry without team data once more than 256 are held;
        // dropped players are rebuilt on their next lookup.
        if (CACHE.size() > 256) CACHE.values().removeIf(d -> d.role.isEmpty() && !d.custom);
        ProfileData data = CACHE.computeIfAbsent(key, x -> new ProfileData());
        refreshTeam();
        data.head(user);
        return data;
    }

    private static synchronized void refreshTeam() {
        long now = System.currentTimeMillis();
        if (now < nextTeam) return;
        // The deadline moves before the request is sent, so callers within the next minute return
        // at once even if this request fails.
        nextTeam = now + 60_000L;
        TierClient.get("/api/tiers/team").thenAccept(payload -> {
            JsonArray members = payload.getAsJsonArray("members");
            // A payload without a members array changes nothing and leaves earlier roles in place.
            if (members == null) return;
            Set<String> seen = new HashSet<>();
            for (JsonElement item : members) {
                try {
                    JsonObject member = item.getAsJsonObject();
                    String name = str(member, "username", "").toLowerCase(Locale.ROOT);
                    // Skipped names never enter seen, but they cannot be cache keys either, since
                    // get only stores valid names.
                    if (!name.matches("[a-z0-9_]{3,16}")) continue;
                    seen.add(name);
                    ProfileData data = CACHE.computeIfAbsent(name, x -> new ProfileData());
                    data.role = str(member, "role", "");
                    String texture = str(member, "texture_hash", "");
                    // Only a 64-character hex hash is kept; anything else clears it, and head then
                    // uses the user name.
                    data.texture = texture.matches("[a-fA-F0-9]{64}") ? texture : "";
                    JsonElement appearance = member.get("appearance");
                    // A missing or non-object appearance still runs apply, which gives the role
                    // defaults with custom false.
                    data.apply(appearance != null && appearance.isJsonObject() ? appearance.getAsJsonObject() : null);
                } catch (RuntimeException ignored) {}
            }
            // Cached players no longer listed in the team lose their role and appearance.
            for (Map.Entry<String, ProfileData> entry : CACHE.entrySet())
                if (!seen.contains(entry.getKey())) { entry.getValue().role = ""; entry.getValue().apply(null); }
        }).exceptionally(error -> null);
    }

    public void apply(JsonObject data) {
        // Role is read before data, so callers must set role first, as refreshTeam does. Every
        // field is reset to its role default so keys absent from data never keep values from an
        // earlier call.
        boolean founder = "founder".equals(role);
        boolean tester = "tester".equals(role);
        boolean elevated = !role.isEmpty();
        nameColor = founder ? -2776065 : tester ? -19260 : elevated ? -7616257 : SiteTheme.WHITE;
        accent = founder ? -6001696 : tester ? -2593656 : elevated ? -10314283 : -6323369;
        glow = founder ? 12 : 0;
        nameSize = 24;
        animation = founder ? "shimmer" : "none";
        icon = "default";
        showSkin = true;
        custom = data != null;
        if (data == null) return;
        nameColor = color(str(data, "nameColor", ""), nameColor);
        accent = color(str(data, "accentColor", ""), accent);
        // Glow is clamped to 0..30 around the role default, so 45 becomes 30 and a non-number
        // keeps the default; nameSize is clamped to 16..32 and defaults to 24.
        glow = number(data, "glow", glow, 0, 30);
        nameSize = number(data, "nameSize", 24, 16, 32);
        String motion = str(data, "animation", animation);
        // An unknown animation name keeps the role default instead of failing.
        animation = Set.of("none", "shimmer", "pulse").contains(motion) ? motion : animation;
        String badge = str(data, "icon", "default");
        icon = Set.of("default", "founder", "tier_manager", "tester").contains(badge) ? badge : "default";
        // Only a readable boolean changes showSkin; a malformed value leaves it true.
        try { JsonElement value = data.get("showSkin"); if (value != null && !value.isJsonNull()) showSkin = value.getAsBoolean(); } catch (RuntimeException ignored) {}
    }

    /**
     * Missing, JSON null or non-primitive values give the fallback, because getAsString throws on
     * arrays and objects.
     */
    static String str(JsonObject data, String key, String fallback) {
        try { JsonElement value = data.get(key); return value == null || value.isJsonNull() ? fallback : value.getAsString(); }
        catch (RuntimeException ignored) { return fallback; }
    }

    static int color(String value, int fallback) {
        // Accepts only #RRGGBB and forces full alpha, so "#00FF00" becomes 0xFF00FF00; three-digit
        // or eight-digit forms return the fallback.
        return value.matches("#[a-fA-F0-9]{6}") ? 0xFF000000 | Integer.parseInt(value.substring(1), 16) : fallback;
    }

    static int number(JsonObject data, String key, int fallback, int min, int max) {
        // A JSON null makes getAsInt throw, so it also returns the fallback.
        try { JsonElement value = data.get(key); return value == null ? fallback : Math.max(min, Math.min(max, value.getAsInt())); }
        catch (RuntimeException ignored) { return fallback; }
    }

    /**
     * Hidden skins are never fetched, and an unchanged source is requested at most once per 30
     * seconds.
     */
    private synchronized void head(String user) {
        if (!showSkin) return;
        String source = texture.isEmpty() ? user : texture;
        long now = System.currentTimeMillis();
        if (now < nextHead && source.equals(loadedSource)) return;
        loadedSource = source;
        nextHead = now + 30_000L;
        // A system property can replace the base URL; the source and "/8" are appended to it.
        HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.heads", "https://mc-heads.net/avatar/") + source + "/8"))
                .timeout(Duration.ofSeconds(8)).GET().build();
        HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofInputStream()).thenAccept(response -> {
            try (InputStream input = response.body()) {
                if (response.statusCode() != 200) return;
                // One byte past the limit is read to detect oversized responses.
                byte[] bytes = input.readNBytes(65537);
                if (bytes.length > 65536) return;
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
                // Undecodable images or any size other than 8 by 8 are dropped, and the previous
                // pixels stay.
                if (image == null || image.getWidth() != 8 || image.getHeight() != 8) return;
                int[] colors = image.getRGB(0, 0, 8, 8, null, 0, 8);
                // Drops the result if a later call has switched the source, so a slow old response
                // cannot replace the new head.
                if (!source.equals(loadedSource)) return;
                pixels = colors;
                // After a success the next refresh waits ten minutes instead of 30 seconds.
                nextHead = System.currentTimeMillis() + 600_000L;
            } catch (Exception ignored) {}
        }).exceptionally(error -> null);
    }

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

    public static void avatar(class_332 graphics, int x, int y, ProfileData data) { avatar(graphics, x, y, data, 24); }
    /**
     * Each of the 64 pixels becomes a cell whose edges come from integer division, so sizes not
     * divisible by 8 still tile without gaps; with size 20, column 1 spans x+2 to x+5.
     */
    public static void avatar(class_332 graphics, int x, int y, ProfileData data, int size) {
        int[] colors = data.pixels;
        for (int py = 0; py < 8; py++) for (int px = 0; px < 8; px++)
            graphics.method_25294(x + px * size / 8, y + py * size / 8, x + (px + 1) * size / 8, y + (py + 1) * size / 8, colors != null ? colors[py * 8 + px] : FALLBACK[py * 8 + px]);
    }
}
