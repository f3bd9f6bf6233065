/*
 * Keeps one cached record per player name, compared case-insensitively, that holds the player's
 * ratings per kit and test history, loaded asynchronously. refresh starts both loads, with at most
 * one load running at a time. Ratings come straight from the leaderboard entry when the player is
 * ranked and are requested otherwise, while history always comes from the player endpoint through
 * parseHistory. Results and error texts are published in volatile fields for other threads to
 * read. A retry is allowed 60 seconds after a start, or 15 seconds after completion when either
 * part failed.
 */
package net.rentarex.tier.versions.v1_21_1;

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
     * Cleared all at once when it holds more than 128 names; objects already handed out stay
     * usable but are no longer shared.
     */
    private static final Map<String, PlayerDetails> CACHE = new ConcurrentHashMap<>();
    public volatile Map<String, String> ratings = Map.of();
    public volatile List<String[]> history = List.of();
    public volatile boolean ratingsLoaded, historyLoaded, pending;
    public volatile String ratingError = "", historyError = "";
    /**
     * Earliest time in milliseconds at which a non-forced refresh may start; only read and written
     * under this object's lock.
     */
    private long next;

    public static PlayerDetails get(String name) {
        if (CACHE.size() > 128) CACHE.clear();
        return CACHE.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new PlayerDetails());
    }

    public synchronized void refresh(String name, boolean force) {
        if (!TierClient.validName(name)) { ratingError = historyError = "Geçersiz oyuncu adı"; return; }
        long now = System.currentTimeMillis();
        // A running load blocks even forced refreshes; otherwise the window is pushed 60 seconds
        // ahead before any request starts.
        if (pending || (!force && now < next)) return;
        pending = true; next = now + 60_000;
        LeaderboardData.Player rankedPlayer = LeaderboardData.find(name);
        // Ranked players reuse a copy of their leaderboard ratings without a request.
        CompletableFuture<Void> ratingsRequest = (rankedPlayer == null
                ? TierClient.profile(name)
                : CompletableFuture.completedFuture(Map.copyOf(rankedPlayer.ratings)))
                .handle((values, error) -> {
                    // On failure the previous ratings and loaded flag stay as they were; only the
                    // error text changes.
                    if (error == null) { ratings = Map.copyOf(values); ratingsLoaded = true; ratingError = ""; }
                    else ratingError = "Dereceler yüklenemedi";
                    return null;
                });
        CompletableFuture<Void> historyRequest = TierClient.get("/api/tiers/player/" + name)
                .handle((json, error) -> {
                    if (error == null) {
                        try { parseHistory(json); historyError = ""; }
                        catch (RuntimeException ignored) { historyError = "Geçmiş yüklenemedi"; }
                    } else historyError = "Geçmiş yüklenemedi";
                    return null;
                });
        // Both handlers turn errors into text and return normally, so this runs once both finish;
        // any error shortens the wait to 15 seconds from completion.
        CompletableFuture.allOf(ratingsRequest, historyRequest).whenComplete((ignored, error) -> {
            synchronized (this) { pending = false; if (!ratingError.isEmpty() || !historyError.isEmpty()) next = System.currentTimeMillis() + 15_000; }
        });
    }

    public void parseHistory(JsonObject root) {
        // A missing array throws, and the caller turns that into the history error.
        JsonArray array = root.getAsJsonArray("history"); if (array == null) throw new IllegalArgumentException("Missing history");
        List<String[]> parsed = new ArrayList<>();
        for (JsonElement element : array) {
            try {
                // Entries with an unknown kit, or a tier other than HT1–HT5 or LT1–LT5, are
                // skipped, and malformed ones are dropped by the catch.
                JsonObject item = element.getAsJsonObject(); String kit = ProfileData.str(item, "kit", ""), tier = ProfileData.str(item, "tier", ""); if (!Arrays.asList(TierClient.KITS).contains(kit) || !tier.matches("[HL]T[1-5]")) continue;
                String date = ProfileData.str(item, "date", ""), tester = ProfileData.str(item, "tester", "");
                // Each entry is {kit, tier, date, tester}, with date and tester cut to 32
                // characters; at most 500 entries are kept.
                parsed.add(new String[]{kit, tier, date.length() > 32 ? date.substring(0, 32) : date, tester.length() > 32 ? tester.substring(0, 32) : tester});
                if (parsed.size() >= 500) break;
            } catch (RuntimeException ignored) {}
        }
        // Sorted descending by the raw date text, which puts ISO-formatted dates newest first.
        parsed.sort((a, b) -> b[2].compareTo(a[2])); history = List.copyOf(parsed); historyLoaded = true;
    }

    /**
     * Reads the first ten characters as an ISO date and writes them as day.month.year; shorter or
     * unparseable input gives the fallback text.
     */
    public static String date(String raw) { try { return LocalDate.parse(raw.substring(0, 10)).format(DateTimeFormatter.ofPattern("dd.MM.yyyy")); } catch (RuntimeException e) { return "Tarih bilinmiyor"; } }
}
