/*
 * Lets the player choose either the main kit or the second kit, depending on the second flag. The
 * layout method builds one button for each entry of TierClient.KITS and a back button. Clicking a
 * kit writes it to TierClient.secondKit or TierClient.kit, calls TierClient.save and closes the
 * screen. The render method paints the themed panel, the kit tiles with the current kit
 * highlighted, and the selected kit's label.
 */
package net.rentarex.tier.versions.v1_21_7;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class KitPickerScreen extends class_437 {
    /**
     * kits holds each kit button's rectangle as {x, y, w, h} in the order of TierClient.KITS, so
     * render can pair rectangle i with kit i. back holds the back button's rectangle.
     */
    private final class_437 parent; private final boolean second; private final List<int[]> kits = new ArrayList<>(); private int[] back;
    public KitPickerScreen(class_437 parent, boolean second){super(class_2561.method_43470(second?"İkinci kit":"Ana kit"));this.parent=parent;this.second=second;}
    /**
     * kits is cleared first because this method can run again, and stale rectangles would
     * otherwise pile up. Each slot is bw=(w-20)/8 wide and each button is 3 pixels narrower. For
     * example, w=320 gives bw=37 and 34-pixel buttons, so eight kits fill the row.
     */
    @Override protected void method_25426(){kits.clear();int w=SiteTheme.width(field_22789),l=(field_22789-w)/2,top=SiteTheme.top(field_22790,184),bw=(w-20)/8;for(int i=0;i<TierClient.KITS.length;i++){String k=TierClient.KITS[i];int[]r={l+10+i*bw,top+51,bw-3,57};kits.add(r);method_37063(class_4185.method_46430(class_2561.method_43470(TierClient.label(k)),b->{if(second)TierClient.secondKit=k; else TierClient.kit=k; TierClient.save(); method_25419();}).method_46434(r[0],r[1],r[2],r[3]).method_46431());}back=new int[]{l+10,top+151,w-20,23};method_37063(class_4185.method_46430(class_2561.method_43470("Geri"),b->method_25419()).method_46434(back[0],back[1],back[2],back[3]).method_46431());}
    /**
     * The layout numbers repeat those of method_25426 and must stay in step with them. The last
     * kit argument reports whether a tile is at least 39 pixels wide; in the w=320 example it is
     * 34, so it is false. cur must not be null, since equals is called on it.
     */
    @Override public void method_25394(class_332 g,int mx,int my,float d){int w=SiteTheme.width(field_22789),l=(field_22789-w)/2,top=SiteTheme.top(field_22790,184);String cur=second?TierClient.secondKit:TierClient.kit;SiteTheme.shell(g,field_22793,field_22789,field_22790,184,"Kit Seçimi",second?"İkinci derece":"Ana derece");SiteTheme.box(g,l+10,top+117,w-20,29,SiteTheme.CARD,SiteTheme.EDGE);for(int i=0;i<kits.size();i++)SiteTheme.kit(g,field_22793,i,kits.get(i),mx,my,cur.equals(TierClient.KITS[i]),kits.get(i)[2]>=39);SiteTheme.text(g,field_22793,"Seçili kit: "+TierClient.label(cur),field_22789/2,top+123,SiteTheme.GOLD);SiteTheme.text(g,field_22793,"Değiştirmek için bir kit seç.",field_22789/2,top+135,SiteTheme.MUTED);SiteTheme.button(g,field_22793,back,"Geri",mx,my,false,true);}
    @Override public void method_25419(){field_22787.method_1507(parent);} @Override public boolean method_25421(){return false;}
}
