// Stand-in of the tier-list web site and the avatar service: a small local HTTP server that
// serves the endpoints the mod calls, every answer computed from a JSON data file (read once at
// start) and the skin PNGs it names. Usage: SiteServer [PORT [DATAFILE]] (defaults 8765 and
// stubs/site/data.json; port 0 = any free port).
package standin.site;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.Executors;

public final class SiteServer {
    static final List<String> KITS = List.of("sword", "axe", "crystal", "uhc", "pot", "smp", "nethpot", "mace");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final JsonObject data;
    private final Path baseDir;
    private final Set<String> disabledKits = new HashSet<>();

    private SiteServer(Path dataFile) throws IOException {
        // The data file is read only once, so edits to it show only after a restart.
        data = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        baseDir = dataFile.toAbsolutePath().getParent();
        for (JsonElement kit : array(data, "disabledKits")) disabledKits.add(kit.getAsString());
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path file = Path.of(args.length > 1 ? args[1] : "stubs/site/data.json");
        HttpServer server = start(port, file);
        System.out.println("site listening on http://127.0.0.1:" + server.getAddress().getPort());
        System.out.flush();
    }

    /** Reads the data file, binds 127.0.0.1:port (0 = any free port) and starts serving. */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        System.setProperty("java.awt.headless", "true");
        SiteServer site = new SiteServer(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", site::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "site"); t.setDaemon(true); return t; }));
        server.start();
        return server;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!"GET".equals(ex.getRequestMethod())) { error(ex, 404, "not found"); return; }
            if (path.equals("/api/mod/tiers")) modTiers(ex, query(ex.getRequestURI().getRawQuery()));
            else if (path.equals("/api/tiers")) send(ex, 200, leaderboard());
            else if (path.equals("/api/tiers/team")) send(ex, 200, team());
            else if (path.startsWith("/api/tiers/player/") && path.length() > 18 && path.indexOf('/', 18) < 0)
                send(ex, 200, history(path.substring(18)));
            else if (path.startsWith("/avatar/") && path.endsWith("/8") && path.split("/").length == 4) avatar(ex, path.split("/")[2]);
            else error(ex, 404, "not found");
        } catch (RuntimeException e) {
            try { error(ex, 500, String.valueOf(e)); } catch (IOException ignored) {}
        } finally {
            ex.close();
        }
    }

    // GET /api/mod/tiers?kit=K&players=a,b : the asked kit echoed, one entry per known asked name.
    private void modTiers(HttpExchange ex, Map<String, String> q) throws IOException {
        String kit = q.get("kit"), names = q.get("players");
        if (kit == null || names == null || names.isBlank()) { error(ex, 400, "kit and players are required"); return; }
        if (!KITS.contains(kit)) { error(ex, 400, "unknown kit: " + kit); return; }
        JsonArray out = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (String name : names.split(",")) {
            JsonObject p = player(name.trim());
            if (p == null || !seen.add(str(p, "username").toLowerCase(Locale.ROOT))) continue;
            JsonObject entry = new JsonObject();
            entry.addProperty("username", str(p, "username"));
            JsonObject t = tiers(p).has(kit) ? tiers(p).getAsJsonObject(kit) : null;
            entry.add("tier", t == null ? JsonNull.INSTANCE : t.get("tier"));
            out.add(entry);
        }
        JsonObject body = new JsonObject();
        body.addProperty("kit", kit);
        body.add("players", out);
        send(ex, 200, body);
    }

    // GET /api/tiers : one rating row per player and held kit, plus every kit's enabled flag.
    private JsonObject leaderboard() {
        JsonArray ratings = new JsonArray();
        for (JsonElement e : array(data, "players")) {
            JsonObject p = e.getAsJsonObject();
            for (String kit : KITS) {
                if (!tiers(p).has(kit)) continue;
                JsonObject t = tiers(p).getAsJsonObject(kit), row = new JsonObject();
                row.addProperty("username", str(p, "username"));
                row.addProperty("kit", kit);
                row.add("tier", t.get("tier"));
                row.addProperty("points", t.has("points") ? t.get("points").getAsInt() : 0);
                row.addProperty("display_name", p.has("displayName") ? str(p, "displayName") : str(p, "username"));
                row.add("region", p.get("region"));
                row.add("texture_hash", p.get("textureHash"));
                ratings.add(row);
            }
        }
        JsonArray kits = new JsonArray();
        for (String kit : KITS) {
            JsonObject k = new JsonObject();
            k.addProperty("kit", kit);
            k.addProperty("enabled", disabledKits.contains(kit) ? 0 : 1);
            kits.add(k);
        }
        JsonObject body = new JsonObject();
        body.add("ratings", ratings);
        body.add("kits", kits);
        return body;
    }

    // GET /api/tiers/team : the team list; the texture hash comes from the player entry if known.
    private JsonObject team() {
        JsonArray members = new JsonArray();
        for (JsonElement e : array(data, "team")) {
            JsonObject m = e.getAsJsonObject(), out = new JsonObject(), p = player(str(m, "username"));
            out.addProperty("username", p != null ? str(p, "username") : str(m, "username"));
            out.add("role", m.get("role"));
            out.add("texture_hash", p != null && p.has("textureHash") ? p.get("textureHash") : JsonNull.INSTANCE);
            if (m.has("appearance")) out.add("appearance", m.get("appearance"));
            members.add(out);
        }
        JsonObject body = new JsonObject();
        body.add("members", members);
        return body;
    }

    // GET /api/tiers/player/NAME : that player's tests, newest first (empty when none or unknown).
    private JsonObject history(String name) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : array(data, "history")) {
            JsonObject h = e.getAsJsonObject();
            if (!str(h, "player").equalsIgnoreCase(name)) continue;
            JsonObject row = new JsonObject();
            for (String key : List.of("kit", "tier", "date", "tester")) row.add(key, h.get(key));
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, "date")).reversed());
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        JsonObject body = new JsonObject();
        body.add("history", list);
        return body;
    }

    // GET /avatar/<name or texture hash>/8 : the skin's face (x 8..15, y 8..15) with the hat layer
    // (x 40..47, y 8..15) drawn over it, as an 8x8 PNG.
    private void avatar(HttpExchange ex, String key) throws IOException {
        JsonObject found = player(key);
        if (found == null) for (JsonElement e : array(data, "players"))
            if (key.equalsIgnoreCase(str(e.getAsJsonObject(), "textureHash"))) found = e.getAsJsonObject();
        Path skinFile = found == null || !found.has("skin") ? null : baseDir.resolve(str(found, "skin"));
        BufferedImage skin = skinFile != null && Files.isRegularFile(skinFile) ? ImageIO.read(skinFile.toFile()) : null;
        if (skin == null || skin.getWidth() < 48 || skin.getHeight() < 16) { error(ex, 404, "no avatar for " + key); return; }
        BufferedImage face = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = face.createGraphics();
        g.drawImage(skin.getSubimage(8, 8, 8, 8), 0, 0, null);
        g.drawImage(skin.getSubimage(40, 8, 8, 8), 0, 0, null); // alpha-composited: transparent hat pixels keep the face
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(face, "png", png);
        reply(ex, 200, "image/png", png.toByteArray());
    }

    /** The player entry whose username matches case-insensitively, or null. */
    private JsonObject player(String name) {
        for (JsonElement e : array(data, "players"))
            if (str(e.getAsJsonObject(), "username").equalsIgnoreCase(name)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject tiers(JsonObject p) { return p.has("tiers") ? p.getAsJsonObject("tiers") : new JsonObject(); }
    private static JsonArray array(JsonObject o, String key) { return o.has(key) ? o.getAsJsonArray(key) : new JsonArray(); }
    private static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void error(HttpExchange ex, int status, String message) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        send(ex, status, body);
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        reply(ex, status, "application/json", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }
}
