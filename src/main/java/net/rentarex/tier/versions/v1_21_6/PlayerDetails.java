/*
 * Caches per-player ratings and test history, keyed by lower-cased name. Both are loaded
 * asynchronously and published through volatile fields that screens poll. refresh takes ratings
 * from the loaded leaderboard when the player appears there, otherwise from TierClient.profile,
 * and fetches history in parallel. It then sets the next allowed refresh 60 seconds out, or 15
 * seconds after a failure. parseHistory filters and orders the entries, and date formats their
 * timestamps for display.
 */
package net.rentarex.tier.versions.v1_21_6;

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
    private long next;

    /**
     * The whole cache is emptied once it holds more than 128 entries. Instances handed out earlier
     * keep working but are no longer shared with new lookups.
     */
    public static PlayerDetails get(String name) { if (CACHE.size() > 128) CACHE.clear(); return CACHE.computeIfAbsent(name.toLowerCase(Locale.ROOT), ignored -> new PlayerDetails()); }

    public synchronized void refresh(String name, boolean force) {
        if (!TierClient.validName(name)) { ratingError = historyError = "Geçersiz oyuncu adı"; return; }
        long now = System.currentTimeMillis();
        // pending blocks overlapping requests even when force is set. force only skips the time
        // limit.
        if (pending || !force && now < next) return;
        pending = true; next = now + 60_000L;
        LeaderboardData.Player local = LeaderboardData.find(name);
        CompletableFuture<Void> profile = (local == null ? TierClient.profile(name) : CompletableFuture.completedFuture(Map.copyOf(local.ratings)))
                .handle((values, error) -> {
                    // This runs on the future's completion thread. Because the fields are
                    // volatile, a screen reading them on another thread sees the new values.
                    if (error == null) { ratings = Map.copyOf(values); ratingsLoaded = true; ratingError = ""; }
                    else ratingError = "Dereceler yüklenemedi";
                    return null;
                });
        CompletableFuture<Void> tests = TierClient.get("/api/tiers/player/" + name).handle((json, error) -> {
            // A parse failure leaves the previous history and historyLoaded flag untouched and
            // only sets the error text.
            if (error == null) try { parseHistory(json); historyError = ""; } catch (RuntimeException ignored) { historyError = "Geçmiş yüklenemedi"; }
            else historyError = "Geçmiş yüklenemedi";
            return null;
        });
        CompletableFuture.allOf(profile, tests).whenComplete((ignored, error) -> {
            // Failed loads may be retried sooner than successful ones.
            synchronized (this) { pending = false; if (!ratingError.isEmpty() || !historyError.isEmpty()) next = System.currentTimeMillis() + 15_000L; }
        });
    }

    public void parseHistory(JsonObject root) {
        // The exception propagates to refresh's handler, which records it as a history error.
        JsonArray values = root.getAsJsonArray("history"); if (values == null) throw new IllegalArgumentException("Missing history");
        List<String[]> parsed = new ArrayList<>();
        for (JsonElement raw : values) try {
            // Keeps only known kits and tiers of the form HT or LT followed by 1 to 5. A malformed
            // item is skipped on its own through the catch below.
            JsonObject item = raw.getAsJsonObject(); String kit = ProfileData.str(item, "kit", ""), tier = ProfileData.str(item, "tier", ""); if (!Arrays.asList(TierClient.KITS).contains(kit) || !tier.matches("[HL]T[1-5]")) continue;
            String date = ProfileData.str(item, "date", ""), tester = ProfileData.str(item, "tester", ""); if (date.length() > 32) date = date.substring(0, 32); if (tester.length() > 32) tester = tester.substring(0, 32);
            // Date and tester are cut to 32 characters, and at most 500 entries are kept.
            parsed.add(new String[]{kit, tier, date, tester}); if (parsed.size() >= 500) break;
        } catch (RuntimeException ignored) { }
        // Date strings are compared as text, newest first, which gives chronological order for
        // ISO-style yyyy-MM-dd prefixes.
        parsed.sort((left, right) -> right[2].compareTo(left[2])); history = List.copyOf(parsed); historyLoaded = true;
    }

    /**
     * Reads the first ten characters as yyyy-MM-dd and rewrites them as dd.MM.yyyy. Shorter or
     * unparsable input returns the fallback text.
     */
    public static String date(String raw) { try { return LocalDate.parse(raw.substring(0, 10)).format(DateTimeFormatter.ofPattern("dd.MM.yyyy")); } catch (RuntimeException ignored) { return "Tarih bilinmiyor"; } }
}
