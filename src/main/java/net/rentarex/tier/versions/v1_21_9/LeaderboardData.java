/*
 * Downloads the tier list as JSON, turns it into ranked Player records and serves filtered, cached
 * views of them. refresh starts an asynchronous request at most once per minute unless forced. On
 * success, parse replaces the published player list, name index, region choices and disabled-kit
 * set with immutable copies. rows builds per-kit rankings from those snapshots and memoises its
 * last result. parse clears that memo, and the lastSuccess stamp in the key also changes after
 * each successful parse.
 */
package net.rentarex.tier.versions.v1_21_9;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Stable, bounded model for the dynamic Minecraft leaderboard. */
public final class LeaderboardData {
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
    private static volatile List<Player> players = List.of();
    private static volatile Map<String, Player> byName = Map.of();
    private static volatile List<String> regionChoices = List.of("all");
    private static volatile Set<String> disabled = Set.of();
    public static volatile String status = "Sıralama yükleniyor…"; public static volatile boolean loaded;
    private static String cachedKey = "";
    private static List<Player> cachedRows = List.of();
    private static volatile long lastSuccess;
    /**
     * next is the earliest time a non-forced refresh may start. pending blocks overlapping
     * requests until whenComplete clears it.
     */
    private static long next; private static volatile boolean pending;

