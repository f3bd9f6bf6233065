/*
 * Holds one player's ratings and test history, loaded in the background and read through volatile
 * public fields. get hands out a shared instance per lower-cased name. refresh starts a ratings
 * task, which reuses LeaderboardData's copy when the player is listed there, and a history task
 * parsed by parseHistory. It throttles repeat calls through pending and next. Both tasks turn
 * failures into error strings instead of exceptions, and their joint completion clears pending
 * under the same lock that refresh holds.
 */
package net.rentarex.tier.versions.v1_21_2;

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
    private static final Map<String, PlayerDetails> CACHE = new ConcurrentHashMap<>();
    public volatile Map<String, String> ratings = Map.of();
    public volatile List<String[]> history = List.of();
    public volatile boolean ratingsLoaded, historyLoaded, pending;
    public volatile String ratingError = "", historyError = "";
    /**
     * Earliest time in milliseconds for a non-forced refresh; read and written only while holding
     * this object's lock.
     */
    private long next;

    public static PlayerDetails get(String name) {
        // Past 128 entries the whole map is dropped, so instances returned earlier stop being
        // shared with later callers for the same name.
        if (CACHE.size() > 128) CACHE.clear();
        return CACHE.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new PlayerDetails());
    }

    public synchronized void refresh(String username, boolean force) {
        if (!TierClient.validName(username)) { ratingError = "Ge\u00e7ersiz oyuncu ad\u0131"; historyError = ratingError; return; }
        long now = System.currentTimeMillis();
        // A refresh already in flight always blocks a new one; force bypasses only the time gate.
        if (pending || !force && now < next) return;
        // A started refresh pushes the next non-forced attempt 60 seconds out.
        pending = true; next = now + 60_000;
        LeaderboardData.Player cached = LeaderboardData.find(username);
        // Ratings come from LeaderboardData when the player is there, and a network profile call
        // is made only otherwise. A failure keeps the previous ratings and sets only the error
        // text.
        CompletableFuture<Void> ratingsTask = (cached == null ? TierClient.profile(username) : CompletableFuture.completedFuture(Map.copyOf(cached.ratings)))
                .handle((map, error) -> { if (error == null) { ratings = Map.copyOf(map); ratingsLoaded = true; ratingError = ""; } else ratingError = "Dereceler y\u00fcklenemedi"; return null; });
        // Network and parse failures both end in the same error text, and the previous history
        // stays in place.
        CompletableFuture<Void> historyTask = TierClient.get("/api/tiers/player/" + username)
                .handle((json, error) -> { if (error == null) try { parseHistory(json); historyError = ""; } catch (RuntimeException ex) { historyError = "Ge\u00e7mi\u015f y\u00fcklenemedi"; } else historyError = "Ge\u00e7mi\u015f y\u00fcklenemedi"; return null; });
        // If either part failed, the next allowed refresh is pulled in to 15 seconds after
        // completion instead of 60.
        CompletableFuture.allOf(ratingsTask, historyTask).whenComplete((ignored, error) -> { synchronized (this) { pending = false; if (!ratingError.isEmpty() || !historyError.isEmpty()) next = System.currentTimeMillis() + 15_000; } });
    }

    public void parseHistory(JsonObject json) {
        JsonArray array = json.getAsJsonArray("history"); if (array == null) throw new IllegalArgumentException("Missing history");
        List<String[]> parsed = new ArrayList<>();
        // Entries whose kit is not in KITS, or whose tier is not H or L plus T and a digit 1-5,
        // are skipped. For example, "HT3" is kept and "HT6" is dropped. Non-object elements are
        // swallowed by the catch, text fields are cut to 32 characters, and parsing stops at 500
        // entries.
        for (JsonElement element : array) try { JsonObject item = element.getAsJsonObject(); String kit = ProfileData.str(item, "kit", ""), tier = ProfileData.str(item, "tier", ""); if (!Arrays.asList(TierClient.KITS).contains(kit) || !tier.matches("[HL]T[1-5]")) continue; String date = ProfileData.str(item, "date", ""), tester = ProfileData.str(item, "tester", ""); if (date.length() > 32) date = date.substring(0, 32); if (tester.length() > 32) tester = tester.substring(0, 32); parsed.add(new String[]{kit, tier, date, tester}); if (parsed.size() >= 500) break; } catch (RuntimeException ignored) { }
        // Sorts by date string, descending; for year-first ISO dates this puts the newest entries
        // first.
        parsed.sort((a, b) -> b[2].compareTo(a[2])); history = List.copyOf(parsed); historyLoaded = true;
    }

    /**
     * Reads the first 10 characters as an ISO yyyy-MM-dd date and prints it as dd.MM.yyyy.
     * Shorter, null or unparsable input falls back to the fixed unknown-date text.
     */
    public static String date(String raw) { try { return LocalDate.parse(raw.substring(0, 10)).format(DateTimeFormatter.ofPattern("dd.MM.yyyy")); } catch (RuntimeException ignored) { return "Tarih bilinmiyor"; } }
}
