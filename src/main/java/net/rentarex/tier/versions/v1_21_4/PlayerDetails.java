/*
 * Caches per-player rating and test history details that are loaded asynchronously and keyed by
 * the lower-cased name. refresh starts two fetches together. Ratings come from the matching
 * LeaderboardData row if there is one, otherwise from TierClient.profile, and history comes from a
 * JSON endpoint that parseHistory reads. Results and error messages go into volatile fields for
 * readers on other threads, while pending and next, guarded by the instance lock, stop overlapping
 * or too-frequent requests.
 */
package net.rentarex.tier.versions.v1_21_4;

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

    public static PlayerDetails get(String name) {
        // Once more than 128 entries exist the whole cache is dropped. Callers holding older
        // instances keep them, but later get calls build fresh ones.
        if (CACHE.size() > 128) CACHE.clear();
        return CACHE.computeIfAbsent(name.toLowerCase(Locale.ROOT), ignored -> new PlayerDetails());
    }

    public synchronized void refresh(String name, boolean force) {
        if (!TierClient.validName(name)) {
            ratingError = historyError = "Geçersiz oyuncu adı";
            return;
        }
        long now = System.currentTimeMillis();
        // While a request is in flight nothing starts, even when forced. Without force, it also
        // waits for the cooldown to end.
        if (pending || !force && now < next) return;
        pending = true;
        // The cooldown defaults to 60 s, and the completion handler cuts it to 15 s from
        // completion if either part failed.
        next = now + 60_000;
        LeaderboardData.Player local = LeaderboardData.find(name);
        // Each handle turns its error into a message, so the allOf below always completes
        // normally.
        CompletableFuture<Void> profile = (local == null ? TierClient.profile(name) : CompletableFuture.completedFuture(Map.copyOf(local.ratings)))
            .handle((data, error) -> {
                if (error == null) {
                    ratings = Map.copyOf(data);
                    ratingsLoaded = true;
                    ratingError = "";
                } else ratingError = "Dereceler yüklenemedi";
                return null;
            });
        CompletableFuture<Void> historyFetch = TierClient.get("/api/tiers/player/" + name).handle((data, error) -> {
            if (error == null) {
                try {
                    parseHistory(data);
                    historyError = "";
                } catch (RuntimeException ignored) {
                    historyError = "Geçmiş yüklenemedi";
                }
            } else historyError = "Geçmiş yüklenemedi";
            return null;
        });
        CompletableFuture.allOf(profile, historyFetch).whenComplete((ignored, error) -> {
            // This block uses the same lock as refresh, which reads pending and next.
            synchronized (this) {
                pending = false;
                if (!ratingError.isEmpty() || !historyError.isEmpty()) next = System.currentTimeMillis() + 15_000;
            }
        });
    }

    public void parseHistory(JsonObject root) {
        JsonArray raw = root.getAsJsonArray("history");
        if (raw == null) throw new IllegalArgumentException("Missing history");
        List<String[]> parsed = new ArrayList<>();
        // Each entry is parsed on its own, so a malformed one is skipped without dropping the
        // rest.
        for (JsonElement value : raw) try {
            JsonObject item = value.getAsJsonObject();
            String kit = ProfileData.str(item, "kit", "");
            String tier = ProfileData.str(item, "tier", "");
            // Only known kits are kept, with tiers of H or L followed by T1..T5.
            if (!Arrays.asList(TierClient.KITS).contains(kit) || !tier.matches("[HL]T[1-5]")) continue;
            String date = ProfileData.str(item, "date", ""), tester = ProfileData.str(item, "tester", "");
            if (date.length() > 32) date = date.substring(0, 32);
            if (tester.length() > 32) tester = tester.substring(0, 32);
            parsed.add(new String[]{ kit, tier, date, tester });
            // The list stops at 500 kept entries.
            if (parsed.size() >= 500) break;
        } catch (RuntimeException ignored) {}
        // The entries are sorted by date string in descending order, which lists the newest first
        // when the dates are ISO-formatted.
        parsed.sort((a, b) -> b[2].compareTo(a[2]));
        history = List.copyOf(parsed);
        historyLoaded = true;
    }

    /**
     * Takes the leading yyyy-MM-dd part of raw and rewrites it as dd.MM.yyyy. Short or invalid
     * input returns the fallback text.
     */
    public static String date(String raw) {
        try {
            return LocalDate.parse(raw.substring(0, 10)).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        } catch (RuntimeException ignored) {
            return "Tarih bilinmiyor";
        }
    }
}
