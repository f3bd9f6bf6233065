/*
 * Lets the player choose one entry of TierClient.KITS, either as the main kit or, when second is
 * true, as the second kit. Init builds one button per kit and keeps each button's rectangle in
 * kits, so render can draw themed kit cells over the same areas. A click stores the choice in
 * TierClient, saves, and returns to the parent screen.
 */
package net.rentarex.tier.versions.v1_21;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class KitPickerScreen extends class_437 {
    private final class_437 parent;
    /**
     * Decides which TierClient field a click writes and which kit render marks as selected.
     */
    private final boolean second;
    private final List<int[]> kits = new ArrayList<>();
    private int[] back;

    public KitPickerScreen(class_437 parent, boolean second) {
        super(class_2561.method_43470(second ? "İkinci kit" : "Ana kit"));
        this.parent = parent;
        this.second = second;
    }

    @Override
    protected void method_25426() {
        kits.clear();
        int width = SiteTheme.width(field_22789), left = (field_22789 - width) / 2;
        // The themed width minus 20 px of margin is split into eight equal cells. For example, a
        // width of 300 gives 35 px cells and 32 px buttons, leaving 3 px gaps.
        int top = SiteTheme.top(field_22790, 184), cell = (width - 20) / 8;
        for (int i = 0; i < TierClient.KITS.length; i++) {
            String kit = TierClient.KITS[i];
            int[] bounds = {left + 10 + i * cell, top + 51, cell - 3, 57};
            kits.add(bounds);
            method_37063(class_4185.method_46430(class_2561.method_43470(TierClient.label(kit)), button -> {
                if (second) TierClient.secondKit = kit; else TierClient.kit = kit;
                TierClient.save();
                method_25419();
            }).method_46434(bounds[0], bounds[1], bounds[2], bounds[3]).method_46431());
        }
        // The back button spans the full inner width below the kit row; its rectangle is kept so
        // render can draw it.
        back = new int[]{left + 10, top + 151, width - 20, 23};
        method_37063(class_4185.method_46430(class_2561.method_43470("Geri"), b -> method_25419())
                .method_46434(back[0], back[1], back[2], back[3]).method_46431());
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        int width = SiteTheme.width(field_22789), left = (field_22789 - width) / 2;
        int top = SiteTheme.top(field_22790, 184);
        String selected = second ? TierClient.secondKit : TierClient.kit;
        SiteTheme.shell(g, field_22793, field_22789, field_22790, 184, "Kit Seçimi", second ? "İkinci derece" : "Ana derece");
        SiteTheme.box(g, left + 10, top + 117, width - 20, 29, SiteTheme.CARD, SiteTheme.EDGE);
        for (int i = 0; i < kits.size(); i++) {
            // The last argument is true only when a button is at least 39 px wide, that is when a
            // cell is 42 px or more.
            SiteTheme.kit(g, field_22793, i, kits.get(i), mouseX, mouseY, selected.equals(TierClient.KITS[i]), kits.get(i)[2] >= 39);
        }
        SiteTheme.text(g, field_22793, "Seçili kit: " + TierClient.label(selected), field_22789 / 2, top + 123, SiteTheme.GOLD);
        SiteTheme.text(g, field_22793, "Değiştirmek için bir kit seç.", field_22789 / 2, top + 135, SiteTheme.MUTED);
        SiteTheme.button(g, field_22793, back, "Geri", mouseX, mouseY, false, true);
    }

    /**
     * Closing, whether from the back button, a kit click or the usual close key, reopens the
     * screen that created this picker.
     */
    @Override public void method_25419() { field_22787.method_1507(parent); }
    @Override public boolean method_25421() { return false; }
}