    public static synchronized void refresh(boolean force) {
        // next is pushed a minute ahead before the request is sent, so a failed fetch also waits
        // out the minute unless force is set. force never overrides pending.
        long now = System.currentTimeMillis(); if (pending || !force && now < next) return; pending = true; next = now + 60_000L;
        var request = HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.api", "https://tierlist.example") + "/api/tiers")).timeout(Duration.ofSeconds(12)).header("Accept","application/json").GET().build();
        HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofInputStream()).thenAccept(response -> {
            // Reading one byte past the 2 MiB limit detects an oversized body without reading all
            // of it. A non-200 status, an oversized body, bad JSON or a missing ratings array each
            // end in the failure status.
            try (InputStream in = response.body()) { if (response.statusCode() != 200) throw new IllegalStateException(); byte[] data=in.readNBytes(2*1024*1024+1); if (data.length>2*1024*1024) throw new IllegalStateException(); parse(JsonParser.parseString(new String(data,StandardCharsets.UTF_8)).getAsJsonObject()); }
            catch (Exception ignored) { status="Sıralama yüklenemedi · Yenile ile tekrar dene"; }
        }).exceptionally(ignored -> { status="Sıralama yüklenemedi · Yenile ile tekrar dene"; return null; }).whenComplete((ignored,failure) -> { synchronized (LeaderboardData.class) { pending=false; } });
    }

    public static void parse(JsonObject json) {
        JsonArray ratings = json.getAsJsonArray("ratings"); if (ratings == null) throw new IllegalArgumentException("Missing ratings");
        Map<String,Player> rows = new java.util.LinkedHashMap<>(); Set<String> off = new java.util.HashSet<>(); JsonArray kits = json.getAsJsonArray("kits");
        // A kit counts as disabled when its enabled field is 0. Malformed kit entries are skipped.
        if (kits != null) for (JsonElement element : kits) { try { JsonObject k=element.getAsJsonObject(); if (k.get("enabled").getAsInt()==0) off.add(ProfileData.str(k,"kit","")); } catch (RuntimeException ignored) {} }
        for (JsonElement element : ratings) { try {
            JsonObject r=element.getAsJsonObject(); String name=ProfileData.str(r,"username",""), kit=ProfileData.str(r,"kit",""), tier=ProfileData.str(r,"tier","");
            // Rows are dropped if the username is bad, the kit is not in TierClient.KITS, or the
            // tier is outside HT1..HT5 and LT1..LT5.
            if (!name.matches("[A-Za-z0-9_]{3,16}") || !Arrays.asList(TierClient.KITS).contains(kit) || !tier.matches("[HL]T[1-5]")) continue;
            // Display name, region and texture come from the first valid row for a username. Later
            // rows only add kits, and a repeated kit overwrites the earlier tier and points.
            // Points are read through ProfileData.number with bounds 0 and 100000.
            Player p=rows.get(name); if(p==null){p=new Player(name);p.name=ProfileData.str(r,"display_name",name);if(p.name.isBlank()||p.name.length()>24)p.name=name;p.region=ProfileData.str(r,"region","TR");if(!p.region.matches("[A-Z]{2}"))p.region="TR";String t=ProfileData.str(r,"texture_hash","");if(t.matches("[a-fA-F0-9]{64}"))p.texture=t;rows.put(name,p);} int points=ProfileData.number(r,"points",0,0,100000);p.ratings.put(kit,tier);p.scores.put(kit,points);
        } catch (RuntimeException ignored) {} }
        List<Player> parsed=new java.util.ArrayList<>(rows.values()); for(Player p:parsed)p.points=p.scores.values().stream().mapToInt(Integer::intValue).sum(); sort(parsed);
        // The lookup map is keyed by lower-case username and keeps the first player on a
        // collision. Regions come out sorted, with all prepended. Resetting cachedKey forces rows
        // to rebuild.
        Map<String,Player> map=new HashMap<>(); java.util.Set<String> regions=new java.util.TreeSet<>(); for(Player p:parsed){map.putIfAbsent(p.username.toLowerCase(java.util.Locale.ROOT),p);regions.add(p.region);} List<String> choices=new java.util.ArrayList<>();choices.add("all");choices.addAll(regions); byName=Map.copyOf(map); regionChoices=List.copyOf(choices); players=List.copyOf(parsed); disabled=Set.copyOf(off); loaded=true;lastSuccess=System.currentTimeMillis();status="Veriler güncel";synchronized(LeaderboardData.class){cachedKey="";}
    }

    /**
     * Orders by total points descending and breaks ties by English collation of username, then
     * numbers positions from 1. For example, 300, 300 and 120 points give positions 1, 2 and 3,
     * with the tied pair in name order.
     */
    private static void sort(List<Player> list) { Collator c=Collator.getInstance(Locale.ENGLISH); list.sort((a,b)->{int p=Integer.compare(b.points,a.points); return p!=0?p:c.compare(a.username,b.username);}); for(int i=0;i<list.size();i++)list.get(i).position=i+1; }

    public static synchronized List<Player> rows(String kit, String search, String region) {
        String key=kit+"|"+search+"|"+region+"|"+lastSuccess;
        if(key.equals(cachedKey)) return cachedRows;
        // Players are copied with only the matching kit's rating, then re-summed and re-ranked
        // before search and region filtering. Positions therefore remain per-kit ranks rather than
        // ranks within the search result. Search is a case-insensitive substring match on
        // username.
        List<Player> filtered=new java.util.ArrayList<>(); for(Player source:players){if(!kit.equals("all")&&!source.ratings.containsKey(kit))continue;Player p=new Player(source.username);p.name=source.name;p.region=source.region;p.texture=source.texture;for(var e:source.ratings.entrySet()){if(kit.equals("all")||kit.equals(e.getKey())){p.ratings.put(e.getKey(),e.getValue());p.scores.put(e.getKey(),source.scores.get(e.getKey()));}}p.points=p.scores.values().stream().mapToInt(Integer::intValue).sum();filtered.add(p);} sort(filtered); String needle=search.toLowerCase(java.util.Locale.ROOT); filtered.removeIf(p->(!p.username.toLowerCase(java.util.Locale.ROOT).contains(needle)||(!region.equals("all")&&!p.region.equals(region))));
        cachedKey=key;cachedRows=List.copyOf(filtered);return cachedRows;
    }
    public static List<String> regions() { return regionChoices; }
    public static boolean loading(){return pending;}
    /**
     * Failure is read from the status text, so it stays true until a later parse succeeds.
     */
    public static boolean failed(){return status.startsWith("Sıralama yüklenemedi");}
    public static boolean enabled(String kit){return !disabled.contains(kit);}
    public static int count(){return players.size();}
    public static Player find(String username){return byName.get(username.toLowerCase(Locale.ROOT));}
    public static final class Player { public String username,name,region="TR",texture=""; public int points,position; public final Map<String,String> ratings=new java.util.LinkedHashMap<>(); public final Map<String,Integer> scores=new java.util.LinkedHashMap<>(); public Player(String username){this.username=username;this.name=username;} }
}
