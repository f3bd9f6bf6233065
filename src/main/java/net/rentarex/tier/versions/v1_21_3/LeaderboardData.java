/*
 * Downloads the tier list as JSON, turns it into ranked Player records, and serves filtered views
 * to screens. refresh starts at most one asynchronous request at a time, and no more than once a
 * minute unless forced. On success, parse builds the ranked list, a lowercase name index, the
 * region choices and the disabled kits, then publishes each one as an immutable copy in a volatile
 * field. rows derives a per-kit, searched and region-filtered list, and caches it under a key that
 * includes the last success time. status also serves as the error flag that failed() checks.
 */
package net.rentarex.tier.versions.v1_21_3;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class LeaderboardData {
  private static final HttpClient HTTP =
      HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
  /**
   * These fields are only ever replaced, each by an immutable copy, so readers on other threads
   * get a whole snapshot through the volatile read.
   */
  private static volatile List<Player> players = List.of();
  private static volatile Map<String, Player> byName = Map.of();
  private static volatile List<String> regionChoices = List.of("all");
  private static volatile Set<String> disabled = Set.of();
  public static volatile String status = "Sıralama yükleniyor…";
  public static volatile boolean loaded;
  /**
   * cachedKey and cachedRows are touched only under the class lock, in rows and at the end of
   * parse.
   */
  private static String cachedKey = "";
  private static List<Player> cachedRows = List.of();
  private static volatile long lastSuccess;
  /**
   * Earliest time for an unforced refresh, guarded by the class lock.
   */
  private static long next;
  private static volatile boolean pending;

  public static final class Player {
    public String username, name, region = "TR", texture = "";
    public int points, position;
    public final Map<String, String> ratings = new LinkedHashMap<>();
    public final Map<String, Integer> scores = new LinkedHashMap<>();

    public Player(String username) {
      this.username = username;
      this.name = username;
    }
  }

  public static synchronized void refresh(boolean force) {
    long now = System.currentTimeMillis();
    // A request already in flight blocks even a forced refresh; otherwise an unforced call within
    // 60 seconds of the last start is skipped.
    if (pending || !force && now < next) return;
    pending = true;
    // The minute is counted from the start of the attempt, so a failed attempt also waits before
    // an unforced retry.
    next = now + 60_000;
    // The system property rentarex.tier.api, when set, replaces the base address.
    HttpRequest request =
        HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.api", "https://tierlist.kestrel.example") + "/api/tiers"))
            .timeout(Duration.ofSeconds(12))
            .header("Accept", "application/json")
            .GET()
            .build();
    HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofInputStream())
        .thenAccept(
            response -> {
              // A non-200 status, an oversized body, malformed JSON and a parse failure all end in
              // the same failure status, and the previous data stays published.
              try (InputStream body = response.body()) {
                if (response.statusCode() != 200) throw new IllegalStateException();
                // reject bodies larger than 2 MiB
                byte[] bytes = body.readNBytes(2_097_153);
                // Reading one byte past the limit is what tells an oversized body apart from one
                // of exactly 2 MiB.
                if (bytes.length > 2_097_152) throw new IllegalStateException();
                JsonObject obj =
                    JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8))
                        .getAsJsonObject();
                parse(obj);
              } catch (Exception ignored) {
                status = "Sıralama yüklenemedi · Yenile ile tekrar dene";
              }
            })
        .exceptionally(
            error -> {
              // Handles failures of the request itself, such as a connection or request timeout.
              status = "Sıralama yüklenemedi · Yenile ile tekrar dene";
              return null;
            })
        .whenComplete(
            (value, error) -> {
              // whenComplete runs after success and failure alike, and takes the lock so this
              // cannot interleave with refresh deciding whether to start.
              synchronized (LeaderboardData.class) {
                pending = false;
              }
            });
  }

  public static void parse(JsonObject root) {
    JsonArray ratingData = root.getAsJsonArray("ratings");
    // Without a ratings array nothing is replaced, and the exception reaches the catch in refresh.
    if (ratingData == null) throw new IllegalArgumentException("Missing ratings");
    Map<String, Player> map = new LinkedHashMap<>();
    Set<String> disabledKits = new HashSet<>();
    JsonArray kitData = root.getAsJsonArray("kits");
    if (kitData != null)
      for (JsonElement k : kitData)
        try {
          JsonObject kit = k.getAsJsonObject();
          // A kit whose enabled value is 0 is marked disabled; an entry with no enabled value
          // throws and is skipped by the catch.
          if (kit.get("enabled").getAsInt() == 0)
            disabledKits.add(ProfileData.str(kit, "kit", ""));
        } catch (RuntimeException ignored) {
        }
    for (JsonElement r : ratingData)
      try {
        JsonObject o = r.getAsJsonObject();
        String username = ProfileData.str(o, "username", ""),
            kit = ProfileData.str(o, "kit", ""),
            tier = ProfileData.str(o, "tier", "");
        // Rows with a malformed username, a kit outside TierClient.KITS, or a tier other than HT1
        // to HT5 or LT1 to LT5 are dropped.
        if (!username.matches("[A-Za-z0-9_]{3,16}")
            || !Arrays.asList(TierClient.KITS).contains(kit)
            || !tier.matches("[HL]T[1-5]")) continue;
        // A player spans one row per kit. The first row seen fixes the name, region and texture,
        // and later rows only add ratings; a repeated kit overwrites the earlier tier and score.
        Player p = map.get(username);
        if (p == null) {
          p = new Player(username);
          p.name = ProfileData.str(o, "display_name", username);
          if (p.name.isBlank() || p.name.length() > 24) p.name = username;
          p.region = ProfileData.str(o, "region", "TR");
          if (!p.region.matches("[A-Z]{2}")) p.region = "TR";
          String texture = ProfileData.str(o, "texture_hash", "");
          if (texture.matches("[a-fA-F0-9]{64}")) p.texture = texture;
          map.put(username, p);
        }
        int score = ProfileData.number(o, "points", 0, 0, 100000);
        p.ratings.put(kit, tier);
        p.scores.put(kit, score);
      } catch (RuntimeException ignored) {
      }
    List<Player> ranked = new ArrayList<>(map.values());
    // Total points are the sum of the per-kit scores, so scores of 40 and 25 give 65.
    for (Player player : ranked) player.points = player.scores.values().stream().mapToInt(Integer::intValue).sum();
    sort(ranked);
    Map<String, Player> names = new HashMap<>();
    Set<String> regions = new TreeSet<>();
    for (Player p : ranked) {
      // putIfAbsent keeps the higher-ranked player when two usernames differ only in case, since
      // ranked is already sorted.
      names.putIfAbsent(p.username.toLowerCase(Locale.ROOT), p);
      regions.add(p.region);
    }
    List<String> choices = new ArrayList<>();
    // "all" always comes first, followed by the regions in sorted order from the TreeSet.
    choices.add("all");
    choices.addAll(regions);
    byName = Map.copyOf(names);
    regionChoices = List.copyOf(choices);
    players = List.copyOf(ranked);
    disabled = Set.copyOf(disabledKits);
    loaded = true;
    lastSuccess = System.currentTimeMillis();
    status = "Veriler güncel";
    // Clearing the key forces rows to rebuild even if lastSuccess equals the millisecond in the
    // cached key.
    synchronized (LeaderboardData.class) {
      cachedKey = "";
    }
  }

  private static void sort(List<Player> rows) {
    // Sorts by higher points first, then by username through an English Collator. Positions are
    // then numbered from 1 in that order, so equal points still get distinct positions.
    Collator collator = Collator.getInstance(Locale.ENGLISH);
    rows.sort(
        (a, b) -> {
          int score = Integer.compare(b.points, a.points);
          return score != 0 ? score : collator.compare(a.username, b.username);
        });
    for (int i = 0; i < rows.size(); i++) rows.get(i).position = i + 1;
  }

  /**
   * Each player is copied rather than edited, keeping only the chosen kit's ratings, or all of
   * them for "all". For example, 50 in the chosen kit and 30 in another gives 50 points in that
   * view.
   */
  public static synchronized List<Player> rows(String kit, String search, String region) {
    String key = kit + "|" + search + "|" + region + "|" + lastSuccess;
    if (key.equals(cachedKey)) return cachedRows;
    List<Player> out = new ArrayList<>();
    for (Player p : players) {
      if (!kit.equals("all") && !p.ratings.containsKey(kit)) continue;
      Player row = new Player(p.username);
      row.name = p.name;
      row.region = p.region;
      row.texture = p.texture;
      for (var e : p.ratings.entrySet())
        if (kit.equals("all") || kit.equals(e.getKey())) {
          row.ratings.put(e.getKey(), e.getValue());
          row.scores.put(e.getKey(), p.scores.get(e.getKey()));
        }
      row.points = row.scores.values().stream().mapToInt(Integer::intValue).sum();
      out.add(row);
    }
    // Positions are assigned before the search and region filter, so a remaining row keeps its
    // rank among all players of that kit.
    sort(out);
    // An empty search matches every username.
    String q = search.toLowerCase(Locale.ROOT);
    out.removeIf(
        p ->
            !p.username.toLowerCase(Locale.ROOT).contains(q)
                || !region.equals("all") && !p.region.equals(region));
    cachedKey = key;
    cachedRows = List.copyOf(out);
    return cachedRows;
  }

  public static List<String> regions() {
    return regionChoices;
  }

  /**
   * True from the moment a refresh starts until its request has fully completed.
   */
  public static boolean loading() {
    return pending;
  }

  /**
   * Depends on the failure text set in refresh, and stays true until a later successful parse sets
   * a new status.
   */
  public static boolean failed() {
    return status.startsWith("Sıralama yüklenemedi");
  }

  public static boolean enabled(String kit) {
    return !disabled.contains(kit);
  }

  public static int count() {
    return players.size();
  }

  /**
   * The lookup is case-insensitive and returns null for an unknown name.
   */
  public static Player find(String name) {
    return byName.get(name.toLowerCase(Locale.ROOT));
  }
}
