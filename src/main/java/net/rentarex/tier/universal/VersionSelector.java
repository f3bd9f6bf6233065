package net.rentarex.tier.universal;

import net.fabricmc.loader.api.FabricLoader;

public final class VersionSelector {
	private VersionSelector() {
	}

	/**
	 * The package of the running Minecraft version: "1.21" gives "v1_21", "1.21.8" gives "v1_21_8".
	 * Read from the loader's "minecraft" mod container, so no game class is loaded; the mixin plugin
	 * calls it before game classes load.
	 */
	public static String current() {
		String version = FabricLoader.getInstance().getModContainer("minecraft").orElseThrow()
				.getMetadata().getVersion().getFriendlyString();
		return "v" + version.replace('.', '_');
	}
}
