/*
 * Downloads the tier list over HTTP, validates its rating rows and groups them into one Player per
 * username, then serves ranked, filtered views of it. refresh starts an asynchronous request at
 * most once per minute unless forced. parse turns the JSON into immutable snapshots published
 * through volatile fields, so readers on other threads see either the old or the new data set.
 * rows builds and caches a per-kit ranking filtered by name and region, while find, regions,
 * enabled and count read the latest snapshot directly. status and loaded report progress.
 */
package net.rentarex.tier.versions.v1_21_10;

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
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(8)).build();
    /**
     * Each of these snapshots is replaced only by parse, always with an immutable copy, and is
     * never modified in place.
     */
    private static volatile List<Player> players = List.of();
    private static volatile Map<String, Player> byName = Map.of();
    private static volatile List<String> regionChoices = List.of("all");
    private static volatile Set<String> disabled = Set.of();
    public static volatile String status = "S\u0131ralama y\u00fckleniyor\u2026";
    public static volatile boolean loaded;
    /**
     * cachedKey and cachedRows are read and written only under the class lock, in rows and in the
     * reset at the end of parse.
     */
    private static String cachedKey = "";
    private static List<Player> cachedRows = List.of();
    private static volatile long lastSuccess;
    /**
     * Earliest time, in epoch milliseconds, for an unforced refresh. It is set when a request
     * starts, so failed attempts are throttled too.
     */
    private static long next;
    private static volatile boolean pending;

    /**
     * rows also uses this class as a per-filter copy, where ratings, scores, points and position
     * cover only the selected kit.
     */
    public static final class Player {
        public String username;
        public String name;
        public String region = "TR";
        public String texture = "";
        public int points;
        public int position;
        public final Map<String, String> ratings = new LinkedHashMap<>();
        public final Map<String, Integer> scores = new LinkedHashMap<>();

        public Player(String username) {
            this.username = username;
            this.name = username;
        }
    }

    public static synchronized void refresh(boolean force) {
        long now = System.currentTimeMillis();
        // Returns early while a request is in flight, even when forced. Otherwise an unforced call
        // within 60 seconds of the last attempt does nothing.
        if (pending || !force && now < next) return;
        pending = true;
        next = now + 60_000L;
        HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.api", "https://tierlist.example") + "/api/tiers"))
                .timeout(Duration.ofSeconds(12)).header("Accept", "application/json").GET().build();
        HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofInputStream()).thenAccept(response -> {
            try (InputStream stream = response.body()) {
                if (response.statusCode() != 200) throw new IllegalStateException();
                // 2 << 20 is 2,097,152 bytes. Reading one byte more lets the next line tell an
                // oversize body from one that exactly fits, and reject it.
                byte[] body = stream.readNBytes((2 << 20) + 1);
                if (body.length > 2 << 20) throw new IllegalStateException();
                parse(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
            } catch (Exception e) {
                status = "S\u0131ralama y\u00fcklenemedi \u00b7 Yenile ile tekrar dene";
            }
        }).exceptionally(ignored -> {
            status = "S\u0131ralama y\u00fcklenemedi \u00b7 Yenile ile tekrar dene";
            return null;
        }).whenComplete((ignored, error) -> {
            synchronized (LeaderboardData.class) {
                pending = false;
            }
        });
    }

    /**
     * The root must hold a ratings array, else this throws before anything is published. Malformed
     * kit or rating entries are skipped one by one instead of failing the whole load.
     */
    public static void parse(JsonObject root) {
        JsonArray ratings = root.getAsJsonArray("ratings");
        if (ratings == null) throw new IllegalArgumentException("Missing ratings");
        Map<String, Player> map = new LinkedHashMap<>();
        Set<String> disabledKits = new HashSet<>();
        JsonArray kits = root.getAsJsonArray("kits");
        if (kits != null) for (JsonElement element : kits) {
            try {
                JsonObject kit = element.getAsJsonObject();
                // A kit counts as disabled only when its enabled field reads as the number 0.
                // Entries without a readable enabled field are ignored.
                if (kit.get("enabled").getAsInt() == 0) disabledKits.add(ProfileData.str(kit, "kit", ""));
            } catch (RuntimeException ignored) {
            }
        }

        for (JsonElement entry : ratings) {
            try {
                JsonObject row = entry.getAsJsonObject();
                String username = ProfileData.str(row, "username", "");
                String kit = ProfileData.str(row, "kit", "");
                String rating = ProfileData.str(row, "tier", "");
                // A row is dropped unless the username has 3 to 16 letters, digits or underscores,
                // the kit is listed in TierClient.KITS, and the tier is H or L followed by T and a
                // digit 1 to 5, as in HT1 or LT5.
                if (!username.matches("[A-Za-z0-9_]{3,16}") || !Arrays.asList(TierClient.KITS).contains(kit)
                        || !rating.matches("[HL]T[1-5]")) continue;
                Player player = map.get(username);
                // Name, region and texture come only from the first valid row for a username;
                // later rows add ratings only. A blank or longer-than-24 name falls back to the
                // username, a region that is not two capital letters becomes TR, and a texture is
                // kept only as 64 hex digits.
                if (player == null) {
                    player = new Player(username);
                    player.name = ProfileData.str(row, "display_name", username);
                    if (player.name.isBlank() || player.name.length() > 24) player.name = username;
                    player.region = ProfileData.str(row, "region", "TR");
                    if (!player.region.matches("[A-Z]{2}")) player.region = "TR";
                    String texture = ProfileData.str(row, "texture_hash", "");
                    if (texture.matches("[a-fA-F0-9]{64}")) player.texture = texture;
                    map.put(username, player);
                }
                int score = ProfileData.number(row, "points", 0, 0, 100000);
                // A second row for the same kit overwrites the earlier tier and score.
                player.ratings.put(kit, rating);
                player.scores.put(kit, score);
            } catch (RuntimeException ignored) {
            }
        }

        List<Player> sorted = new ArrayList<>(map.values());
        for (Player player : sorted) {
            // Total points are the sum of the per-kit scores, so scores 60 and 45 give 105.
            player.points = player.scores.values().stream().mapToInt(Integer::intValue).sum();
        }
        sort(sorted);
        Map<String, Player> lookup = new HashMap<>();
        Set<String> regions = new TreeSet<>();
        for (Player player : sorted) {
            // Keys are lower-cased. putIfAbsent keeps the first, that is highest ranked, player
            // when two usernames differ only by case.
            lookup.putIfAbsent(player.username.toLowerCase(Locale.ROOT), player);
            regions.add(player.region);
        }
        // all always comes first, followed by the distinct regions in alphabetical order from the
        // TreeSet.
        List<String> choices = new ArrayList<>();
        choices.add("all");
        choices.addAll(regions);
        byName = Map.copyOf(lookup);
        regionChoices = List.copyOf(choices);
        players = List.copyOf(sorted);
        disabled = Set.copyOf(disabledKits);
        loaded = true;
        lastSuccess = System.currentTimeMillis();
        status = "Veriler g\u00fcncel";
        // Clearing the cache key under the lock forces the next rows call to rebuild from the new
        // snapshot.
        synchronized (LeaderboardData.class) {
            cachedKey = "";
        }
    }

    /**
     * Orders by points descending, then by username through an English collator, and writes
     * 1-based positions matching the resulting order.
     */
    private static void sort(List<Player> rows) {
        Collator collator = Collator.getInstance(Locale.ENGLISH);
        rows.sort((left, right) -> {
            int byPoints = Integer.compare(right.points, left.points);
            return byPoints != 0 ? byPoints : collator.compare(left.username, right.username);
        });
        for (int index = 0; index < rows.size(); index++) rows.get(index).position = index + 1;
    }

    /**
     * Returns the cached list when kit, query, region and the time of the last successful load all
     * match the previous call. Including lastSuccess in the key means a new download invalidates
     * the cache.
     */
    public static synchronized List<Player> rows(String ratingKit, String query, String region) {
        String key = ratingKit + '|' + query + '|' + region + '|' + lastSuccess;
        if (key.equals(cachedKey)) return cachedRows;
        List<Player> rows = new ArrayList<>();
        // Each row is a fresh Player, so sort assigns positions on copies and leaves the overall
        // ranking in players untouched. With a single kit, only that kit's rating and score are
        // kept, and points are recomputed from them.
        for (Player base : players) {
            if (!ratingKit.equals("all") && !base.ratings.containsKey(ratingKit)) continue;
            Player row = new Player(base.username);
            row.name = base.name;
            row.region = base.region;
            row.texture = base.texture;
            for (var entry : base.ratings.entrySet()) {
                if (ratingKit.equals("all") || ratingKit.equals(entry.getKey())) {
                    row.ratings.put(entry.getKey(), entry.getValue());
                    row.scores.put(entry.getKey(), base.scores.get(entry.getKey()));
                }
            }
            row.points = row.scores.values().stream().mapToInt(Integer::intValue).sum();
            rows.add(row);
        }
        // Sorting happens before the name and region filter, so positions remain ranks among
        // everyone rated in the kit. If A has 80, B has 50 and the query is b, B is returned alone
        // with position 2. An empty query matches every name.
        sort(rows);
        String term = query.toLowerCase(Locale.ROOT);
        rows.removeIf(row -> !row.username.toLowerCase(Locale.ROOT).contains(term)
                || !region.equals("all") && !row.region.equals(region));
        cachedKey = key;
        cachedRows = List.copyOf(rows);
        return cachedRows;
    }

    public static List<String> regions() {
        return regionChoices;
    }

    public static boolean loading() {
        return pending;
    }

    /**
     * True while status still holds the failure text; a later successful parse replaces it.
     */
    public static boolean failed() {
        return status.startsWith("S\u0131ralama y\u00fcklenemedi");
    }

    /**
     * Any kit the last load did not mark disabled, including kits it never listed, counts as
     * enabled.
     */
    public static boolean enabled(String kit) {
        return !disabled.contains(kit);
    }

    public static int count() {
        return players.size();
    }

    /**
     * Case-insensitive lookup in the snapshot built by parse; returns null for names missing from
     * the last load.
     */
    public static Player find(String username) {
        return byName.get(username.toLowerCase(Locale.ROOT));
    }
}
