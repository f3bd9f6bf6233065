/*
 * Builds the main settings panel. Two buttons open KitPickerScreen for the main and second kit,
 * flag toggles and a position cycle write TierClient fields and save, a name field opens
 * PlayerScreen, and footer buttons open LeaderboardScreen or return to parent. Every button goes
 * through btn, which also records its rectangle, label, highlight flag and widget in four parallel
 * lists. The render pass uses those lists to redraw each entry in SiteTheme style by index.
 */
package net.rentarex.tier.versions.v1_21_9;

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
    /**
     * toggles holds indices into the parallel lists below and marks which entries render as
     * toggles. lookupName keeps the typed name across rebuilds of the widgets.
     */
    private final class_437 parent; private class_342 search; private String lookupName = ""; private final Set<Integer> toggles = new HashSet<>();
    private final List<int[]> rects = new ArrayList<>(); private final List<String> labels=new ArrayList<>(); private final List<Boolean> selected=new ArrayList<>(); private final List<class_4185> widgets=new ArrayList<>();
    public KitScreen(class_437 p){super(class_2561.method_43470("Rentarex Tier")); parent=p;}
    private class_4185 btn(String text,int x,int y,int w,int h,boolean sel,Runnable a){class_4185 b=class_4185.method_46430(class_2561.method_43470(text),e->a.run()).method_46434(x,y,w,h).method_46431(); method_37063(b); rects.add(new int[]{x,y,w,h}); labels.add(text); selected.add(sel); widgets.add(b); return b;}
    /**
     * The label text bakes in the current on/off state. toggles.add uses rects.size()-1 because
     * btn has just appended this entry.
     */
    private void toggle(String n,int x,int y,int w,boolean on,Runnable a){btn(n+" · "+(on?"Açık":"Kapalı"),x,y,w,20,on,()->{a.run();TierClient.save();method_41843();}); toggles.add(rects.size()-1);}
    /**
     * All lists are cleared before rebuilding so indices start at 0. The two kit buttons must stay
     * first because rendering treats indices 0 and 1 specially. half is the width of one of two
     * columns: w=300 gives half=135, with columns at x+10 and x+155.
     */
    @Override protected void method_25426(){toggles.clear();rects.clear();labels.clear();selected.clear();widgets.clear(); int w=SiteTheme.width(field_22789),x=(field_22789-w)/2,y=SiteTheme.top(field_22790,232),half=(w-30)/2; btn("Ana: "+TierClient.label(TierClient.kit),x+10,y+51,half,32,true,()->field_22787.method_1507(new KitPickerScreen(this,false))); btn("İkinci: "+TierClient.label(TierClient.secondKit),x+20+half,y+51,half,32,TierClient.dual,()->field_22787.method_1507(new KitPickerScreen(this,true)));
        toggle("Çift derece",x+10,y+93,half,TierClient.dual,()->TierClient.dual=!TierClient.dual); toggle("Kit ikonları",x+20+half,y+93,half,TierClient.icons,()->TierClient.icons=!TierClient.icons); toggle("TAB listesi",x+10,y+116,half,TierClient.showTab,()->TierClient.showTab=!TierClient.showTab); toggle("Baş üstü",x+20+half,y+116,half,TierClient.showNames,()->TierClient.showNames=!TierClient.showNames); toggle("F5 kendi ismim",x+10,y+139,half,TierClient.showSelf,()->TierClient.showSelf=!TierClient.showSelf);
        // Each click cycles suffix, prefix, split in turn. Any other stored value is labelled
        // Sonra and becomes suffix on the next click.
        btn("Konum: "+(TierClient.position.equals("prefix")?"Önce":TierClient.position.equals("split")?"İki taraf":"Sonra"),x+20+half,y+139,half,20,false,()->{TierClient.position=TierClient.position.equals("suffix")?"prefix":TierClient.position.equals("prefix")?"split":"suffix";TierClient.save();method_41843();});
        search=new class_342(field_22793,x+34,y+177,w-149,12,class_2561.method_43470("Oyuncu ara")); search.method_1858(false); search.method_1880(16); search.method_47404(SiteTheme.hint("Oyuncu ara…")); search.method_1852(lookupName); method_37063(search);
        // The open button's field_22763 is set from validName both here and on every text change,
        // so it follows the field's contents.
        class_4185 open=btn("Profili aç",x+w-106,y+171,96,22,true,()->field_22787.method_1507(new PlayerScreen(this,search.method_1882()))); open.field_22763=TierClient.validName(lookupName); search.method_1863(txt->{lookupName=txt; open.field_22763=TierClient.validName(txt);});
        // bw=(w-40)/3 gives three footer columns with 10-pixel margins and gaps.
        int bw=(w-40)/3; toggle("Mod",x+10,y+205,bw,TierClient.enabled,()->TierClient.enabled=!TierClient.enabled); btn("Sıralama",x+20+bw,y+205,bw,20,true,()->field_22787.method_1507(new LeaderboardScreen(this))); btn("Tamam",x+30+2*bw,y+205,bw,20,true,()->method_25419()); }
    @Override public void method_25394(class_332 g,int mx,int my,float pt){int w=SiteTheme.width(field_22789),x=(field_22789-w)/2,y=SiteTheme.top(field_22790,232); SiteTheme.shell(g,field_22793,field_22789,field_22790,232,"Mod Ayarları",TierClient.status);
        // Kit buttons are drawn with an empty label, and their text is shifted 12 pixels right of
        // centre to leave room for the kit icon drawn below.
        for(int i=0;i<rects.size();i++){if(toggles.contains(i)) SiteTheme.toggle(g,field_22793,rects.get(i),labels.get(i),mx,my,selected.get(i),widgets.get(i).field_22763); else{int[] r=rects.get(i); if(i<2){SiteTheme.button(g,field_22793,r,"",mx,my,selected.get(i),true); SiteTheme.text(g,field_22793,labels.get(i),r[0]+r[2]/2+12,r[1]+12,SiteTheme.GOLD);}else SiteTheme.button(g,field_22793,r,labels.get(i),mx,my,selected.get(i),widgets.get(i).field_22763);}}
        SiteTheme.box(g,x+10,y+171,w-127,22,0xFF10151A,SiteTheme.EDGE); SiteTheme.rounded(g,x+19,y+177,9,9,SiteTheme.MUTED,5); SiteTheme.rounded(g,x+21,y+179,5,5,0xFF10151A,3); g.method_25294(x+26,y+185,x+29,y+187,SiteTheme.MUTED); g.method_25294(x+28,y+187,x+31,y+189,SiteTheme.MUTED); search.method_25394(g,mx,my,pt);
        // indexOf returns -1 for a kit missing from KITS, and that icon is then skipped. Both
        // icons sit 16 pixels inside the left edge of their buttons.
        int ai=Arrays.asList(TierClient.KITS).indexOf(TierClient.kit),bi=Arrays.asList(TierClient.KITS).indexOf(TierClient.secondKit); if(ai>=0)SiteTheme.showcaseIcon(g,field_22793,ai,x+26,y+67); if(bi>=0)SiteTheme.showcaseIcon(g,field_22793,bi,x+26+(w-30)/2+10,y+67);
    }
    @Override public void method_25419(){field_22787.method_1507(parent);} @Override public boolean method_25421(){return false;}
}
