/*
 * Checks, for each version Play lists, the tier client's request rules, reply filtering, per-name
 * profile caching, name decoration, saving and loading of settings, and batching during ticks.
 * Most tests reach the version's TierClient class by name and read or set its static fields
 * directly, so tests clear the tiers map first or turn switches back on afterwards. The local site
 * from Mod records each request, which shows what the client sent, and done awaits the returned
 * futures. The last test instead runs the version through Play against a written world file.
 */
package net.rentarex.tier.versions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import net.minecraft.class_2561;
import net.rentarex.tier.Play;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.api.parallel.ResourceLock;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

@ResourceLock(Mod.LOCK)
class TierClientTest {
    @TempDir Path config;

    @BeforeEach
    void site() throws Exception { Mod.useSite(); }

    /**
     * Waits at most 60 seconds; a failed future throws ExecutionException, which several tests
     * expect.
     */
    private static Object done(Object future) throws Exception { return ((CompletableFuture<?>) future).get(60, TimeUnit.SECONDS); }

    /** fetch refuses a bad kit, no names, more than 100 names and an invalid name without asking the site; 100 names are asked. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    void fetchRefusesBadRequests(String version) throws Throwable {
        Class<?> client = Mod.type(version, "TierClient");
        // 101 names, P100 to P200, each valid alone, so only the count makes the third case bad.
        List<String> names = IntStream.range(0, 101).mapToObj(i -> "P" + (100 + i)).toList();
        // Cases: an unaccepted kit, an empty list, 101 names, and a name with a space.
        for (Object[] args : List.of(new Object[]{"boxing", List.of("Arda_PvP")}, new Object[]{"sword", List.of()},
                new Object[]{"sword", names}, new Object[]{"sword", List.of("Arda_PvP", "Arda PvP")}))
            assertTrue(((CompletableFuture<?>) Mod.call(client, "fetch", args)).isCompletedExceptionally(), args[0] + " " + args[1]);
        // useSite cleared the log, so an empty log proves no refused call reached the site.
        assertEquals(List.of(), Mod.requests);
        Mod.answer = path -> new Object[]{200, "{\"kit\":\"sword\",\"players\":[]}"};
        assertEquals(Map.of(), done(Mod.call(client, "fetch", "sword", names.subList(0, 100))));
    }

    /** fetch keeps the valid tiers of the names it asked for, keyed in lower case, and refuses a reply for another kit. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    void fetchKeepsValidTiers(String version) throws Throwable {
        Class<?> client = Mod.type(version, "TierClient");
        // One valid tier, an unknown tier, a null tier, a missing tier, and a player never asked
        // for.
        Mod.answer = path -> new Object[]{200, "{\"kit\":\"sword\",\"players\":[{\"username\":\"Arda_PvP\",\"tier\":\"HT1\"},"
                + "{\"username\":\"Brenna\",\"tier\":\"XT9\"},{\"username\":\"Cyrus_9\",\"tier\":null},{\"username\":\"Dalia\"},"
                + "{\"username\":\"Stranger\",\"tier\":\"HT2\"}]}"};
        // Asked in upper case and answered in mixed case, the name still matches and is keyed in
        // lower case; it is the only entry kept.
        assertEquals(Map.of("arda_pvp", "HT1"), done(Mod.call(client, "fetch", "sword", List.of("ARDA_PVP", "Brenna", "Cyrus_9", "Dalia"))));
        // The site still replies with kit sword, so this axe request must fail.
        assertThrows(ExecutionException.class, () -> done(Mod.call(client, "fetch", "axe", List.of("Arda_PvP"))));
        // Names go out in the case given, comma-joined, one query per call.
        assertEquals(List.of("/api/mod/tiers?kit=sword&players=ARDA_PVP,Brenna,Cyrus_9,Dalia", "/api/mod/tiers?kit=axe&players=Arda_PvP"), Mod.requests);
    }

    /** profile asks the eight kits once for a name, shared by later callers in any case; a failed one is asked again. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    void profileIsCached(String version) throws Throwable {
        Class<?> client = Mod.type(version, "TierClient");
        Mod.answer = path -> {
            // Echoes the asked kit back, giving only crystal a tier; the other seven kits get an
            // empty tier.
            String kit = path.replaceAll(".*kit=([a-z]+).*", "$1");
            return new Object[]{200, "{\"kit\":\"" + kit + "\",\"players\":[{\"username\":\"Hakan_X\",\"tier\":\"" + (kit.equals("crystal") ? "HT5" : "") + "\"}]}"};
        };
        Object first = Mod.call(client, "profile", "Hakan_X");
        // Asked in another case before the first future is awaited, yet the same future must come
        // back.
        assertSame(first, Mod.call(client, "profile", "hakan_x"));
        assertEquals(Map.of("crystal", "HT5"), done(first));
        // Eight requests, one per kit, and none from the second call.
        assertEquals(8, Mod.requests.size(), Mod.requests.toString());
        Mod.answer = path -> new Object[]{500, "{}"};
        Object failed = Mod.call(client, "profile", "Gulsen_Q");
        assertThrows(ExecutionException.class, () -> done(failed));
        Object again = Mod.call(client, "profile", "Gulsen_Q");
        // A failed profile is not kept: asking again makes a new future.
        assertNotSame(failed, again);
        assertThrows(ExecutionException.class, () -> done(again));
    }

    /** decorate: one or two badges in the three positions, dual with the same kit, no tier, and the switches that leave a name alone. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    @SuppressWarnings("unchecked")
    void decorate(String version) throws Throwable {
        Class<?> client = Mod.type(version, "TierClient");
        // The static map goes from kit to lower-case name to tier; clearing it drops what earlier
        // tests left.
        Map<String, Map<String, String>> tiers = (Map<String, Map<String, String>>) Mod.get(client, "tiers");
        tiers.clear();
        tiers.put("sword", new HashMap<>(Map.of("arda_pvp", "HT1")));
        tiers.put("crystal", new HashMap<>(Map.of("arda_pvp", "LT1", "brenna", "HT2")));
        for (String flag : List.of("enabled", "showTab", "showNames", "dual")) Mod.set(client, flag, true);
        Mod.set(client, "icons", false);
        Mod.set(client, "kit", "sword");
        Mod.set(client, "secondKit", "crystal");
        List<String> shown = new ArrayList<>();
        for (String position : List.of("suffix", "prefix", "split")) {
            Mod.set(client, "position", position);
            for (String name : List.of("Arda_PvP", "Brenna")) shown.add(((class_2561) Mod.call(client, "decorate", name, class_2561.method_43470(name))).getString());
        }
        // Traced: the first name has both kits, so suffix puts both tiers after it, prefix before
        // it, and split the main kit before and the second after; the second name has only the
        // second kit, which stays after the name under split.
        assertEquals(List.of("Arda_PvP HT1 · LT1", "Brenna HT2", "HT1 · LT1 Arda_PvP", "HT2 Brenna", "HT1 Arda_PvP LT1", "Brenna HT2"), shown);
        Mod.set(client, "position", "suffix");
        Mod.set(client, "secondKit", "sword");
        // With both kits the same, only one badge shows.
        assertEquals("Arda_PvP HT1", ((class_2561) Mod.call(client, "decorate", "Arda_PvP", class_2561.method_43470("Arda_PvP"))).getString());
        Mod.set(client, "icons", true);
        assertEquals("Arda_PvP \uE001 HT1", ((class_2561) Mod.call(client, "decorate", "Arda_PvP", class_2561.method_43470("Arda_PvP"))).getString());
        class_2561 plain = class_2561.method_43470("Nomad_Z");
        // A name with no tier in either kit comes back as the very same object.
        assertSame(plain, Mod.call(client, "decorate", "Nomad_Z", plain));
        class_2561 name = class_2561.method_43470("Arda_PvP");
        Mod.set(client, "showTab", false);
        // With showTab off, the call passing true returns the name untouched while the
        // two-argument call still decorates; showNames off reverses this, and enabled off leaves
        // both untouched.
        assertSame(name, Mod.call(client, "decorate", "Arda_PvP", name, true));
        assertFalse(name == Mod.call(client, "decorate", "Arda_PvP", name));
        Mod.set(client, "showTab", true);
        Mod.set(client, "showNames", false);
        assertSame(name, Mod.call(client, "decorate", "Arda_PvP", name));
        assertFalse(name == Mod.call(client, "decorate", "Arda_PvP", name, true));
        Mod.set(client, "enabled", false);
        assertSame(name, Mod.call(client, "decorate", "Arda_PvP", name, true));
        Mod.set(client, "enabled", true);
        Mod.set(client, "showNames", true);
    }

    /** save writes every setting over the config file through a temporary file, drops the tiers, and the next start reads it back. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    @SuppressWarnings("unchecked")
    void saveAndLoad(String version) throws Throwable {
        Class<?> client = Mod.type(version, "TierClient");
        Path file = (Path) Mod.get(client, "FILE");
        Map<String, Map<String, String>> tiers = (Map<String, Map<String, String>>) Mod.get(client, "tiers");
        tiers.put("sword", new HashMap<>(Map.of("arda_pvp", "HT1")));
        Object[][] values = {{"kit", "mace"}, {"secondKit", "pot"}, {"position", "split"}, {"enabled", false}, {"dual", true},
                {"icons", false}, {"showTab", false}, {"showNames", false}, {"showSelf", false}};
        for (Object[] value : values) Mod.set(client, (String) value[0], value[1]);
        // save is also expected to empty the tiers map filled above.
        Mod.call(client, "save");
        assertTrue(tiers.isEmpty());
        assertFalse(Files.exists(file.resolveSibling("rentarex-tier.json.tmp")));
        JsonObject saved = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        // Exactly the nine settings are written, each as a string equal to the value set.
        assertEquals(values.length, saved.size());
        for (Object[] value : values) {
            assertEquals(String.valueOf(value[1]), saved.get((String) value[0]).getAsString(), (String) value[0]);
            // Each value is then flipped, or set to sword, so the load below must really restore
            // it.
            Mod.set(client, (String) value[0], value[1] instanceof Boolean b ? !b : "sword");
        }
        // Turning the second kit into boxing, a kit fetch refuses, makes the load fall back to
        // crystal.
        Files.writeString(file, Files.readString(file).replace("\"pot\"", "\"boxing\""));
        // A new instance's initializer reads the file back into the same static fields.
        Mod.call(Mod.create(version, "TierClient"), "onInitializeClient");
        for (Object[] value : values) assertEquals(value[0].equals("secondKit") ? "crystal" : value[1], Mod.get(client, (String) value[0]), (String) value[0]);
        Mod.set(client, "enabled", true);
        Mod.set(client, "showNames", true);
        Mod.set(client, "showTab", true);
    }

    /** The tick refresh asks the site in batches of at most 100 names, for the main and the second kit in dual mode. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    void refreshInBatches(String version) throws Exception {
        StringBuilder others = new StringBuilder();
        // 250 other players plus the player give 251 names per kit.
        for (int i = 0; i < 250; i++) others.append(i == 0 ? "" : ",").append("{\"name\":\"Player").append(i).append("\",\"x\":").append(i).append(",\"y\":0,\"z\":0}");
        Path world = config.resolve("crowd.json");
        Files.writeString(world, "{\"player\":{\"name\":\"Dalia\",\"x\":0,\"y\":0,\"z\":0},\"others\":[" + others + "]}");
        // Only dual and the second kit are set; the main kit stays at its default, which the
        // batches show as sword.
        Files.writeString(config.resolve("rentarex-tier.json"), "{\"dual\":true,\"secondKit\":\"axe\"}");
        Mod.answer = path -> new Object[]{200, "{\"kit\":\"" + path.replaceAll(".*kit=([a-z]+).*", "$1") + "\",\"players\":[]}"};
        Play.run(version, config, List.of("--world", world.toString(), "--site", System.getProperty("rentarex.tier.api")), "tick 20");
        List<String> batches = Mod.requests.stream().filter(path -> path.startsWith("/api/mod/tiers"))
                .map(path -> path.replaceAll(".*kit=([a-z]+)&players=(.*)", "$1 ") + path.replaceAll(".*players=", "").split(",").length).sorted().toList();
        // 251 names split into 100, 100 and 51 per kit; sorted as strings, 100 precedes 51.
        assertEquals(List.of("axe 100", "axe 100", "axe 51", "sword 100", "sword 100", "sword 51"), batches);
    }
}
