/*
 * Keeps each player's display styling and 8x8 head image, cached under the lowercased name. get
 * checks the name, reuses or creates the cached entry, starts a team refresh (at most once a
 * minute) and a head fetch (throttled per entry), then returns at once. Both requests finish later
 * on HTTP callback threads and write into the entry's volatile fields, so a caller can see
 * defaults and the fallback head first. The team refresh sets role and texture and then calls
 * apply, and head reads texture and showSkin to choose what to fetch. avatar draws the cached
 * pixels, or the FALLBACK grid when none have loaded.
 */
package net.rentarex.tier.versions.v1_21_8;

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
     * Keys are lowercased names that match the same pattern get checks. The map is read by get and
     * written from the team callback, so it must stay concurrent.
     */
    private static final Map<String, ProfileData> CACHE = new ConcurrentHashMap<>();
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(6)).build();
    /**
     * Time before which refreshTeam returns at once. It is read and written only inside the
     * class-synchronized refreshTeam.
     */
    private static volatile long nextTeam;

    /**
     * These starting values are the same ones apply(null) sets for an empty role, so a new entry
     * and a reset entry look alike.
     */
    public volatile int nameColor = SiteTheme.WHITE, accent = -6323369, glow = 0, nameSize = 24;
    public volatile String animation = "none", icon = "default", role = "", texture = "";
    public volatile boolean showSkin = true, custom = false;
    /**
     * 64 ARGB values in row-major order, or null until a head image has loaded.
     */
    public volatile int[] pixels;
    private volatile long nextHead;
    private volatile String loadedSource = "";

    /**
     * A name that fails the pattern, such as "a b" or "ab", gets a fresh entry that is not cached
     * and starts no network calls. Note that head receives the original-case id, not the key.
     */
    public static ProfileData get(String id) {
        String key = id.toLowerCase(Locale.ROOT);
        if (!key.matches("[a-z0-9_]{3,16}")) return new ProfileData();
        // The cache is bounded by dropping every entry without team data once it passes 256
        // entries. Rebuilt entries lose their head pixels until later fetches fill them again.
        if (CACHE.size() > 256) CACHE.values().removeIf(d -> d.role.isEmpty() && !d.custom);
        ProfileData data = CACHE.computeIfAbsent(key, ignored -> new ProfileData());
        refreshTeam();
        data.head(id);
        return data;
    }

    /**
     * Synchronized so that concurrent get calls schedule only one request. nextTeam is advanced
     * before the request is sent, so a failed request also waits the full 60 seconds.
     */
    private static synchronized void refreshTeam() {
        long now = System.currentTimeMillis();
        if (now < nextTeam) return;
        nextTeam = now + 60_000;
        TierClient.get("/api/tiers/team").thenAccept(payload -> {
            JsonArray members = payload.getAsJsonArray("members");
            if (members == null) return;
            Set<String> active = new HashSet<>();
            for (JsonElement value : members) {
                // A malformed member is skipped without aborting the rest of the list.
                try {
                    JsonObject member = value.getAsJsonObject();
                    String key = str(member, "username", "").toLowerCase(Locale.ROOT);
                    if (!key.matches("[a-z0-9_]{3,16}")) continue;
                    active.add(key);
                    ProfileData data = CACHE.computeIfAbsent(key, ignored -> new ProfileData());
                    // role must be assigned before apply, because apply derives its defaults from
                    // role.
                    data.role = str(member, "role", "");
                    String texture = str(member, "texture_hash", "");
                    // Anything other than exactly 64 hex characters clears the texture, so head
                    // falls back to the player name.
                    data.texture = texture.matches("[a-fA-F0-9]{64}") ? texture : "";
                    JsonElement appearance = member.get("appearance");
                    data.apply(appearance != null && appearance.isJsonObject() ? appearance.getAsJsonObject() : null);
                }
                catch (RuntimeException ignored) {
                }
            }
            // Players no longer listed as team members lose their role styling.
            for (Map.Entry<String, ProfileData> entry : CACHE.entrySet()) if (!active.contains(entry.getKey())) { entry.getValue().role = ""; entry.getValue().apply(null); }
        }).exceptionally(ignored -> null);
    }

    /**
     * Resets every field to the defaults for the current role, then overlays valid values from the
     * object. The order of the role checks gives founder precedence over tester, and tester over
     * any other non-empty role. Invalid or missing entries keep the role default, so a bad value
     * never overrides the styling.
     */
    public void apply(JsonObject value) {
        boolean founder = "founder".equals(role), tester = "tester".equals(role), staff = !role.isEmpty();
        nameColor = founder ? -2776065 : tester ? -19260 : staff ? -7616257 : SiteTheme.WHITE;
        accent = founder ? -6001696 : tester ? -2593656 : staff ? -10314283 : -6323369;
        glow = founder ? 12 : 0; nameSize = 24; animation = founder ? "shimmer" : "none"; icon = "default"; showSkin = true; custom = value != null;
        if (value == null) return;
        nameColor = color(str(value, "nameColor", ""), nameColor); accent = color(str(value, "accentColor", ""), accent);
        // The glow is clamped, for example 45 becomes 30 and -3 becomes 0. A missing nameSize
        // returns to 24, not to the current value.
        glow = number(value, "glow", glow, 0, 30); nameSize = number(value, "nameSize", 24, 16, 32);
        String motion = str(value, "animation", animation); animation = Set.of("none", "shimmer", "pulse").contains(motion) ? motion : animation;
        String item = str(value, "icon", "default"); icon = Set.of("default", "founder", "tier_manager", "tester").contains(item) ? item : "default";
        // showSkin changes only when it is present, not JSON null, and readable as a boolean.
        try { JsonElement node = value.get("showSkin"); if (node != null && !node.isJsonNull()) showSkin = node.getAsBoolean(); } catch (RuntimeException ignored) {}
    }

    /**
     * Returns the fallback when the key is missing, JSON null, or not readable as a string.
     */
    static String str(JsonObject value, String key, String fallback) { try { JsonElement node = value.get(key); return node == null || node.isJsonNull() ? fallback : node.getAsString(); } catch (RuntimeException ignored) { return fallback; } }
    /**
     * Only full #RRGGBB values are accepted, with the alpha forced opaque: "#ff8800" becomes
     * 0xFFFF8800. "#f80" or "ff8800" returns the fallback.
     */
    static int color(String value, int fallback) { return value.matches("#[a-fA-F0-9]{6}") ? (0xFF000000 | Integer.parseInt(value.substring(1), 16)) : fallback; }
    /**
     * Clamps the value into min..max. A JSON null or a non-numeric value throws inside getAsInt,
     * and this returns the fallback.
     */
    static int number(JsonObject value, String key, int fallback, int min, int max) { try { JsonElement node = value.get(key); return node == null ? fallback : Math.max(min, Math.min(max, node.getAsInt())); } catch (RuntimeException ignored) { return fallback; } }

    /**
     * Synchronized per entry. A changed source fetches immediately, while the same source is
     * refetched only after nextHead, which is 30 seconds after a request or 10 minutes after a
     * successful load.
     */
    private synchronized void head(String skinName) {
        if (!showSkin) return;
        String source = texture.isEmpty() ? skinName : texture;
        long now = System.currentTimeMillis();
        if (now < nextHead && source.equals(loadedSource)) return;
        loadedSource = source;
        nextHead = now + 30_000;
        HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.heads", "https://mc-heads.net/avatar/") + source + "/8")).timeout(Duration.ofSeconds(8)).GET().build();
        HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofInputStream()).thenAccept(response -> {
            try (InputStream body = response.body()) {
                if (response.statusCode() != 200) return;
                // Reject responses larger than 64 KiB.
                byte[] bytes = body.readNBytes(65537);
                // Reading one byte past the limit is what lets this check tell an
                // exactly-65536-byte body from a larger one.
                if (bytes.length > 65536) return;
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
                if (image == null || image.getWidth() != 8 || image.getHeight() != 8) return;
                int[] loaded = image.getRGB(0, 0, 8, 8, null, 0, 8);
                // The image is stored only if the source is still current, so a late response for
                // an earlier name or texture is discarded.
                if (source.equals(loadedSource)) { pixels = loaded; nextHead = System.currentTimeMillis() + 600_000; }
            } catch (Exception ignored) {}
        }).exceptionally(ignored -> null);
    }

    /**
     * 64 ARGB values in the same row-major order as pixels, drawn while a player has no loaded
     * head.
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
     * Draws the head at a default size of 24 pixels.
     */
    public static void avatar(class_332 graphics, int x, int y, ProfileData data) { avatar(graphics, x, y, data, 24); }
    /**
     * Reads pixels once, so a concurrent replacement cannot mix two images. Cell edges use integer
     * division, so the cells tile without gaps for any size. For example, with size 20 the columns
     * span 0–2, 2–5 and 5–7.
     */
    public static void avatar(class_332 graphics, int x, int y, ProfileData data, int size) {
        int[] image = data.pixels;
        for (int row = 0; row < 8; row++) for (int column = 0; column < 8; column++) {
            int color = image != null ? image[row * 8 + column] : FALLBACK[row * 8 + column];
            graphics.method_25294(x + column * size / 8, y + row * size / 8, x + (column + 1) * size / 8, y + (row + 1) * size / 8, color);
        }
    }
}
