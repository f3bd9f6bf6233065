/*
 * Caches each player's ratings and test history, keyed by lower-cased name. refresh starts two
 * asynchronous loads: ratings come from the leaderboard cache when the player is there and from
 * TierClient.profile otherwise, and history comes from the player tier endpoint. Their callbacks
 * write the volatile fields that readers poll. A pending flag and a next-allowed time, guarded by
 * the instance lock, keep one load in flight and throttle repeats.
 */
package net.rentarex.tier.versions.v1_21_7;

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
      // Past 128 entries the whole cache is emptied; instances already handed out keep working but
      // are no longer shared.
      if (CACHE.size() > 128) CACHE.clear();
      return CACHE.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new PlayerDetails());
   }

   public synchronized void refresh(String name, boolean force) {
      if (!TierClient.validName(name)) {
         ratingError = historyError = "Geçersiz oyuncu adı";
         return;
      }
      long now = System.currentTimeMillis();
      // force skips only the time limit, never an in-flight load. After a refresh, unforced calls
      // wait 60 s; the completion handler cuts that to 15 s when either load failed.
      if (pending || !force && now < next) return;
      pending = true;
      next = now + 60_000L;
      LeaderboardData.Player cached = LeaderboardData.find(name);
      // handle turns failures into error text, so allOf below never completes exceptionally.
      CompletableFuture<Void> ratings = (cached == null ? TierClient.profile(name) : CompletableFuture.completedFuture(Map.copyOf(cached.ratings)))
         .handle((value, error) -> {
            if (error == null) {
               this.ratings = Map.copyOf(value);
               ratingsLoaded = true;
               ratingError = "";
            } else ratingError = "Dereceler yüklenemedi";
            return null;
         });
      CompletableFuture<Void> history = TierClient.get("/api/tiers/player/" + name).handle((value, error) -> {
         if (error == null) {
            try {
               parseHistory(value);
               historyError = "";
            } catch (RuntimeException exception) {
               historyError = "Geçmiş yüklenemedi";
            }
         } else historyError = "Geçmiş yüklenemedi";
         return null;
      });
      CompletableFuture.allOf(ratings, history).whenComplete((ignored, error) -> {
         synchronized (this) {
            pending = false;
            if (!ratingError.isEmpty() || !historyError.isEmpty()) next = System.currentTimeMillis() + 15_000L;
         }
      });
   }

   public void parseHistory(JsonObject object) {
      JsonArray items = object.getAsJsonArray("history");
      // A missing array throws, so refresh reports a history error instead of marking history as
      // loaded.
      if (items == null) throw new IllegalArgumentException("Missing history");
      List<String[]> parsed = new ArrayList<>();
      for (JsonElement element : items) {
         try {
            JsonObject item = element.getAsJsonObject();
            String kit = ProfileData.str(item, "kit", "");
            String tier = ProfileData.str(item, "tier", "");
            // Drops unknown kits and tiers other than HT1–HT5 and LT1–LT5; the catch skips
            // malformed elements, and at most 500 entries are kept.
            if (!Arrays.asList(TierClient.KITS).contains(kit) || !tier.matches("[HL]T[1-5]")) continue;
            String date = ProfileData.str(item, "date", "");
            String tester = ProfileData.str(item, "tester", "");
            if (date.length() > 32) date = date.substring(0, 32);
            if (tester.length() > 32) tester = tester.substring(0, 32);
            parsed.add(new String[]{kit, tier, date, tester});
            if (parsed.size() >= 500) break;
         } catch (RuntimeException ignored) {
         }
      }
      // Newest first by plain string comparison, which matches chronological order for
      // ISO-formatted dates.
      parsed.sort((left, right) -> right[2].compareTo(left[2]));
      history = List.copyOf(parsed);
      historyLoaded = true;
   }

   /**
    * Reads the first ten characters as yyyy-MM-dd and returns dd.MM.yyyy; short or unparsable
    * values give the fallback label.
    */
   public static String date(String value) {
      try {
         return LocalDate.parse(value.substring(0, 10)).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
      } catch (RuntimeException ignored) {
         return "Tarih bilinmiyor";
      }
   }
}
