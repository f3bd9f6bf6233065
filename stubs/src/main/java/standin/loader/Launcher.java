// Stand-in of Fabric Loader's launch and Mixin service: starts Mixin, applies the mods' mixin
// configs to the game's classes as they load, and calls the mods' client entrypoints.
package standin.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {
    private static GameClassLoader gameLoader;

    private Launcher() {
    }

    /** Options: --version V (default 1.21.11), --config DIR (default run/config); the rest go to the game. */
    public static void main(String[] args) throws Throwable {
        String version = "1.21.11", configDir = "run/config";
        List<String> gameArgs = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--version" -> version = value(args, ++i);
                case "--config" -> configDir = value(args, ++i);
                default -> gameArgs.add(args[i]);
            }
        }
        System.setProperty("fabric.minecraftVersion", version);
        System.setProperty("fabric.configDir", configDir);
        System.setProperty("mixin.service", StandinMixinService.class.getName());

        gameLoader = new GameClassLoader(Launcher.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(gameLoader);
        MixinBootstrap.init();
        for (JsonObject mod : mods()) {
            if (!mod.has("mixins")) continue;
            // Every listed config is added, whatever else its object form holds. Fabric Loader
            // also reads an entry's environment key and skips configs meant only for the server;
            // this stub does not.
            for (JsonElement config : mod.getAsJsonArray("mixins"))
                Mixins.addConfiguration(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
        }
        StandinPlatformAgent.gotoPhase(MixinEnvironment.Phase.DEFAULT);
        gameLoader.setTransformer(StandinMixinService.transformerFactory().createTransformer());

        try {
            Class.forName("standin.game.Game", true, gameLoader).getMethod("main", String[].class)
                    .invoke(null, (Object) gameArgs.toArray(String[]::new));
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static String value(String[] args, int i) {
        if (i >= args.length) throw new IllegalArgumentException("missing value for " + args[i - 1]);
        return args[i];
    }

    /** Runs every mod's client entrypoints; the game calls this once its client exists. */
    public static void initializeClientMods() {
        // Only client entrypoints run here. Fabric Loader runs every mod's main entrypoints before
        // the client ones; this stub skips them.
        for (JsonObject mod : mods()) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has("client")) continue;
            List<String> started = new ArrayList<>();
            for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
                // An entry's adapter key is ignored, and value must name a class with a
                // no-argument constructor. Fabric Loader also accepts language adapters and the
                // Class::member form.
                String className = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                try {
                    Object initializer = Class.forName(className, true, gameLoader).getDeclaredConstructor().newInstance();
                    initializer.getClass().getMethod("onInitializeClient").invoke(initializer);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException("mod " + mod.get("id").getAsString() + " failed to start", e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("mod " + mod.get("id").getAsString() + ": bad client entrypoint " + className, e);
                }
                started.add(className);
            }
            System.out.println("[loader] started " + mod.get("id").getAsString() + " " + mod.get("version").getAsString()
                    + " (client entrypoint " + String.join(", ", started) + ")");
        }
    }

    /** Every fabric.mod.json on the class path, in class path order. */
    private static List<JsonObject> mods() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(Launcher.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return mods;
    }

    static GameClassLoader gameLoader() { return gameLoader; }
}
