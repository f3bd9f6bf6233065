/*
 * Caches rating and tier-history data per player, loads it in the background, and exposes it
 * through volatile fields that a screen can poll. get keys entries by lowercased name and drops
 * the whole map once it holds more than 128 entries. refresh starts the ratings and history
 * requests together, takes ratings from a LeaderboardData entry when one exists, and uses pending
 * plus a 60-second window (15 seconds after an error) to throttle calls. parseHistory filters and
 * sorts the history entries, and date reformats stored date strings for display.
 */
package net.rentarex.tier.versions.v1_21;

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
     * Earliest time in milliseconds when a non-forced refresh may run; it is read and written only
     * under this object's lock.
     */
    private long next;

    public static PlayerDetails get(String name) {
        // After the map is cleared, callers that still hold an old instance keep it, but later
        // calls to get create new ones.
        if (CACHE.size() > 128) CACHE.clear();
        return CACHE.computeIfAbsent(name.toLowerCase(Locale.ROOT), ignored -> new PlayerDetails());
    }

    public synchronized void refresh(String name, boolean force) {
        if (!TierClient.validName(name)) { ratingError = "Geçersiz oyuncu adı"; historyError = ratingError; return; }
        long now = System.currentTimeMillis();
        // pending blocks even a forced refresh while requests are running.
        if (pending || !force && now < next) return;
        pending = true; next = now + 60_000L;
        LeaderboardData.Player cached = LeaderboardData.find(name);
        // A player found on the leaderboard gets ratings copied from there with no profile
        // request.
        CompletableFuture<Void> ratings = (cached == null ? TierClient.profile(name) : CompletableFuture.completedFuture(Map.copyOf(cached.ratings)))
                .handle((value, error) -> { if (error == null) { this.ratings = Map.copyOf(value); ratingsLoaded = true; ratingError = ""; } else ratingError = "Dereceler yüklenemedi"; return null; });
        CompletableFuture<Void> history = TierClient.get("/api/tiers/player/" + name).handle((json, error) -> {
            if (error == null) try { parseHistory(json); historyError = ""; } catch (RuntimeException ignored) { historyError = "Geçmiş yüklenemedi"; }
            else historyError = "Geçmiş yüklenemedi";
            return null;
        });
        // Clears pending under the same lock refresh uses, and shortens the wait to 15 seconds if
        // either part failed.
        CompletableFuture.allOf(ratings, history).whenComplete((ignored, error) -> { synchronized (this) { pending = false; if (!ratingError.isEmpty() || !historyError.isEmpty()) next = System.currentTimeMillis() + 15_000L; } });
    }

    public void parseHistory(JsonObject root) {
        JsonArray array = root.getAsJsonArray("history");
        if (array == null) throw new IllegalArgumentException("Missing history");
        List<String[]> rows = new ArrayList<>();
        for (JsonElement element : array) {
            try {
                JsonObject item = element.getAsJsonObject();
                String kit = ProfileData.str(item, "kit", ""), tier = ProfileData.str(item, "tier", "");
                // Keeps only known kits and tiers of the form HT1–LT5, cuts date and tester to 32
                // characters, and skips malformed items through the catch.
                if (Arrays.asList(TierClient.KITS).contains(kit) && tier.matches("[HL]T[1-5]")) rows.add(new String[]{kit, tier, ProfileData.str(item, "date", "").substring(0, Math.min(32, ProfileData.str(item, "date", "").length())), ProfileData.str(item, "tester", "").substring(0, Math.min(32, ProfileData.str(item, "tester", "").length()))});
            } catch (RuntimeException ignored) {}
            // Stops after 500 kept rows.
            if (rows.size() >= 500) break;
        }
        // Sorts newest first by comparing date strings, which matches time order for ISO-style
        // dates.
        rows.sort((a, b) -> b[2].compareTo(a[2]));
        history = List.copyOf(rows); historyLoaded = true;
    }

    public static String date(String value) {
        // Reads the first 10 characters as yyyy-MM-dd; shorter or unparseable values fall back to
        // the unknown-date text.
        try { return LocalDate.parse(value.substring(0, 10)).format(DateTimeFormatter.ofPattern("dd.MM.yyyy")); }
        catch (RuntimeException ignored) { return "Tarih bilinmiyor"; }
    }
}
