package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;

/**
 * Stand-in of Fabric Loader's FabricLoader. The launch sets what it reports through system
 * properties, so every class loader sees the same: {@code fabric.minecraftVersion} (default 1.21.11)
 * and {@code fabric.configDir} (default {@code config}).
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getConfigDir() { return Path.of(System.getProperty("fabric.configDir", "config")); }

    /** Only the game's own container, "minecraft", is known. */
    public Optional<ModContainer> getModContainer(String id) {
        if (!id.equals("minecraft")) return Optional.empty();
        String version = System.getProperty("fabric.minecraftVersion", "1.21.11");
        return Optional.of(() -> () -> () -> version);
    }
}
