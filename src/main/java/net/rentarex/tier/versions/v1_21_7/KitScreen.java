/*
 * Settings hub built with the themed look. It has two kit cards that open KitPickerScreen, on/off
 * toggles for TierClient flags, a name-position cycler, a player search that opens PlayerScreen,
 * and a bottom row with the Mod toggle, the leaderboard and a done button. Every button goes
 * through button(), which records its rectangle, label, selected state and widget at the same
 * index in parallel lists. The widgets handle clicks, while render draws each entry itself from
 * those lists. Actions that change state save TierClient and call method_41843 to rebuild, so
 * labels reflect the new values.
 */
package net.rentarex.tier.versions.v1_21_7;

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

public class KitScreen extends class_437 {
    private final class_437 parent; private class_342 search; private String lookupName="";
    /**
     * These are parallel lists indexed by creation order, and toggles stores the indexes that
     * render should draw as switches. All five must be cleared together, or the indexes drift
     * apart.
     */
    private final Set<Integer> toggles=new HashSet<>(); private final List<int[]> rects=new ArrayList<>(); private final List<String> labels=new ArrayList<>(); private final List<Boolean> selected=new ArrayList<>(); private final List<class_4185> widgets=new ArrayList<>();
    public KitScreen(class_437 parent){super(class_2561.method_43470("Norwick Ranks"));this.parent=parent;}
    /**
     * Registers the widget and appends its data to every parallel list at one shared index. The
     * click callback ignores the widget and just runs the task.
     */
    private class_4185 button(String label,int x,int y,int w,int h,boolean on,Runnable task){class_4185 b=class_4185.method_46430(class_2561.method_43470(label),x1->task.run()).method_46434(x,y,w,h).method_46431();method_37063(b);rects.add(new int[]{x,y,w,h});labels.add(label);selected.add(on);widgets.add(b);return b;}
    /**
     * The label is fixed from on when the button is made, so after flipping the flag the screen is
     * rebuilt to show the new state. rects.size()-1 is the index of the entry button() just added.
     */
    private void toggle(String name,int x,int y,int w,boolean on,Runnable task){button(name+" · "+(on?"Açık":"Kapalı"),x,y,w,20,on,()->{task.run();TierClient.save();method_41843();});toggles.add(rects.size()-1);}
    /**
     * Creation order is relied on by render, which treats indexes 0 and 1 as kit cards.
     * hb=(w-30)/2 gives two columns with 10-pixel margins and a 10-pixel gap. For example, w=300
     * gives hb=135 and columns at l+10 and l+155. Position cycles from suffix to prefix to split
     * and back to suffix, and any other value becomes suffix on the next click. The search text is
     * restored from lookupName so it survives rebuilds. The profile button's field_22763 follows
     * TierClient.validName, both at build time and through the responder as the text changes.
     */
    @Override protected void method_25426(){toggles.clear();rects.clear();labels.clear();selected.clear();widgets.clear();int w=SiteTheme.width(field_22789),l=(field_22789-w)/2,top=SiteTheme.top(field_22790,232),hb=(w-30)/2;button("Ana: "+TierClient.label(TierClient.kit),l+10,top+51,hb,32,true,()->field_22787.method_1507(new KitPickerScreen(this,false)));button("İkinci: "+TierClient.label(TierClient.secondKit),l+20+hb,top+51,hb,32,TierClient.dual,()->field_22787.method_1507(new KitPickerScreen(this,true)));toggle("Çift derece",l+10,top+93,hb,TierClient.dual,()->TierClient.dual=!TierClient.dual);toggle("Kit ikonları",l+20+hb,top+93,hb,TierClient.icons,()->TierClient.icons=!TierClient.icons);toggle("TAB listesi",l+10,top+116,hb,TierClient.showTab,()->TierClient.showTab=!TierClient.showTab);toggle("Baş üstü",l+20+hb,top+116,hb,TierClient.showNames,()->TierClient.showNames=!TierClient.showNames);toggle("F5 kendi ismim",l+10,top+139,hb,TierClient.showSelf,()->TierClient.showSelf=!TierClient.showSelf);button("Konum: "+(TierClient.position.equals("prefix")?"Önce":TierClient.position.equals("split")?"İki taraf":"Sonra"),l+20+hb,top+139,hb,20,false,()->{TierClient.position=TierClient.position.equals("suffix")?"prefix":TierClient.position.equals("prefix")?"split":"suffix";TierClient.save();method_41843();});search=new class_342(field_22793,l+34,top+177,w-149,12,class_2561.method_43470("Oyuncu ara"));search.method_1858(false);search.method_1880(16);search.method_47404(SiteTheme.hint("Oyuncu ara…"));search.method_1852(lookupName);method_37063(search);class_4185 profile=button("Profili aç",l+w-106,top+171,96,22,true,()->field_22787.method_1507(new PlayerScreen(this,search.method_1882())));profile.field_22763=TierClient.validName(lookupName);search.method_1863(v->{lookupName=v;profile.field_22763=TierClient.validName(v);});int bw=(w-40)/3;toggle("Mod",l+10,top+205,bw,TierClient.enabled,()->TierClient.enabled=!TierClient.enabled);button("Sıralama",l+20+bw,top+205,bw,20,true,()->field_22787.method_1507(new LeaderboardScreen(this)));button("Tamam",l+30+2*bw,top+205,bw,20,true,this::method_25419);}
    /**
     * The kit cards are drawn with an empty label, and their text is centred 12 pixels right of
     * the card centre, beside the icon drawn below. Other buttons pass their widget's field_22763
     * so inactive ones can be drawn differently.
     */
    @Override public void method_25394(class_332 g,int mx,int my,float d){int w=SiteTheme.width(field_22789),l=(field_22789-w)/2,top=SiteTheme.top(field_22790,232);SiteTheme.shell(g,field_22793,field_22789,field_22790,232,"Mod Ayarları",TierClient.status);for(int i=0;i<rects.size();i++){if(toggles.contains(i))SiteTheme.toggle(g,field_22793,rects.get(i),labels.get(i),mx,my,selected.get(i),widgets.get(i).field_22763);else{int[]r=rects.get(i);if(i<2){SiteTheme.button(g,field_22793,r,"",mx,my,selected.get(i),true);SiteTheme.text(g,field_22793,labels.get(i),r[0]+r[2]/2+12,r[1]+12,SiteTheme.GOLD);}else SiteTheme.button(g,field_22793,r,labels.get(i),mx,my,selected.get(i),widgets.get(i).field_22763);}}
        // The search frame spans w-127 pixels and ends before the profile button at l+w-106. The
        // ring and the two small bars to the left of the text field, which starts at l+34, draw a
        // small search glyph.
        SiteTheme.box(g,l+10,top+171,w-127,22,0xFF10151A,SiteTheme.EDGE);SiteTheme.rounded(g,l+19,top+177,9,9,SiteTheme.MUTED,5);SiteTheme.rounded(g,l+21,top+179,5,5,0xFF10151A,3);g.method_25294(l+26,top+185,l+29,top+187,SiteTheme.MUTED);g.method_25294(l+28,top+187,l+31,top+189,SiteTheme.MUTED);
        // The search field is drawn after its frame so it sits on top. indexOf returns -1 when a
        // stored kit is not in KITS, and then no icon is drawn. The icon x positions are each card
        // column's left edge plus 16.
        search.method_25394(g,mx,my,d);int ia=Arrays.asList(TierClient.KITS).indexOf(TierClient.kit),ib=Arrays.asList(TierClient.KITS).indexOf(TierClient.secondKit);if(ia>=0)SiteTheme.showcaseIcon(g,field_22793,ia,l+26,top+67);if(ib>=0)SiteTheme.showcaseIcon(g,field_22793,ib,l+26+(w-30)/2+10,top+67);}
    @Override public void method_25419(){field_22787.method_1507(parent);} @Override public boolean method_25421(){return false;}
}
