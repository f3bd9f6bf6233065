// Stand-in of the game itself: a plain client with a local player, a world of other players, a
// server connection, the tab list, the name-tag renderer and the attack path, driven by one command
// a line on standard input. It plays the host's part for the mod and no more.
package standin.game;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1657;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_355;
import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_5498;
import net.minecraft.class_634;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_922;
import standin.loader.Launcher;

/**
 * One Game holds the client and the fixed host objects for the whole run; join and leave replace
 * only the player, world and connection, so the options and any open screen survive a reconnect.
 */
public final class Game {
    /** The squared distance from the third-person camera to its player. */
    private static final double CAMERA_DISTANCE = 4.0 * 4.0;
    /**
     * Constructing the client makes it the static instance that class_310.method_1551 returns,
     * which the name-tag renderer reads.
     */
    private final class_310 client = new class_310();
    private final class_355 tabList = new class_355();
    private final class_922 renderer = new class_922();
    private final class_636 interactions = new class_636();
    private final JsonObject world;
    private final boolean oneArgumentLabel;

    private Game(JsonObject world, String version) {
        this.world = world;
        // Versions 1.21 and 1.21.1 call the label check with the entity alone, letting the
        // renderer measure from the local player; later versions pass a squared distance, and
        // names() picks the overload from this flag.
        this.oneArgumentLabel = version.equals("1.21") || version.equals("1.21.1");
    }

