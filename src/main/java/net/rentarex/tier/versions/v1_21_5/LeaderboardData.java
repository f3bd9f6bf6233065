/*
 * Holds the leaderboard loaded from the tier API and serves filtered views of it. refresh starts
 * at most one asynchronous GET at a time, throttled to once a minute unless forced. The response
 * body, capped at 2 MiB, goes to parse, which checks each row, groups rows by player, adds up
 * points, sorts, and publishes immutable snapshots through the volatile fields. rows builds
 * per-kit, per-region and per-query views and keeps only the most recent one; its cache key
 * includes lastSuccess, so a new parse invalidates it. The remaining accessors read the published
 * snapshots.
 */
package net.rentarex.tier.versions.v1_21_5;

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
     * Shared client with an 8s connect timeout; each request also sets a 12s overall timeout.
     */
    private static final HttpClient HTTP=HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
    private static volatile List<Player> players=List.of();
    private static volatile Map<String,Player> byName=Map.of();
    private static volatile List<String> regionChoices=List.of("all");
    private static volatile Set<String> disabled=Set.of();
    public static volatile String status="Sıralama yükleniyor…";
    public static volatile boolean loaded;
    /**
     * cachedKey and cachedRows are touched only while holding the class lock: rows is
     * synchronized, and parse clears the key inside a synchronized block.
     */
    private static String cachedKey="";
    private static List<Player> cachedRows=List.of();
    private static volatile long lastSuccess;
    /**
     * Earliest time for the next unforced refresh, read and written only inside synchronized
     * refresh.
     */
    private static long next;
    private static volatile boolean pending;

    public static final class Player {
        public String username;
        public String name;
        public String region="TR";
        public String texture="";
        public int points;
        public int position;
        /**
         * Both maps are keyed by kit: ratings hold the tier string (for example "HT3") and scores
         * hold that kit's points.
         */
        public final Map<String,String> ratings=new LinkedHashMap<>();
        public final Map<String,Integer> scores=new LinkedHashMap<>();
        public Player(String username){this.username=username;this.name=username;}
    }

    public static synchronized void refresh(boolean force){
        long now=System.currentTimeMillis();
        // Returns if a request is already in flight. Otherwise it also returns when the call is
        // not forced and less than 60s have passed since the last attempt; force skips the
        // throttle but never the in-flight check.
        if(pending||!force&&now<next)return;
        // The throttle starts when the attempt starts, so a failed load also waits a minute unless
        // forced.
        pending=true;next=now+60_000;
        // The base URL can be overridden with the rentarex.tier.api system property.
        var request=HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.api","https://tierlist.example")+"/api/tiers"))
                .timeout(Duration.ofSeconds(12)).header("Accept","application/json").GET().build();
        // A non-200 status and any read or parse error land in the inner catch; transport failures
        // go to exceptionally. whenComplete clears pending under the class lock in both cases, so
        // the next refresh can run.
        HTTP.sendAsync(request,HttpResponse.BodyHandlers.ofInputStream()).thenAccept(response->{
            try(InputStream body=response.body()){
                if(response.statusCode()!=200)throw new IllegalStateException();
                // Read one byte past the 2 MiB limit to detect oversized responses
                byte[] data=body.readNBytes(2097153);
                if(data.length>2097152)throw new IllegalStateException();
                parse(JsonParser.parseString(new String(data,StandardCharsets.UTF_8)).getAsJsonObject());
            }catch(Exception e){status="Sıralama yüklenemedi · Yenile ile tekrar dene";}
        }).exceptionally(e->{status="Sıralama yüklenemedi · Yenile ile tekrar dene";return null;})
          .whenComplete((v,e)->{synchronized(LeaderboardData.class){pending=false;}});
    }

    public static void parse(JsonObject root){
        JsonArray ratingRows=root.getAsJsonArray("ratings");
        if(ratingRows==null)throw new IllegalArgumentException("Missing ratings");
        Map<String,Player> map=new LinkedHashMap<>();
        Set<String> kitSet=new HashSet<>();
        JsonArray kits=root.getAsJsonArray("kits");
        // Kits whose "enabled" is 0 are collected as disabled. Malformed entries, including ones
        // missing "enabled", throw a RuntimeException and are skipped.
        if(kits!=null)for(JsonElement e:kits){try{JsonObject k=e.getAsJsonObject();if(k.get("enabled").getAsInt()==0)kitSet.add(ProfileData.str(k,"kit",""));}catch(RuntimeException ignored){}}
        for(JsonElement e:ratingRows){try{
            JsonObject item=e.getAsJsonObject();
            String name=ProfileData.str(item,"username","");
            String kit=ProfileData.str(item,"kit","");
            String tier=ProfileData.str(item,"tier","");
            // A row is kept only if the username is 3–16 letters, digits or underscores, the kit
            // is in TierClient.KITS, and the tier is H or L, then T, then 1–5, as in "LT2".
            if(!name.matches("[A-Za-z0-9_]{3,16}")||!Arrays.asList(TierClient.KITS).contains(kit)||!tier.matches("[HL]T[1-5]"))continue;
            Player player=map.get(name);
            // The first valid row for a username creates the player. The display name falls back
            // to the username if blank or over 24 chars, the region falls back to "TR" unless it
            // is two capital letters, and the texture is kept only if it is 64 hex digits.
            if(player==null){player=new Player(name);player.name=ProfileData.str(item,"display_name",name);if(player.name.isBlank()||player.name.length()>24)player.name=name;player.region=ProfileData.str(item,"region","TR");if(!player.region.matches("[A-Z]{2}"))player.region="TR";String texture=ProfileData.str(item,"texture_hash","");if(texture.matches("[a-fA-F0-9]{64}"))player.texture=texture;map.put(name,player);}
            int points=ProfileData.number(item,"points",0,0,100000);
            // A second row for the same player and kit overwrites the first.
            player.ratings.put(kit,tier);player.scores.put(kit,points);
        }catch(RuntimeException ignored){}}
        List<Player> rows=new ArrayList<>(map.values());
        // Total is the sum of per-kit scores; for example sword 40 plus axe 25 gives 65.
        for(Player p:rows)p.points=p.scores.values().stream().mapToInt(Integer::intValue).sum();
        sort(rows);
        Map<String,Player> lookup=new HashMap<>();
        Set<String> regions=new TreeSet<>();
        // Lookup keys are lower-cased, so for names differing only in case putIfAbsent keeps the
        // one that sorted higher.
        for(Player p:rows){lookup.putIfAbsent(p.username.toLowerCase(Locale.ROOT),p);regions.add(p.region);}
        // "all" always comes first, followed by the regions in alphabetical order from the
        // TreeSet.
        List<String> choices=new ArrayList<>();choices.add("all");choices.addAll(regions);
        byName=Map.copyOf(lookup);regionChoices=List.copyOf(choices);players=List.copyOf(rows);disabled=Set.copyOf(kitSet);loaded=true;lastSuccess=System.currentTimeMillis();status="Veriler güncel";
        // Forces the next rows call to recompute even if lastSuccess landed on the same
        // millisecond as before.
        synchronized(LeaderboardData.class){cachedKey="";}
    }

    private static void sort(List<Player> rows){
        Collator collator=Collator.getInstance(Locale.ENGLISH);
        // Highest points first, with ties ordered by username using an English collator; positions
        // are then numbered from 1.
        rows.sort((a,b)->{int c=Integer.compare(b.points,a.points);return c!=0?c:collator.compare(a.username,b.username);});
        for(int i=0;i<rows.size();i++)rows.get(i).position=i+1;
    }

    public static synchronized List<Player> rows(String kit,String query,String region){
        String key=kit+"|"+query+"|"+region+"|"+lastSuccess;
        if(key.equals(cachedKey))return cachedRows;
        List<Player> filtered=new ArrayList<>();
        for(Player source:players){
            if(!kit.equals("all")&&!source.ratings.containsKey(kit))continue;
            // Works on copies so that per-kit totals and positions never change the shared
            // snapshot in `players`.
            Player clone=new Player(source.username);clone.name=source.name;clone.region=source.region;clone.texture=source.texture;
            // With "all" every rating is copied; otherwise only the chosen kit's, so a player with
            // sword 40 and axe 25 totals 65 under "all" but 25 under "axe".
            for(var entry:source.ratings.entrySet())if(kit.equals("all")||kit.equals(entry.getKey())){clone.ratings.put(entry.getKey(),entry.getValue());clone.scores.put(entry.getKey(),source.scores.get(entry.getKey()));}
            clone.points=clone.scores.values().stream().mapToInt(Integer::intValue).sum();filtered.add(clone);
        }
        // Positions are assigned before the name and region filters are applied
        sort(filtered);
        String lower=query.toLowerCase(Locale.ROOT);
        // Case-insensitive substring match on the username; an empty query keeps everyone.
        filtered.removeIf(p->!p.username.toLowerCase(Locale.ROOT).contains(lower)||(!region.equals("all")&&!p.region.equals(region)));
        cachedKey=key;cachedRows=List.copyOf(filtered);return cachedRows;
    }

    public static List<String> regions(){return regionChoices;}
    public static boolean loading(){return pending;}
    /**
     * Failure is read from the status text, which refresh sets to this prefix on any error and
     * parse replaces on success.
     */
    public static boolean failed(){return status.startsWith("Sıralama yüklenemedi");}
    public static boolean enabled(String kit){return !disabled.contains(kit);}
    public static int count(){return players.size();}
    /**
     * Case-insensitive because byName keys were lower-cased in parse.
     */
    public static Player find(String name){return byName.get(name.toLowerCase(Locale.ROOT));}
}
