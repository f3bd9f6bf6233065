/*
 * Builds the main settings screen: two kit cards that open KitPickerScreen, on/off toggles for
 * TierClient flags, a cycling position button, a player search that opens PlayerScreen, and
 * buttons for the leaderboard and closing. Every widget goes through button, which also records
 * its rectangle, label, highlight state and widget in four parallel lists. method_25394 draws from
 * those lists rather than from the widgets themselves. A setting change saves TierClient and then
 * calls method_41843, because labels are built only when widgets are created.
 */
package net.rentarex.tier.versions.v1_21_11;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * rects, labels, selected and widgets grow together, one entry per button, and toggles stores the
 * indices of the entries that are toggles. lookupName keeps the search text when the widgets are
 * built again.
 */
public class KitScreen extends class_437{private final class_437 parent;private class_342 search;private String lookupName="";private final Set<Integer> toggles=new HashSet<>();private final List<int[]> rects=new ArrayList<>();private final List<String> labels=new ArrayList<>();private final List<Boolean> selected=new ArrayList<>();private final List<class_4185> widgets=new ArrayList<>();
public KitScreen(class_437 parent){super(class_2561.method_43470("Rentarex Tier"));this.parent=parent;}
private class_4185 button(String label,int x,int y,int w,int h,boolean selected,Runnable action){class_4185 b=class_4185.method_46430(class_2561.method_43470(label),v->action.run()).method_46434(x,y,w,h).method_46431();method_37063(b);rects.add(new int[]{x,y,w,h});labels.add(label);this.selected.add(selected);widgets.add(b);return b;}
/**
 * The label carries the state at creation time, so the Açık/Kapalı text only changes after the
 * widgets are built again. The index recorded is that of the entry button has just appended.
 */
private void toggle(String label,int x,int y,int w,boolean on,Runnable action){button(label+" · "+(on?"Açık":"Kapalı"),x,y,w,20,on,()->{action.run();TierClient.save();method_41843();});toggles.add(rects.size()-1);}
/**
 * The lists are cleared first so each build starts at index 0. The two kit cards must be created
 * first, because method_25394 treats indices 0 and 1 as cards, and the second card is highlighted
 * only while TierClient.dual is on. half=(w-30)/2 gives two columns with 10-pixel margins and gap:
 * w=300 gives 135-wide columns at x+10 and x+155. Any position value other than prefix or split
 * shows as Sonra and cycles to suffix. The search starts at x+34 to leave room for the magnifier,
 * and the enabled state of the open button follows TierClient.validName of the typed text.
 */
@Override protected void method_25426(){toggles.clear();rects.clear();labels.clear();selected.clear();widgets.clear();int w=SiteTheme.width(field_22789),x=(field_22789-w)/2,y=SiteTheme.top(field_22790,232),half=(w-30)/2;button("Ana: "+TierClient.label(TierClient.kit),x+10,y+51,half,32,true,()->field_22787.method_1507(new KitPickerScreen(this,false)));button("İkinci: "+TierClient.label(TierClient.secondKit),x+20+half,y+51,half,32,TierClient.dual,()->field_22787.method_1507(new KitPickerScreen(this,true)));toggle("Çift derece",x+10,y+93,half,TierClient.dual,()->TierClient.dual=!TierClient.dual);toggle("Kit ikonları",x+20+half,y+93,half,TierClient.icons,()->TierClient.icons=!TierClient.icons);toggle("TAB listesi",x+10,y+116,half,TierClient.showTab,()->TierClient.showTab=!TierClient.showTab);toggle("Baş üstü",x+20+half,y+116,half,TierClient.showNames,()->TierClient.showNames=!TierClient.showNames);toggle("F5 kendi ismim",x+10,y+139,half,TierClient.showSelf,()->TierClient.showSelf=!TierClient.showSelf);/* cycles suffix -> prefix -> split -> suffix */button("Konum: "+(TierClient.position.equals("prefix")?"Önce":TierClient.position.equals("split")?"İki taraf":"Sonra"),x+20+half,y+139,half,20,false,()->{TierClient.position=TierClient.position.equals("suffix")?"prefix":TierClient.position.equals("prefix")?"split":"suffix";TierClient.save();method_41843();});search=new class_342(field_22793,x+34,y+177,w-149,12,class_2561.method_43470("Oyuncu ara"));search.method_1858(false);search.method_1880(16);search.method_47404(SiteTheme.hint("Oyuncu ara…"));search.method_1852(lookupName);method_37063(search);class_4185 open=button("Profili aç",x+w-106,y+171,96,22,true,()->field_22787.method_1507(new PlayerScreen(this,search.method_1882())));open.field_22763=TierClient.validName(lookupName);search.method_1863(v->{lookupName=v;open.field_22763=TierClient.validName(v);});int tw=(w-40)/3;toggle("Mod",x+10,y+205,tw,TierClient.enabled,()->TierClient.enabled=!TierClient.enabled);button("Sıralama",x+20+tw,y+205,tw,20,true,()->field_22787.method_1507(new LeaderboardScreen(this)));button("Tamam",x+30+tw*2,y+205,tw,20,true,this::method_25419);}
/**
 * Kit card labels sit 12 pixels right of centre to leave room for the kit icon drawn at x+26. An
 * icon is skipped when the saved kit is not found in TierClient.KITS.
 */
@Override public void method_25394(class_332 g,int mouseX,int mouseY,float delta){int w=SiteTheme.width(field_22789),x=(field_22789-w)/2,y=SiteTheme.top(field_22790,232);SiteTheme.shell(g,field_22793,field_22789,field_22790,232,"Mod Ayarları",TierClient.status);for(int i=0;i<rects.size();i++){if(toggles.contains(i))SiteTheme.toggle(g,field_22793,rects.get(i),labels.get(i),mouseX,mouseY,selected.get(i),widgets.get(i).field_22763);else {int[] r=rects.get(i);/* the first two buttons are the kit cards, drawn with an icon and offset label */if(i<2){SiteTheme.button(g,field_22793,r,"",mouseX,mouseY,selected.get(i),true);SiteTheme.text(g,field_22793,labels.get(i),r[0]+r[2]/2+12,r[1]+12,SiteTheme.GOLD);}else SiteTheme.button(g,field_22793,r,labels.get(i),mouseX,mouseY,selected.get(i),widgets.get(i).field_22763);}}SiteTheme.box(g,x+10,y+171,w-127,22,-15723238,SiteTheme.EDGE);/* magnifier icon in the search box */SiteTheme.rounded(g,x+19,y+177,9,9,SiteTheme.MUTED,5);SiteTheme.rounded(g,x+21,y+179,5,5,-15723238,3);g.method_25294(x+26,y+185,x+29,y+187,SiteTheme.MUTED);g.method_25294(x+28,y+187,x+31,y+189,SiteTheme.MUTED);search.method_25394(g,mouseX,mouseY,delta);int first=Arrays.asList(TierClient.KITS).indexOf(TierClient.kit),second=Arrays.asList(TierClient.KITS).indexOf(TierClient.secondKit);if(first>=0)SiteTheme.showcaseIcon(g,field_22793,first,x+26,y+67);if(second>=0)SiteTheme.showcaseIcon(g,field_22793,second,x+26+(w-30)/2+10,y+67);}
@Override public void method_25419(){field_22787.method_1507(parent);} @Override public boolean method_25421(){return false;}}
