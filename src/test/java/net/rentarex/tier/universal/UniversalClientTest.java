/*
 * Starts UniversalClient inside this JVM for each version, then reads the selected TierClient's
 * static fields by reflection and checks the key bindings that start added.
 */
package net.rentarex.tier.universal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.api.parallel.Execution;
import org.junit.jupiter.api.parallel.ExecutionMode;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/** Sets the loader's system properties, so its runs go one at a time. */
@Execution(ExecutionMode.SAME_THREAD)
class UniversalClientTest {
    @TempDir Path config;

    /** Start: the selected version's TierClient reads the config with its fallbacks and registers K, U, C and J. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    void startsTheSelectedVersion(String version) throws Exception {
        // Two values are invalid: "bogus" must fall back to "sword" and "middle" to "suffix",
        // while the valid ones are kept as written.
        Files.writeString(config.resolve("rentarex-tier.json"),
                "{\"kit\":\"bogus\",\"secondKit\":\"axe\",\"position\":\"middle\",\"dual\":true,\"icons\":false,\"showSelf\":false}");
        // The loader reads these properties, which are global to the JVM; this is why the class
        // runs its cases on one thread.
        System.setProperty("fabric.minecraftVersion", version);
        System.setProperty("fabric.configDir", config.toString());
        // The registry keeps bindings from earlier cases, so only those added after this count are
        // checked.
        int before = KeyBindingHelper.registered().size();

        new UniversalClient().onInitializeClient();

        // Same package naming as VersionSelector, so this is the class the start should have
        // chosen.
        Class<?> client = Class.forName("net.rentarex.tier.versions.v" + version.replace('.', '_') + ".TierClient");
        assertEquals(List.of("sword", "axe", "suffix", true, false, false),
                List.of(client.getField("kit").get(null), client.getField("secondKit").get(null), client.getField("position").get(null),
                        client.getField("dual").get(null), client.getField("icons").get(null), client.getField("showSelf").get(null)));
        List<class_304> added = KeyBindingHelper.registered().subList(before, KeyBindingHelper.registered().size());
        // The character codes of K, U, C and J, in the order they were registered.
        assertEquals(List.of(75, 85, 67, 74), added.stream().map(class_304::code).toList());
    }
}
