/*
 * Checks, for each version Play lists, the player details holder: reading a history reply,
 * formatting dates, and the error texts left by a failing site. Each test reaches that version's
 * class by name through Mod and starts with the local site attached and its request log empty. A
 * holder comes from the static get by player name, and its fields are read back directly after
 * each call.
 */
package net.rentarex.tier.versions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.parallel.ResourceLock;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

@ResourceLock(Mod.LOCK)
class PlayerDetailsTest {
    @BeforeEach
    void site() throws Exception { Mod.useSite(); }

    /** parseHistory keeps known kits and tiers, newest first, with date and tester cut to 32 characters; date formats the day. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    void historyAndDates(String version) throws Throwable {
        // The player name carries the version, so each version's run asks for a distinct player.
        Object details = Mod.call(Mod.type(version, "PlayerDetails"), "get", "History_" + version.replace('.', '_'));
        // Six entries: the boxing kit and the HT6 tier are expected to be dropped, the bare string
        // ignored, the 40-character tester cut to 32, and the entry with no date or tester kept
        // with empty fields.
        Mod.call(details, "parseHistory", JsonParser.parseString("{\"history\":["
                + "{\"kit\":\"sword\",\"tier\":\"LT1\",\"date\":\"2024-02-11\",\"tester\":\"Brenna\"},"
                + "{\"kit\":\"boxing\",\"tier\":\"HT1\",\"date\":\"2024-09-01\",\"tester\":\"Brenna\"},"
                + "{\"kit\":\"axe\",\"tier\":\"HT6\",\"date\":\"2024-09-01\",\"tester\":\"Brenna\"},"
                + "{\"kit\":\"pot\",\"tier\":\"HT3\",\"date\":\"2024-05-06T10:00:00\",\"tester\":\"" + "T".repeat(40) + "\"},"
                + "{\"kit\":\"uhc\",\"tier\":\"HT2\"}, \"text\"]}").getAsJsonObject());
        // Each row is a String array of kit, tier, date and tester; joined with bars, empty fields
        // show as adjacent bars, as in the last expected row.
        List<String> rows = ((List<?>) Mod.get(details, "history")).stream().map(row -> String.join("|", (String[]) row)).toList();
        // Newest first: the timestamped entry, then the dated one, and the undated entry last.
        assertEquals(List.of("pot|HT3|2024-05-06T10:00:00|" + "T".repeat(32), "sword|LT1|2024-02-11|Brenna", "uhc|HT2||"), rows);
        assertEquals(true, Mod.get(details, "historyLoaded"));
        // An object without a history array must be refused, not read as empty.
        assertThrows(IllegalArgumentException.class, () -> Mod.call(details, "parseHistory", new JsonObject()));
        Class<?> type = Mod.type(version, "PlayerDetails");
        // Only a full date-time gives a day.month.year string; slashes and the empty string give
        // the fixed unknown-date text.
        assertEquals(List.of("06.05.2024", "Tarih bilinmiyor", "Tarih bilinmiyor"),
                List.of(Mod.call(type, "date", "2024-05-06T10:00:00"), Mod.call(type, "date", "2024/05/06"), Mod.call(type, "date", "")));
    }

    /** A site that answers with errors gives the ratings' and the history's error texts. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    void siteErrors(String version) throws Throwable {
        String name = "Lost_" + version.replace('.', '_');
        Object details = Mod.call(Mod.type(version, "PlayerDetails"), "get", name);
        // useSite keeps the previous test's answer, so this test sets its own failing reply.
        Mod.answer = path -> new Object[]{500, "{}"};
        Mod.call(details, "refresh", name, true);
        // Polls every 50 ms for at most 1200 rounds, about a minute, until the refresh clears
        // pending; the assertion runs either way.
        for (int i = 0; i < 1200 && (boolean) Mod.get(details, "pending"); i++) Thread.sleep(50);
        assertEquals(List.of("Dereceler yüklenemedi", "Geçmiş yüklenemedi"), List.of(Mod.get(details, "ratingError"), Mod.get(details, "historyError")));
    }
}
