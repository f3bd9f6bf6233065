/*
 * Downloads tier ratings as JSON on a background request, turns them into ranked Player records
 * and publishes them through volatile snapshot fields that screens read. refresh throttles
 * requests, keeps them from overlapping and hands the body to parse. parse validates each rating
 * row, groups rows by username, ranks players and replaces the snapshots. rows derives kit, search
 * and region views from the snapshot and caches the last one; its cache key includes lastSuccess,
 * so a new download invalidates it.
 */
package net.rentarex.tier.versions.v1_21_11;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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

/**
 * next is the earliest time an unforced refresh may start, and pending blocks overlapping
 * requests. Both, and the row cache, are changed under the class lock.
 */
public final class LeaderboardData{private static final HttpClient HTTP=HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();private static volatile List<Player> players=List.of();private static volatile Map<String,Player> byName=Map.of();private static volatile List<String> regionChoices=List.of("all");private static volatile Set<String> disabled=Set.of();public static volatile String status="Sıralama yükleniyor…";public static volatile boolean loaded;private static String cachedKey="";private static List<Player> cachedRows=List.of();private static volatile long lastSuccess;private static long next;private static volatile boolean pending;
/**
 * Returns early while a request is pending, or when the call is not forced and fewer than 60
 * seconds have passed since the last start; force skips only the time check. A non-200 reply, a
 * body over 2 MiB or unparsable JSON sets the failure status and leaves the earlier snapshot in
 * place. pending is cleared once the request completes either way.
 */
public static synchronized void refresh(boolean force){long now=System.currentTimeMillis();if(pending||!force&&now<next)return;pending=true;next=now+60_000;var request=HttpRequest.newBuilder(URI.create(System.getProperty("rentarex.tier.api","https://tierlist.example")+"/api/tiers")).timeout(Duration.ofSeconds(12)).header("Accept","application/json").GET().build();HTTP.sendAsync(request,HttpResponse.BodyHandlers.ofInputStream()).thenAccept(response->{try(var body=response.body()){if(response.statusCode()!=200)throw new IllegalStateException();/* read one byte past the 2 MiB limit to detect oversized responses */byte[] bytes=body.readNBytes(2_097_153);if(bytes.length>2_097_152)throw new IllegalStateException();parse(JsonParser.parseString(new String(bytes,StandardCharsets.UTF_8)).getAsJsonObject());}catch(Exception e){status="Sıralama yüklenemedi · Yenile ile tekrar dene";}}).exceptionally(error->{status="Sıralama yüklenemedi · Yenile ile tekrar dene";return null;}).whenComplete((ignored,error)->{synchronized(LeaderboardData.class){pending=false;}});}
/**
 * A row is kept only with a 3 to 16 character name of letters, digits or underscores, a kit from
 * TierClient.KITS, and a tier such as HT1 or LT5; bad rows are skipped one at a time. The first
 * kept row for a username fixes its display name, region and texture, later rows only add kits,
 * and a repeated kit overwrites the earlier one. Points are the sum of the kit scores, so scores
 * of 40 and 25 give 65. byName keeps the first, best-ranked player for each lowercase name, and
 * clearing cachedKey forces rows to rebuild.
 */
public static void parse(JsonObject root){var ratings=root.getAsJsonArray("ratings");if(ratings==null)throw new IllegalArgumentException("Missing ratings");var parsed=new LinkedHashMap<String,Player>();Set<String> off=new HashSet<>();JsonArray kits=root.getAsJsonArray("kits");if(kits!=null)for(var e:kits)try{JsonObject k=e.getAsJsonObject();if(k.get("enabled").getAsInt()==0)off.add(ProfileData.str(k,"kit",""));}catch(RuntimeException ignored){}for(var element:ratings){try{JsonObject r=element.getAsJsonObject();String username=ProfileData.str(r,"username",""),kit=ProfileData.str(r,"kit",""),tier=ProfileData.str(r,"tier","");if(!username.matches("[A-Za-z0-9_]{3,16}")||!Arrays.asList(TierClient.KITS).contains(kit)||!tier.matches("[HL]T[1-5]"))continue;Player player=parsed.get(username);if(player==null){player=new Player(username);player.name=ProfileData.str(r,"display_name",username);if(player.name.isBlank()||player.name.length()>24)player.name=username;player.region=ProfileData.str(r,"region","TR");if(!player.region.matches("[A-Z]{2}"))player.region="TR";String texture=ProfileData.str(r,"texture_hash","");if(texture.matches("[a-fA-F0-9]{64}"))player.texture=texture;parsed.put(username,player);}int score=ProfileData.number(r,"points",0,0,100000);player.ratings.put(kit,tier);player.scores.put(kit,score);}catch(RuntimeException ignored){}}List<Player> next=new ArrayList<>(parsed.values());for(var player:next)player.points=player.scores.values().stream().mapToInt(Integer::intValue).sum();sort(next);Map<String,Player> names=new HashMap<>();Set<String> region=new TreeSet<>();for(var player:next){names.putIfAbsent(player.username.toLowerCase(Locale.ROOT),player);region.add(player.region);}List<String> regions=new ArrayList<>();regions.add("all");regions.addAll(region);byName=Map.copyOf(names);regionChoices=List.copyOf(regions);players=List.copyOf(next);disabled=Set.copyOf(off);loaded=true;lastSuccess=System.currentTimeMillis();status="Veriler güncel";synchronized(LeaderboardData.class){cachedKey="";}}
/**
 * Higher points come first, and ties go by English collation of the username; positions are then
 * set from 1. For example, b, a and c with 90, 90 and 50 points get positions a=1, b=2 and c=3.
 */
private static void sort(List<Player> list){Collator collator=Collator.getInstance(Locale.ENGLISH);list.sort((a,b)->{int first=Integer.compare(b.points,a.points);return first!=0?first:collator.compare(a.username,b.username);});for(int i=0;i<list.size();i++)list.get(i).position=i+1;}
/**
 * Rows are copies holding only the chosen kit's ratings, so points and positions are per kit and
 * the shared snapshot is never renumbered. Ranking happens before the search and region filters,
 * so a player found by name keeps their rank within the kit. An empty query matches every name.
 */
public static synchronized List<Player> rows(String kit,String query,String region){String key=kit+"|"+query+"|"+region+"|"+lastSuccess;if(key.equals(cachedKey))return cachedRows;List<Player> rows=new ArrayList<>();for(var source:players){if(!kit.equals("all")&&!source.ratings.containsKey(kit))continue;Player row=new Player(source.username);row.name=source.name;row.region=source.region;row.texture=source.texture;for(var entry:source.ratings.entrySet())if(kit.equals("all")||kit.equals(entry.getKey())){row.ratings.put(entry.getKey(),entry.getValue());row.scores.put(entry.getKey(),source.scores.get(entry.getKey()));}row.points=row.scores.values().stream().mapToInt(Integer::intValue).sum();rows.add(row);}/* positions are ranked before the name and region filters are applied */sort(rows);String lower=query.toLowerCase(Locale.ROOT);rows.removeIf(row->!row.username.toLowerCase(Locale.ROOT).contains(lower)||(!region.equals("all")&&!row.region.equals(region)));cachedKey=key;cachedRows=List.copyOf(rows);return cachedRows;}
/**
 * failed depends on status starting with the failure text that refresh writes. enabled is true for
 * any kit not listed as disabled, including unknown ones.
 */
public static List<String> regions(){return regionChoices;} public static boolean loading(){return pending;} public static boolean failed(){return status.startsWith("Sıralama yüklenemedi");} public static boolean enabled(String kit){return !disabled.contains(kit);} public static int count(){return players.size();} public static Player find(String username){return byName.get(username.toLowerCase(Locale.ROOT));}
/**
 * ratings maps kit to tier and scores maps kit to points, both in insertion order. position stays
 * 0 until sort runs.
 */
public static final class Player{public String username,name,region="TR",texture="";public int points,position;public final Map<String,String> ratings=new LinkedHashMap<>();public final Map<String,Integer> scores=new LinkedHashMap<>();public Player(String username){this.username=username;name=username;}}}
