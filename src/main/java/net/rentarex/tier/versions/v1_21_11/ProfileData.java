/*
 * Keeps a shared, lower-cased cache of per-player display profiles: name and accent colors, glow,
 * name size, animation, icon, skin visibility and an 8x8 head image. A lookup through get creates
 * or reuses an entry, then starts a team refresh and a head download, each throttled and
 * asynchronous, so fields fill in later. The team refresh sets role and texture for listed members
 * and resets all others, and apply turns that role plus optional appearance JSON into the display
 * values. The avatar methods draw the downloaded head, or a built-in grid until it arrives, and
 * the fields are volatile because async callbacks write them while drawing code reads them.
 */
package net.rentarex.tier.versions.v1_21_11;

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
     * Keyed by lower-cased username; shared by get and the team refresh, which may add entries for
     * players never looked up.
     */
    private static final Map<String, ProfileData> CACHE = new ConcurrentHashMap<>();

    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(6))
            .build();

    /**
     * Earliest time in epoch milliseconds at which the next team request may go out; it is set
     * before the request, so a failed request also waits the full minute.
     */
    private static volatile long nextTeam;

    public volatile int nameColor = SiteTheme.WHITE;
    public volatile int accent = -6323369;
    public volatile int glow = 0;
    public volatile int nameSize = 24;
    public volatile String animation = "none", icon = "default", role = "", texture = "";
    public volatile boolean showSkin = true, custom = false;
    public volatile int[] pixels;

    /**
     * Epoch milliseconds before which the same head source is not fetched again: 30 seconds after
     * a request starts, 10 minutes after a successful load.
     */
    private volatile long nextHead;
    private volatile String loadedSource = "";

    public static ProfileData get(String name) {
        String key = name.toLowerCase(Locale.ROOT);
        // Names that fail the pattern get a fresh uncached profile with no head request, so they
        // draw the fallback grid.
        if (!key.matches("[a-z0-9_]{3,16}")) return new ProfileData();
        // Past 256 entries every entry without team data is dropped and rebuilt on its next lookup.
        if (CACHE.size() > 256) CACHE.values().removeIf(d -> d.role.isEmpty() && !d.custom);
        ProfileData data = CACHE.computeIfAbsent(key, __ -> new ProfileData());
        refreshTeam();
        data.head(name);
        return data;
    }

    /**
     * Static and synchronized, so concurrent lookups from any entry share one throttle and at most
     * one request starts per minute.
     */
    private static synchronized void refreshTeam() {
        long now = System.currentTimeMillis();
        if (now < nextTeam) return;
        nextTeam = now + 60_000L;
        TierClient.get("/api/tiers/team").thenAccept(json -> {
            JsonArray members = json.getAsJsonArray("members");
            if (members == null) return;
            Set<String> seen = new HashSet<>();
            for (JsonElement entry : members) {
                try {
                    JsonObject member = entry.getAsJsonObject();
                    String username = ProfileData.str(member, "username", "").toLowerCase(Locale.ROOT);
                    // Entries whose username is missing or does not match the name pattern are
                    // skipped, and malformed ones are dropped by the catch below without stopping
                    // the loop.
                    if (!username.matches("[a-z0-9_]{3,16}")) continue;
                    seen.add(username);
                    ProfileData data = CACHE.computeIfAbsent(username, __ -> new ProfileData());
                    data.role = ProfileData.str(member, "role", "");
                    String hash = ProfileData.str(member, "texture_hash", "");
                    // A hash that is not exactly 64 hex characters is stored as empty, so head
                    // falls back to the player name.
                    data.texture = hash.matches("[a-fA-F0-9]{64}") ? hash : "";
                    JsonElement appearance = member.get("appearance");
                    data.apply(appearance != null && appearance.isJsonObject() ? appearance.getAsJsonObject() : null);
                } catch (RuntimeException ignored) {
                }
            }
            // Cached players absent from this response lose their role and return to plain
            // defaults, which also clears custom and makes them eligible for eviction in get.
            for (Map.Entry<String, ProfileData> cached : CACHE.entrySet()) {
                if (!seen.contains(cached.getKey())) { cached.getValue().role = ""; cached.getValue().apply(null); }
            }
        }).exceptionally(__ -> null);
    }

    /**
     * Always resets every value from the role first, so fields missing from the JSON fall back to
     * role defaults rather than keeping earlier values; a null argument gives just those defaults
     * and custom false.
     */
    public void apply(JsonObject data) {
        boolean founder = "founder".equals(role), testerRole = "tester".equals(role), teamRole = !role.isEmpty();
        nameColor = founder ? -2776065 : testerRole ? -19260 : teamRole ? -7616257 : SiteTheme.WHITE;
        accent = founder ? -6001696 : testerRole ? -2593656 : teamRole ? -10314283 : -6323369;
        glow = founder ? 12 : 0; nameSize = 24; animation = founder ? "shimmer" : "none"; icon = "default";
        showSkin = true; custom = data != null;
        if (data == null) return;
        nameColor = color(str(data, "nameColor", ""), nameColor);
        accent = color(str(data, "accentColor", ""), accent);
        glow = number(data, "glow", glow, 0, 30);
        // Unlike glow, the fallback here is a fixed 24, not the role value; an input of 40 clamps
        // to 32 and 10 to 16.
        nameSize = number(data, "nameSize", 24, 16, 32);
        String value = str(data, "animation", animation);
        // Unknown animation names keep the role default, for example shimmer for a founder.
        animation = Set.of("none", "shimmer", "pulse").contains(value) ? value : animation;
        value = str(data, "icon", "default");
        icon = Set.of("default", "founder", "tier_manager", "tester").contains(value) ? value : "default";
        try { JsonElement skin = data.get("showSkin"); if (skin != null && !skin.isJsonNull()) showSkin = skin.getAsBoolean(); }
        catch (RuntimeException ignored) {}
    }

    /**
     * A missing, null or non-primitive value yields the fallback; an array or object makes
     * getAsString throw, which is caught.
     */
    static String str(JsonObject data, String key, String fallback) {
        try { JsonElement value = data.get(key); return value == null || value.isJsonNull() ? fallback : value.getAsString(); }
        catch (RuntimeException ignored) { return fallback; }
    }

    /**
     * Only a hash followed by six hex digits is accepted, forced fully opaque: "#FF8800" gives
     * 0xFFFF8800, while "FF8800" or "#F80" return the fallback.
     */
    static int color(String value, int fallback) {
        return value.matches("#[a-fA-F0-9]{6}") ? 0xFF000000 | Integer.parseInt(value.substring(1), 16) : fallback;
    }

    /**
     * Clamps into min..max, so a glow of 50 becomes 30 and -5 becomes 0; a non-numeric value
     * returns the fallback.
     */
    static int number(JsonObject data, String key, int fallback, int min, int max) {
        try { JsonElement value = data.get(key); return value == null ? fallback : Math.max(min, Math.min(max, value.getAsInt())); }
        catch (RuntimeException ignored) { return fallback; }
    }

    /**
     * Runs under the instance lock so two lookups cannot both pass the throttle check for the same
     * source.
     */
    private synchronized void head(String requested) {
        if (!showSkin) return;
        // A valid texture hash from the team data takes precedence over the typed name as the
        // image source.
        String source = texture.isEmpty() ? requested : texture;
        long now = System.currentTimeMillis();
        // A change of source skips the wait, so a newly arrived texture hash triggers a download
        // right away.
        if (now < nextHead && source.equals(loadedSource)) return;
        loadedSource = source; nextHead = now + 30_000L;
        HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.heads", "https://mc-heads.net/avatar/") + source + "/8"))
                .timeout(Duration.ofSeconds(8)).GET().build();
        HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofInputStream()).thenAccept(response -> {
            try (InputStream input = response.body()) {
                if (response.statusCode() != 200) return;
                // Reading one byte past the 65,536 limit shows whether the body is larger without
                // loading it all.
                byte[] bytes = input.readNBytes(65_537);
                if (bytes.length > 65_536) return;
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
                if (image == null || image.getWidth() != 8 || image.getHeight() != 8) return;
                int[] loaded = image.getRGB(0, 0, 8, 8, null, 0, 8);
                // The result is kept only if no other source was requested meanwhile, so a late
                // reply cannot overwrite a newer head.
                if (source.equals(loadedSource)) { pixels = loaded; nextHead = System.currentTimeMillis() + 600_000L; }
            } catch (Exception ignored) {}
        }).exceptionally(__ -> null);
    }

    /**
     * Row-major 8x8 colors drawn whenever no head image has loaded.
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
     * Each cell edge is computed from the full product before dividing, so cells tile without gaps
     * when size is not a multiple of 8: for size 20, columns span 0-2, 2-5, 5-7 and so on.
     */
    public static void avatar(class_332 g, int x, int y, ProfileData data, int size) {
        int[] pix = data.pixels;
        for (int row = 0; row < 8; row++)
            for (int col = 0; col < 8; col++) {
                int color = pix != null ? pix[row * 8 + col] : FALLBACK[row * 8 + col];
                g.method_25294(x + col * size / 8, y + row * size / 8, x + (col + 1) * size / 8, y + (row + 1) * size / 8, color);
            }
    }
}
