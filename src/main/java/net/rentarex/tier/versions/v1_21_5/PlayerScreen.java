/*
 * Shows one named player's profile card, their eight kit tier ratings, and a paged test history
 * that can be filtered by kit. The constructor looks up PlayerDetails for the name and asks it and
 * LeaderboardData to refresh. Each frame repeats those refreshes, so data that arrives later shows
 * up on later frames. method_25426 sets the panel bounds, row capacity and button references from
 * the window size, and the render and draw methods reuse them. Rendering picks drawRatings or
 * drawHistory from historyTab, and sets which buttons are active each frame so that only the drawn
 * controls respond.
 */
package net.rentarex.tier.versions.v1_21_5;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class PlayerScreen extends class_437 {
   /**
    * page is the zero-based history page. kitFilter is -1 for all kits or an index into
    * TierClient.KITS. x, y, w, h and capacity are written by method_25426 and read while drawing.
    * entries holds one row button per visible history slot, in slot order.
    */
   private final class_437 parent; public final String name; private final PlayerDetails details; private boolean historyTab; private int page, kitFilter=-1, x, y, w, h, capacity; private final List<class_4185> entries=new ArrayList<>(); private class_4185 previous,next,filter;
   /**
    * Both refreshes pass false here, while the Yenile button passes true to the same calls.
    */
   public PlayerScreen(class_437 parent,String name){super(class_2561.method_43470("Oyuncu Profili"));this.parent=parent;this.name=name;details=PlayerDetails.get(name);LeaderboardData.refresh(false);details.refresh(name,false);}
   /**
    * Registers the new widget through method_37063 and returns it, so callers such as filter,
    * previous and next can toggle it later.
    */
   private class_4185 button(String s,int x,int y,int w,int h,Runnable r){return method_37063(class_4185.method_46430(class_2561.method_43470(s),b->r.run()).method_46434(x,y,w,h).method_46431());}
   /**
    * Runs again on every resize, so the entries are cleared before they are rebuilt. Capacity is
    * (h-193)/24 rows, at least 1: h=224 gives 1 row, h=350 gives 6. The filter steps through
    * -1,0,…,7 and then back to -1, because (7+2)%9-1 is -1. A value of -1 means all kits. The
    * next-page action checks the bound again, since the list can shrink between frames.
    */
   @Override protected void method_25426(){entries.clear();w=Math.max(284,Math.min(560,field_22789-16));h=Math.max(224,Math.min(350,field_22790-16));x=(field_22789-w)/2;y=(field_22790-h)/2;capacity=Math.max(1,(h-193)/24);button("Profil kartı",x+12,y+32,w-24,60,()->field_22787.method_1507(new ProfileScreen(this,name)));button("Kit Tierleri",x+12,y+101,100,22,()->{historyTab=false;page=0;});button("Geçmiş",x+112,y+101,68,22,()->{historyTab=true;page=0;});filter=button("Geçmiş kit filtresi",x+w-100,y+101,88,22,()->{kitFilter=(kitFilter+2)%9-1;page=0;});for(int i=0;i<capacity;i++){int s=i;entries.add(button("Test kaydı "+i,x+12,y+146+i*24,w-24,22,()->{List<String[]> f=filtered();int at=page*capacity+s;if(at<f.size()&&TierClient.validName(f.get(at)[3]))field_22787.method_1507(new PlayerScreen(this,f.get(at)[3]));}));}previous=button("Önceki test",x+12,y+h-49,48,18,()->page=Math.max(0,page-1));next=button("Sonraki test",x+66,y+h-49,48,18,()->{if((page+1)*capacity<filtered().size())page++;});button("Yenile",x+12,y+h-26,70,18,()->{LeaderboardData.refresh(true);details.refresh(name,true);});button("Sıralama",x+88,y+h-26,80,18,()->field_22787.method_1507(new LeaderboardScreen(this)));button("Geri",x+w-72,y+h-26,60,18,this::method_25419);}
   /**
    * Builds a new list on each call and keeps the history order. An entry is skipped only when a
    * filter is set and its kit id, e[0], is not exactly equal to the selected kit. As used below,
    * e[1] is the tier, e[2] the date and e[3] the tester.
    */
   private List<String[]> filtered(){List<String[]> r=new ArrayList<>();for(String[] e:details.history){if(kitFilter>=0&&!e[0].equals(TierClient.KITS[kitFilter]))continue;r.add(e);}return r;} private void control(class_332 c,int x,int y,int w,int h,String l,int mx,int my,boolean selected,boolean enabled){SiteTheme.control(c,field_22793,new int[]{x,y,w,h},l,mx,my,selected,enabled);}
   /**
    * When the player is on the leaderboard, a non-empty leaderboard texture overwrites the profile
    * texture, and the leaderboard ratings take the place of the detail ratings. pulse moves
    * between 0 and 1 with a period of π seconds. The glow draws min(4, glow/6) rings, each one
    * pixel wider than the last: glow 12 gives 2. The name size is capped at 26 below width 390 and
    * 32 above it. The role pill is length*5+12 wide, capped at 105, so 8 characters give 52.
    */
   @Override public void method_25394(class_332 c,int mx,int my,float a){LeaderboardData.refresh(false);details.refresh(name,false);ProfileData pd=ProfileData.get(name);LeaderboardData.Player player=LeaderboardData.find(name);if(player!=null&&!player.texture.isEmpty())pd.texture=player.texture;Map<String,String> ratings=player==null?details.ratings:player.ratings;SiteTheme.backdrop(c,field_22789,field_22790);SiteTheme.surface(c,x,y,w,h,-15658216,-13617859);SiteTheme.smallLeft(c,field_22793,"RENTAREX  /  OYUNCU PROFİLİ",x+12,y+12,SiteTheme.MUTED);SiteTheme.smallRight(c,field_22793,details.pending?"Yükleniyor…":(details.historyError.isEmpty()&&details.ratingError.isEmpty()?"":"Bağlantı hatası"),x+w-12,y+12,SiteTheme.MUTED);float pulse=(float)((1+Math.sin(System.nanoTime()/1e9*2))/2);int accent=pd.animation.equals("pulse")?SiteTheme.blend(pd.accent,SiteTheme.WHITE,pulse*.22f):pd.accent;for(int l=Math.min(4,pd.glow/6);l>0;l--){SiteTheme.rounded(c,x+12-l,y+32-l,w-24+l*2,60+l*2,0x9000000|accent&0xFFFFFF,7);}SiteTheme.surface(c,x+12,y+32,w-24,60,SiteTheme.blend(-15065819,accent,.07f),SiteTheme.blend(-13617859,accent,.5f));if(pd.animation.equals("shimmer"))for(int i=0;i<9;i++){int px=x+69+(i*39)%(w-95),py=y+36+(int)((System.nanoTime()/1e9*4+i*11)%50);c.method_25294(px,py,px+1,py+1,815432642);}if(pd.showSkin){SiteTheme.surface(c,x+22,y+41,38,38,-16052974,accent);ProfileData.avatar(c,x+25,y+44,pd,32);} int nameX=x+(pd.showSkin?72:25); int tone=pd.animation.equals("shimmer")?SiteTheme.blend(pd.nameColor,SiteTheme.WHITE,pulse*.2f):pd.nameColor;SiteTheme.nameText(c,field_22793,name,nameX,y+42,Math.min(pd.nameSize,w<390?26:32),tone);String role=SiteTheme.role(pd.role);if(!role.isEmpty()){SiteTheme.surface(c,nameX,y+62,Math.min(105,role.length()*5+12),16,SiteTheme.blend(-14671061,accent,.1f),SiteTheme.blend(-13617859,accent,.5f));SiteTheme.smallLeft(c,field_22793,role,nameX+6,y+66,SiteTheme.blend(accent,SiteTheme.WHITE,.4f));}SiteTheme.smallLeft(c,field_22793,player==null?"Minecraft oyuncusu":player.region+" · #"+player.position+" · "+player.points+" puan",nameX,y+81,SiteTheme.MUTED); if(w>=390){SiteTheme.surface(c,x+w-112,y+43,88,34,-14080739,-10004674);SiteTheme.small(c,field_22793,player==null?"Kayıtlı kitler":"Genel Sıralama",x+w-68,y+48,SiteTheme.MUTED);SiteTheme.text(c,field_22793,player==null?ratings.size()+" / 8":"#"+player.position,x+w-68,y+62,SiteTheme.GOLD);} if(!name.equalsIgnoreCase("ProfileOwner"))SiteTheme.roleIcon(c,x+w-29,y+32,pd,accent);
     // The buttons are real widgets, but their look comes from control. On the ratings tab, the
     // history rows and pager are made inactive so hidden rows cannot be clicked. On the history
     // tab, drawHistory sets them again.
     control(c,x+12,y+101,100,22,"Kit Tierleri",mx,my,!historyTab,true);control(c,x+112,y+101,68,22,"Geçmiş",mx,my,historyTab,true);filter.field_22763=historyTab;if(!historyTab){drawRatings(c,ratings,mx,my);for(class_4185 e:entries)e.field_22763=false;previous.field_22763=false;next.field_22763=false;}else{control(c,x+w-100,y+101,88,22,kitFilter<0?"Tüm kitler":TierClient.label(TierClient.KITS[kitFilter]),mx,my,false,true);drawHistory(c,mx,my);}control(c,x+12,y+h-26,70,18,"Yenile",mx,my,false,!details.pending);control(c,x+88,y+h-26,80,18,"Sıralama",mx,my,false,true);control(c,x+w-72,y+h-26,60,18,"Geri",mx,my,false,true);}
   /**
    * Windows of height 300 or more get 4 columns in 2 rows; shorter ones get 8 columns in 1 row.
    * With w=560 and 4 columns, cardW=(560-24-18)/4=129. Card height is clamped to 44–72: h=350
    * gives (350-198)/2=76, clamped to 72. A tier counts only if it matches H or L, then T, then
    * 1–5; anything else shows a dash. The note shows the rating error first, then the latest
    * history entry or an empty-state text once data is known, and otherwise a loading message.
    */
   private void drawRatings(class_332 c,Map<String,String> ratings,int mx,int my){int columns=h>=300?4:8,rows=8/columns,gap=6,cardW=(w-24-gap*(columns-1))/columns,cardH=Math.max(44,Math.min(72,(h-(h>=300?198:184))/rows));for(int i=0;i<8;i++){int cx=x+12+i%columns*(cardW+gap),cy=y+128+i/columns*(cardH+6);String tier=ratings.get(TierClient.KITS[i]);boolean has=tier!=null&&tier.matches("[HL]T[1-5]");int color=has?0xFF000000|TierClient.color(tier):SiteTheme.MUTED;SiteTheme.surface(c,cx,cy,cardW,cardH,-15131356,has?SiteTheme.blend(-13617859,color,.25f):-13617859);SiteTheme.icon(c,field_22793,i,cx+cardW/2,cy+11);SiteTheme.small(c,field_22793,has?tier:"–",cx+cardW/2,cy+23,color);if(cardW>=65){SiteTheme.small(c,field_22793,TierClient.label(TierClient.KITS[i]),cx+cardW/2,cy+39,SiteTheme.MUTED);LeaderboardData.Player r=LeaderboardData.find(name);if(r!=null&&r.scores.containsKey(TierClient.KITS[i]))SiteTheme.small(c,field_22793,r.scores.get(TierClient.KITS[i])+" puan",cx+cardW/2,cy+53,SiteTheme.MUTED);}else SiteTheme.small(c,field_22793,SiteTheme.fitSmall(field_22793,TierClient.label(TierClient.KITS[i]),cardW-2),cx+cardW/2,cy+33,SiteTheme.MUTED);}String note=!details.ratingError.isEmpty()?details.ratingError+" · Yenile ile tekrar dene":details.ratingsLoaded||LeaderboardData.find(name)!=null?(details.history.isEmpty()?(ratings.isEmpty()?"Henüz kayıtlı bir derece yok.":"Dereceler Rentarex Tierlist ile eşitlenir."):"Son test: "+TierClient.label(details.history.get(0)[0])+" · "+details.history.get(0)[1]+" · "+PlayerDetails.date(details.history.get(0)[2])):"Dereceler yükleniyor…";SiteTheme.small(c,field_22793,SiteTheme.fitSmall(field_22793,note,w-28),field_22789/2,y+h-44,details.ratingError.isEmpty()?SiteTheme.MUTED:-1465189);}
   /**
    * Clamps page to the last page. With 13 entries and capacity 6, (13-1)/6 gives 2, and an empty
    * list gives 0. A row is active only if it has an entry whose tester name passes validName. An
    * unknown kit gives indexOf -1 for the icon. The page count rounds up: (13+5)/6=3, and it shows
    * at least 1.
    */
   private void drawHistory(class_332 c,int mx,int my){List<String[]> f=filtered();page=Math.min(page,Math.max(0,(f.size()-1)/capacity));SiteTheme.smallLeft(c,field_22793,"KİT / TIER",x+20,y+132,SiteTheme.MUTED);SiteTheme.small(c,field_22793,"TARİH",x+w/2,y+132,SiteTheme.MUTED);SiteTheme.smallRight(c,field_22793,"TESTER",x+w-22,y+132,SiteTheme.MUTED);for(int i=0;i<capacity;i++){int at=page*capacity+i,cy=y+146+i*24;boolean has=at<f.size();entries.get(i).field_22763=has&&TierClient.validName(f.get(at)[3]);if(!has)continue;String[] e=f.get(at);boolean hover=SiteTheme.hover(new int[]{x+12,cy,w-24,22},mx,my);SiteTheme.surface(c,x+12,cy,w-24,22,hover?-14407374:-15131356,-13617859);SiteTheme.icon(c,field_22793,Arrays.asList(TierClient.KITS).indexOf(e[0]),x+27,cy+11);SiteTheme.smallLeft(c,field_22793,e[1]+(w>=390?" · "+TierClient.label(e[0]):""),x+43,cy+7,0xFF000000|TierClient.color(e[1]));SiteTheme.small(c,field_22793,PlayerDetails.date(e[2]),x+w/2,cy+7,SiteTheme.MUTED);SiteTheme.smallRight(c,field_22793,SiteTheme.fitSmall(field_22793,e[3].isBlank()?"–":e[3],w/2-55),x+w-22,cy+7,SiteTheme.WHITE);}if(f.isEmpty())SiteTheme.small(c,field_22793,!details.historyError.isEmpty()?"Geçmiş yüklenemedi · Yenile ile tekrar dene":(details.historyLoaded?"Bu kit için test kaydı yok.":"Test geçmişi yükleniyor…"),field_22789/2,y+158,SiteTheme.MUTED);previous.field_22763=page>0;next.field_22763=(page+1)*capacity<f.size();control(c,x+12,y+h-49,48,18,"Önceki",mx,my,false,previous.field_22763);control(c,x+66,y+h-49,48,18,"Sonraki",mx,my,false,next.field_22763);SiteTheme.smallRight(c,field_22793,(page+1)+" / "+Math.max(1,(f.size()+capacity-1)/capacity)+" · "+f.size()+" test",x+w-12,y+h-43,SiteTheme.MUTED);}
   /**
    * Closing returns to the screen that opened this one.
    */
   @Override public void method_25419(){field_22787.method_1507(parent);}
   /**
    * Returning false keeps the game running while this screen is open.
    */
   @Override public boolean method_25421(){return false;}}
