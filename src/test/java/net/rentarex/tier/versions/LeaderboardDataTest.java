/*
 * Feeds a fixed tiers document to each version's LeaderboardData and checks how it parses, totals,
 * ranks and filters players, and what a failing site answer leaves behind. All access goes through
 * Mod by reflection. Both tests touch Mod's shared answer and request list, so the class holds
 * Mod.LOCK.
 */
package net.rentarex.tier.versions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.parallel.ResourceLock;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

@ResourceLock(Mod.LOCK)
class LeaderboardDataTest {
    private static final String HASH = "ab".repeat(32);
    /**
     * Arda_PvP has two rows with different display names and regions, to check that the first is
     * kept; Cyrus_9 has points far above the cap and a 25-character display name.
     */
    private static final String DATA = "{\"ratings\":["
            + "{\"username\":\"Arda_PvP\",\"kit\":\"sword\",\"tier\":\"HT1\",\"points\":60,\"display_name\":\"Arda\",\"region\":\"TR\",\"texture_hash\":\"" + HASH + "\"},"
            + "{\"username\":\"Arda_PvP\",\"kit\":\"axe\",\"tier\":\"HT2\",\"points\":30,\"display_name\":\"Other\",\"region\":\"DE\"},"
            + "{\"username\":\"Brenna\",\"kit\":\"sword\",\"tier\":\"LT1\",\"points\":45,\"region\":\"de\"},"
            + "{\"username\":\"Brenna\",\"kit\":\"crystal\",\"tier\":\"HT2\",\"points\":30},"
            + "{\"username\":\"Cyrus_9\",\"kit\":\"sword\",\"tier\":\"HT2\",\"points\":200000,\"region\":\"US\",\"display_name\":\"" + "x".repeat(25) + "\"},"
            + "{\"username\":\"bad name\",\"kit\":\"sword\",\"tier\":\"HT1\",\"points\":1},"
            + "{\"username\":\"Dalia\",\"kit\":\"boxing\",\"tier\":\"HT1\",\"points\":1},"
            + "{\"username\":\"Emre_K\",\"kit\":\"sword\",\"tier\":\"XT1\",\"points\":1}, 7],"
            + "\"kits\":[{\"kit\":\"axe\",\"enabled\":0},{\"kit\":\"sword\",\"enabled\":1},{\"kit\":\"pot\"}]}";

    @BeforeEach
    void site() throws Exception { Mod.useSite(); }

    /** One row of name, rank and points per line, as rows() gives them. */
    private static List<String> rows(Class<?> data, String kit, String query, String region) throws Throwable {
        return ((List<?>) Mod.call(data, "rows", kit, query, region)).stream()
                .map(row -> { try { return Mod.get(row, "name") + " #" + Mod.get(row, "position") + " " + Mod.get(row, "points") + " " + Mod.get(row, "region"); }
                    catch (Exception e) { throw new IllegalStateException(e); } }).toList();
    }

    /** parse skips bad rows, keeps a player's first name and region, caps points, totals the kits; rows ranks before its filters. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    void parseAndRows(String version) throws Throwable {
        Class<?> data = Mod.type(version, "LeaderboardData");
        Mod.call(data, "parse", JsonParser.parseString(DATA).getAsJsonObject());
        // Only Arda_PvP, Brenna and Cyrus_9 count; the rows for "bad name", Dalia and Emre_K, and
        // the bare 7, are skipped.
        assertEquals(3, Mod.call(data, "count"));
        // Totals across kits: Arda 60 + 30 = 90, Brenna 45 + 30 = 75. Cyrus's 200000 is capped to
        // 100000 and shown under the username, not the long display name.
        assertEquals(List.of("Cyrus_9 #1 100000 US", "Arda #2 90 TR", "Brenna #3 75 TR"), rows(data, "all", "", "all"));
        assertEquals(List.of("Arda #1 30 TR"), rows(data, "axe", "", "all"));
        // The search keeps Brenna's overall rank #3 rather than renumbering it to #1.
        assertEquals(List.of("Brenna #3 75 TR"), rows(data, "all", "bren", "all"));
        // Cyrus_9 holds sword rank #1 but is filtered out as US, so the TR rows keep #2 and #3.
        assertEquals(List.of("Arda #2 60 TR", "Brenna #3 45 TR"), rows(data, "sword", "", "TR"));
        assertEquals(List.of("all", "TR", "US"), Mod.call(data, "regions"));
        // axe is disabled by "enabled":0, sword is enabled by 1, and pot, with no enabled field,
        // counts as enabled.
        assertEquals(List.of(false, true, true), List.of(Mod.call(data, "enabled", "axe"), Mod.call(data, "enabled", "sword"), Mod.call(data, "enabled", "pot")));
        // Lookup ignores case and returns the first display name together with the texture hash.
        Object arda = Mod.call(data, "find", "ARDA_PVP");
        assertEquals(List.of("Arda", HASH), List.of(Mod.get(arda, "name"), Mod.get(arda, "texture")));
        assertThrows(IllegalArgumentException.class, () -> Mod.call(data, "parse", new JsonObject()));
    }

    /** A site that answers with an error leaves the leaderboard failed with its error text. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    void siteError(String version) throws Throwable {
        Class<?> data = Mod.type(version, "LeaderboardData");
        Mod.answer = path -> new Object[]{503, "{}"};
        Mod.call(data, "refresh", true);
        // Polls up to 1200 times at 50 ms each, about a minute, for the asynchronous refresh to
        // finish.
        for (int i = 0; i < 1200 && (boolean) Mod.call(data, "loading"); i++) Thread.sleep(50);
        // The stubbed answer is 503 for any path, and exactly one request was made.
        assertEquals(List.of("/api/tiers"), Mod.requests);
        assertTrue((boolean) Mod.call(data, "failed"));
        assertEquals("Sıralama yüklenemedi · Yenile ile tekrar dene", Mod.get(data, "status"));
    }
}
