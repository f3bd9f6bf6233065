package net.rentarex.tier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/** The jobs that rest on the site, run in the stand-in game against the site stand-in. */
class SiteTest {
    @TempDir Path config;

    private static List<String> lines(String output, String prefix) {
        return output.lines().filter(line -> line.startsWith(prefix)).toList();
    }

    /** After a refresh the tab list and the name tags show each player's tier for the main kit, with its icon. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    void badges(String version) throws Exception {
        String output = Play.online(version, config, "tick 60", "tab", "names");
        assertTrue(lines(output, "tab ").containsAll(List.of("tab Arda_PvP \uE001 HT1", "tab Hakan_X \uE001 LT5", "tab Nomad_Z")), output);
        assertTrue(lines(output, "name tag ").containsAll(List.of("name tag Arda_PvP \uE001 HT1", "name tag Nomad_Z")), output);
    }

    /** Dual mode in the suffix, prefix and split positions, without icons; nothing while the mod is off. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    void positions(String version) throws Exception {
        Files.writeString(config.resolve("rentarex-tier.json"), "{\"dual\":true,\"secondKit\":\"crystal\",\"icons\":false}");
        String output = Play.online(version, config, "tick 60", "tab",
                "key K", "click Konum:", "esc", "tick 60", "tab", "key K", "click Konum:", "esc", "tick 60", "tab",
                "key K", "click Mod", "esc", "tick 60", "tab");
        assertEquals(List.of("tab Arda_PvP HT1 · LT1", "tab HT1 · LT1 Arda_PvP", "tab HT1 Arda_PvP LT1", "tab Arda_PvP"),
                lines(output, "tab ").stream().filter(line -> line.contains("Arda_PvP")).toList(), output);
    }

    /** Leaving the server drops the tiers; a new connection fetches them again. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    void leaveClears(String version) throws Exception {
        String output = Play.online(version, config, "tick 60", "tab", "leave", "tick 1", "join", "tab", "tick 60", "tab");
        assertEquals(List.of("tab Arda_PvP \uE001 HT1", "tab Arda_PvP", "tab Arda_PvP \uE001 HT1"), lines(output, "tab Arda_PvP"), output);
    }

    /** The leaderboard: ranking, podium, a disabled kit greyed, kit tabs, region filter, search, pages, refresh, open a player. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    void leaderboard(String version) throws Exception {
        String output = Play.online(version, config, "key K", "click Sıralama", "tick 60", "screen", "click #2", "screen", "esc",
                "click Crystal", "screen", "click Genel", "click Bölge filtresi", "click Bölge seç 1", "screen",
                "click Bölge filtresi", "click Bölge seç 0", "click Sonraki", "screen", "click Yenile", "tick 40", "type bren", "screen");
        String[] screens = output.split("screen: ");
        assertTrue(screens[1].contains("\"8 / 8 oyuncu\"") && screens[1].contains("inactive \"Mace\"")
                && screens[1].lastIndexOf("\"Arda\"") < screens[1].lastIndexOf("\"Brenna\"") && screens[1].contains("\"270 puan\""), screens[1]);
        assertTrue(screens[2].startsWith("PlayerScreen") && screens[2].contains("\"Brenna\""), screens[2]);
        assertTrue(screens[3].contains("\"4 / 8 oyuncu\""), screens[3]);
        assertTrue(screens[4].contains("\"2 / 8 oyuncu\"") && screens[4].contains("\"Hakan_X\""), screens[4]);
        assertTrue(screens[5].contains("\"2 / 2\"") && screens[5].contains("\"Fenwick\""), screens[5]);
        assertTrue(screens[6].contains("\"1 / 8 oyuncu\"") && screens[6].contains("\"Brenna\""), screens[6]);
    }

    /** A player's profile: tiers, team role, test history with its kit filter and pages, and a tester opens theirs. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    void profile(String version) throws Exception {
        String output = Play.online(version, config, "key U", "tick 60", "screen", "click Geçmiş", "screen", "click Sonraki test", "screen",
                "click Geçmiş kit filtresi", "screen", "click Test kaydı 0", "tick 60", "screen");
        String[] screens = output.split("screen: ");
        assertTrue(screens[1].contains("\"Arda_PvP\"") && screens[1].contains("\"Kurucu\"") && screens[1].contains("\"TR · #1 · 270 puan\"")
                && screens[1].contains("\"HT1\"") && screens[1].contains("\"Son test: Mace · HT2 · 14.06.2024\""), screens[1]);
        assertTrue(screens[2].contains("\"14.06.2024\"") && screens[2].contains("\"1 / 2 · 8 test\""), screens[2]);
        assertTrue(screens[3].contains("\"05.11.2023\"") && screens[3].contains("\"2 / 2 · 8 test\""), screens[3]);
        assertTrue(screens[4].contains("\"1 / 1 · 2 test\"") && !screens[4].contains("\"30.01.2024\""), screens[4]);
        assertTrue(screens[5].contains("\"Brenna\"") && screens[5].contains("\"Tester\"") && screens[5].contains("\"DE · #2 · 105 puan\""), screens[5]);
    }

    /** A player's profile leads to their site profile card: their tiers, "Site profili" opens their page, Geri comes back. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    void siteProfileCard(String version) throws Exception {
        String output = Play.online(version, config, "key U", "click Profil kartı", "tick 60", "screen", "click Site profili", "click Geri", "screen");
        String[] screens = output.split("screen: ");
        assertTrue(screens[1].startsWith("ProfileScreen") && screens[1].contains("\"HT1\"") && screens[1].contains("\"LT2\""), screens[1]);
        assertTrue(output.lines().anyMatch(line -> line.startsWith("[browser] https://") && line.endsWith("/oyuncu/Arda_PvP")), output);
        assertTrue(screens[2].startsWith("PlayerScreen") && screens[2].contains("\"Arda_PvP\""), screens[2]);
    }

    /** With the site stopped, the mod says it can't connect, in the settings, the leaderboard and the profile. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    void siteStopped(String version) throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) { port = socket.getLocalPort(); }
        String output = Play.run(version, config, List.of("--site", "http://127.0.0.1:" + port), "tick 60", "key K", "screen",
                "click Sıralama", "tick 40", "screen", "esc", "type Arda_PvP", "click Profili aç", "tick 40", "screen");
        String[] screens = output.split("screen: ");
        assertTrue(screens[1].contains("\"Bağlantı kurulamadı…\""), screens[1]);
        assertTrue(screens[2].contains("\"Bağlantı kurulamadı · Yenile ile tekrar dene\""), screens[2]);
        assertTrue(screens[3].contains("\"Bağlantı hatası\""), screens[3]);
    }
}
