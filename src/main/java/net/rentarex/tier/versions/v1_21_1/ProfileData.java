/*
 * Keeps one cached display profile per lowercase Minecraft username, holding name colour, accent,
 * glow, size, animation, icon and an 8×8 face image for the UI. get looks up or creates the entry,
 * then starts a team refresh throttled to once a minute and a head download for that name. Both
 * run asynchronously and write into the shared volatile fields from HTTP callback threads. The
 * team refresh sets role and texture hash before calling apply, since apply derives its defaults
 * from role. avatar paints the downloaded pixels, or a built-in 64-colour grid until one arrives.
 */
package net.rentarex.tier.versions.v1_21_1;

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

/**
 * Canlı site kimliğinin entegre oyundaki sürümü. UUID yerine Minecraft kullanıcı adı anahtar
 * alınır ve küçük yüz görüntüsü yalnız açık dış kaynaktan çekilir. Tüm ağ/ayrıştırma hataları
 * güvenli varsayılan kimliğe düşürülür; modun iç UI çevrimdışı çalışmaya devam eder.
 */
public final class ProfileData {
    /**
     * Keyed by lowercase name and written both by get on the caller's thread and by the team
     * callback, hence a concurrent map.
     */
    private static final Map<String, ProfileData> CACHE = new ConcurrentHashMap<>();
    /**
     * Only the connect step has this 6 second limit; each head request adds its own 8 second
     * timeout.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(6)).build();
    /**
     * Earliest time in milliseconds for the next team request, shared by all instances.
     */
    private static volatile long nextTeam;
    /**
     * These initial values equal what apply(null) sets for a player with no role.
     */
    public volatile int nameColor = SiteTheme.WHITE, accent = -6323369, glow, nameSize = 24;
    public volatile String animation = "none", icon = "default", role = "", texture = "";
    public volatile boolean showSkin = true, custom;
    /**
     * Row-major 8×8 ARGB face, null until the first successful download; it is replaced whole, not
     * edited in place.
     */
    public volatile int[] pixels;
    /**
     * nextHead throttles downloads for one source; loadedSource is the source of the latest
     * request and lets a late response for an older source be dropped.
     */
    private volatile long nextHead; private volatile String loadedSource = "";

    public static ProfileData get(String name) {
        String key = name.toLowerCase(Locale.ROOT);
        // Names outside 3 to 16 letters, digits or underscores get a fresh, uncached default
        // profile and send no request.
        if (!key.matches("[a-z0-9_]{3,16}")) return new ProfileData();
        // Past 256 entries every entry without team data is dropped and rebuilt on its next lookup.
        if (CACHE.size() > 256) CACHE.values().removeIf(d -> d.role.isEmpty() && !d.custom);
        ProfileData data = CACHE.computeIfAbsent(key, k -> new ProfileData());
        // refreshTeam returns at once when throttled; head gets the name as typed but uses the
        // texture hash instead once team data supplied one.
        refreshTeam(); data.head(name); return data;
    }

    private static synchronized void refreshTeam() {
        // The deadline moves before the request is sent, so a failing request is also retried no
        // sooner than 60 seconds later.
        long now = System.currentTimeMillis(); if (now < nextTeam) return; nextTeam = now + 60_000;
        TierClient.get("/api/tiers/team").thenAccept(root -> {
            // A reply without members changes nothing; a non-array value there throws and is
            // swallowed by exceptionally.
            JsonArray members = root.getAsJsonArray("members"); if (members == null) return;
            Set<String> active = new HashSet<>();
            // Each member is parsed in its own try, so one malformed entry is skipped without
            // losing the rest.
            for (JsonElement e : members) try {
                JsonObject o = e.getAsJsonObject(); String name = str(o, "username", "").toLowerCase(Locale.ROOT);
                if (!name.matches("[a-z0-9_]{3,16}")) continue; active.add(name);
                ProfileData data = CACHE.computeIfAbsent(name, ignored -> new ProfileData());
                // role is set before apply because apply picks its default colours and icon from
                // it.
                data.role = str(o, "role", "");
                // Only a 64-character hex hash is kept; anything else clears texture so head falls
                // back to the name.
                String hash = str(o, "texture_hash", ""); data.texture = hash.matches("[a-fA-F0-9]{64}") ? hash : "";
                JsonElement ap = o.get("appearance"); data.apply(ap != null && ap.isJsonObject() ? ap.getAsJsonObject() : null);
            } catch (RuntimeException ignored) {}
            // Cached players absent from this list lose role and appearance, which also makes them
            // removable by the size limit in get.
            for (Map.Entry<String, ProfileData> entry : CACHE.entrySet()) if (!active.contains(entry.getKey())) { entry.getValue().role = ""; entry.getValue().apply(null); }
        }).exceptionally(e -> null);
    }

