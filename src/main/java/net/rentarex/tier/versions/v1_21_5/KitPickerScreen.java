/*
 * Lets the player pick either the main or the second kit, depending on `second`. method_25426 lays
 * out one button per entry of TierClient.KITS and keeps each button's rectangle in `kits`.
 * Clicking writes the kit into TierClient.kit or TierClient.secondKit, saves, and goes back to the
 * parent screen. method_25394 redraws the same layout through SiteTheme, reusing the stored
 * rectangles so the custom drawing lines up with the real buttons, and highlights whichever kit is
 * selected now.
 */
package net.rentarex.tier.versions.v1_21_5;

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
     * Rectangles as {x, y, width, height}, one per kit and in KITS order, so index i here matches
     * TierClient.KITS[i] when drawing.
     */
    private final List<int[]> kits = new ArrayList<>();
    private int[] back;
    public KitPickerScreen(class_437 parent, boolean second){
        super(class_2561.method_43470(second ? "İkinci kit":"Ana kit"));
        this.parent=parent;
        this.second=second;
    }
    @Override protected void method_25426(){
        // The layout method can run again on a rebuild, so the list is emptied first; without
        // this, rectangles from the old layout would pile up and the indices would no longer match
        // KITS.
        kits.clear();
        int w=SiteTheme.width(field_22789);
        int left=(field_22789-w)/2;
        int top=SiteTheme.top(field_22790,184);
        // Splits the inner width (w minus a 10px margin on each side) into eight cells; for
        // example w=340 gives cell=40, and each button is 37 wide because of the 3px gap.
        int cell=(w-20)/8;
        for(int i=0;i<TierClient.KITS.length;i++){
            String kit=TierClient.KITS[i];
            int[] r={left+10+i*cell,top+51,cell-3,57};
            kits.add(r);
            method_37063(class_4185.method_46430(class_2561.method_43470(TierClient.label(kit)),b->{
                if(second)TierClient.secondKit=kit; else TierClient.kit=kit;
                TierClient.save();
                method_25419();
            }).method_46434(r[0],r[1],r[2],r[3]).method_46431());
        }
        back=new int[]{left+10,top+151,w-20,23};
        method_37063(class_4185.method_46430(class_2561.method_43470("Geri"),b->method_25419()).method_46434(back[0],back[1],back[2],back[3]).method_46431());
    }
    @Override public void method_25394(class_332 g,int mx,int my,float pt){
        int w=SiteTheme.width(field_22789);
        int left=(field_22789-w)/2;
        int top=SiteTheme.top(field_22790,184);
        // Read on every frame, so the highlight follows the stored choice rather than a value
        // captured at layout time.
        String selected=second?TierClient.secondKit:TierClient.kit;
        SiteTheme.shell(g,field_22793,field_22789,field_22790,184,"Kit Seçimi",second?"İkinci derece":"Ana derece");
        SiteTheme.box(g,left+10,top+117,w-20,29,SiteTheme.CARD,SiteTheme.EDGE);
        // Labels are only drawn when a kit cell is wide enough
        for(int i=0;i<kits.size();i++)SiteTheme.kit(g,field_22793,i,kits.get(i),mx,my,selected.equals(TierClient.KITS[i]),kits.get(i)[2]>=39);
        SiteTheme.text(g,field_22793,"Seçili kit: "+TierClient.label(selected),field_22789/2,top+123,SiteTheme.GOLD);
        SiteTheme.text(g,field_22793,"Değiştirmek için bir kit seç.",field_22789/2,top+135,SiteTheme.MUTED);
        SiteTheme.button(g,field_22793,back,"Geri",mx,my,false,true);
    }
    /**
     * Returns to the screen that opened the picker instead of closing outright.
     */
    @Override public void method_25419(){this.field_22787.method_1507(parent);}
    @Override public boolean method_25421(){return false;}
}
