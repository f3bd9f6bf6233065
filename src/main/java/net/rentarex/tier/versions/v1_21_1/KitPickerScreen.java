/*
 * Screen for choosing one kit, either the main kit or the second kit depending on the `second`
 * flag. method_25426 lays out one button per entry of TierClient.KITS plus a back button and
 * records each button's rectangle. method_25394 reuses those rectangles to draw the themed view
 * over the same geometry. Picking a kit writes TierClient.kit or TierClient.secondKit, saves, and
 * returns to the parent screen.
 */
package net.rentarex.tier.versions.v1_21_1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class KitPickerScreen extends class_437 {
    private final class_437 parent;
    private final boolean second;
    /**
     * One rectangle {x, y, w, h} per kit, in TierClient.KITS order, so index i in method_25394
     * refers to KITS[i].
     */
    private final List<int[]> kits = new ArrayList<>();
    private int[] back;

    public KitPickerScreen(class_437 parent, boolean second) {
        super(class_2561.method_43470(second ? "İkinci kit" : "Ana kit"));
        this.parent = parent;
        this.second = second;
    }

    protected void method_25426() {
        // Cleared first so that a repeated layout call does not append a second set of rectangles.
        kits.clear();
        // The inner width is split into eight cells: a width of 300 gives cell 35, and each button
        // is 32 wide, leaving a 3-pixel gap.
        int width = SiteTheme.width(field_22789); int left = (field_22789 - width) / 2; int top = SiteTheme.top(field_22790, 184); int cell = (width - 20) / 8;
        for (int i = 0; i < TierClient.KITS.length; i++) {
            final String key = TierClient.KITS[i];
            int[] rect = new int[]{left+10+i*cell, top+51, cell-3, 57};
            kits.add(rect);
            method_37063(class_4185.method_46430(class_2561.method_43470(TierClient.label(key)), b -> {
                if (second) TierClient.secondKit = key; else TierClient.kit = key;
                TierClient.save(); method_25419();
            }).method_46434(rect[0], rect[1], rect[2], rect[3]).method_46431());
        }
        back = new int[]{left+10, top+151, width-20, 23};
        method_37063(class_4185.method_46430(class_2561.method_43470("Geri"), b -> method_25419()).method_46434(back[0],back[1],back[2],back[3]).method_46431());
    }

    public void method_25394(class_332 g, int mx, int my, float partial) {
        // Must compute the same left/top as method_25426, or the drawn cards would not line up
        // with the real buttons.
        int width = SiteTheme.width(field_22789); int left = (field_22789-width)/2; int top = SiteTheme.top(field_22790,184); String current = second ? TierClient.secondKit : TierClient.kit;
        SiteTheme.shell(g,field_22793,field_22789,field_22790,184,"Kit Seçimi",second?"İkinci derece":"Ana derece"); SiteTheme.box(g,left+10,top+117,width-20,29,SiteTheme.CARD,SiteTheme.EDGE);
        // The last argument is true only when a cell is at least 39 wide (cell width ≥ 42); with
        // width 300 it is false.
        for (int i=0;i<kits.size();i++) SiteTheme.kit(g,field_22793,i,kits.get(i),mx,my,current.equals(TierClient.KITS[i]),kits.get(i)[2]>=39);
        SiteTheme.text(g,field_22793,"Seçili kit: "+TierClient.label(current),field_22789/2,top+123,SiteTheme.GOLD); SiteTheme.text(g,field_22793,"Değiştirmek için bir kit seç.",field_22789/2,top+135,SiteTheme.MUTED); SiteTheme.button(g,field_22793,back,"Geri",mx,my,false,true);
    }
    public void method_25419(){field_22787.method_1507(parent);}
    public boolean method_25421(){return false;}
}
