/*
 * Fetches the tier list as JSON from /api/tiers under a base URL taken from the rentarex.tier.api
 * system property, turns it into Player records, and serves ranked views of them. refresh starts
 * at most one asynchronous request at a time and, unless forced, at most one per minute. A good
 * response goes through parse, which validates each rating, groups ratings by username, totals
 * points, ranks players and publishes fresh immutable copies through volatile fields. rows filters
 * that snapshot by kit, query and region and caches the last result; failures only change status
 * and leave earlier data in place.
 */
package net.rentarex.tier.versions.v1_21_8;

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
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
    /**
     * players holds everyone in ranked order and byName holds the same objects under lower-cased
     * usernames; parse replaces both as whole immutable copies.
     */
    private static volatile List<Player> players = List.of();
    private static volatile Map<String, Player> byName = Map.of();
    private static volatile List<String> regionChoices = List.of("all");
    private static volatile Set<String> disabled = Set.of();
    public static volatile String status = "Sıralama yükleniyor…";
    public static volatile boolean loaded;
    /**
     * Read and written only while holding the class lock, in rows and at the end of parse.
     */
    private static String cachedKey = "";
    private static List<Player> cachedRows = List.of();
    private static volatile long lastSuccess;
    /**
     * Earliest time an unforced refresh may start; pending marks a request in flight and is
     * cleared under the class lock when the future completes, whether it succeeded or failed.
     */
    private static long next;
    private static volatile boolean pending;

    public static synchronized void refresh(boolean force) {
        long now = System.currentTimeMillis();
        // A request in flight blocks even a forced call; force skips only the 60-second wait. next
        // is set before sending, so a failed fetch also waits a minute unless forced.
        if (pending || !force && now < next) return;
        pending = true; next = now + 60_000L;
        HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.api", "https://tierlist.corvane.example") + "/api/tiers"))
                .timeout(Duration.ofSeconds(12)).header("Accept", "application/json").GET().build();
        HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofInputStream()).thenAccept(response -> {
            try (InputStream input = response.body()) {
                // A non-200 status is turned into an exception so that the catch below sets the
                // failure status.
                if (response.statusCode() != 200) throw new IllegalStateException();
                // Reject bodies larger than 2 MiB
                byte[] bytes = input.readNBytes(2 * 1024 * 1024 + 1);
                // Reading one byte past the limit tells a body of exactly 2 MiB, which is
                // accepted, from a larger one without reading the whole stream.
                if (bytes.length > 2 * 1024 * 1024) throw new IllegalStateException();
                parse(JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject());
            } catch (Exception ignored) {
                status = "Sıralama yüklenemedi · Yenile ile tekrar dene";
            }
        }).exceptionally(ignored -> {
            // Covers failures of the request itself, such as a connect or request timeout, which
            // never reach thenAccept.
            status = "Sıralama yüklenemedi · Yenile ile tekrar dene"; return null;
        }).whenComplete((ignored, ignored2) -> { synchronized (LeaderboardData.class) { pending = false; } });
    }

    /**
     * Throws IllegalArgumentException when ratings is missing, and in that case publishes nothing,
     * so the previous snapshot stays.
     */
    public static void parse(JsonObject json) {
        JsonArray ratings = json.getAsJsonArray("ratings");
        if (ratings == null) throw new IllegalArgumentException("Missing ratings");
        Map<String, Player> parsed = new LinkedHashMap<>();
        Set<String> disabledKits = new HashSet<>();
        JsonArray kits = json.getAsJsonArray("kits");
        if (kits != null) for (JsonElement element : kits) {
            try {
                JsonObject object = element.getAsJsonObject();
                // A kit counts as disabled only when enabled is numerically 0; entries that are
                // not objects or have no enabled field throw and are skipped.
                if (object.get("enabled").getAsInt() == 0) disabledKits.add(ProfileData.str(object, "kit", ""));
            } catch (RuntimeException ignored) {}
        }
        for (JsonElement element : ratings) {
            try {
                JsonObject object = element.getAsJsonObject();
                String username = ProfileData.str(object, "username", "");
                String kit = ProfileData.str(object, "kit", "");
                String tier = ProfileData.str(object, "tier", "");
                // A rating is kept only when the username is 3 to 16 letters, digits or
                // underscores, the kit is in TierClient.KITS and the tier is HT or LT plus a digit
                // 1 to 5; "LT3" passes, "HT6" is skipped.
                if (!username.matches("[A-Za-z0-9_]{3,16}") || !Arrays.asList(TierClient.KITS).contains(kit) ||
                        !tier.matches("[HL]T[1-5]")) continue;
                // Name, region and texture come from the first valid rating seen for a username;
                // later ratings only add kits. Blank names or names over 24 characters fall back
                // to the username, regions that are not two capitals become TR, and textures must
                // be 64 hex digits.
                Player player = parsed.computeIfAbsent(username, key -> {
                    Player value = new Player(key);
                    value.name = ProfileData.str(object, "display_name", key);
                    if (value.name.isBlank() || value.name.length() > 24) value.name = key;
                    value.region = ProfileData.str(object, "region", "TR");
                    if (!value.region.matches("[A-Z]{2}")) value.region = "TR";
                    String texture = ProfileData.str(object, "texture_hash", "");
                    if (texture.matches("[a-fA-F0-9]{64}")) value.texture = texture;
                    return value;
                });
                int points = ProfileData.number(object, "points", 0, 0, 100_000);
                // A second rating for the same username and kit replaces the earlier tier and
                // points.
                player.ratings.put(kit, tier); player.scores.put(kit, points);
            } catch (RuntimeException ignored) {}
        }
        List<Player> ordered = new ArrayList<>(parsed.values());
        // Total points sum every kit's points, so 40 and 25 give 65.
        for (Player player : ordered) player.points = player.scores.values().stream().mapToInt(Integer::intValue).sum();
        sort(ordered);
        Map<String, Player> lookup = new HashMap<>(); Set<String> regions = new TreeSet<>();
        // Usernames differing only in case stay separate players; putIfAbsent in ranked order
        // makes find return the higher-ranked one.
        for (Player player : ordered) { lookup.putIfAbsent(player.username.toLowerCase(Locale.ROOT), player); regions.add(player.region); }
        // "all" comes first, then regions in the TreeSet's alphabetical order, such as [all, DE,
        // TR].
        List<String> regionValues = new ArrayList<>(); regionValues.add("all"); regionValues.addAll(regions);
        byName = Map.copyOf(lookup); regionChoices = List.copyOf(regionValues);
        players = List.copyOf(ordered); disabled = Set.copyOf(disabledKits);
        loaded = true; lastSuccess = System.currentTimeMillis(); status = "Veriler güncel";
        // Clearing the key forces the next rows call to rebuild even if lastSuccess equals the
        // millisecond of the previous success.
        synchronized (LeaderboardData.class) { cachedKey = ""; }
    }
    private static void sort(List<Player> values) {
        Collator collator = Collator.getInstance(Locale.ENGLISH);
        // Orders by points descending and breaks ties by username through an English Collator;
        // positions are then 1-based in that order, so equal points still get distinct positions.
        values.sort((first, second) -> { int points = Integer.compare(second.points, first.points); return points != 0 ? points : collator.compare(first.username, second.username); });
        for (int i = 0; i < values.size(); i++) values.get(i).position = i + 1;
    }

    /**
     * With kit "all", every player keeps all ratings; a specific kit keeps only players rated in
     * it, with points from that kit alone, so positions rank players within the kit. Ranking
     * happens before the query and region filters, so a filtered row keeps its position within
     * that kit.
     */
    public static synchronized List<Player> rows(String kit, String query, String region) {
        String key = kit + "|" + query + "|" + region + "|" + lastSuccess;
        if (key.equals(cachedKey)) return cachedRows;
        List<Player> filtered = new ArrayList<>();
        for (Player source : players) {
            if (!kit.equals("all") && !source.ratings.containsKey(kit)) continue;
            // Each row is a new Player, so setting points and position here leaves the shared
            // objects in players unchanged.
            Player row = new Player(source.username); row.name = source.name; row.region = source.region;
            row.texture = source.texture;
            for (var entry : source.ratings.entrySet()) if (kit.equals("all") || kit.equals(entry.getKey())) {
                row.ratings.put(entry.getKey(), entry.getValue()); row.scores.put(entry.getKey(), source.scores.get(entry.getKey()));
            }
            row.points = row.scores.values().stream().mapToInt(Integer::intValue).sum(); filtered.add(row);
        }
        sort(filtered);
        String lower = query.toLowerCase(Locale.ROOT);
        // The query is matched case-insensitively as a substring of the username only; an empty
        // query keeps every row.
        filtered.removeIf(row -> !row.username.toLowerCase(Locale.ROOT).contains(lower) || !region.equals("all") && !row.region.equals(region));
        cachedKey = key; cachedRows = List.copyOf(filtered);
        return cachedRows;
    }
    public static List<String> regions() { return regionChoices; }
    public static boolean loading() { return pending; }
    /**
     * Failure is read from the status prefix, so it stays true until a later successful parse
     * replaces status.
     */
    public static boolean failed() { return status.startsWith("Sıralama yüklenemedi"); }
    public static boolean enabled(String kit) { return !disabled.contains(kit); }
    public static int count() { return players.size(); }
    /**
     * Returns null when no player in the last snapshot has that username, ignoring case.
     */
    public static Player find(String name) { return byName.get(name.toLowerCase(Locale.ROOT)); }

    /**
     * ratings maps each kit to its tier and scores maps each kit to its points, both in the order
     * the ratings were first added.
     */
    public static final class Player {
        public String username, name; public String region = "TR";
        public String texture = "";
        public int points, position;
        public final Map<String, String> ratings = new LinkedHashMap<>(); public final Map<String, Integer> scores = new LinkedHashMap<>();
        public Player(String username) { this.username = username; name = username; }
    }
}
