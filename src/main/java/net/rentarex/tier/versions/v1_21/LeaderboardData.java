/*
 * Downloads the tier list as JSON in the background and turns the valid rating rows into one
 * Player per username, with tiers and points per kit. The results are published as immutable
 * snapshots in volatile fields, which screens read without locking. refresh runs at most one
 * request at a time and, unless forced, at most once a minute. A good body goes to parse, which
 * replaces the player list, the case-insensitive name lookup, the region choices and the disabled
 * kit set. rows builds a filtered, re-ranked view for one kit, search text and region, and
 * remembers the last result until the next successful load.
 */
package net.rentarex.tier.versions.v1_21;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class LeaderboardData {
    public static final class Player {
        public String username;
        public String name;
        public String region = "TR";
        public String texture = "";
        public int points;
        public int position;
        /**
         * The ratings map goes from a kit to a tier such as HT3, and scores maps the same kit to
         * its points; both keep insertion order.
         */
        public final Map<String, String> ratings = new LinkedHashMap<>();
        public final Map<String, Integer> scores = new LinkedHashMap<>();
        public Player(String username) { this.username = username; this.name = username; }
    }

    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
    private static volatile List<Player> players = List.of();
    private static volatile Map<String, Player> byName = Map.of();
    private static volatile List<String> regionChoices = List.of("all");
    private static volatile Set<String> disabled = Set.of();
    public static volatile String status = "Sıralama yükleniyor…";
    public static volatile boolean loaded;
    /**
     * cachedKey and cachedRows are read and written only while holding the class lock.
     */
    private static String cachedKey = "";
    private static List<Player> cachedRows = List.of();
    private static volatile long lastSuccess;
    private static long next;
    private static volatile boolean pending;

    public static synchronized void refresh(boolean force) {
        long now = System.currentTimeMillis();
        // A refresh is skipped while one is in flight, and an unforced one is also skipped within
        // 60 seconds of the last start. next is moved before sending, so failed attempts are
        // throttled as well.
        if (pending || !force && now < next) return;
        pending = true;
        next = now + 60000L;
        // The base address can be overridden with the rentarex.tier.api system property.
        var request = HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.api", "https://tiers.kestrel.example") + "/api/tiers"))
                .timeout(Duration.ofSeconds(12)).header("Accept", "application/json").GET().build();
        HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofInputStream()).thenAccept(response -> {
            try (InputStream stream = response.body()) {
                if (response.statusCode() != 200) throw new IllegalStateException();
                // Read one byte past the 2 MiB cap to detect oversized bodies
                byte[] bytes = stream.readNBytes((1 << 21) + 1);
                if (bytes.length > (1 << 21)) throw new IllegalStateException();
                parse(JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject());
            } catch (Exception ignored) { status = "Sıralama yüklenemedi · Yenile ile tekrar dene"; }
        }).exceptionally(exception -> { status = "Sıralama yüklenemedi · Yenile ile tekrar dene"; return null; })
                .whenComplete((value, failure) -> { synchronized (LeaderboardData.class) { pending = false; } });
    }

    public static void parse(JsonObject data) {
        JsonArray ratings = data.getAsJsonArray("ratings");
        if (ratings == null) throw new IllegalArgumentException("Missing ratings");
        Map<String, Player> map = new LinkedHashMap<>();
        Set<String> disabledKits = new HashSet<>();
        JsonArray kits = data.getAsJsonArray("kits");
        if (kits != null) for (JsonElement element : kits) {
            try {
                JsonObject item = element.getAsJsonObject();
                // A kit counts as disabled only when its enabled field is 0. An entry without that
                // field throws here and is skipped.
                if (item.get("enabled").getAsInt() == 0) disabledKits.add(ProfileData.str(item, "kit", ""));
            } catch (RuntimeException ignored) {}
        }
        for (JsonElement element : ratings) {
            try {
                JsonObject item = element.getAsJsonObject();
                String username = ProfileData.str(item, "username", "");
                String kit = ProfileData.str(item, "kit", "");
                String tier = ProfileData.str(item, "tier", "");
                // Rows are dropped without notice if the username does not match the pattern, the
                // kit is not in TierClient.KITS, or the tier is not HT1 to HT5 or LT1 to LT5.
                if (!username.matches("[A-Za-z0-9_]{3,16}") || !Arrays.asList(TierClient.KITS).contains(kit) || !tier.matches("[HL]T[1-5]")) continue;
                Player player = map.get(username);
                // The first valid row for a username sets the display name, region and texture;
                // later rows only add or overwrite ratings and points per kit.
                if (player == null) {
                    player = new Player(username);
                    player.name = ProfileData.str(item, "display_name", username);
                    if (player.name.isBlank() || player.name.length() > 24) player.name = username;
                    player.region = ProfileData.str(item, "region", "TR");
                    if (!player.region.matches("[A-Z]{2}")) player.region = "TR";
                    String texture = ProfileData.str(item, "texture_hash", "");
                    if (texture.matches("[a-fA-F0-9]{64}")) player.texture = texture;
                    map.put(username, player);
                }
                int points = ProfileData.number(item, "points", 0, 0, 100000);
                player.ratings.put(kit, tier);
                player.scores.put(kit, points);
            } catch (RuntimeException ignored) {}
        }
        List<Player> rows = new ArrayList<>(map.values());
        // A player's total is the sum over all kits; for example, 40 points in one kit and 25 in
        // another give 65.
        for (Player row : rows) row.points = row.scores.values().stream().mapToInt(Integer::intValue).sum();
        sort(rows);
        Map<String, Player> lookup = new HashMap<>();
        Set<String> sourceRegions = new TreeSet<>();
        for (Player row : rows) {
            // Keys are lower-cased, and since rows are already sorted, usernames that differ only
            // in case resolve to the higher-ranked player.
            lookup.putIfAbsent(row.username.toLowerCase(Locale.ROOT), row);
            sourceRegions.add(row.region);
        }
        List<String> regions = new ArrayList<>();
        regions.add("all");
        regions.addAll(sourceRegions);
        // Each snapshot is an immutable copy stored in a single write. Clearing cachedKey makes
        // rows rebuild from the new data.
        byName = Map.copyOf(lookup);
        regionChoices = List.copyOf(regions);
        players = List.copyOf(rows);
        disabled = Set.copyOf(disabledKits);
        loaded = true;
        lastSuccess = System.currentTimeMillis();
        status = "Veriler güncel";
        synchronized (LeaderboardData.class) { cachedKey = ""; }
    }

    private static void sort(List<Player> rows) {
        Collator collator = Collator.getInstance(Locale.ENGLISH);
        rows.sort((left, right) -> {
            // Higher points come first and ties are ordered by an English collator on username;
            // positions then become 1-based ranks.
            int points = Integer.compare(right.points, left.points);
            return points == 0 ? collator.compare(left.username, right.username) : points;
        });
        for (int i = 0; i < rows.size(); i++) rows.get(i).position = i + 1;
    }

    public static synchronized List<Player> rows(String kit, String query, String region) {
        // lastSuccess is part of the key, so any successful load makes the remembered result
        // stale.
        String key = kit + "|" + query + "|" + region + "|" + lastSuccess;
        if (key.equals(cachedKey)) return cachedRows;
        List<Player> rows = new ArrayList<>();
        for (Player source : players) {
            // With kit set to all, every player is kept with all their kits. Otherwise only
            // players rated in that kit are kept, and only that kit's tier and points are copied.
            if (!kit.equals("all") && !source.ratings.containsKey(kit)) continue;
            // Copies are made so that re-ranking this view does not overwrite positions or points
            // on the shared Player objects.
            Player player = new Player(source.username);
            player.name = source.name;
            player.region = source.region;
            player.texture = source.texture;
            for (var entry : source.ratings.entrySet()) if (kit.equals("all") || kit.equals(entry.getKey())) { player.ratings.put(entry.getKey(), entry.getValue()); player.scores.put(entry.getKey(), source.scores.get(entry.getKey())); }
            player.points = player.scores.values().stream().mapToInt(Integer::intValue).sum();
            rows.add(player);
        }
        sort(rows);
        // Ranking happens before the search and region filters, so a row that survives keeps its
        // rank in the whole kit list. For example, searching "ab" can show a player at position 7.
        String needle = query.toLowerCase(Locale.ROOT);
        rows.removeIf(player -> !player.username.toLowerCase(Locale.ROOT).contains(needle) || !region.equals("all") && !player.region.equals(region));
        cachedKey = key;
        cachedRows = List.copyOf(rows);
        return cachedRows;
    }

    public static List<String> regions() { return regionChoices; }
    public static boolean loading() { return pending; }
    /**
     * Failure is detected by the status prefix that refresh writes on errors.
     */
    public static boolean failed() { return status.startsWith("Sıralama yüklenemedi"); }
    public static boolean enabled(String kit) { return !disabled.contains(kit); }
    public static int count() { return players.size(); }
    /**
     * The lookup is case-insensitive, matching the lower-cased keys built in parse; an unknown
     * name yields null.
     */
    public static Player find(String username) { return byName.get(username.toLowerCase(Locale.ROOT)); }
}
