/*
 * Keeps per-player ratings and tier history, shared by lowercase name, and loads them
 * asynchronously. refresh throttles requests and takes ratings from the leaderboard entry when one
 * exists, fetching them otherwise. It also fetches the history JSON for parseHistory and records
 * loaded flags or error texts in volatile fields read by other threads. date formats stored date
 * strings for display.
 */
package net.rentarex.tier.versions.v1_21_5;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

public final class PlayerDetails {
    /**
     * Grows to at most 129 entries; once the size passes 128, get clears the whole map.
     */
    private static final Map<String, PlayerDetails> CACHE = new ConcurrentHashMap<>();
    public volatile Map<String, String> ratings = Map.of();
    public volatile List<String[]> history = List.of();
    public volatile boolean ratingsLoaded, historyLoaded, pending;
    public volatile String ratingError = "", historyError = "";
    /**
     * Earliest millisecond time for the next non-forced refresh, read and written only under this
     * object's lock.
     */
    private long nextRefresh;

    public static PlayerDetails get(String name) {
        if (CACHE.size() > 128) CACHE.clear();
        return CACHE.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new PlayerDetails());
    }

    public synchronized void refresh(String name, boolean force) {
        if (!TierClient.validName(name)) { ratingError = historyError = "Geçersiz oyuncu adı"; return; }
        long now = System.currentTimeMillis();
        // A request in flight blocks even forced refreshes; otherwise non-forced calls wait until
        // nextRefresh.
        if (pending || (!force && now < nextRefresh)) return;
        // pending is set before the futures start, so a concurrent caller returns at the check
        // above.
        pending = true; nextRefresh = now + 60_000L;
        LeaderboardData.Player current = LeaderboardData.find(name);
        // handle turns each failure into an error text and returns null, so neither future fails
        // and the allOf callback below always runs.
        CompletableFuture<Void> profile = (current == null ? TierClient.profile(name) : CompletableFuture.completedFuture(Map.copyOf(current.ratings))).handle((value, error) -> {
            if (error == null) { ratings = Map.copyOf(value); ratingsLoaded = true; ratingError = ""; } else ratingError = "Dereceler yüklenemedi"; return null;
        });
        CompletableFuture<Void> timeline = TierClient.get("/api/tiers/player/" + name).handle((value, error) -> {
            // A missing history array makes parseHistory throw, which is caught here like a failed
            // request.
            if (error == null) try { parseHistory(value); historyError = ""; } catch (RuntimeException ignored) { historyError = "Geçmiş yüklenemedi"; }
            else historyError = "Geçmiş yüklenemedi";
            return null;
        });
        // Once both finish, any error shortens the wait to 15 seconds from completion instead of
        // the 60 set above.
        CompletableFuture.allOf(profile, timeline).whenComplete((value, error) -> { synchronized (this) { pending = false; if (!ratingError.isEmpty() || !historyError.isEmpty()) nextRefresh = System.currentTimeMillis() + 15_000L; } });
    }

    public void parseHistory(JsonObject value) {
        JsonArray source = value.getAsJsonArray("history");
        if (source == null) throw new IllegalArgumentException("Missing history");
        List<String[]> rows = new ArrayList<>();
        for (JsonElement element : source) {
            try {
                JsonObject item = element.getAsJsonObject();
                String kit = ProfileData.str(item, "kit", ""), tier = ProfileData.str(item, "tier", "");
                // Keeps only known kits and tiers made of H or L, then T, then a digit from 1 to
                // 5, such as HT3; malformed elements are skipped by the catch below.
                if (Arrays.asList(TierClient.KITS).contains(kit) && tier.matches("[HL]T[1-5]")) {
                    String date = ProfileData.str(item, "date", ""), tester = ProfileData.str(item, "tester", "");
                    rows.add(new String[]{kit, tier, date.length() > 32 ? date.substring(0, 32) : date, tester.length() > 32 ? tester.substring(0, 32) : tester});
                    // Stops after 500 accepted rows; date and tester were already cut to 32
                    // characters.
                    if (rows.size() >= 500) break;
                }
            } catch (RuntimeException ignored) {}
        }
        // Sorts by the date string in descending text order, then publishes an immutable copy.
        rows.sort((a, b) -> b[2].compareTo(a[2])); history = List.copyOf(rows); historyLoaded = true;
    }

    public static String date(String value) {
        // Reads the first ten characters as an ISO local date and prints them as day.month.year;
        // shorter, null or unparsable values get the fixed fallback text.
        try { return LocalDate.parse(value.substring(0, 10)).format(DateTimeFormatter.ofPattern("dd.MM.yyyy")); }
        catch (RuntimeException ignored) { return "Tarih bilinmiyor"; }
    }
}
