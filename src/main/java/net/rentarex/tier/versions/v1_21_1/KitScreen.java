/*
 * Main settings screen. It offers buttons for the two kits, toggles for the TierClient flags, a
 * label-position cycle, a player search that opens a profile, and buttons for the leaderboard and
 * for closing. Each widget added through button() is also recorded in four index-aligned lists
 * (rects, labels, selected, widgets), and toggles stores which indices are toggles. method_25394
 * walks these lists to paint the themed look over the real widgets. Changes are saved through
 * TierClient.save(), and method_41843 is called so that labels, which are fixed at build time,
 * show the new state.
 */
package net.rentarex.tier.versions.v1_21_1;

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
    private final class_437 parent;
    private class_342 search;
    /**
     * Kept outside the text field so that typed text survives a rebuild; method_25426 puts it back
     * into the new field.
     */
    private String lookupName = "";
    /**
     * Indices into the parallel lists that belong to toggles, so that method_25394 draws them in
     * toggle style.
     */
    private final Set<Integer> toggles = new HashSet<>();
    private final List<int[]> rects = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    private final List<Boolean> selected = new ArrayList<>();
    private final List<class_4185> widgets = new ArrayList<>();

    public KitScreen(class_437 parent) { super(class_2561.method_43470("Korvan Tier")); this.parent = parent; }

    /**
     * Appends to all four lists in the same order, keeping index i pointing at the same widget in
     * each list.
     */
    private class_4185 button(String label, int x, int y, int width, int height, boolean active, Runnable action) {
        class_4185 button = class_4185.method_46430(class_2561.method_43470(label), b -> action.run()).method_46434(x,y,width,height).method_46431();
        method_37063(button); rects.add(new int[]{x,y,width,height}); labels.add(label); selected.add(active); widgets.add(button); return button;
    }
    private void toggle(String name, int x, int y, int width, boolean value, Runnable action) {
        // The label embeds the current state, so the action is followed by a save and a rebuild to
        // refresh the text.
        button(name+" · "+(value?"Açık":"Kapalı"), x, y, width, 20, value, () -> {action.run();TierClient.save();method_41843();});
        // rects.size()-1 is the index that button() just appended.
        toggles.add(rects.size()-1);
    }
    protected void method_25426() {
        toggles.clear(); rects.clear(); labels.clear(); selected.clear(); widgets.clear();
        // Two columns with 10-pixel margins and a 10-pixel gap: a width of 300 gives half 135, so
        // the right column starts at left+155.
        int width=SiteTheme.width(field_22789); int left=(field_22789-width)/2; int top=SiteTheme.top(field_22790,232); int half=(width-30)/2;
        // The two kit buttons must stay at indices 0 and 1, because method_25394 draws indices
        // below 2 with an offset gold label and kit icons.
        button("Ana: "+TierClient.label(TierClient.kit),left+10,top+51,half,32,true,()->field_22787.method_1507(new KitPickerScreen(this,false)));
        button("İkinci: "+TierClient.label(TierClient.secondKit),left+20+half,top+51,half,32,TierClient.dual,()->field_22787.method_1507(new KitPickerScreen(this,true)));
        toggle("Çift derece",left+10,top+93,half,TierClient.dual,()->TierClient.dual=!TierClient.dual);
        toggle("Kit ikonları",left+20+half,top+93,half,TierClient.icons,()->TierClient.icons=!TierClient.icons);
        toggle("TAB listesi",left+10,top+116,half,TierClient.showTab,()->TierClient.showTab=!TierClient.showTab);
        toggle("Baş üstü",left+20+half,top+116,half,TierClient.showNames,()->TierClient.showNames=!TierClient.showNames);
        toggle("F5 kendi ismim",left+10,top+139,half,TierClient.showSelf,()->TierClient.showSelf=!TierClient.showSelf);
        // The position value cycles suffix → prefix → split → suffix. Any other stored value
        // becomes "suffix" on the next click and is labelled "Sonra".
        button("Konum: "+(TierClient.position.equals("prefix")?"Önce":TierClient.position.equals("split")?"İki taraf":"Sonra"),left+20+half,top+139,half,20,false,()->{TierClient.position=TierClient.position.equals("suffix")?"prefix":TierClient.position.equals("prefix")?"split":"suffix";TierClient.save();method_41843();});
        search=new class_342(field_22793,left+34,top+177,width-149,12,class_2561.method_43470("Oyuncu ara")); search.method_1858(false); search.method_1880(16); search.method_47404(SiteTheme.hint("Oyuncu ara…")); search.method_1852(lookupName); method_37063(search);
        // The profile button's active state is set from the restored text, then updated on every
        // edit, so validity tracks typing without a rebuild.
        class_4185 profile=button("Profili aç",left+width-106,top+171,96,22,true,()->field_22787.method_1507(new PlayerScreen(this,search.method_1882()))); profile.field_22763=TierClient.validName(lookupName); search.method_1863(v->{lookupName=v;profile.field_22763=TierClient.validName(v);});
        // Three equal columns with 10-pixel margins and gaps: a width of 300 gives third 86.
        int third=(width-40)/3; toggle("Mod",left+10,top+205,third,TierClient.enabled,()->TierClient.enabled=!TierClient.enabled); button("Sıralama",left+20+third,top+205,third,20,true,()->field_22787.method_1507(new LeaderboardScreen(this))); button("Tamam",left+30+2*third,top+205,third,20,true,()->method_25419());
    }
    public void method_25394(class_332 g, int mx, int my, float partial) {
        int width=SiteTheme.width(field_22789); int left=(field_22789-width)/2; int top=SiteTheme.top(field_22790,232);
        SiteTheme.shell(g,field_22793,field_22789,field_22790,232,"Mod Ayarları",TierClient.status);
        // Kit buttons get an empty face with the label shifted 12 pixels right of centre to make
        // room for the icon; the others pass the widget's active flag so disabled buttons render
        // as such.
        for(int i=0;i<rects.size();i++) if(toggles.contains(i)) SiteTheme.toggle(g,field_22793,rects.get(i),labels.get(i),mx,my,selected.get(i),widgets.get(i).field_22763); else { int[] r=rects.get(i); if(i<2){SiteTheme.button(g,field_22793,r,"",mx,my,selected.get(i),true); SiteTheme.text(g,field_22793,labels.get(i),r[0]+r[2]/2+12,r[1]+12,SiteTheme.GOLD);} else SiteTheme.button(g,field_22793,r,labels.get(i),mx,my,selected.get(i),widgets.get(i).field_22763);}
        // search field frame with a magnifier icon
        SiteTheme.box(g,left+10,top+171,width-127,22,-15723238,SiteTheme.EDGE); SiteTheme.rounded(g,left+19,top+177,9,9,SiteTheme.MUTED,5); SiteTheme.rounded(g,left+21,top+179,5,5,-15723238,3); g.method_25294(left+26,top+185,left+29,top+187,SiteTheme.MUTED); g.method_25294(left+28,top+187,left+31,top+189,SiteTheme.MUTED);
        // indexOf returns -1 for a kit missing from KITS, and that icon is then skipped. The
        // second icon sits at the same 16-pixel offset from its button as the first does.
        search.method_25394(g,mx,my,partial); int icon=Arrays.asList(TierClient.KITS).indexOf(TierClient.kit); int second=Arrays.asList(TierClient.KITS).indexOf(TierClient.secondKit); if(icon>=0)SiteTheme.showcaseIcon(g,field_22793,icon,left+26,top+67); if(second>=0)SiteTheme.showcaseIcon(g,field_22793,second,left+26+(width-30)/2+10,top+67);
    }
    public void method_25419(){field_22787.method_1507(parent);} public boolean method_25421(){return false;}
}
