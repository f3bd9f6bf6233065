/*
 * Keeps per-player display styling (name colour, accent, glow, name size, animation, icon, skin
 * flag) and an 8x8 head image, cached by lower-cased username. get checks the name, trims the
 * cache and returns the shared instance. On the way it starts a team refresh at most once a minute
 * and a head download when one is due. The team callback writes role, texture and appearance into
 * cached entries and resets absent ones. The head callback fills pixels, which avatar draws.
 * Fields are volatile because the async callbacks write them while drawing code reads them.
 */
package net.rentarex.tier.versions.v1_21_7;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import net.minecraft.class_332;

public final class ProfileData
{
    /**
     * Keyed by lower-cased username and shared by get and the team callback, so both update the
     * same instance for a player.
     */
    private static final Map<String, ProfileData> CACHE = new ConcurrentHashMap<>();
    /**
     * Shared client whose connect timeout is 6 s, while each head request also carries its own 8 s
     * overall timeout.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(6)).build();
    /**
     * Earliest wall-clock millisecond at which refreshTeam may start another team request.
     */
    private static volatile long nextTeam;

    public volatile int nameColor = SiteTheme.WHITE;
    public volatile int accent = -6323369;
    public volatile int glow;
    public volatile int nameSize = 24;
    public volatile String animation = "none";
    public volatile String icon = "default";
    public volatile String role = "";
    public volatile String texture = "";
    public volatile boolean showSkin = true;
    public volatile boolean custom;
    /**
     * 64 ARGB values in row-major order, or null until a head image has loaded, in which case
     * avatar draws FALLBACK.
     */
    public volatile int[] pixels;

    /**
     * nextHead gates head re-downloads, and loadedSource records which name or texture hash the
     * current or pending download is for.
     */
    private volatile long nextHead;
    private volatile String loadedSource = "";

    public static ProfileData get(String username)
    {
        var key = username.toLowerCase(java.util.Locale.ROOT);
        // A name such as "ab" or "a-b" gets a fresh instance with default styling that is never
        // cached and starts no network request.
        if (!key.matches("[a-z0-9_]{3,16}")) return new ProfileData();
        // Size cap: past 256 entries every cached profile without team data is dropped and
        // rebuilt on later lookups.
        if (CACHE.size() > 256) CACHE.values().removeIf(d -> d.role.isEmpty() && !d.custom);
        // computeIfAbsent means a concurrent get and team callback for the same name end up with
        // one shared instance.
        var data = CACHE.computeIfAbsent(key, ignored -> new ProfileData());
        refreshTeam();
        data.head(username);
        return data;
    }

    /**
     * Synchronized together with the timestamp, this gives at most one team request per minute.
     * nextTeam is set before the request, so a failed request also waits the full 60 s.
     */
    private static synchronized void refreshTeam()
    {
        var now = System.currentTimeMillis();
        if (now < nextTeam) return;
        nextTeam = now + 60_000L;
        TierClient.get("/api/tiers/team").thenAccept(result ->
        {
            var members = result.getAsJsonArray("members");
            // A response without a members array changes nothing: no role is set and none is
            // reset.
            if (members == null) return;
            var active = new java.util.HashSet<String>();
            for (var element : members)
            {
                try
                {
                    var member = element.getAsJsonObject();
                    var name = str(member, "username", "").toLowerCase(java.util.Locale.ROOT);
                    if (!name.matches("[a-z0-9_]{3,16}")) continue;
                    active.add(name);
                    var data = CACHE.computeIfAbsent(name, ignored -> new ProfileData());
                    data.role = str(member, "role", "");
                    var textureHash = str(member, "texture_hash", "");
                    data.texture = textureHash.matches("[a-fA-F0-9]{64}") ? textureHash : "";
                    var appearance = member.get("appearance");
                    data.apply(appearance != null && appearance.isJsonObject() ? appearance.getAsJsonObject() : null);
                }
                catch (RuntimeException ignored) { }
            }
            // Any cached player missing from this response loses their role and custom styling,
            // because apply(null) restores the plain defaults once role is empty.
            for (var entry : CACHE.entrySet()) if (!active.contains(entry.getKey()))
            {
                entry.getValue().role = "";
                entry.getValue().apply(null);
            }
        }).exceptionally(ignored -> null);
    }

    /**
     * Resets every field to the default for the current role, then overlays the saved appearance.
     * role must therefore be set before calling. Example: role "tester" with {"glow":50} gives
     * glow 30 after clamping, while a missing nameColor keeps the tester colour.
     */
    public void apply(JsonObject appearance)
    {
        var founder = "founder".equals(role);
        var tester = "tester".equals(role);
        var team = !role.isEmpty();
        nameColor = founder ? -2776065 : tester ? -19260 : team ? -7616257 : SiteTheme.WHITE;
        accent = founder ? -6001696 : tester ? -2593656 : team ? -10314283 : -6323369;
        glow = founder ? 12 : 0;
        nameSize = 24;
        animation = founder ? "shimmer" : "none";
        icon = "default";
        showSkin = true;
        custom = appearance != null;
        if (appearance == null) return;
        nameColor = color(str(appearance, "nameColor", ""), nameColor);
        accent = color(str(appearance, "accentColor", ""), accent);
        // The fallback is the role default just set: 12 for founder and 0 otherwise.
        glow = number(appearance, "glow", glow, 0, 30);
        nameSize = number(appearance, "nameSize", 24, 16, 32);
        var savedAnimation = str(appearance, "animation", animation);
        // An unknown animation value keeps the role default rather than "none".
        animation = java.util.Set.of("none", "shimmer", "pulse").contains(savedAnimation) ? savedAnimation : animation;
        var savedIcon = str(appearance, "icon", "default");
        icon = java.util.Set.of("default", "founder", "tier_manager", "tester").contains(savedIcon) ? savedIcon : "default";
        try
        {
            var savedSkin = appearance.get("showSkin");
            // A non-boolean value throws inside getAsBoolean, is caught, and leaves showSkin true.
            if (savedSkin != null && !savedSkin.isJsonNull()) showSkin = savedSkin.getAsBoolean();
        }
        catch (RuntimeException ignored) { }
    }

