/*
 * Keeps one shared appearance record per valid lowercase username and fills it from two
 * asynchronous sources. The first is a team list, fetched at most once a minute, that sets role,
 * texture hash and custom appearance. The second is an 8x8 head image, stored as ARGB pixels. get
 * validates the name, caches the record, triggers both refreshes and returns at once, and network
 * callbacks fill the volatile fields later. apply rebuilds the role defaults before overlaying
 * custom values, and avatar draws the pixels, or a built-in grid until a head arrives.
 */
package net.rentarex.tier.versions.v1_21_9;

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

public final class ProfileData
{
    /**
     * Keyed by lowercase name; concurrent because HTTP callback threads add and iterate entries
     * while get runs.
     */
    private static final Map<String, ProfileData> CACHE = new ConcurrentHashMap<>();
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(6)).build();
    /**
     * Shared throttle for the team request, in epoch milliseconds.
     */
    private static volatile long nextTeam = 0L;
    /**
     * Fields are volatile because network callbacks write them while other threads read them.
     */
    public volatile int nameColor = SiteTheme.WHITE, accent = 0xFF9F8357, glow = 0, nameSize = 24;
    public volatile String animation = "none", icon = "default", role = "";
    public volatile String texture = "";
    public volatile boolean showSkin = true, custom = false;
    /**
     * Null until a head image loads; otherwise 64 ARGB values in row-major order.
     */
    public volatile int[] pixels;
    /**
     * Per-record throttle and the head source last requested, used to drop stale or duplicate
     * loads.
     */
    private volatile long nextHead = 0L;
    private volatile String loadedSource = "";

    public static ProfileData get(String username)
    {
        String normalized = username.toLowerCase(Locale.ROOT);
        // Names outside 3 to 16 letters, digits or underscores (for example "ab" or "a-b") get a
        // fresh uncached record with defaults and trigger no network call.
        if (!normalized.matches("[a-z0-9_]{3,16}"))
            return new ProfileData();

        // Keep the cache from growing without bound; team members stay.
        if (CACHE.size() > 256)
            CACHE.values().removeIf(d -> d.role.isEmpty() && !d.custom);

        // A record evicted just above is simply recreated here with defaults.
        ProfileData data = CACHE.computeIfAbsent(normalized, ignored -> new ProfileData());
        // Called on every get but returns early until the 60 second window passes.
        refreshTeam();
        // Passes the original-case name, which goes into the head URL when no texture hash is
        // known.
        data.head(username);
        return data;
    }

    private static synchronized void refreshTeam()
    {
        long now = System.currentTimeMillis();
        if (now < nextTeam)
            return;
        // The deadline is set before the request, so a failed fetch still waits a minute before
        // retrying.
        nextTeam = now + 60_000L;

        TierClient.get("/api/tiers/team").thenAccept(root -> {
            JsonArray members = root.getAsJsonArray("members");
            if (members == null)
                return;
            Set<String> active = new HashSet<>();

            for (JsonElement element : members)
            {
                // A malformed member is skipped by the catch without stopping the rest of the
                // list.
                try
                {
                    JsonObject member = element.getAsJsonObject();
                    String name = str(member, "username", "").toLowerCase(Locale.ROOT);
                    if (!name.matches("[a-z0-9_]{3,16}"))
                        continue;

                    active.add(name);
                    ProfileData data = CACHE.computeIfAbsent(name, ignored -> new ProfileData());
                    data.role = str(member, "role", "");
                    String texture = str(member, "texture_hash", "");
                    // Only a 64-character hex hash is kept; anything else clears it so head falls
                    // back to the username.
                    data.texture = texture.matches("[a-fA-F0-9]{64}") ? texture : "";
                    JsonElement appearance = member.get("appearance");
                    // role is assigned first because apply derives its defaults from role.
                    data.apply(appearance != null && appearance.isJsonObject() ? appearance.getAsJsonObject() : null);
                }
                catch (RuntimeException ignored)
                {
                }
            }

            // Players no longer on the team lose their role and custom appearance.
            for (Map.Entry<String, ProfileData> entry : CACHE.entrySet())
            {
                if (!active.contains(entry.getKey()))
                {
                    entry.getValue().role = "";
                    // With role now empty, apply(null) restores plain defaults and clears custom.
                    entry.getValue().apply(null);
                }
            }
        }).exceptionally(ignored -> null);
    }

    /**
     * Resets every field to role defaults: "founder" gets purple tones, glow 12 and "shimmer";
     * "tester" gets pink; any other non-empty role gets blue; an empty role gets white and brown.
     * Present custom values then override these, and custom records whether an appearance object
     * was given.
     */
    public void apply(JsonObject appearance)
    {
        boolean founder = "founder".equals(role), tester = "tester".equals(role), staff = !role.isEmpty();
        nameColor = founder ? 0xFFD5A3FF : tester ? 0xFFFFB4C4 : staff ? 0xFF8BC8FF : SiteTheme.WHITE;
        accent = founder ? 0xFFA46BE0 : tester ? 0xFFD86C88 : staff ? 0xFF629DD5 : 0xFF9F8357;
        glow = founder ? 12 : 0;
        nameSize = 24;
        animation = founder ? "shimmer" : "none";
        icon = "default";
        showSkin = true;

        custom = appearance != null;
        if (appearance == null)
            return;

        nameColor = color(str(appearance, "nameColor", ""), nameColor);
        accent = color(str(appearance, "accentColor", ""), accent);
        // glow falls back to the role glow and is clamped to 0..30; nameSize falls back to 24 and
        // is clamped to 16..32, so 40 becomes 32.
        glow = number(appearance, "glow", glow, 0, 30);
        nameSize = number(appearance, "nameSize", 24, 16, 32);
        String selectedAnimation = str(appearance, "animation", animation);
        // An unknown animation keeps the role default instead of "none".
        animation = Set.of("none", "shimmer", "pulse").contains(selectedAnimation) ? selectedAnimation : animation;
        String selectedIcon = str(appearance, "icon", "default");
        icon = Set.of("default", "founder", "tier_manager", "tester").contains(selectedIcon) ? selectedIcon : "default";

        try
        {
            // showSkin changes only when the key holds a value getAsBoolean accepts.
            JsonElement value = appearance.get("showSkin");
            if (value != null && !value.isJsonNull())
                showSkin = value.getAsBoolean();
        }
        catch (RuntimeException ignored)
        {
        }
    }

    /**
     * Returns fallback for a missing key, JSON null, or a value getAsString rejects, such as an
     * array.
     */
    static String str(JsonObject object, String key, String fallback)
    {
        try
        {
            JsonElement element = object.get(key);
            return element == null || element.isJsonNull() ? fallback : element.getAsString();
        }
        catch (RuntimeException ignored)
        {
            return fallback;
        }
    }

    static int color(String value, int fallback)
    {
        // "#1a2b3c" becomes 0xFF1A2B3C with alpha forced opaque; "1a2b3c" or "#abc" returns the
        // fallback.
        return value.matches("#[a-fA-F0-9]{6}") ? 0xFF000000 | Integer.parseInt(value.substring(1), 16) : fallback;
    }

    static int number(JsonObject object, String key, int fallback, int min, int max)
    {
        try
        {
            JsonElement value = object.get(key);
            // A JSON null or non-numeric value makes getAsInt throw, which yields the fallback.
            return value == null ? fallback : Math.max(min, Math.min(max, value.getAsInt()));
        }
        catch (RuntimeException ignored)
        {
            return fallback;
        }
    }

    /**
     * Synchronized so concurrent get calls for one player start at most one request per window.
     */
    private synchronized void head(String username)
    {
        if (!showSkin)
            return;

        final String source = texture.isEmpty() ? username : texture;
        long now = System.currentTimeMillis();
        // A changed source, such as a texture hash arriving after a username load, bypasses the 30
        // second throttle.
        if (now < nextHead && source.equals(loadedSource))
            return;
        loadedSource = source;
        nextHead = now + 30_000L;

        // The base URL can be overridden with the rentarex.tier.heads system property; the source
        // and "/8" are appended.
        HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.heads", "https://mc-heads.net/avatar/") + source + "/8"))
                .timeout(Duration.ofSeconds(8)).GET().build();
        HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofInputStream()).thenAccept(response -> {
            try (InputStream body = response.body())
            {
                if (response.statusCode() != 200)
                    return;
                // Reads one byte past the 64 KiB limit so an oversized body can be detected and
                // rejected.
                byte[] bytes = body.readNBytes(65537);
                if (bytes.length > 65536)
                    return;
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
                if (image == null || image.getWidth() != 8 || image.getHeight() != 8)
                    return;
                // Scansize 8 gives index row * 8 + col, the layout avatar reads.
                int[] values = image.getRGB(0, 0, 8, 8, null, 0, 8);

                // A previous texture may finish later; never let it replace the
                // currently selected player.
                if (source.equals(loadedSource))
                {
                    pixels = values;
                    // After a success, the next reload of the same source waits 10 minutes instead
                    // of 30 seconds.
                    nextHead = System.currentTimeMillis() + 600_000L;
                }
            }
            catch (Exception ignored)
            {
            }
        }).exceptionally(ignored -> null);
    }

    /**
     * Drawn in the same row-major 8x8 layout whenever no head has loaded.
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

    public static void avatar(class_332 graphics, int x, int y, ProfileData data)
    {
        // Defaults to a 24-pixel square.
        avatar(graphics, x, y, data, 24);
    }

    /**
     * Cell edges are col * size / 8 with integer division, so cells tile without gaps even when
     * size is not a multiple of 8; at size 20, column 0 spans 0..2 and column 1 spans 2..5.
     */
    public static void avatar(class_332 graphics, int x, int y, ProfileData data, int size)
    {
        // Reads the volatile array once so a head arriving mid-draw cannot mix two images.
        int[] pixels = data.pixels;
        for (int row = 0; row < 8; ++row)
            for (int col = 0; col < 8; ++col)
                graphics.method_25294(x + col * size / 8, y + row * size / 8,
                        x + (col + 1) * size / 8, y + (row + 1) * size / 8,
                        pixels != null ? pixels[row * 8 + col] : FALLBACK[row * 8 + col]);
    }
}
