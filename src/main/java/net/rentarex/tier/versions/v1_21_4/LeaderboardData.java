/*
 * Fetches tier ratings as JSON over HTTP in the background and turns them into ranked Player
 * records, then serves filtered, cached views of them. refresh throttles requests to once per 60 s
 * unless immediate is set, and pending blocks overlapping requests. The response is passed to
 * parse, which builds fresh collections and swaps the volatile fields to immutable copies, so
 * readers see either the old set or the new one. rows builds per-kit copies filtered by query and
 * region and caches the last result. A failed fetch only changes status and leaves the previous
 * data in place.
 */
package net.rentarex.tier.versions.v1_21_4;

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
     * These fields are only ever replaced whole by parse, never changed in place.
     */
    private static volatile List<Player> players = List.of(); private static volatile Map<String, Player> byName = Map.of();
    private static volatile List<String> regionChoices = List.of("all"); private static volatile Set<String> disabled = Set.of();
    /**
     * cachedKey and cachedRows are only touched while holding the class lock.
     */
    public static volatile String status = "Sıralama yükleniyor…"; public static volatile boolean loaded; private static String cachedKey = ""; private static List<Player> cachedRows = List.of();
    /**
     * next is the time in milliseconds before which a non-immediate refresh is skipped.
     */
    private static volatile long lastSuccess; private static long next; private static volatile boolean pending;
    public static final class Player {
        /**
         * ratings maps kit to tier and scores maps kit to points, both in the order kits were
         * first seen.
         */
        public String username; public String name; public String region = "TR"; public String texture = ""; public int points; public int position; public final Map<String,String> ratings = new LinkedHashMap<>(); public final Map<String,Integer> scores = new LinkedHashMap<>();
        public Player(String name){ this.username=name; this.name=name; }
    }
    public static synchronized void refresh(boolean immediate) {
        // next is set before the request starts, so even a failed fetch delays the next
        // non-immediate refresh by 60 s.
        long now = System.currentTimeMillis(); if (pending || (!immediate && now < next)) return; pending = true; next = now + 60000L;
        // The base address can be overridden with the rentarex.tier.api system property.
        HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.api", "https://tierlist.northwind.example") + "/api/tiers")).timeout(Duration.ofSeconds(12)).header("Accept", "application/json").GET().build();
        // Reads one byte past the 2 MiB limit to detect oversized responses
        HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofInputStream()).thenAccept(response -> { try (InputStream in = response.body()) { if (response.statusCode() != 200) throw new IllegalStateException(); byte[] bytes = in.readNBytes(2097153); if (bytes.length > 2097152) throw new IllegalStateException(); parse(JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject()); } catch (Exception ignored) { status = "Sıralama yüklenemedi · Yenile ile tekrar dene"; } }).exceptionally(ignored -> { status = "Sıralama yüklenemedi · Yenile ile tekrar dene"; return null; }).whenComplete((value, error) -> { synchronized (LeaderboardData.class) { pending = false; } });
    }
    public static void parse(JsonObject root) {
        // A missing ratings array throws, which refresh reports as a failure. Kits whose enabled
        // value is 0 go into off, and malformed kit rows are skipped.
        JsonArray rating = root.getAsJsonArray("ratings"); if (rating == null) throw new IllegalArgumentException("Missing ratings"); Map<String,Player> next = new LinkedHashMap<>(); Set<String> off = new HashSet<>(); JsonArray kitRows = root.getAsJsonArray("kits");
        if (kitRows != null) for (JsonElement element : kitRows) try { JsonObject item = element.getAsJsonObject(); if (item.get("enabled").getAsInt() == 0) off.add(ProfileData.str(item,"kit","")); } catch (RuntimeException ignored) {}
        for (JsonElement element : rating) try {
            JsonObject item = element.getAsJsonObject(); String username = ProfileData.str(item,"username",""), kit = ProfileData.str(item,"kit",""), tier = ProfileData.str(item,"tier","");
            // Drops the row unless the username has 3 to 16 word characters, the kit is a known
            // id, and the tier has the form HT1 to LT5, for example HT3.
            if (!username.matches("[A-Za-z0-9_]{3,16}") || !Arrays.asList(TierClient.KITS).contains(kit) || !tier.matches("[HL]T[1-5]")) continue;
            // Only the first row for a username sets the display name, region and texture; later
            // rows only add ratings. A blank name or one over 24 characters falls back to the
            // username, a region that is not two capitals becomes TR, and a texture is kept only
            // if it is 64 hex digits.
            Player player = next.get(username); if (player == null) { player = new Player(username); player.name = ProfileData.str(item,"display_name",username); if (player.name.isBlank()||player.name.length()>24) player.name=username; player.region = ProfileData.str(item,"region","TR"); if (!player.region.matches("[A-Z]{2}")) player.region="TR"; String texture = ProfileData.str(item,"texture_hash",""); if (texture.matches("[a-fA-F0-9]{64}")) player.texture=texture; next.put(username, player); }
            // A repeated kit for the same player overwrites the earlier tier and score.
            int score = ProfileData.number(item,"points",0,0,100000); player.ratings.put(kit, tier); player.scores.put(kit, score);
        } catch (RuntimeException ignored) {}
        // Total points are the sum of per-kit scores. For example, 40 + 25 gives 65.
        List<Player> rows = new ArrayList<>(next.values()); for (Player player : rows) player.points = player.scores.values().stream().mapToInt(Integer::intValue).sum(); sort(rows);
        // The lookup is by lowercase name. Since rows are already sorted, putIfAbsent keeps the
        // higher-ranked of two names that differ only in case. TreeSet sorts the regions
        // alphabetically.
        Map<String,Player> index = new HashMap<>(); Set<String> regions = new TreeSet<>(); for (Player player : rows) { index.putIfAbsent(player.username.toLowerCase(Locale.ROOT), player); regions.add(player.region); }
        // all is always the first region choice. Clearing cachedKey, and the new lastSuccess, make
        // the next rows call recompute.
        List<String> regionNames = new ArrayList<>(); regionNames.add("all"); regionNames.addAll(regions); byName = Map.copyOf(index); regionChoices = List.copyOf(regionNames); players = List.copyOf(rows); disabled = Set.copyOf(off); loaded = true; lastSuccess = System.currentTimeMillis(); status = "Veriler güncel"; synchronized (LeaderboardData.class) { cachedKey = ""; }
    }
    /**
     * Sorts by points descending, breaking ties by username with an English collator, then assigns
     * 1-based positions.
     */
    private static void sort(List<Player> rows) { Collator collator = Collator.getInstance(Locale.ENGLISH); rows.sort((a,b) -> { int value = Integer.compare(b.points,a.points); return value != 0 ? value : collator.compare(a.username,b.username); }); for (int i = 0; i < rows.size(); i++) rows.get(i).position=i+1; }
    /**
     * Returns the cached list when kit, query, region and data time all match the last call.
     */
    public static synchronized List<Player> rows(String kit, String query, String region) {
        String key = kit + '|' + query + '|' + region + '|' + lastSuccess; if (key.equals(cachedKey)) return cachedRows; List<Player> result = new ArrayList<>();
        // Works on copies so the shared players keep their full ratings. For a single kit, points
        // become that kit's score alone.
        for (Player source : players) { if ((!kit.equals("all") && !source.ratings.containsKey(kit))) continue; Player copy = new Player(source.username); copy.name=source.name; copy.region=source.region; copy.texture=source.texture; for (Map.Entry<String,String> rating : source.ratings.entrySet()) if (kit.equals("all")||kit.equals(rating.getKey())) { copy.ratings.put(rating.getKey(), rating.getValue()); copy.scores.put(rating.getKey(), source.scores.get(rating.getKey())); } copy.points = copy.scores.values().stream().mapToInt(Integer::intValue).sum(); result.add(copy); }
        // Positions are assigned before the query and region filter, so a row keeps its rank
        // within the kit. Matching is case-insensitive substring, and an empty query keeps every
        // row.
        sort(result); String q = query.toLowerCase(Locale.ROOT); result.removeIf(entry -> !entry.username.toLowerCase(Locale.ROOT).contains(q) || (!region.equals("all") && !entry.region.equals(region))); cachedKey = key; cachedRows = List.copyOf(result); return cachedRows;
    }
    public static List<String> regions() { return regionChoices; }
    public static boolean loading() { return pending; }
    /**
     * Failure is read from the status prefix that refresh sets.
     */
    public static boolean failed() { return status.startsWith("Sıralama yüklenemedi"); }
    public static boolean enabled(String kit) { return !disabled.contains(kit); }
    public static int count() { return players.size(); }
    /**
     * Case-insensitive lookup that returns null when no player matches.
     */
    public static Player find(String username) { return byName.get(username.toLowerCase(Locale.ROOT)); }
}
