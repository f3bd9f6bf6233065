/*
 * Lets the player pick the main kit or, when constructed with true, the second kit from
 * TierClient.KITS. Initialisation lays out one button per kit in an eight-column row plus a back
 * button, and records each kit rectangle in kits so rendering can draw the themed kit tiles over
 * the same spots. Clicking a kit stores it in TierClient.kit or TierClient.secondKit, saves, and
 * then hands the stored parent to field_22787.method_1507.
 */
package net.rentarex.tier.versions.v1_21_9;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class KitPickerScreen extends class_437 {
    private final class_437 parent; private final boolean second; private int[] back; private final List<int[]> kits = new ArrayList<>();
    public KitPickerScreen(class_437 p, boolean s){super(class_2561.method_43470(s ? "İkinci kit" : "Ana kit")); parent=p; second=s;}
    @Override protected void method_25426(){
        // Clears kits first so that a repeat initialisation does not double the list. bw splits
        // the inner width into eight slots: w=300 gives bw=35 and buttons 32 wide.
        kits.clear(); int w = SiteTheme.width(field_22789), x=(field_22789-w)/2, y=SiteTheme.top(field_22790,184), gap=10, bw=(w-gap*2)/8;
        for(int i=0;i<TierClient.KITS.length;i++){String k=TierClient.KITS[i]; int[] r={x+gap+i*bw,y+51,bw-3,57}; kits.add(r); var b=class_4185.method_46430(class_2561.method_43470(TierClient.label(k)),e->{if(second)TierClient.secondKit=k;else TierClient.kit=k;TierClient.save();method_25419();}).method_46434(r[0],r[1],r[2],r[3]).method_46431(); method_37063(b);}
        back=new int[]{x+gap,y+151,w-gap*2,23};
        var bb=class_4185.method_46430(class_2561.method_43470("Geri"),e->method_25419()); method_37063(bb.method_46434(back[0],back[1],back[2],back[3]).method_46431());
    }
    @Override public void method_25394(class_332 g,int mx,int my,float pt){
        // Rendering recomputes w, x and y exactly as initialisation did, so the drawn tiles and
        // text line up with the buttons. The chosen kit is matched against KITS by string
        // equality.
        int w=SiteTheme.width(field_22789), x=(field_22789-w)/2, y=SiteTheme.top(field_22790,184); String chosen=second?TierClient.secondKit:TierClient.kit;
        SiteTheme.shell(g,field_22793,field_22789,field_22790,184,"Kit Seçimi",second?"İkinci derece":"Ana derece");
        SiteTheme.box(g,x+10,y+117,w-20,29,SiteTheme.CARD,SiteTheme.EDGE);
        for(int i=0;i<kits.size();i++) SiteTheme.kit(g,field_22793,i,kits.get(i),mx,my,chosen.equals(TierClient.KITS[i]),kits.get(i)[2]>=39);
        SiteTheme.text(g,field_22793,"Seçili kit: "+TierClient.label(chosen),field_22789/2,y+123,SiteTheme.GOLD);
        SiteTheme.text(g,field_22793,"Değiştirmek için bir kit seç.",field_22789/2,y+135,SiteTheme.MUTED);
        SiteTheme.button(g,field_22793,back,"Geri",mx,my,false,true);
    }
    @Override public boolean method_25421(){return false;} @Override public void method_25419(){field_22787.method_1507(parent);}
}
