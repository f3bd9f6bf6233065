/*
 * Holds one cached record per player with their ratings and tier-test history, filled in the
 * background by `refresh` and read through volatile public fields. `refresh` starts two
 * asynchronous loads, rate-limits repeats with a cooldown and a pending flag, and records errors
 * as text. `parseHistory` keeps only valid kit and tier entries, sorted by date string.
 */
package net.rentarex.tier.versions.v1_21_11;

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
     * Keys are lower-cased, so lookups ignore case.
     */
    private static final Map<String, PlayerDetails> CACHE = new ConcurrentHashMap<>();
    public volatile Map<String, String> ratings = Map.of();
    public volatile List<String[]> history = List.of();
    public volatile boolean ratingsLoaded, historyLoaded, pending;
    public volatile String ratingError = "", historyError = "";
    /**
     * Earliest time a non-forced refresh may run again.
     */
    private long next;

    /**
     * Once the cache holds more than 128 players it is emptied entirely, not trimmed.
     */
    public static PlayerDetails get(String name) { if (CACHE.size() > 128) CACHE.clear(); return CACHE.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new PlayerDetails()); }

    public synchronized void refresh(String name, boolean force) {
        if (!TierClient.validName(name)) { ratingError = "Geçersiz oyuncu adı"; historyError = ratingError; return; }
        // A load in flight blocks even forced refreshes; non-forced calls also wait for the
        // cooldown.
        long now = System.currentTimeMillis(); if (pending || !force && now < next) return;
        // Players already on the leaderboard reuse its ratings instead of a separate profile
        // request.
        pending = true; next = now + 60_000L; LeaderboardData.Player known = LeaderboardData.find(name);
        // On failure the previous ratings are kept and only the error text is set.
        var rating = (known == null ? TierClient.profile(name) : CompletableFuture.completedFuture(Map.copyOf(known.ratings))).handle((value, error) -> { if (error == null) { ratings = Map.copyOf(value); ratingsLoaded = true; ratingError = ""; } else ratingError = "Dereceler yüklenemedi"; return null; });
        // A parse failure is reported the same way as a failed request.
        var record = TierClient.get("/api/tiers/player/" + name).handle((value, error) -> { if (error == null) { try { parseHistory(value); historyError = ""; } catch (RuntimeException ex) { historyError = "Geçmiş yüklenemedi"; } } else historyError = "Geçmiş yüklenemedi"; return null; });
        // Both stages swallow their errors, so this always runs. Any error shortens the cooldown
        // from 60 s to 15 s.
        CompletableFuture.allOf(rating, record).whenComplete((value, error) -> { synchronized (this) { pending = false; if (!ratingError.isEmpty() || !historyError.isEmpty()) next = System.currentTimeMillis() + 15_000L; } });
    }

    public void parseHistory(JsonObject root) {
        // Throws when the array is missing, so `refresh` reports the history as failed.
        JsonArray values = root.getAsJsonArray("history"); if (values == null) throw new IllegalArgumentException("Missing history");
        List<String[]> entries = new ArrayList<>();
        for (JsonElement element : values) {
            try {
                JsonObject object = element.getAsJsonObject(); String kit = ProfileData.str(object, "kit", ""), value = ProfileData.str(object, "tier", "");
                // Skips kits not in `TierClient.KITS` and tiers other than HT1–HT5 or LT1–LT5.
                if (!Arrays.asList(TierClient.KITS).contains(kit) || !value.matches("[HL]T[1-5]")) continue;
                String date = ProfileData.str(object, "date", ""), tester = ProfileData.str(object, "tester", "");
                entries.add(new String[] { kit, value, date.length() > 32 ? date.substring(0, 32) : date, tester.length() > 32 ? tester.substring(0, 32) : tester });
                // Stops at 500 accepted entries.
                if (entries.size() >= 500) break;
            } catch (RuntimeException ignored) { /* malformed entries are skipped */ }
        }
        // Sorts by raw date string in descending order, which puts the newest first for ISO-style
        // dates.
        entries.sort((left, right) -> right[2].compareTo(left[2]));
        history = List.copyOf(entries); historyLoaded = true;
    }

    /**
     * Reads the first ten characters as an ISO date and writes them as day.month.year. Shorter or
     * invalid input returns the fallback text.
     */
    public static String date(String value) { try { return LocalDate.parse(value.substring(0, 10)).format(DateTimeFormatter.ofPattern("dd.MM.yyyy")); } catch (RuntimeException ignored) { return "Tarih bilinmiyor"; } }
}
