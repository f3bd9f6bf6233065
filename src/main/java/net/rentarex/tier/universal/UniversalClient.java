/*
 * Picks a version package from VersionSelector.current() and hands client startup to that
 * package's TierClient, which it loads by reflection.
 */
package net.rentarex.tier.universal;

import net.fabricmc.api.ClientModInitializer;

public final class UniversalClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		String version = VersionSelector.current();
		// For example, "v1_21_8" gives net.rentarex.tier.versions.v1_21_8.TierClient.
		String className = "net.rentarex.tier.versions." + version + ".TierClient";

		try {
			// The class needs a no-argument constructor and must implement ClientModInitializer;
			// passing true to forName runs its static initializers before the instance is made.
			ClientModInitializer client = (ClientModInitializer) Class
					.forName(className, true, UniversalClient.class.getClassLoader())
					.getDeclaredConstructor().newInstance();
			client.onInitializeClient();
		} catch (ReflectiveOperationException exception) {
			// Any reflective failure stops startup here, with the version name in the message and
			// the cause kept.
			throw new IllegalStateException("Rentarex Tier sürüm kodu yüklenemedi: " + version, exception);
		}
	}
}
