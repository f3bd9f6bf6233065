package net.fabricmc.api;

/** Stand-in of Fabric Loader's client entrypoint type. */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
