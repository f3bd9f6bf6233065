/*
 * Checks, for each version Play lists, how a profile's look is built from its role and an
 * appearance object, how color and number inputs are checked, and how a profile is fetched from
 * the local site's team and avatar paths. Fields are read and set directly by name through Mod.
 * look gathers the eight look fields in one fixed order, so a whole look compares as one list.
 */
package net.rentarex.tier.versions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.parallel.ResourceLock;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

@ResourceLock(Mod.LOCK)
class ProfileDataTest {
    @BeforeEach
    void site() throws Exception { Mod.useSite(); }

    private static List<Object> look(Object profile) throws Exception {
        return List.of(Mod.get(profile, "nameColor"), Mod.get(profile, "accent"), Mod.get(profile, "glow"), Mod.get(profile, "nameSize"),
                Mod.get(profile, "animation"), Mod.get(profile, "icon"), Mod.get(profile, "showSkin"), Mod.get(profile, "custom"));
    }

    /** apply sets the role's look, then the appearance's valid values, clamped; a missing animation keeps the role's; color and number fall back on bad values. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    void applyColorAndNumber(String version) throws Throwable {
        Class<?> type = Mod.type(version, "ProfileData");
        Object profile = Mod.create(version, "ProfileData");
        Mod.set(profile, "role", "founder");
        // The cast passes a single null argument; a bare null would become the varargs array
        // itself and Mod.call would fail on its length.
        Mod.call(profile, "apply", (Object) null);
        assertEquals(List.of(-2776065, -6001696, 12, 24, "shimmer", "default", true, false), look(profile));
        // An appearance holding only glow must leave the role's animation in place.
        Mod.call(profile, "apply", JsonParser.parseString("{\"glow\":3}").getAsJsonObject());
        assertEquals("shimmer", Mod.get(profile, "animation"));
        Mod.set(profile, "role", "");
        Mod.call(profile, "apply", JsonParser.parseString("{\"nameColor\":\"#112233\",\"accentColor\":\"red\",\"glow\":45,\"nameSize\":8,"
                + "\"animation\":\"spin\",\"icon\":\"tester\",\"showSkin\":false}").getAsJsonObject());
        // Traced: #112233 gains a full alpha byte, glow 45 is expected cut to 30, nameSize 8
        // raised to 16, the unknown animation spin gives none, and a non-null appearance sets
        // custom.
        assertEquals(List.of(0xFF112233, -6323369, 30, 16, "none", "tester", false, true), look(profile));
        JsonObject numbers = JsonParser.parseString("{\"none\":null,\"text\":\"many\",\"big\":99}").getAsJsonObject();
        // color needs the leading #, else returns its fallback 1; number returns the default 7 for
        // null, text or a missing key, and clamps 99 to the maximum 10.
        assertEquals(List.of(0xFFFF8800, 1, 7, 7, 10, 7), List.of(Mod.call(type, "color", "#ff8800", 1), Mod.call(type, "color", "ff8800", 1),
                Mod.call(type, "number", numbers, "none", 7, 0, 10), Mod.call(type, "number", numbers, "text", 7, 0, 10),
                Mod.call(type, "number", numbers, "big", 7, 0, 10), Mod.call(type, "number", numbers, "missing", 7, 0, 10)));
    }

    /** get fetches the team's role and appearance and the player's 8x8 head by texture hash from the avatar service; past 256 players a team member stays cached. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    @SuppressWarnings("unchecked")
    void teamAndHead(String version) throws Throwable {
        // A 64-character hex hash, used both in the team reply and in the avatar path.
        String hash = "cd".repeat(32), name = "Member_" + version.replace('.', '_');
        BufferedImage face = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        // Pixel i gets red 3i, green 2i and blue i; for i = 63 red is 189, so no channel carries
        // into the next and all 64 pixels differ.
        for (int i = 0; i < 64; i++) face.setRGB(i % 8, i / 8, 0xFF000000 | i * 0x030201);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(face, "png", png);
        // Only the team path and the 8-pixel avatar path for this hash succeed; any other path
        // gets 404.
        Mod.answer = path -> path.equals("/api/tiers/team")
                ? new Object[]{200, "{\"members\":[{\"username\":\"" + name + "\",\"role\":\"tester\",\"texture_hash\":\"" + hash + "\",\"appearance\":{\"glow\":6}}]}"}
                : path.equals("/avatar/" + hash + "/8") ? new Object[]{200, png.toByteArray()} : new Object[]{404, "{}"};
        Class<?> type = Mod.type(version, "ProfileData");
        Object profile = Mod.call(type, "get", name);
        for (int i = 0; i < 1200 && !"tester".equals(Mod.get(profile, "role")); i++) Thread.sleep(50);
        // Calls get again on every round while waiting for the head pixels; each wait gives up
        // after about a minute.
        for (int i = 0; i < 1200 && Mod.get(profile, "pixels") == null; i++) { Thread.sleep(50); Mod.call(type, "get", name); }
        assertEquals(List.of(-19260, -2593656, 6, true), List.of(Mod.get(profile, "nameColor"), Mod.get(profile, "accent"), Mod.get(profile, "glow"), Mod.get(profile, "custom")));
        // Pixels compare as ARGB ints in row order with a scan width of 8.
        assertArrayEquals(face.getRGB(0, 0, 8, 8, null, 0, 8), (int[]) Mod.get(profile, "pixels"));
        Map<String, Object> cache = (Map<String, Object>) Mod.get(type, "CACHE");
        // 257 extra profiles push the map past 256 entries, yet the team member must come back as
        // the same object.
        for (int i = 0; i < 257; i++) cache.put("guest_" + i, Mod.create(version, "ProfileData"));
        assertSame(profile, Mod.call(type, "get", name));
    }
}