    /** Options: --world FILE (default stubs/game/world.json), --site URL (the tier-list site and its avatar service). */
    public static void main(String[] args) throws Exception {
        // Standard output is rewrapped as UTF-8 with autoflush, so non-ASCII names print intact
        // and each println reaches a reader of the pipe at once.
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Path worldFile = Path.of("stubs/game/world.json");
        // Options come in pairs: a trailing option with no value is ignored, because the loop
        // stops once i + 1 reaches the length, and an unknown option throws.
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--world" -> worldFile = Path.of(args[i + 1]);
                case "--site" -> {
                    // The site sets two properties, the address as given and the same address with
                    // /avatar/ appended, so a site S gives S/avatar/.
                    System.setProperty("rentarex.tier.api", args[i + 1]);
                    System.setProperty("rentarex.tier.heads", args[i + 1] + "/avatar/");
                }
                default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        // The version defaults to 1.21.11 and, in this file, only picks the label-check overload
        // and appears in the ready line.
        String version = System.getProperty("fabric.minecraftVersion", "1.21.11");
        // The Game, and with it the client instance, exists before Launcher.initializeClientMods
        // runs, so class_310.method_1551 already returns a client while mods initialize.
        Game game = new Game(JsonParser.parseString(Files.readString(worldFile)).getAsJsonObject(), version);
        Launcher.initializeClientMods();
        game.join();
        System.out.println("ready: Minecraft " + version);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Blank lines and lines starting with # are skipped; quit or the end of input ends the
        // loop, and System.exit then stops the process even if other non-daemon threads still run.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit")) break;
            game.command(line);
        }
        System.exit(0);
    }

    private void command(String line) throws Exception {
        // Only the first space splits, so a typed text keeps its inner spaces; a missing argument
        // becomes the empty string.
        String[] parts = line.split(" ", 2);
        String argument = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            // A bare tick runs one tick; a non-number throws NumberFormatException, which is not
            // caught and ends main.
            case "tick" -> tick(argument.isEmpty() ? 1 : Integer.parseInt(argument));
            // The first character, upper-cased, serves as the key code, which for letters and
            // digits matches GLFW's codes (k gives 75); one tick follows so end-of-tick listeners
            // can take the press, and an empty argument throws.
            case "key" -> { class_304.onKeyPressed(Character.toUpperCase(argument.charAt(0))); tick(1); }
            case "screen" -> screen(argument);
            case "click" -> click(argument);
            case "type" -> type(argument);
            // With no screen open this does nothing; otherwise the screen's key handler runs,
            // which by default closes it through the client.
            case "esc" -> { if (client.field_1755 != null) client.field_1755.method_25404(class_437.KEY_ESCAPE, 0, 0); }
            case "tab" -> tab();
            case "names" -> names();
            case "f5" -> {
                // Only first person and third person back alternate: from the front view the
                // toggle also returns to first person.
                client.field_1690.setPerspective(client.field_1690.method_31044().method_31034() ? class_5498.THIRD_PERSON_BACK : class_5498.FIRST_PERSON);
                System.out.println("perspective: " + (client.field_1690.method_31044().method_31034() ? "first person" : "third person"));
            }
            case "attack" -> attack(argument);
            case "leave" -> leave();
            case "join" -> join();
            default -> System.out.println("unknown command: " + line);
        }
    }

    /** A connection: the world and its players, the local player, and the server's player list. */
    private void join() {
        // Joining while connected leaves first, so the old world and player list are dropped
        // before new ones are built.
        if (client.method_1562() != null) leave();
        class_638 level = new class_638();
        class_634 connection = new class_634();
        JsonObject own = world.getAsJsonObject("player");
        // The local player is the world's first player; the others follow in the file's order.
        class_746 player = new class_746(profile(own));
        place(player, own);
        level.method_18456().add(player);
        for (JsonElement element : world.getAsJsonArray("others")) {
            JsonObject other = element.getAsJsonObject();
            class_742 entity = new class_742(profile(other));
            place(entity, other);
            level.method_18456().add(entity);
        }
        // Every world player, the local one included, gets a tab-list entry from the same profile,
        // so the tab list keeps the world's order.
        for (class_742 entity : level.method_18456()) connection.method_2880().add(new class_640(entity.method_7334()));
        client.field_1724 = player;
        client.field_1687 = level;
        // A non-null network handler is what join and tab test for a live connection.
        client.setNetworkHandler(connection);
        System.out.println("joined: " + level.method_18456().size() + " players");
    }

    private void leave() {
        // Only the connection, world and player are cleared; afterwards tab, names and attack
        // report not connected.
        client.setNetworkHandler(null);
        client.field_1687 = null;
        client.field_1724 = null;
        System.out.println("left the server");
    }

    private static GameProfile profile(JsonObject entry) {
        String name = entry.get("name").getAsString();
        // The UUID is the name-based (type 3, MD5) UUID of the UTF-8 name, so a name maps to the
        // same UUID on every run and join.
        return new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
    }

    private static void place(class_1657 entity, JsonObject entry) {
        entity.x = entry.get("x").getAsDouble();
        entity.y = entry.get("y").getAsDouble();
        entity.z = entry.get("z").getAsDouble();
        // spectator and invisible are optional and default to false, while a missing coordinate
        // makes get return null and the read throw.
        entity.spectator = entry.has("spectator") && entry.get("spectator").getAsBoolean();
        entity.invisible = entry.has("invisible") && entry.get("invisible").getAsBoolean();
    }

    /** Ticks at 20 a second: posted tasks, then the end-of-tick listeners, then a frame of the open screen. */
    private void tick(int count) throws InterruptedException {
        // Each tick sleeps out the rest of 50 ms from its own start and never catches up: 70 ms of
        // work gives a sleep of max(0, -20) = 0.
        for (int i = 0; i < count; i++) {
            long start = System.nanoTime();
            client.runTasks();
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            // Each frame gets a fresh draw context with the mouse at -1,-1, outside the GUI, and
            // its image is discarded.
            if (client.field_1755 != null) client.field_1755.method_25394(new class_332(client.guiWidth, client.guiHeight), -1, -1, 0);
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - start) / 1_000_000));
        }
    }

    /**
     * Prints the title, each drawn text with its left edge, top and ARGB as eight hex digits
     * (white is #FFFFFFFF), then each widget's box; a text field shows its text rather than its
     * label, and a non-empty argument also saves the frame as PNG.
     */
    private void screen(String file) throws Exception {
        class_437 screen = client.field_1755;
        if (screen == null) { System.out.println("screen: none"); return; }
        class_332 context = new class_332(client.guiWidth, client.guiHeight);
        screen.method_25394(context, -1, -1, 0);
        System.out.println("screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
        for (class_332.Drawn text : context.texts()) System.out.println("  text " + text.x() + "," + text.y() + String.format(" #%08X", text.argb()) + " \"" + text.text() + "\"");
        for (class_364 child : screen.method_25396())
            if (child instanceof class_339 widget)
                System.out.println("  widget " + widget.getX() + "," + widget.getY() + " " + widget.getWidth() + "x" + widget.getHeight()
                        + (widget.field_22763 ? "" : " inactive") + " \"" + (widget instanceof class_342 field ? field.method_1882() : widget.getMessage().getString()) + "\"");
        if (!file.isEmpty()) ImageIO.write(context.image(), "png", Path.of(file).toFile());
    }

    /** A left click at the centre of the widget with that label (else the first whose label starts with it), after a frame. */
    private void click(String label) {
        class_437 screen = client.field_1755;
        if (screen == null) { System.out.println("click: no screen"); return; }
        screen.method_25394(new class_332(client.guiWidth, client.guiHeight), -1, -1, 0);
        List<class_339> widgets = new ArrayList<>();
        for (class_364 child : screen.method_25396()) if (child instanceof class_339 widget) widgets.add(widget);
        // An exact label wins over a prefix: with Save all before Save, click Save still picks
        // Save.
        class_339 target = widgets.stream().filter(w -> w.getMessage().getString().equals(label)).findFirst()
                .orElse(widgets.stream().filter(w -> w.getMessage().getString().startsWith(label)).findFirst().orElse(null));
        if (target == null) { System.out.println("click: no widget \"" + label + "\""); return; }
        // The click lands at the widget's centre, so a 150x20 widget at 10,40 is clicked at
        // 85.0,50.0; the screen gives it to the first child that takes it, which need not be the
        // target when widgets overlap.
        boolean taken = screen.method_25402(target.getX() + target.getWidth() / 2.0, target.getY() + target.getHeight() / 2.0, 0);
        if (!taken) System.out.println("click: \"" + label + "\" did nothing");
    }

    private void type(String text) {
        class_437 screen = client.field_1755;
        // Only the first text field among the children receives the text, and its max length still
        // applies.
        class_342 field = screen == null ? null : (class_342) screen.method_25396().stream().filter(c -> c instanceof class_342).findFirst().orElse(null);
        if (field == null) { System.out.println("type: no text field"); return; }
        field.type(text);
    }

    private void tab() {
        if (client.method_1562() == null) { System.out.println("tab: not connected"); return; }
        // Names are read through class_355.method_1918, the tab list's own text, not the profile,
        // so anything that changes that method's result shows here.
        for (class_640 entry : client.method_1562().method_2880()) System.out.println("tab " + tabList.method_1918(entry).getString());
    }

    private void names() {
        if (client.field_1687 == null) { System.out.println("names: not connected"); return; }
        class_746 own = client.field_1724;
        for (class_742 player : client.field_1687.method_18456())
            if (player != own && (oneArgumentLabel ? renderer.method_4055(player) : renderer.method_4055(player, player.method_5858(own)))) System.out.println("name tag " + player.method_5476().getString());
        // Distance is 0 in first person and 16 in third; with the renderer as shown, the local
        // player is the camera entity, so the tag stays hidden either way unless code changes the
        // label check.
        double camera = client.field_1690.method_31044().method_31034() ? 0 : CAMERA_DISTANCE;
        boolean shown = oneArgumentLabel ? renderer.method_4055(own) : renderer.method_4055(own, camera);
        System.out.println("own name tag " + (shown ? "shown: " + own.method_5476().getString() : "hidden"));
    }

    private void attack(String name) {
        if (client.field_1687 == null) { System.out.println("attack: not connected"); return; }
        for (class_742 player : client.field_1687.method_18456())
            if (player != client.field_1724 && player.method_7334().getName().equalsIgnoreCase(name)) { interactions.method_2918(client.field_1724, player); return; }
        System.out.println("attack: no player " + name);
    }
}
