/*
 * Loads per-player ratings and test history asynchronously, caching one object per lower-cased
 * name in a shared map that is emptied whole once it holds over 128 entries. refresh starts two
 * independent loads, each writing its own volatile fields and error text. Ratings are copied from
 * the leaderboard when the player is listed there and fetched otherwise, and history comes from
 * the tiers endpoint. pending blocks overlapping refreshes, and next throttles them to 60 s after
 * a start, cut to 15 s once a run ends with any error.
 */
package net.rentarex.tier.versions.v1_21_10;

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
     * Millisecond time before which a non-forced refresh is skipped; read and written under this
     * object's lock.
     */
    private long next;

    public static PlayerDetails get(String name) {
        if (CACHE.size() > 128) CACHE.clear();
        return CACHE.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new PlayerDetails());
    }

    public synchronized void refresh(String name, boolean force) {
        // An invalid name sets both errors and starts no request.
        if (!TierClient.validName(name)) {
            ratingError = historyError = "Geçersiz oyuncu adı";
            return;
        }
        long now = System.currentTimeMillis();
        // force skips only the time gate; a refresh already in flight is never started twice.
        if (pending || (!force && now < next)) return;
        pending = true;
        next = now + 60_000L;
        var leaderboardPlayer = LeaderboardData.find(name);
        // A listed player's ratings go into an already completed future, so no ratings request is
        // made.
        var ratingRequest = leaderboardPlayer == null ? TierClient.profile(name) : CompletableFuture.completedFuture(Map.copyOf(leaderboardPlayer.ratings));
        var ratingsFuture = ratingRequest.handle((data, error) -> {
            if (error == null) {
                ratings = Map.copyOf(data);
                ratingsLoaded = true;
                ratingError = "";
            } else ratingError = "Dereceler yüklenemedi";
            return null;
        });
        var historyFuture = TierClient.get("/api/tiers/player/" + name).handle((data, error) -> {
            // parseHistory throws when the history array is missing, and that is reported like a
            // failed request.
            if (error == null) try {
                parseHistory(data);
                historyError = "";
            } catch (RuntimeException exception) {
                historyError = "Geçmiş yüklenemedi";
            } else historyError = "Geçmiş yüklenemedi";
            return null;
        });
        CompletableFuture.allOf(ratingsFuture, historyFuture).whenComplete((ignored, error) -> {
            // Runs after both handlers and takes the same lock as refresh, so pending and next
            // change atomically with respect to a new call's check.
            synchronized (this) {
                pending = false;
                if (!ratingError.isEmpty() || !historyError.isEmpty()) next = System.currentTimeMillis() + 15_000L;
            }
        });
    }

    public void parseHistory(JsonObject root) {
        JsonArray entries = root.getAsJsonArray("history");
        if (entries == null) throw new IllegalArgumentException("Missing history");
        List<String[]> values = new ArrayList<>();
        // A malformed entry is skipped on its own exception without dropping the rest.
        for (JsonElement element : entries) try {
            JsonObject entry = element.getAsJsonObject();
            String kit = ProfileData.str(entry, "kit", ""), tier = ProfileData.str(entry, "tier", "");
            // Keeps only entries for a known kit with an HT or LT tier from 1 to 5.
            if (!Arrays.asList(TierClient.KITS).contains(kit) || !tier.matches("[HL]T[1-5]")) continue;
            String date = ProfileData.str(entry, "date", "");
            String tester = ProfileData.str(entry, "tester", "");
            if (date.length() > 32) date = date.substring(0, 32);
            if (tester.length() > 32) tester = tester.substring(0, 32);
            values.add(new String[] { kit, tier, date, tester });
            // At most 500 entries are kept, taken in input order before sorting.
            if (values.size() >= 500) break;
        } catch (RuntimeException ignored) {}
        // Compares date strings lexicographically, descending, which puts ISO-formatted dates
        // newest first.
        values.sort((a, b) -> b[2].compareTo(a[2]));
        history = List.copyOf(values);
        historyLoaded = true;
    }

    public static String date(String value) {
        try {
            // Parses the first ten characters as an ISO date and reformats them as day.month.year;
            // shorter or unparsable values give the fallback text.
            return LocalDate.parse(value.substring(0, 10)).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        } catch (RuntimeException exception) {
            return "Tarih bilinmiyor";
        }
    }
}
