package net.rentarex.tier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

class LaunchTest {
    @TempDir Path config;

    /** Started through the loader, the version's four mixins apply to their targets and its TierClient starts. */
    @ParameterizedTest
    @MethodSource("net.rentarex.tier.Play#versions")
    void appliesTheVersionsMixins(String version) throws Exception {
        String output = Play.run(version, config, List.of());
        // Built the way VersionSelector.current builds its package: "1.21.8" gives
        // "net.rentarex.tier.compatmixins.v1_21_8.".
        String pkg = "net.rentarex.tier.compatmixins.v" + version.replace('.', '_') + ".";
        // Sorted, so the order in which mixins apply does not matter; an extra or a missing mixin
        // still fails the exact comparison below.
        List<String> applied = output.lines().filter(line -> line.startsWith("[mixin] applied")).sorted().toList();
        assertEquals(List.of(
                "[mixin] applied " + pkg + "AttackMixin to net.minecraft.class_636",
                "[mixin] applied " + pkg + "PlayerNameMixin to net.minecraft.class_1657",
                "[mixin] applied " + pkg + "SelfNameMixin to net.minecraft.class_922",
                "[mixin] applied " + pkg + "TabNameMixin to net.minecraft.class_355"), applied, output);
        assertTrue(output.contains("[loader] started rentarex_tier"), output);
        assertFalse(output.contains("Exception"), output);
    }
}
