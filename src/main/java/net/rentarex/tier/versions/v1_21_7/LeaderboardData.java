/*
 * Loads player tier data from an HTTP API in the background, parses it into Player records and
 * publishes read-only snapshots through volatile fields that the screens read. refresh limits
 * requests to one per 60 seconds unless forced, and pending keeps requests from overlapping. parse
 * builds every collection locally and swaps them in only at the end, so a failed load leaves the
 * previous data in place and only changes status. rows() derives filtered and re-ranked copies and
 * memoizes the last result.
 */
package net.rentarex.tier.versions.v1_21_7;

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
    /**
     * ratings maps kit to tier text and scores maps kit to points, both in insertion order. points
     * is their sum, and position is the 1-based rank in the list the record came from.
     */
    public static final class Player { public String username,name,region="TR",texture="";public int points,position;public final Map<String,String> ratings=new LinkedHashMap<>();public final Map<String,Integer> scores=new LinkedHashMap<>();public Player(String u){username=u;name=u;} }

    private static final HttpClient HTTP=HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
    private static volatile List<Player> players=List.of();private static volatile Map<String,Player> byName=Map.of();private static volatile List<String> regionChoices=List.of("all");private static volatile Set<String> disabled=Set.of();
    /**
     * cachedKey and cachedRows memoize rows() and are guarded by the class lock. Because
     * lastSuccess is part of the key, a new load never matches an old key.
     */
    public static volatile String status="Sıralama yükleniyor…";public static volatile boolean loaded=false;private static String cachedKey="";private static List<Player> cachedRows=List.of(); private static volatile long lastSuccess=0L;
    private static long next=0L;private static volatile boolean pending=false;

    /**
     * Synchronized so that checking and setting pending and next happen as one step.
     */
    public static synchronized void refresh(boolean force) {
        long now=System.currentTimeMillis();
        if (pending || (!force && now < next)) {
            return;
        }
        pending = true;
        // next is set before sending, so after a failure non-forced calls still wait 60 seconds.
        next = now + 60000L;
        HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.api", "https://ranks.norwick.example") + "/api/tiers")).timeout(Duration.ofSeconds(12L)).header("Accept", "application/json").GET().build();
        // This callback runs on the HttpClient's threads, not the caller's, which is why the
        // shared fields are volatile.
        LeaderboardData.HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofInputStream()).thenAccept(response -> {
            try (InputStream in = response.body()) {
                // Throwing here routes a non-200 reply to the same failure status as a parse
                // error.
                if (response.statusCode() != 200) {
                    throw new IllegalStateException();
                }
                // read one byte past the 2 MiB cap so oversized bodies can be rejected
                byte[] bytes = in.readNBytes(2097153);
                if (bytes.length > 2097152) {
                    throw new IllegalStateException();
                }
                parse(JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject());
            } catch (Exception ex) {
                status = "Sıralama yüklenemedi · Yenile ile tekrar dene";
            }
        }).exceptionally(error -> {
            status = "Sıralama yüklenemedi · Yenile ile tekrar dene";
            return null;
        }).whenComplete((ok, error) -> {
            synchronized (LeaderboardData.class) {
                pending = false;
            }
        });
    }

    public static void parse(JsonObject root){
        JsonArray ratings=root.getAsJsonArray("ratings");if(ratings==null)throw new IllegalArgumentException("Missing ratings");
        // A kit whose enabled value is 0 becomes disabled. A malformed entry, such as one missing
        // enabled, throws and is skipped alone.
        Map<String,Player> map=new LinkedHashMap<>();Set<String> off=new HashSet<>();JsonArray active=root.getAsJsonArray("kits");if(active!=null)for(JsonElement e:active){try{JsonObject o=e.getAsJsonObject();if(o.get("enabled").getAsInt()==0)off.add(ProfileData.str(o,"kit",""));}catch(RuntimeException ignored){}}
        // Rows with an invalid username, an unknown kit or a tier outside HT1–HT5 and LT1–LT5 are
        // skipped. The first valid row for a user sets name, region and texture; later rows only
        // add kits, and a repeated kit overwrites the earlier one.
        for(JsonElement e:ratings){try{JsonObject o=e.getAsJsonObject();String user=ProfileData.str(o,"username","");String kit=ProfileData.str(o,"kit","");String tier=ProfileData.str(o,"tier","");if(!user.matches("[A-Za-z0-9_]{3,16}")||!Arrays.asList(TierClient.KITS).contains(kit)||!tier.matches("[HL]T[1-5]"))continue;Player p=map.get(user);if(p==null){p=new Player(user);p.name=ProfileData.str(o,"display_name",user);if(p.name.isBlank()||p.name.length()>24)p.name=user;p.region=ProfileData.str(o,"region","TR");if(!p.region.matches("[A-Z]{2}"))p.region="TR";String hash=ProfileData.str(o,"texture_hash","");if(hash.matches("[a-fA-F0-9]{64}"))p.texture=hash;map.put(user,p);}int pts=ProfileData.number(o,"points",0,0,100000);p.ratings.put(kit,tier);p.scores.put(kit,pts);}catch(RuntimeException ignored){}}
        // Total points are the sum of the kit scores; for example, 10, 20 and 30 give 60. On a
        // lowercase name clash, putIfAbsent keeps the higher-ranked player. The regions come out
        // sorted with "all" first. Clearing cachedKey makes the next rows() call recompute.
        List<Player> rows=new ArrayList<>(map.values());for(Player p:rows)p.points=p.scores.values().stream().mapToInt(Integer::intValue).sum();sort(rows);Map<String,Player> lookup=new HashMap<>();Set<String> regions=new TreeSet<>();for(Player p:rows){lookup.putIfAbsent(p.username.toLowerCase(Locale.ROOT),p);regions.add(p.region);}List<String> choices=new ArrayList<>();choices.add("all");choices.addAll(regions);byName=Map.copyOf(lookup);regionChoices=List.copyOf(choices);players=List.copyOf(rows);disabled=Set.copyOf(off);loaded=true;lastSuccess=System.currentTimeMillis();status="Veriler güncel";synchronized(LeaderboardData.class){cachedKey="";}}

    /**
     * Sorts by points, highest first, and breaks ties by username with an English collator, then
     * renumbers positions from 1.
     */
    private static void sort(List<Player> rows){Collator c=Collator.getInstance(Locale.ENGLISH);rows.sort((a,b)->{int x=Integer.compare(b.points,a.points);return x!=0?x:c.compare(a.username,b.username);});for(int i=0;i<rows.size();i++)rows.get(i).position=i+1;}
    /**
     * Rows are fresh copies, so the shared Player objects are never changed. For a single kit,
     * points is that kit's score only; a player with A=50 and B=30 gets 50 under "A". Sorting
     * happens before the name and region filters, so positions keep the kit-wide rank even while
     * searching.
     */
    public static synchronized List<Player> rows(String kit,String query,String region){String key=kit+"|"+query+"|"+region+"|"+lastSuccess;if(key.equals(cachedKey))return cachedRows;List<Player> rows=new ArrayList<>();for(Player p:players){if(!kit.equals("all")&&!p.ratings.containsKey(kit))continue;Player row=new Player(p.username);row.name=p.name;row.region=p.region;row.texture=p.texture;for(Map.Entry<String,String>e:p.ratings.entrySet())if(kit.equals("all")||kit.equals(e.getKey())){row.ratings.put(e.getKey(),e.getValue());row.scores.put(e.getKey(),p.scores.get(e.getKey()));}row.points=row.scores.values().stream().mapToInt(Integer::intValue).sum();rows.add(row);}sort(rows);String lower=query.toLowerCase(Locale.ROOT);rows.removeIf(p->!p.username.toLowerCase(Locale.ROOT).contains(lower)||!region.equals("all")&&!p.region.equals(region));cachedKey=key;cachedRows=List.copyOf(rows);return cachedRows;}
    /**
     * failed() detects failure only through the status text prefix, so that message and this check
     * must match.
     */
    public static List<String> regions(){return regionChoices;}public static boolean loading(){return pending;}public static boolean failed(){return status.startsWith("Sıralama yüklenemedi");}public static boolean enabled(String kit){return !disabled.contains(kit);}public static int count(){return players.size();}public static Player find(String name){return byName.get(name.toLowerCase(Locale.ROOT));}
}
