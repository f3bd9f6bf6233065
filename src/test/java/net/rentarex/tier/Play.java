package net.rentarex.tier;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.site.SiteServer;

/** Runs the game as the README's ./play does: through the stand-in loader, one process a run, commands on standard input. */
public final class Play {
    public static final List<String> VERSIONS = List.of("1.21", "1.21.1", "1.21.2", "1.21.3", "1.21.4", "1.21.5", "1.21.6",
            "1.21.7", "1.21.8", "1.21.9", "1.21.10", "1.21.11");
    /** The project's root; tests run in mod/. */
    public static final Path ROOT = Path.of("..").toAbsolutePath().normalize();
    private static HttpServer site;

    private Play() {
    }

    /** The twelve versions, for parameterised tests. */
    public static List<String> versions() { return VERSIONS; }

    /** The site stand-in on this machine with the sample data, started once. */
    public static synchronized String site() throws IOException {
        if (site == null) site = SiteServer.start(0, ROOT.resolve("stubs/site/data.json"));
        return "http://127.0.0.1:" + site.getAddress().getPort();
    }

    /** Starts the game as that version with a config folder and options, types the commands and quits; returns what it printed. */
    public static String run(String version, Path config, List<String> options, String... commands) throws Exception {
        List<String> command = new ArrayList<>(List.of("java", "-XX:TieredStopAtLevel=1", "-Xshare:auto", "-cp",
                "stubs/target/classes:mod/target/classes:" + Files.readString(ROOT.resolve("stubs/target/classpath.txt")).strip(),
                "standin.loader.Launcher", "--version", version, "--config", config.toString()));
        command.addAll(options);
        Process process = new ProcessBuilder(command).directory(ROOT.toFile()).redirectErrorStream(true).start();
        process.getOutputStream().write((String.join("\n", commands) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().close();
        // Each game's output is read on a thread of its own: the common pool is where the mod's HTTP futures complete.
        var output = java.util.concurrent.CompletableFuture.supplyAsync(() -> {
            try { return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8); }
            catch (IOException e) { throw new java.io.UncheckedIOException(e); }
        }, task -> { Thread reader = new Thread(task, "game output"); reader.setDaemon(true); reader.start(); });
        if (!process.waitFor(90, TimeUnit.SECONDS)) process.destroyForcibly();
        assertEquals(0, process.waitFor(), output.get());
        return output.get();
    }

    /** A run against the site stand-in. */
    public static String online(String version, Path config, String... commands) throws Exception {
        return run(version, config, List.of("--site", site()), commands);
    }
}