    /**
     * Returns fallback for a missing key or JSON null, and also when getAsString throws, for
     * example on an object or array value.
     */
    static String str(JsonObject object, String key, String fallback)
    {
        try
        {
            var element = object.get(key);
            return element == null || element.isJsonNull() ? fallback : element.getAsString();
        }
        catch (RuntimeException ignored) { return fallback; }
    }

    /**
     * "#FF8800" becomes 0xFFFF8800 with full alpha. "FF8800" or "#F80" does not match and yields
     * fallback.
     */
    static int color(String value, int fallback)
    {
        return value.matches("#[a-fA-F0-9]{6}") ? 0xFF000000 | Integer.parseInt(value.substring(1), 16) : fallback;
    }

    /**
     * Clamps into [min, max], so 50 with max 30 gives 30. JSON null or non-numeric values throw
     * inside getAsInt and give fallback.
     */
    static int number(JsonObject object, String key, int fallback, int min, int max)
    {
        try
        {
            var element = object.get(key);
            return element == null ? fallback : Math.max(min, Math.min(max, element.getAsInt()));
        }
        catch (RuntimeException ignored) { return fallback; }
    }

    private synchronized void head(String username)
    {
        if (!showSkin) return;
        // A valid texture hash takes priority over the username as the image source.
        var source = texture.isEmpty() ? username : texture;
        var now = System.currentTimeMillis();
        // The same source is not fetched again until nextHead passes, but a changed source is
        // fetched at once.
        if (now < nextHead && source.equals(loadedSource)) return;
        loadedSource = source;
        // Retry window of 30 s while no image has arrived; a successful load extends it to 10
        // minutes.
        nextHead = now + 30_000L;
        var request = HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.heads", "https://mc-heads.net/avatar/") + source + "/8"))
                .timeout(Duration.ofSeconds(8)).GET().build();
        HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofInputStream()).thenAccept(response ->
        {
            try (var input = response.body())
            {
                if (response.statusCode() != 200) return;
                // Reading one byte past the 64 KiB cap lets an oversized body be detected and
                // dropped without reading all of it.
                var bytes = input.readNBytes(65_537);
                if (bytes.length > 65_536) return;
                var image = ImageIO.read(new ByteArrayInputStream(bytes));
                // Only an 8x8 image is accepted, matching the 64-cell grid avatar draws.
                if (image == null || image.getWidth() != 8 || image.getHeight() != 8) return;
                var colors = image.getRGB(0, 0, 8, 8, null, 0, 8);
                // Discards the result if the source changed while this request was in flight, so
                // an older download cannot overwrite a newer one.
                if (source.equals(loadedSource))
                {
                    pixels = colors;
                    nextHead = System.currentTimeMillis() + 600_000L;
                }
            }
            catch (Exception ignored) { }
        }).exceptionally(ignored -> null);
    }

    /**
     * 64 ARGB values in the same row-major layout as pixels, drawn when no head has loaded.
     */
    private static final int[] FALLBACK = {
        -13162721,-12308442,-12900064,-13622758,-13097187,-12242907,-13096929,-13623271,
        -11979991,-12637149,-11453652,-11256016,-11717080,-12374493,-11388372,-12900321,
        -10138826,-5604008,-3894424,-4289695,-4487073,-3762837,-5406887,-9875657,
        -4684450,-4355230,-4025235,-4618656,-4881827,-3893906,-4486817,-5934000,
        -5669802,-1780036,-11580023,-4749727,-4552092,-11448949,-2043467,-5736624,
        -4947108,-4156821,-5013157,-7052221,-6986172,-4946848,-4157851,-5473967,
        -5473452,-4684194,-9943503,-9024203,-8498632,-9878481,-4618400,-5999796,
        -6525625,-5341608,-5671085,-10863319,-10469332,-5671086,-5604523,-6920382};

    public static void avatar(class_332 graphics, int x, int y, ProfileData data)
    {
        avatar(graphics, x, y, data, 24);
    }

    /**
     * Cell edges use integer division so the cells tile with no gaps. With size 20, column 0 spans
     * 0..2 and column 1 spans 2..5.
     */
    public static void avatar(class_332 graphics, int x, int y, ProfileData data, int size)
    {
        // Read once into a local so a download finishing mid-draw cannot mix two images.
        var colors = data.pixels;
        for (var row = 0; row < 8; row++) for (var column = 0; column < 8; column++)
        {
            var color = colors != null ? colors[row * 8 + column] : FALLBACK[row * 8 + column];
            graphics.method_25294(x + column * size / 8, y + row * size / 8,
                    x + (column + 1) * size / 8, y + (row + 1) * size / 8, color);
        }
    }
}
