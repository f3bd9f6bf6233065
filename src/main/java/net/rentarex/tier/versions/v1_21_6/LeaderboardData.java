/*
 * Fetches tier ratings from a web API in the background, merges the per-kit rows into ranked
 * Player records and serves filtered, re-ranked views for the leaderboard. refresh allows only one
 * request in flight at a time and, unless forced, at most one per 60 seconds. The response is
 * size-capped and handed to parse, which builds fresh collections and publishes each as an
 * immutable copy through a volatile field, then clears the rows cache. rows derives per-kit,
 * search and region lists from the published players and caches the last result under a key that
 * includes the time of the last successful parse.
 */
package net.rentarex.tier.versions.v1_21_6;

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
     * One player's merged data, with ratings and scores keyed by kit in the order the rows
     * arrived.
     */
    public static final class Player {

        public String username;

        public String name;

        public String region = "TR";

        public String texture = "";

        /**
         * Sum of this record's per-kit scores.
         */
        public int points;

        /**
         * 1-based rank assigned by sort(), so it depends on the list the record was last sorted
         * in.
         */
        public int position;

        public final Map<String, String> ratings = new LinkedHashMap<>();

        public final Map<String, Integer> scores = new LinkedHashMap<>();

        public Player(String username) {
            this.username = username;
            this.name = username;
        }
    }

    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(8)).build();

    /**
     * Each snapshot field is replaced whole, never mutated, so readers on other threads see either
     * the old data or the new data.
     */
    private static volatile List<Player> players = List.of();

    private static volatile Map<String, Player> byName = Map.of();

    private static volatile List<String> regionChoices = List.of("all");

    private static volatile Set<String> disabled = Set.of();

    public static volatile String status = "Sıralama yükleniyor…";

    public static volatile boolean loaded;

    /**
     * A single-entry cache for rows(), read and written only while holding the class lock.
     */
    private static String cachedKey = "";

    private static List<Player> cachedRows = List.of();

    /**
     * Part of the cache key, so each successful parse makes older cached views miss.
     */
    private static volatile long lastSuccess;

    /**
     * Earliest time of the next unforced refresh, touched only inside the synchronized refresh.
     */
    private static long next;

    private static volatile boolean pending;

    public static synchronized void refresh(boolean force) {
        long now = System.currentTimeMillis();
        // A request in flight blocks even a forced refresh. Otherwise an unforced call is ignored
        // until 60 s after the last start; for example, a call 30 s after one is simply dropped.
        if (pending || !force && now < next) return;
        pending = true;
        // Set before sending, so a failed request also delays the next unforced attempt by 60
        // seconds.
        next = now + 60_000;
        HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.api", "https://tiers.example") + "/api/tiers"))
                .timeout(Duration.ofSeconds(12))
                .header("Accept", "application/json").GET().build();
        HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofInputStream()).thenAccept(res -> {
            try (InputStream in = res.body()) {
                if (res.statusCode() != 200) throw new IllegalStateException();
                // Reading one byte past the limit detects an oversized body without reading all of
                // it: exactly 2,097,152 bytes passes and anything longer is rejected.
                byte[] bytes = in.readNBytes(2_097_153);
                if (bytes.length > 2_097_152) throw new IllegalStateException();
                parse(JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject());
            } catch (Exception ignored) {
                status = "Sıralama yüklenemedi · Yenile ile tekrar dene";
            }
        }).exceptionally(ignored -> {
            status = "Sıralama yüklenemedi · Yenile ile tekrar dene";
            return null;
        }).whenComplete((ignored, error) -> {
            synchronized (LeaderboardData.class) {
                pending = false;
            }
        });
    }

    public static void parse(JsonObject root) {
        JsonArray ratings = root.getAsJsonArray("ratings");
        if (ratings == null) throw new IllegalArgumentException("Missing ratings");
        Map<String, Player> parsed = new LinkedHashMap<>();
        Set<String> blocked = new HashSet<>();
        JsonArray kits = root.getAsJsonArray("kits");
        if (kits != null) for (JsonElement item : kits) try {
            JsonObject kit = item.getAsJsonObject();
            // Only kits with enabled equal to 0 are blocked; entries without a readable number
            // throw and are skipped by the catch.
            if (kit.get("enabled").getAsInt() == 0) blocked.add(ProfileData.str(kit, "kit", ""));
        } catch (RuntimeException ignored) {
        }
        for (JsonElement item : ratings) try {
            JsonObject row = item.getAsJsonObject();
            String username = ProfileData.str(row, "username", "");
            String kit = ProfileData.str(row, "kit", "");
            String tier = ProfileData.str(row, "tier", "");
            // Rows need a 3–16 character name of letters, digits or underscore, a kit in KITS, and
            // a tier such as HT1 or LT5; anything else is dropped.
            if (!username.matches("[A-Za-z0-9_]{3,16}") || !Arrays.asList(TierClient.KITS).contains(kit) || !tier.matches("[HL]T[1-5]")) continue;
            Player player = parsed.get(username);
            if (player == null) {
                // Profile fields are taken from the first row seen for this player
                player = new Player(username);
                player.name = ProfileData.str(row, "display_name", username);
                if (player.name.isBlank() || player.name.length() > 24) player.name = username;
                player.region = ProfileData.str(row, "region", "TR");
                if (!player.region.matches("[A-Z]{2}")) player.region = "TR";
                String texture = ProfileData.str(row, "texture_hash", "");
                if (texture.matches("[a-fA-F0-9]{64}")) player.texture = texture;
                parsed.put(username, player);
            }
            // A later row for the same player and kit overwrites the earlier tier and score but
            // keeps the kit's original map position.
            int points = ProfileData.number(row, "points", 0, 0, 100_000);
            player.ratings.put(kit, tier);
            player.scores.put(kit, points);
        } catch (RuntimeException ignored) {
        }
        List<Player> sorted = new ArrayList<>(parsed.values());
        // For example, an HT1 row worth 60 points and an LT3 row worth 20 give 80.
        for (Player player : sorted) player.points = player.scores.values().stream().mapToInt(Integer::intValue).sum();
        sort(sorted);
        Map<String, Player> index = new HashMap<>();
        Set<String> countries = new TreeSet<>();
        for (Player player : sorted) {
            // The index is case-insensitive while parsed is not, so among names differing only in
            // case the highest-ranked one wins lookups.
            index.putIfAbsent(player.username.toLowerCase(Locale.ROOT), player);
            countries.add(player.region);
        }
        List<String> regions = new ArrayList<>();
        // "all" always comes first, followed by the region codes in alphabetical order from the
        // TreeSet.
        regions.add("all");
        regions.addAll(countries);
        byName = Map.copyOf(index);
        regionChoices = List.copyOf(regions);
        players = List.copyOf(sorted);
        disabled = Set.copyOf(blocked);
        loaded = true;
        lastSuccess = System.currentTimeMillis();
        status = "Veriler güncel";
        synchronized (LeaderboardData.class) {
            // Cleared under the lock that rows() uses, so the next call rebuilds from the new
            // players.
            cachedKey = "";
        }
    }

    private static void sort(List<Player> list) {
        Collator collator = Collator.getInstance(Locale.ENGLISH);
        list.sort((a, b) -> {
            // Higher points first; ties are ordered by username with an English collator.
            int points = Integer.compare(b.points, a.points);
            return points != 0 ? points : collator.compare(a.username, b.username);
        });
        for (int i = 0; i < list.size(); i++) list.get(i).position = i + 1;
    }

    public static synchronized List<Player> rows(String kit, String search, String region) {
        // Equal arguments with unchanged data return the same cached list.
        String key = kit + "|" + search + "|" + region + "|" + lastSuccess;
        if (key.equals(cachedKey)) return cachedRows;
        List<Player> rows = new ArrayList<>();
        for (Player source : players) {
            // "all" keeps every player; any other kit keeps only players rated in that kit.
            if (!kit.equals("all") && !source.ratings.containsKey(kit)) continue;
            // Copies are built so per-view points and positions never overwrite the shared
            // snapshot's records.
            Player row = new Player(source.username);
            row.name = source.name;
            row.region = source.region;
            row.texture = source.texture;
            for (var rating : source.ratings.entrySet())
                if (kit.equals("all") || kit.equals(rating.getKey())) {
                    row.ratings.put(rating.getKey(), rating.getValue());
                    row.scores.put(rating.getKey(), source.scores.get(rating.getKey()));
                }
            // In a single-kit view this is just that kit's score.
            row.points = row.scores.values().stream().mapToInt(Integer::intValue).sum();
            rows.add(row);
        }
        // Ranking happens before filtering, so search and region leave positions as they are; a
        // player third in a kit still shows position 3 when shown alone.
        sort(rows);
        // A case-insensitive substring match on username only, so an empty search keeps everyone.
        String query = search.toLowerCase(Locale.ROOT);
        rows.removeIf(player -> !player.username.toLowerCase(Locale.ROOT).contains(query)
                || !region.equals("all") && !player.region.equals(region));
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

    public static boolean failed() {
        // Failure is recognised by the status text prefix that both failure paths set.
        return status.startsWith("Sıralama yüklenemedi");
    }

    public static boolean enabled(String kit) {
        // Kits not listed as disabled, including every kit before the first load, count as
        // enabled.
        return !disabled.contains(kit);
    }

    public static int count() {
        return players.size();
    }

    public static Player find(String username) {
        // Case-insensitive lookup that returns null for unknown names.
        return byName.get(username.toLowerCase(Locale.ROOT));
    }
}
