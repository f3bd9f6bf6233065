/*
 * Keeps per-player ratings and tier history that load asynchronously, one cached instance per name
 * with case ignored. get returns the shared instance, and the whole cache is emptied once it holds
 * more than 128 entries. refresh starts at most one load at a time and throttles unforced loads to
 * once per minute; ratings come from LeaderboardData when the player is listed and from
 * TierClient.profile otherwise. History is fetched separately and turned by parseHistory into kit,
 * tier, date and tester arrays. Results and error messages are written from the future callbacks
 * into volatile fields that callers poll.
 */
package net.rentarex.tier.versions.v1_21_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

public final class PlayerDetails {
   private static final Map<String, PlayerDetails> CACHE = new ConcurrentHashMap();
   public volatile Map<String, String> ratings = Map.of();
   public volatile List<String[]> history = List.of();
   public volatile boolean ratingsLoaded;
   public volatile boolean historyLoaded;
   public volatile boolean pending;
   public volatile String ratingError = "";
   public volatile String historyError = "";
   /**
    * Earliest time in milliseconds for the next unforced refresh; it is guarded by synchronisation
    * on this instance.
    */
   private long next;

   public static PlayerDetails get(String name) {
      // The cache is cleared only once size exceeds 128, so it can hold up to 129 entries before
      // it is emptied.
      if (CACHE.size() > 128) {
         CACHE.clear();
      }

      return (PlayerDetails)CACHE.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new PlayerDetails());
   }

   public synchronized void refresh(String name, boolean force) {
      if (!TierClient.validName(name)) {
         this.ratingError = "Geçersiz oyuncu adı";
         this.historyError = this.ratingError;
      } else {
         long now = System.currentTimeMillis();
         // Forcing skips the time check but not the pending check, so a forced call during a load
         // does nothing.
         if (!this.pending && (force || now >= this.next)) {
            this.pending = true;
            // The 60-second window is set before the requests start; the completion handler
            // shortens it to 15 seconds if either request fails.
            this.next = now + 60000L;
            LeaderboardData.Player rating = LeaderboardData.find(name);
            CompletableFuture<Void> profile = (rating == null ? TierClient.profile(name) : CompletableFuture.completedFuture(Map.copyOf(rating.ratings))).handle((loaded, error) -> {
               if (error == null) {
                  this.ratings = Map.copyOf(loaded);
                  this.ratingsLoaded = true;
                  this.ratingError = "";
               } else {
                  this.ratingError = "Dereceler yüklenemedi";
               }

               return null;
            });
            CompletableFuture<Void> historyTask = TierClient.get("/api/tiers/player/" + name).handle((root, error) -> {
               if (error == null) {
                  try {
                     this.parseHistory(root);
                     this.historyError = "";
                  } catch (RuntimeException e) {
                     this.historyError = "Geçmiş yüklenemedi";
                  }
               } else {
                  this.historyError = "Geçmiş yüklenemedi";
               }

               return null;
            });
            CompletableFuture.allOf(profile, historyTask).whenComplete((unused, error) -> {
               synchronized(this) {
                  this.pending = false;
                  // Retry sooner when either request failed.
                  if (!this.ratingError.isEmpty() || !this.historyError.isEmpty()) {
                     this.next = System.currentTimeMillis() + 15000L;
                  }

               }
            });
         }
      }
   }

   /**
    * Entries are skipped when their kit is not in TierClient.KITS, when their tier fails the
    * pattern (so "HT3" is kept and "MT3" is dropped), or when they are not objects. Date and
    * tester are cut to 32 characters, and collection stops after 500 accepted entries.
    */
   public void parseHistory(JsonObject root) {
      JsonArray matches = root.getAsJsonArray("history");
      if (matches == null) {
         throw new IllegalArgumentException("Missing history");
      } else {
         List<String[]> parsed = new ArrayList();
         Iterator iterator = matches.iterator();

         while(iterator.hasNext()) {
            JsonElement element = (JsonElement)iterator.next();

            try {
               JsonObject match = element.getAsJsonObject();
               String kit = ProfileData.str(match, "kit", "");
               String tier = ProfileData.str(match, "tier", "");
               if (!Arrays.asList(TierClient.KITS).contains(kit) || !tier.matches("[HL]T[1-5]")) {
                  continue;
               }

               String date = ProfileData.str(match, "date", "");
               String tester = ProfileData.str(match, "tester", "");
               if (date.length() > 32) {
                  date = date.substring(0, 32);
               }

               if (tester.length() > 32) {
                  tester = tester.substring(0, 32);
               }

               parsed.add(new String[]{kit, tier, date, tester});
            } catch (RuntimeException e) {
               continue;
            }

            if (parsed.size() >= 500) {
               break;
            }
         }

         // Newest entries first.
         parsed.sort((left, right) -> right[2].compareTo(left[2]));
         // The sorted list is stored only after parsing is complete, and the sort compares the
         // date strings as text in descending order.
         this.history = List.copyOf(parsed);
         this.historyLoaded = true;
      }
   }

   /**
    * Only the first 10 characters are parsed as an ISO local date and reformatted as
    * day.month.year; shorter or invalid input returns the fallback text.
    */
   public static String date(String raw) {
      try {
         return LocalDate.parse(raw.substring(0, 10)).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
      } catch (RuntimeException e) {
         return "Tarih bilinmiyor";
      }
   }
}
