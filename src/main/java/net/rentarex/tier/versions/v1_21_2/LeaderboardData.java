/*
 * Fetches the tier list over HTTP and keeps an immutable, ranked snapshot of players with per-kit
 * tiers and points. refresh() starts one asynchronous request at a time, at most once a minute
 * unless forced. The response thread runs parse(), which builds new collections, publishes them
 * through volatile fields and resets the rows() cache. rows() builds a filtered, re-ranked view
 * for a kit, name query and region, and remembers the last result, keyed on lastSuccess so that
 * new data invalidates it.
 */
package net.rentarex.tier.versions.v1_21_2;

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
    /**
     * The connect timeout here is 8 seconds, and each request also gets a 12-second overall
     * timeout.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
    /**
     * Each of these is replaced whole by parse with an immutable copy, so readers on other threads
     * get a complete old or new collection.
     */
    private static volatile List<Player> players = List.of();
    private static volatile Map<String, Player> byName = Map.of();
    private static volatile List<String> regionChoices = List.of("all");
    private static volatile Set<String> disabled = Set.of();
    public static volatile String status = "Sıralama yükleniyor…";
    public static volatile boolean loaded;
    /**
     * cachedKey, cachedRows and next are only touched under the class lock, through the
     * synchronized methods or the explicit block in parse.
     */
    private static String cachedKey = "";
    private static List<Player> cachedRows = List.of();
    private static volatile long lastSuccess;
    private static long next;
    private static volatile boolean pending;

    public static synchronized void refresh(boolean force) {
        long now = System.currentTimeMillis();
        // A request in flight blocks any new one, even a forced one. The 60-second window is set
        // before sending, so after a failed load an unforced refresh also waits a minute.
        if (pending || (!force && now < next)) return;
        pending = true;
        next = now + 60_000;
        HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.api", "https://tierlist.example") + "/api/tiers"))
                .timeout(Duration.ofSeconds(12)).header("Accept", "application/json").GET().build();
        HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofInputStream()).thenAccept(response -> {
            try (InputStream input = response.body()) {
                // A non-200 response is turned into the same failure status as a malformed body.
                if (response.statusCode() != 200) throw new IllegalStateException();
                // Reject bodies larger than 2 MiB
                byte[] raw = input.readNBytes(2_097_153);
                // Reading one byte past the limit lets a body of exactly 2,097,152 bytes pass
                // while anything longer is rejected.
                if (raw.length > 2_097_152) throw new IllegalStateException();
                // Parsing runs on the HTTP client's thread; if it throws, the previous snapshot
                // and the loaded flag stay as they were.
                parse(JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject());
            } catch (Exception error) {
                status = "Sıralama yüklenemedi · Yenile ile tekrar dene";
            }
        }).exceptionally(error -> {
            // Covers failures of the request itself, such as connection errors or timeouts, which
            // never reach the body handler.
            status = "Sıralama yüklenemedi · Yenile ile tekrar dene";
            return null;
        }).whenComplete((result, error) -> {
            // Runs after success and after either failure path, so pending is always cleared and a
            // later refresh can start.
            synchronized (LeaderboardData.class) {
                pending = false;
            }
        });
    }

    public static void parse(JsonObject root) {
        JsonArray ratings = root.getAsJsonArray("ratings");
        // Without ratings nothing is replaced, and the caller in refresh reports a load failure.
        if (ratings == null) throw new IllegalArgumentException("Missing ratings");
        Map<String, Player> result = new LinkedHashMap<>();
        Set<String> closed = new HashSet<>();
        JsonArray kitsArray = root.getAsJsonArray("kits");
        if (kitsArray != null) {
            for (JsonElement element : kitsArray) try {
                JsonObject item = element.getAsJsonObject();
                // A kit counts as disabled only when its enabled value is 0; entries without a
                // usable value are skipped by the catch.
                if (item.get("enabled").getAsInt() == 0) closed.add(ProfileData.str(item, "kit", ""));
            } catch (RuntimeException ignored) {}
        }
        for (JsonElement element : ratings) try {
            JsonObject item = element.getAsJsonObject();
            String username = ProfileData.str(item, "username", "");
            String kit = ProfileData.str(item, "kit", "");
            String tier = ProfileData.str(item, "tier", "");
            // Rows with an invalid name, an unknown kit or a tier outside HT1..HT5 and LT1..LT5
            // are dropped; for example, "ab" or "HT6" would be skipped.
            if (!username.matches("[A-Za-z0-9_]{3,16}") || !Arrays.asList(TierClient.KITS).contains(kit) || !tier.matches("[HL]T[1-5]")) continue;
            // One Player is kept per exact username. The display name, region and texture come
            // from its first valid row, and later rows only add kits; a repeated kit overwrites
            // the earlier tier and points.
            Player player = result.get(username);
            if (player == null) {
                player = new Player(username);
                player.name = ProfileData.str(item, "display_name", username);
                if (player.name.isBlank() || player.name.length() > 24) player.name = username;
                player.region = ProfileData.str(item, "region", "TR");
                if (!player.region.matches("[A-Z]{2}")) player.region = "TR";
                String texture = ProfileData.str(item, "texture_hash", "");
                if (texture.matches("[a-fA-F0-9]{64}")) player.texture = texture;
                result.put(username, player);
            }
            int points = ProfileData.number(item, "points", 0, 0, 100000);
            player.ratings.put(kit, tier);
            player.scores.put(kit, points);
        } catch (RuntimeException ignored) {}
        List<Player> output = new ArrayList<>(result.values());
        // The total is the sum of per-kit scores; for example, 40 in one kit and 25 in another
        // gives 65.
        for (Player player : output) player.points = player.scores.values().stream().mapToInt(Integer::intValue).sum();
        sort(output);
        Map<String, Player> mapped = new HashMap<>();
        Set<String> regions = new TreeSet<>();
        for (Player player : output) {
            // Keys are lower-case and the list is already sorted, so when two usernames differ
            // only by case, the higher-ranked one wins.
            mapped.putIfAbsent(player.username.toLowerCase(Locale.ROOT), player);
            regions.add(player.region);
        }
        List<String> regionValues = new ArrayList<>();
        // "all" always comes first, followed by the region codes in alphabetical order from the
        // TreeSet.
        regionValues.add("all");
        regionValues.addAll(regions);
        byName = Map.copyOf(mapped);
        regionChoices = List.copyOf(regionValues);
        players = List.copyOf(output);
        disabled = Set.copyOf(closed);
        loaded = true;
        lastSuccess = System.currentTimeMillis();
        status = "Veriler güncel";
        // Clearing the key forces rows() to rebuild even when lastSuccess lands on the same
        // millisecond as before.
        synchronized (LeaderboardData.class) { cachedKey = ""; }
    }

    private static void sort(List<Player> value) {
        Collator collator = Collator.getInstance(Locale.ENGLISH);
        value.sort((left, right) -> {
            // Sorts by points, highest first, with ties ordered by username using an English
            // collator.
            int points = Integer.compare(right.points, left.points);
            return points != 0 ? points : collator.compare(left.username, right.username);
        });
        // Positions are 1-based and rewritten on every sort; rows() sorts copies, so the shared
        // players keep their overall ranks.
        for (int i = 0; i < value.size(); ++i) value.get(i).position = i + 1;
    }

    public static synchronized List<Player> rows(String kit, String query, String region) {
        String key = kit + "|" + query + "|" + region + "|" + lastSuccess;
        if (key.equals(cachedKey)) return cachedRows;
        List<Player> values = new ArrayList<>();
        for (Player player : players) {
            // With "all", every player and all their kits are kept. Otherwise only players rated
            // in that kit appear, and each keeps only that kit's score, so points and ranks become
            // per-kit.
            if (!kit.equals("all") && !player.ratings.containsKey(kit)) continue;
            Player copy = new Player(player.username);
            copy.name = player.name;
            copy.region = player.region;
            copy.texture = player.texture;
            for (var entry : player.ratings.entrySet()) {
                if (!kit.equals("all") && !kit.equals(entry.getKey())) continue;
                copy.ratings.put(entry.getKey(), entry.getValue());
                copy.scores.put(entry.getKey(), player.scores.get(entry.getKey()));
            }
            copy.points = copy.scores.values().stream().mapToInt(Integer::intValue).sum();
            values.add(copy);
        }
        // Ranking happens before filtering, so a player ranked 5th for the kit still shows
        // position 5 when the search leaves only that player.
        sort(values);
        String lookup = query.toLowerCase(Locale.ROOT);
        // Matches a case-insensitive substring of the username, not the display name; an empty
        // query keeps everyone.
        values.removeIf(player -> !player.username.toLowerCase(Locale.ROOT).contains(lookup)
                || (!region.equals("all") && !player.region.equals(region)));
        cachedKey = key;
        cachedRows = List.copyOf(values);
        return cachedRows;
    }

    public static List<String> regions() { return regionChoices; }
    public static boolean loading() { return pending; }
    /**
     * Depends on the status text starting with the same prefix as the failure message set in
     * refresh.
     */
    public static boolean failed() { return status.startsWith("Sıralama yüklenemedi"); }
    public static boolean enabled(String kit) { return !disabled.contains(kit); }
    public static int count() { return players.size(); }
    /**
     * Lower-cases the input to match the byName keys; an unknown name yields null.
     */
    public static Player find(String username) { return byName.get(username.toLowerCase(Locale.ROOT)); }

    public static final class Player {
        /**
         * ratings maps a kit to its tier and scores maps the same kit to its points; both keep
         * insertion order.
         */
        public String username, name, region = "TR", texture = "";
        public int points, position;
        public final Map<String, String> ratings = new LinkedHashMap<>();
        public final Map<String, Integer> scores = new LinkedHashMap<>();
        public Player(String username) { this.username = username; this.name = username; }
    }
}
