/*
 * Downloads the tier list as JSON, validates it into Player records, and serves filtered, ranked
 * views of it. refresh() starts an asynchronous request at most once per minute unless forced, and
 * never while one is still pending. parse() builds new collections and publishes them as immutable
 * copies through volatile fields. rows() derives per-kit, per-query and per-region lists from that
 * snapshot and caches the most recent result. status carries user-facing progress text, and
 * failed() detects failure from that text.
 */
package net.rentarex.tier.versions.v1_21_1;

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
     * ratings maps kit to tier and scores maps kit to points, both kept in the order kits first
     * appeared for the player.
     */
    public static final class Player {
        public String username, name, region="TR", texture="";
        public int points, position;
        public final Map<String,String> ratings = new LinkedHashMap<>();
        public final Map<String,Integer> scores = new LinkedHashMap<>();
        public Player(String username){this.username=username;this.name=username;}
    }
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
    private static volatile List<Player> players = List.of();
    private static volatile Map<String,Player> byName = Map.of();
    private static volatile List<String> regionChoices = List.of("all");
    private static volatile Set<String> disabled = Set.of();
    public static volatile String status="Sıralama yükleniyor…"; public static volatile boolean loaded;
    /**
     * next is the earliest time a non-forced refresh may run. lastSuccess is part of the rows()
     * cache key, so a new download invalidates cached rows.
     */
    private static String cachedKey=""; private static List<Player> cachedRows=List.of(); private static volatile long lastSuccess; private static long next; private static volatile boolean pending;

    /**
     * Because && binds tighter than ||, a pending request blocks even forced calls, while the
     * 60-second window blocks only non-forced ones. The base address can be overridden with the
     * rentarex.tier.api system property.
     */
    public static synchronized void refresh(boolean force){long now=System.currentTimeMillis(); if(pending||!force&&now<next)return; pending=true; next=now+60_000; HttpRequest q=HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.api","https://tierlist.example")+"/api/tiers")).timeout(Duration.ofSeconds(12)).header("Accept","application/json").GET().build();
        // Reading one byte more than 2,097,152 detects an oversized body without reading all of
        // it. HTTP errors and parse failures set the failure status, transport errors set it
        // through exceptionally, and whenComplete always clears pending under the class lock.
        HTTP.sendAsync(q,HttpResponse.BodyHandlers.ofInputStream()).thenAccept(r->{try(InputStream in=r.body()){if(r.statusCode()!=200)throw new IllegalStateException(); byte[] buffer=in.readNBytes(2_097_153); if(buffer.length>2_097_152)throw new IllegalStateException(); parse(JsonParser.parseString(new String(buffer,StandardCharsets.UTF_8)).getAsJsonObject());}catch(Exception ignored){status="Sıralama yüklenemedi · Yenile ile tekrar dene";}}).exceptionally(e->{status="Sıralama yüklenemedi · Yenile ile tekrar dene";return null;}).whenComplete((x,e)->{synchronized(LeaderboardData.class){pending=false;}});}
    /**
     * A missing ratings array throws, so the refresh reports a failure. Kits whose "enabled" is 0
     * are collected as disabled, and a malformed kit entry is skipped on its own.
     */
    public static void parse(JsonObject root){JsonArray ratings=root.getAsJsonArray("ratings"); if(ratings==null)throw new IllegalArgumentException("Missing ratings"); Map<String,Player>map=new LinkedHashMap<>(); Set<String>disabledKits=new HashSet<>(); JsonArray kits=root.getAsJsonArray("kits"); if(kits!=null)for(JsonElement element:kits)try{JsonObject kit=element.getAsJsonObject(); if(kit.get("enabled").getAsInt()==0)disabledKits.add(ProfileData.str(kit,"kit",""));}catch(RuntimeException ignored){}
        // Rows are kept only if the username has 3–16 word characters, the kit is in KITS and the
        // tier looks like "HT3" or "LT1". Display name, region and texture come from a user's
        // first valid row, with a blank or over-24-character name falling back to the username. A
        // later row for the same kit overwrites the earlier one.
        for(JsonElement element:ratings){try{JsonObject r=element.getAsJsonObject(); String user=ProfileData.str(r,"username",""),kit=ProfileData.str(r,"kit",""),tier=ProfileData.str(r,"tier",""); if(!user.matches("[A-Za-z0-9_]{3,16}")||!Arrays.asList(TierClient.KITS).contains(kit)||!tier.matches("[HL]T[1-5]"))continue; Player p=map.get(user); if(p==null){p=new Player(user);p.name=ProfileData.str(r,"display_name",user);if(p.name.isBlank()||p.name.length()>24)p.name=user;p.region=ProfileData.str(r,"region","TR");if(!p.region.matches("[A-Z]{2}"))p.region="TR";String texture=ProfileData.str(r,"texture_hash",""); if(texture.matches("[a-fA-F0-9]{64}"))p.texture=texture;map.put(user,p);}int score=ProfileData.number(r,"points",0,0,100_000);p.ratings.put(kit,tier);p.scores.put(kit,score);}catch(RuntimeException ignored){}}
        // Total points are the sum of the kit scores, so scores of 40 and 25 give 65. The name
        // index is lower-cased and uses putIfAbsent, so among usernames differing only by case the
        // higher-ranked one wins.
        List<Player> rows=new ArrayList<>(map.values()); for(Player p:rows)p.points=p.scores.values().stream().mapToInt(Integer::intValue).sum(); sort(rows); Map<String,Player>names=new HashMap<>(); Set<String>regions=new TreeSet<>(); for(Player p:rows){names.putIfAbsent(p.username.toLowerCase(Locale.ROOT),p);regions.add(p.region);} List<String>regionRows=new ArrayList<>(); regionRows.add("all"); regionRows.addAll(regions); byName=Map.copyOf(names); regionChoices=List.copyOf(regionRows); players=List.copyOf(rows);disabled=Set.copyOf(disabledKits);loaded=true;lastSuccess=System.currentTimeMillis();status="Veriler güncel";synchronized(LeaderboardData.class){cachedKey="";}}
    /**
     * Orders by points descending, with ties broken by username through an English collator, then
     * numbers the positions from 1.
     */
    private static void sort(List<Player> rows){ Collator c=Collator.getInstance(Locale.ENGLISH); rows.sort((a,b)->{int p=Integer.compare(b.points,a.points); return p!=0?p:c.compare(a.username,b.username);}); for(int i=0;i<rows.size();i++)rows.get(i).position=i+1;}
    /**
     * Works on copies so the shared players keep their overall points and positions. For a single
     * kit, each copy holds only that kit, so a player with 30 and 50 points in two kits ranks by
     * 50 under the second kit. Positions are assigned before the query and region filters, so
     * filtered rows keep their kit rank.
     */
    public static synchronized List<Player> rows(String kit,String query,String region){String key=kit+"|"+query+"|"+region+"|"+lastSuccess; if(key.equals(cachedKey))return cachedRows; List<Player>rows=new ArrayList<>(); for(Player p:players){if(!kit.equals("all")&&!p.ratings.containsKey(kit))continue;Player copy=new Player(p.username);copy.name=p.name;copy.region=p.region;copy.texture=p.texture;for(var e:p.ratings.entrySet())if(kit.equals("all")||kit.equals(e.getKey())){copy.ratings.put(e.getKey(),e.getValue());copy.scores.put(e.getKey(),p.scores.get(e.getKey()));}copy.points=copy.scores.values().stream().mapToInt(Integer::intValue).sum();rows.add(copy);}sort(rows);String q=query.toLowerCase(Locale.ROOT);rows.removeIf(p->!p.username.toLowerCase(Locale.ROOT).contains(q)||!region.equals("all")&&!p.region.equals(region)); cachedKey=key;cachedRows=List.copyOf(rows);return cachedRows;}
    /**
     * failed() depends on the failure text set in refresh(). find() lower-cases the name to match
     * the byName keys.
     */
    public static List<String> regions(){return regionChoices;} public static boolean loading(){return pending;} public static boolean failed(){return status.startsWith("Sıralama yüklenemedi");} public static boolean enabled(String kit){return !disabled.contains(kit);} public static int count(){return players.size();} public static Player find(String name){return byName.get(name.toLowerCase(Locale.ROOT));}
}
