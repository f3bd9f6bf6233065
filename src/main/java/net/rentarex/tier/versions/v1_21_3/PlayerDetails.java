/*
 * Caches tier ratings and test history per player and loads both asynchronously on demand. get
 * hands out one shared instance per lower-cased name. refresh starts both loads together, each
 * writing its result or an error string into volatile fields, and holds back further loads while
 * one is pending or recent. parseHistory filters and sorts raw history, and date formats its date
 * strings for display.
 */
package net.rentarex.tier.versions.v1_21_3;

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
     * Keyed by lower-cased name; once it holds more than 128 entries the next get empties it
     * entirely rather than evicting one.
     */
    private static final Map<String, PlayerDetails> CACHE = new ConcurrentHashMap<>();
    public volatile Map<String, String> ratings = Map.of();
    public volatile List<String[]> history = List.of();
    public volatile boolean ratingsLoaded, historyLoaded, pending;
    public volatile String ratingError = "", historyError = "";
    /**
     * Earliest time for the next non-forced refresh, read and written under the instance lock.
     */
    private long next;

    public static PlayerDetails get(String name) {
        if (CACHE.size() > 128) CACHE.clear();
        return CACHE.computeIfAbsent(name.toLowerCase(Locale.ROOT), ignored -> new PlayerDetails());
    }

    public synchronized void refresh(String username, boolean force) {
        if (!TierClient.validName(username)) {
            ratingError = historyError = "Ge\u00e7ersiz oyuncu ad\u0131";
            return;
        }

        long now = System.currentTimeMillis();
        // A pending load blocks even a forced refresh; otherwise only force skips the 60-second
        // wait.
        if (pending || !force && now < next) return;

        pending = true;
        next = now + 60_000;
        LeaderboardData.Player known = LeaderboardData.find(username);
        // Ratings come from the leaderboard entry when the player is found there, without a
        // separate profile request.
        CompletableFuture<Void> loadRatings = (known == null ? TierClient.profile(username)
                : CompletableFuture.completedFuture(Map.copyOf(known.ratings)))
                .handle((result, error) -> {
                    if (error == null) { ratings = Map.copyOf(result); ratingsLoaded = true; ratingError = ""; }
                    else ratingError = "Dereceler y\u00fcklenemedi";
                    return null;
                });
        CompletableFuture<Void> loadHistory = TierClient.get("/api/tiers/player/" + username)
                .handle((data, error) -> {
                    if (error == null) {
                        try { parseHistory(data); historyError = ""; } catch (RuntimeException failure) { historyError = "Ge\u00e7mi\u015f y\u00fcklenemedi"; }
                    } else historyError = "Ge\u00e7mi\u015f y\u00fcklenemedi";
                    return null;
                });
        // Once both loads finish, any error shortens the wait to 15 seconds from completion so a
        // retry comes sooner.
        CompletableFuture.allOf(loadRatings, loadHistory).whenComplete((ignored, error) -> {
            synchronized (PlayerDetails.this) {
                pending = false;
                if (!ratingError.isEmpty() || !historyError.isEmpty()) next = System.currentTimeMillis() + 15_000;
            }
        });
    }

    public void parseHistory(JsonObject data) {
        JsonArray entries = data.getAsJsonArray("history");
        // A missing array throws so refresh records a history error and the previous list stays.
        if (entries == null) throw new IllegalArgumentException("Missing history");
        List<String[]> parsed = new ArrayList<>();
        for (JsonElement element : entries) {
            try {
                JsonObject entry = element.getAsJsonObject();
                String kit = ProfileData.str(entry, "kit", "");
                String tier = ProfileData.str(entry, "tier", "");
                // Entries with an unknown kit or a tier outside HT1–HT5 and LT1–LT5 are skipped,
                // as are malformed ones through the catch; date and tester are cut to 32
                // characters and at most 500 entries are kept.
                if (!Arrays.asList(TierClient.KITS).contains(kit) || !tier.matches("[HL]T[1-5]")) continue;
                String date = ProfileData.str(entry, "date", "");
                String tester = ProfileData.str(entry, "tester", "");
                parsed.add(new String[] { kit, tier, date.length() > 32 ? date.substring(0, 32) : date, tester.length() > 32 ? tester.substring(0, 32) : tester });
                if (parsed.size() >= 500) break;
            } catch (RuntimeException ignored) {
            }
        }
        // Newest first by plain string comparison of the date field, which is chronological for
        // yyyy-MM-dd-prefixed values.
        parsed.sort((left, right) -> right[2].compareTo(left[2]));
        history = List.copyOf(parsed);
        historyLoaded = true;
    }

    public static String date(String value) {
        try {
            // Reads the first ten characters as an ISO yyyy-MM-dd date and rewrites it as
            // dd.MM.yyyy; shorter or unparsable values get the fallback text.
            return LocalDate.parse(value.substring(0, 10)).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        } catch (RuntimeException ignored) {
            return "Tarih bilinmiyor";
        }
    }
}