    /**
     * Resets every appearance field to the role's defaults, then overrides each from a when
     * present and valid; null leaves only the defaults and clears custom. Founder, tester and any
     * other non-empty role get their own colours, and only founder gets glow 12 and shimmer.
     */
    public void apply(JsonObject a) {
        boolean founder = "founder".equals(role), tester = "tester".equals(role), tm = !role.isEmpty();
        nameColor = founder ? -2776065 : tester ? -19260 : tm ? -7616257 : SiteTheme.WHITE;
        accent = founder ? -6001696 : tester ? -2593656 : tm ? -10314283 : -6323369;
        glow = founder ? 12 : 0; nameSize = 24; animation = founder ? "shimmer" : "none"; icon = "default"; showSkin = true; custom = a != null;
        if (a == null) return;
        nameColor = color(str(a, "nameColor", ""), nameColor); accent = color(str(a, "accentColor", ""), accent);
        // Values are clamped, not rejected: glow 50 becomes 30 and nameSize 10 becomes 16; a
        // missing glow keeps the role default, a missing nameSize gives 24.
        glow = number(a, "glow", glow, 0, 30); nameSize = number(a, "nameSize", 24, 16, 32);
        // An unknown animation keeps the role default, while an unknown icon becomes default.
        String anim = str(a, "animation", animation); animation = Set.of("none", "shimmer", "pulse").contains(anim) ? anim : animation;
        String ic = str(a, "icon", "default"); icon = Set.of("default", "founder", "tier_manager", "tester").contains(ic) ? ic : "default";
        // showSkin changes only for a present, non-null value readable as a boolean.
        try { JsonElement e = a.get("showSkin"); if (e != null && !e.isJsonNull()) showSkin = e.getAsBoolean(); } catch (RuntimeException ignored) {}
    }

    /**
     * A missing key or JSON null gives d; an object or array value throws in getAsString and also
     * gives d.
     */
    static String str(JsonObject o, String key, String d) { try { JsonElement e = o.get(key); return e == null || e.isJsonNull() ? d : e.getAsString(); } catch (RuntimeException ignored) { return d; } }
    /**
     * Accepts only #RRGGBB in either case and forces full alpha, so #FF0000 becomes 0xFFFF0000,
     * which is -65536 as an int; other text returns d.
     */
    static int color(String hex, int d) { return hex.matches("#[a-fA-F0-9]{6}") ? (int) (0xff000000L | Integer.parseInt(hex.substring(1), 16)) : d; }
    /**
     * A missing key or a value getAsInt cannot read, JSON null included, gives d; readable numbers
     * are clamped to min..max.
     */
    static int number(JsonObject o, String key, int d, int min, int max) { try { JsonElement e = o.get(key); return e == null ? d : Math.max(min, Math.min(max, e.getAsInt())); } catch (RuntimeException ignored) { return d; } }

    private synchronized void head(String name) {
        // No download while showSkin is off; pixels keeps whatever was loaded before.
        if (!showSkin) return;
        String source = texture.isEmpty() ? name : texture;
        long now = System.currentTimeMillis();
        // Within the window the same source is not fetched again, but a changed source, such as a
        // texture hash arriving for a name, is fetched at once.
        if (now < nextHead && source.equals(loadedSource)) return;
        // The 30 second window is set before sending so failures retry after it; a success below
        // stretches it to ten minutes.
        loadedSource = source; nextHead = now + 30_000;
        // The base address comes from the rentarex.tier.heads system property when set, with
        // source and /8 appended.
        HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.heads", "https://mc-heads.net/avatar/") + source + "/8")).timeout(Duration.ofSeconds(8)).GET().build();
        HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofInputStream()).thenAccept(response -> {
            try (InputStream in = response.body()) {
                if (response.statusCode() != 200) return;
                // Reading one byte past the 65536-byte limit tells an oversized body apart from
                // one of exactly 65536 bytes, which is accepted.
                byte[] bytes = in.readNBytes(65537); if (bytes.length > 65536) return;
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
                // Only an exactly 8×8 image is used, so its 64 pixels line up with the drawing
                // grid.
                if (image == null || image.getWidth() != 8 || image.getHeight() != 8) return;
                int[] out = image.getRGB(0, 0, 8, 8, null, 0, 8);
                // If another source was requested meanwhile, this stale result is discarded
                // instead of overwriting the newer one.
                if (source.equals(loadedSource)) { pixels = out; nextHead = System.currentTimeMillis() + 600_000; }
            } catch (Exception ignored) {}
        }).exceptionally(e -> null);
    }

    /**
     * 64 ARGB values in the same row-major order as the downloaded pixels, drawn whenever pixels
     * is null.
     */
    private static final int[] FALLBACK = {-13162721, -12308442, -12900064, -13622758, -13097187, -12242907, -13096929,
    -13623271, -11979991, -12637149, -11453652, -11256016, -11717080, -12374493, -11388372, -12900321,
    -10138826, -5604008, -3894424, -4289695, -4487073, -3762837, -5406887, -9875657, -4684450, -4355230,
    -4025235, -4618656, -4881827, -3893906, -4486817, -5934000, -5669802, -1780036, -11580023, -4749727,
    -4552092, -11448949, -2043467, -5736624, -4947108, -4156821, -5013157, -7052221, -6986172, -4946848,
    -4157851, -5473967, -5473452, -4684194, -9943503, -9024203, -8498632, -9878481, -4618400, -5999796,
    -6525625, -5341608, -5671085, -10863319, -10469332, -5671086, -5604523, -6920382};
    public static void avatar(class_332 g, int x, int y, ProfileData d) { avatar(g, x, y, d, 24); }
    /**
     * pixels is read once so a download finishing mid-draw cannot mix two images. Cell edges use
     * j*size/8 with integer division, so cells tile without gaps: for size 20 the column edges are
     * 0, 2, 5, 7, 10, 12, 15, 17, 20.
     */
    public static void avatar(class_332 g, int x, int y, ProfileData d, int size) { int[] p = d.pixels; for (int i = 0; i < 8; i++) for (int j = 0; j < 8; j++) { int c = p != null ? p[i * 8 + j] : FALLBACK[i * 8 + j]; g.method_25294(x + j * size / 8, y + i * size / 8, x + (j + 1) * size / 8, y + (i + 1) * size / 8, c); } }
}
