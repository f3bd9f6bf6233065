/*
 * Shows one button per entry of TierClient.KITS and writes the clicked kit into TierClient.kit or
 * TierClient.secondKit, depending on the second flag, then saves and hands the parent back to
 * field_22787.method_1507. The button rectangles built in method_25426 are kept in kits, so
 * method_25394 can draw each card at the same spot and highlight the current choice.
 */
package net.rentarex.tier.versions.v1_21_11;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * kits holds one rectangle per TierClient.KITS entry in the same order, so index i in either list
 * names the same kit.
 */
public class KitPickerScreen extends class_437{private final class_437 parent;private final boolean second;private final List<int[]> kits=new ArrayList<>();private int[] back;
public KitPickerScreen(class_437 parent,boolean second){super(class_2561.method_43470(second?"İkinci kit":"Ana kit"));this.parent=parent;this.second=second;}
/**
 * Cards share (w-20)/8 columns: with w=300, cw is 35, so card i starts at x+10+35i and is 32 wide.
 * kits is cleared first so that a repeated call does not stack stale rectangles.
 */
@Override protected void method_25426(){kits.clear();int w=SiteTheme.width(field_22789),x=(field_22789-w)/2,y=SiteTheme.top(field_22790,184),cw=(w-20)/8;for(int i=0;i<TierClient.KITS.length;i++){String kit=TierClient.KITS[i];int[] r={x+10+i*cw,y+51,cw-3,57};kits.add(r);method_37063(class_4185.method_46430(class_2561.method_43470(TierClient.label(kit)),b->{if(second)TierClient.secondKit=kit;else TierClient.kit=kit;TierClient.save();method_25419();}).method_46434(r[0],r[1],r[2],r[3]).method_46431());}back=new int[]{x+10,y+151,w-20,23};method_37063(class_4185.method_46430(class_2561.method_43470("Geri"),b->method_25419()).method_46434(back[0],back[1],back[2],back[3]).method_46431());}
/**
 * Recomputes the same w, x and y as method_25426 so the text lines up with the buttons. The last
 * argument to SiteTheme.kit is true only when a card is at least 39 wide, which needs w of 356 or
 * more.
 */
@Override public void method_25394(class_332 g,int mouseX,int mouseY,float delta){int w=SiteTheme.width(field_22789),x=(field_22789-w)/2,y=SiteTheme.top(field_22790,184);String current=second?TierClient.secondKit:TierClient.kit;SiteTheme.shell(g,field_22793,field_22789,field_22790,184,"Kit Seçimi",second?"İkinci derece":"Ana derece");SiteTheme.box(g,x+10,y+117,w-20,29,SiteTheme.CARD,SiteTheme.EDGE);for(int i=0;i<kits.size();i++){SiteTheme.kit(g,field_22793,i,kits.get(i),mouseX,mouseY,current.equals(TierClient.KITS[i]),kits.get(i)[2]>=39);}SiteTheme.text(g,field_22793,"Seçili kit: "+TierClient.label(current),field_22789/2,y+123,SiteTheme.GOLD);SiteTheme.text(g,field_22793,"Değiştirmek için bir kit seç.",field_22789/2,y+135,SiteTheme.MUTED);SiteTheme.button(g,field_22793,back,"Geri",mouseX,mouseY,false,true);}
@Override public void method_25419(){field_22787.method_1507(parent);} @Override public boolean method_25421(){return false;}}
