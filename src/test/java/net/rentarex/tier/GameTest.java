package net.rentarex.tier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/** The jobs that need no site, run in the stand-in game as a player would. */
class GameTest {
    @TempDir Path config;

    private JsonObject saved() throws Exception {
        return JsonParser.parseString(Files.readString(config.resolve("rentarex-tier.json"))).getAsJsonObject();
    }

    /** K opens the settings: a toggle, the kit picker and the player search work, and every change is saved. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    void settings(String version) throws Exception {
        String output = Play.run(version, config, List.of(), "key K", "click Çift derece", "click Ana:", "click Axe",
                "click Konum:", "type Arda_PvP", "click Profili aç", "screen");
        JsonObject saved = saved();
        assertEquals(List.of("axe", true, "prefix"), List.of(saved.get("kit").getAsString(), saved.get("dual").getAsBoolean(), saved.get("position").getAsString()), output);
        assertTrue(output.contains("screen: PlayerScreen"), output);
        assertTrue(output.contains("Arda_PvP"), output);
    }

    /** J cycles the main kit, saves it and says so on the action bar. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    void cycleKit(String version) throws Exception {
        String output = Play.run(version, config, List.of(), "key J", "key J");
        assertTrue(output.contains("[action bar] Rentarex Tier · Axe\n[action bar] Rentarex Tier · Crystal"), output);
        assertEquals("crystal", saved().get("kit").getAsString());
    }

    /** C before any hit says so; after a hit it opens that player's profile. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    void lastHit(String version) throws Exception {
        String output = Play.run(version, config, List.of(), "key C", "attack Brenna", "key C", "screen");
        assertTrue(output.contains("[action bar] Henüz bir oyuncuya vurmadın."), output);
        assertTrue(output.contains("screen: PlayerScreen"), output);
        assertTrue(output.contains("Brenna"), output);
    }

    /** U opens the nearest visible player within 64 blocks (not a spectator or an invisible one), or says nobody is near. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    void nearest(String version) throws Exception {
        String output = Play.run(version, config, List.of(), "key U", "screen");
        assertTrue(output.contains("screen: PlayerScreen") && output.contains("Arda_PvP") && !output.contains("Cyrus_9") && !output.contains("Emre_K"), output);
        Path world = config.resolve("far.json");
        Files.writeString(world, "{\"player\":{\"name\":\"Dalia\",\"x\":0,\"y\":64,\"z\":0},\"others\":[{\"name\":\"Fenwick\",\"x\":65,\"y\":64,\"z\":0}]}");
        output = Play.run(version, config, List.of("--world", world.toString()), "key U", "screen");
        assertTrue(output.contains("[action bar] Yakında oyuncu bulunamadı.\nscreen: none"), output);
    }

    /** The own name tag shows only in third person, and only while the mod's switches allow it. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    void ownNameTag(String version) throws Exception {
        String output = Play.run(version, config, List.of(), "names", "f5", "names", "key K", "click F5 kendi ismim", "esc", "names");
        List<String> own = output.lines().filter(line -> line.startsWith("own name tag")).toList();
        assertEquals(List.of("own name tag hidden", "own name tag shown: Dalia", "own name tag hidden"), own, output);
    }
}
