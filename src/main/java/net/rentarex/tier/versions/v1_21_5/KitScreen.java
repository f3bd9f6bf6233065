/*
 * Main settings screen for the mod. method_25426 builds every widget through `button`, which adds
 * the widget's rectangle, label, selected flag and widget object to four parallel lists at the
 * same index; `toggle` also puts that index in `toggles`. method_25394 walks these lists to draw
 * each entry, so the order in which widgets are created decides how they look, and the two kit
 * buttons must come first. Each toggle flips a TierClient field, saves, and rebuilds the screen so
 * the labels show the new state. A search field turns the profile button on or off according to
 * TierClient.validName.
 */
package net.rentarex.tier.versions.v1_21_5;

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
     * Kept outside the widgets so typed search text survives the rebuild that every toggle
     * triggers; it is written back into the new field in method_25426.
     */
    private String lookupName="";
    /**
     * Indices into the parallel lists whose entries are drawn in toggle style instead of as plain
     * buttons.
     */
    private final Set<Integer> toggles=new HashSet<>();
    private final List<int[]> rects=new ArrayList<>();
    private final List<String> labels=new ArrayList<>();
    private final List<Boolean> selected=new ArrayList<>();
    private final List<class_4185> widgets=new ArrayList<>();

    public KitScreen(class_437 parent){super(class_2561.method_43470("Example Tier"));this.parent=parent;}

    /**
     * Every widget must be created through here so that the four lists stay the same length and
     * index i refers to the same widget in each.
     */
    private class_4185 button(String text,int x,int y,int w,int h,boolean sel,Runnable action){
        class_4185 b=class_4185.method_46430(class_2561.method_43470(text),p->action.run()).method_46434(x,y,w,h).method_46431();
        method_37063(b);rects.add(new int[]{x,y,w,h});labels.add(text);selected.add(sel);widgets.add(b);return b;
    }

    private void toggle(String label,int x,int y,int w,boolean value,Runnable action){
        // The click first flips the setting, then saves, then calls method_41843 so the layout
        // runs again and the "Açık"/"Kapalı" suffix is rebuilt from the new value.
        button(label+" · "+(value?"Açık":"Kapalı"),x,y,w,20,value,()->{action.run();TierClient.save();method_41843();});
        // `button` has just appended, so the last index is this toggle's entry.
        toggles.add(rects.size()-1);
    }

    @Override protected void method_25426(){
        // Everything is cleared because the rebuild after each toggle calls this method again;
        // stale entries would shift every index used by the drawing code.
        toggles.clear();rects.clear();labels.clear();selected.clear();widgets.clear();
        int w=SiteTheme.width(field_22789);
        int left=(field_22789-w)/2;
        int top=SiteTheme.top(field_22790,232);
        // Two columns with a 10px outer margin and a 10px gap: for example w=340 gives half=155,
        // with columns starting at left+10 and left+175.
        int half=(w-30)/2;
        button("Ana: "+TierClient.label(TierClient.kit),left+10,top+51,half,32,true,()->field_22787.method_1507(new KitPickerScreen(this,false)));
        // Shown as selected only while dual mode is on, whereas the main kit button is always
        // drawn as selected.
        button("İkinci: "+TierClient.label(TierClient.secondKit),left+20+half,top+51,half,32,TierClient.dual,()->field_22787.method_1507(new KitPickerScreen(this,true)));
        toggle("Çift derece",left+10,top+93,half,TierClient.dual,()->TierClient.dual=!TierClient.dual);
        toggle("Kit ikonları",left+20+half,top+93,half,TierClient.icons,()->TierClient.icons=!TierClient.icons);
        toggle("TAB listesi",left+10,top+116,half,TierClient.showTab,()->TierClient.showTab=!TierClient.showTab);
        toggle("Baş üstü",left+20+half,top+116,half,TierClient.showNames,()->TierClient.showNames=!TierClient.showNames);
        toggle("F5 kendi ismim",left+10,top+139,half,TierClient.showSelf,()->TierClient.showSelf=!TierClient.showSelf);
        // Cycles suffix -> prefix -> split -> suffix
        button("Konum: "+(TierClient.position.equals("prefix")?"Önce":TierClient.position.equals("split")?"İki taraf":"Sonra"),left+20+half,top+139,half,20,false,()->{TierClient.position=TierClient.position.equals("suffix")?"prefix":TierClient.position.equals("prefix")?"split":"suffix";TierClient.save();method_41843();});

        search=new class_342(field_22793,left+34,top+177,w-149,12,class_2561.method_43470("Oyuncu ara"));
        search.method_1858(false);search.method_1880(16);search.method_47404(SiteTheme.hint("Oyuncu ara…"));search.method_1852(lookupName);method_37063(search);
        // The array slot lets the search listener below reach the profile button and update its
        // field_22763 flag, which the drawing loop also reads.
        class_4185 profileButtonRef[]=new class_4185[1];
        // Starts the flag from the kept lookupName so that after a rebuild the button matches the
        // text that was restored into the field.
        profileButtonRef[0]=button("Profili aç",left+w-106,top+171,96,22,true,()->field_22787.method_1507(new PlayerScreen(this,search.method_1882())));profileButtonRef[0].field_22763=TierClient.validName(lookupName);
        search.method_1863(value->{lookupName=value;profileButtonRef[0].field_22763=TierClient.validName(value);});

        // Three columns with two 10px gaps and 10px margins: for example w=340 gives third=100.
        int third=(w-40)/3;
        toggle("Mod",left+10,top+205,third,TierClient.enabled,()->TierClient.enabled=!TierClient.enabled);
        button("Sıralama",left+20+third,top+205,third,20,true,()->field_22787.method_1507(new LeaderboardScreen(this)));
        button("Tamam",left+30+third*2,top+205,third,20,true,this::method_25419);
    }

    @Override public void method_25394(class_332 g,int mx,int my,float pt){
        int w=SiteTheme.width(field_22789);
        int left=(field_22789-w)/2;
        int top=SiteTheme.top(field_22790,232);
        SiteTheme.shell(g,field_22793,field_22789,field_22790,232,"Mod Ayarları",TierClient.status);
        // Relies on the four parallel lists sharing indices. Index 0 and 1 are the kit buttons
        // because they are created first.
        for(int i=0;i<rects.size();i++){
            if(toggles.contains(i))SiteTheme.toggle(g,field_22793,rects.get(i),labels.get(i),mx,my,selected.get(i),widgets.get(i).field_22763);
            else {int[] r=rects.get(i);
                // The two kit buttons draw their label offset to leave room for the kit icon
                if(i<2){SiteTheme.button(g,field_22793,r,"",mx,my,selected.get(i),true);SiteTheme.text(g,field_22793,labels.get(i),r[0]+r[2]/2+12,r[1]+12,SiteTheme.GOLD);}
                else SiteTheme.button(g,field_22793,r,labels.get(i),mx,my,selected.get(i),widgets.get(i).field_22763);
            }
        }
        SiteTheme.box(g,left+10,top+171,w-127,22,-15723238,SiteTheme.EDGE);
        // Magnifier glyph next to the search field
        SiteTheme.rounded(g,left+19,top+177,9,9,SiteTheme.MUTED,5);SiteTheme.rounded(g,left+21,top+179,5,5,-15723238,3);
        g.method_25294(left+26,top+185,left+29,top+187,SiteTheme.MUTED);g.method_25294(left+28,top+187,left+31,top+189,SiteTheme.MUTED);
        search.method_25394(g,mx,my,pt);
        // indexOf returns -1 for a kit name that is not in KITS, and the checks below skip the
        // icon in that case.
        int primaryIndex = Arrays.asList(TierClient.KITS).indexOf(TierClient.kit);
        int secondaryIndex = Arrays.asList(TierClient.KITS).indexOf(TierClient.secondKit);
        if(primaryIndex>=0) SiteTheme.showcaseIcon(g,field_22793,primaryIndex,left+26,top+67);
        // (w-30)/2+10 equals half+10, so the second icon sits at the same offset inside the second
        // kit button as the first icon does inside the first.
        if(secondaryIndex>=0) SiteTheme.showcaseIcon(g,field_22793,secondaryIndex,left+26+(w-30)/2+10,top+67);
    }

    @Override public void method_25419(){this.field_22787.method_1507(parent);}
    @Override public boolean method_25421(){return false;}
}
