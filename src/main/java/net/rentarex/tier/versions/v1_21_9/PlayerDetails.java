/*
 * Keeps one PlayerDetails per lowercased player name and loads that player's kit ratings and test
 * history in the background. get hands out the shared instance, and refresh takes the ratings from
 * a LeaderboardData entry when one exists or from TierClient.profile, while fetching the history
 * from the tiers player API and passing it through parseHistory. Callers poll the volatile fields:
 * the loaded flags, the error texts, and pending, which is cleared only once both requests have
 * finished.
 */
package net.rentarex.tier.versions.v1_21_9;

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
     * Keyed by lowercased name; once it holds more than 128 entries it is emptied completely, and
     * callers keep any instances they already hold.
     */
    private static final Map<String, PlayerDetails> CACHE = new ConcurrentHashMap<>();
    public volatile Map<String, String> ratings = Map.of();
    public volatile List<String[]> history = List.of();
    public volatile boolean ratingsLoaded;
    public volatile boolean historyLoaded;
    public volatile boolean pending;
    public volatile String ratingError = "";
    public volatile String historyError = "";
    /**
     * Earliest time a non-forced refresh may run, read and written under this object's monitor.
     */
    private long next;

    public static PlayerDetails get(String name) {
        if (CACHE.size() > 128) CACHE.clear();
        return CACHE.computeIfAbsent(name.toLowerCase(Locale.ROOT), ignored -> new PlayerDetails());
    }

    public synchronized void refresh(String name, boolean force) {
        if (!TierClient.validName(name)) {
            ratingError = historyError = "Geçersiz oyuncu adı";
            return;
        }
        long now = System.currentTimeMillis();
        // A forced refresh skips the time check but never starts while a load is pending.
        if (pending || !force && now < next) return;
        pending = true;
        // Throttles refreshes to one a minute; the completion handler shortens this to 15 seconds
        // after any error.
        next = now + 60000;
        LeaderboardData.Player in = LeaderboardData.find(name);
        // A player already present in LeaderboardData gets a copy of their leaderboard ratings
        // without a network request.
        CompletableFuture<Void> first = (in == null ? TierClient.profile(name) : CompletableFuture.completedFuture(Map.copyOf(in.ratings)))
                .handle((value, error) -> {
                    if (error == null) {
                        ratings = Map.copyOf(value);
                        ratingsLoaded = true;
                        ratingError = "";
                    } else ratingError = "Dereceler yüklenemedi";
                    return null;
                });
        // History fails with the same message whether the request or the parsing fails.
        CompletableFuture<Void> second = TierClient.get("/api/tiers/player/" + name).handle((root, error) -> {
            if (error == null) {
                try {
                    parseHistory(root);
                    historyError = "";
                } catch (RuntimeException failed) {
                    historyError = "Geçmiş yüklenemedi";
                }
            } else historyError = "Geçmiş yüklenemedi";
            return null;
        });
        // Runs after both handlers, whose errors are already turned into messages, so pending is
        // always cleared.
        CompletableFuture.allOf(first, second).whenComplete((ignored, error) -> {
            synchronized (this) {
                pending = false;
                if (!ratingError.isEmpty() || !historyError.isEmpty()) next = System.currentTimeMillis() + 15000;
            }
        });
    }

    public void parseHistory(JsonObject root) {
        JsonArray source = root.getAsJsonArray("history");
        // The throw reaches the catch in refresh and becomes historyError.
        if (source == null) throw new IllegalArgumentException("Missing history");
        List<String[]> values = new ArrayList<>();
        for (JsonElement element : source) {
            try {
                JsonObject object = element.getAsJsonObject();
                String kit = ProfileData.str(object, "kit", "");
                String tier = ProfileData.str(object, "tier", "");
                // Skips entries whose kit is not in TierClient.KITS or whose tier is not HT1..HT5
                // or LT1..LT5; malformed entries are dropped by the catch below.
                if (!Arrays.asList(TierClient.KITS).contains(kit) || !tier.matches("[HL]T[1-5]")) continue;
                String date = ProfileData.str(object, "date", ""), tester = ProfileData.str(object, "tester", "");
                if (date.length() > 32) date = date.substring(0, 32);
                if (tester.length() > 32) tester = tester.substring(0, 32);
                values.add(new String[] { kit, tier, date, tester });
                // Stops after 500 accepted entries.
                if (values.size() == 500) break;
            } catch (RuntimeException ignored) {}
        }
        // Sorts by the date text in reverse, so ISO-style dates come out newest first.
        values.sort((left, right) -> right[2].compareTo(left[2]));
        history = List.copyOf(values);
        historyLoaded = true;
    }

    public static String date(String value) {
        try {
            // Reformats a leading yyyy-MM-dd as dd.MM.yyyy; shorter or non-date input returns the
            // fallback text.
            return LocalDate.parse(value.substring(0, 10)).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        } catch (RuntimeException ignored) {
            return "Tarih bilinmiyor";
        }
    }
}
