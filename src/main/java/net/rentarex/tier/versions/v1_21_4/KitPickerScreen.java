/*
 * Shows one button per entry of TierClient.KITS and, when one is pressed, stores that kit id as
 * the main or the second kit (chosen by the constructor flag), saves, and goes back to the parent
 * screen through method_25419. method_25426 builds the buttons and records each button's rectangle
 * in kits. method_25394 then redraws those same rectangles through SiteTheme and highlights the
 * kit that is currently stored, so kits must be filled before anything is drawn.
 */
package net.rentarex.tier.versions.v1_21_4;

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
     * Each entry is {x, y, width, height}, and its index matches the kit's index in
     * TierClient.KITS, which the draw loop relies on.
     */
    private final List<int[]> kits = new ArrayList<>();
    private int[] back;
    public KitPickerScreen(class_437 p, boolean s) { super(class_2561.method_43470(s ? "İkinci kit" : "Ana kit")); parent = p; second = s; }
    @Override protected void method_25426() {
        // Clearing first keeps a second run of this method from appending a duplicate set of
        // rectangles.
        kits.clear(); int width = SiteTheme.width(field_22789); int x = (field_22789 - width) / 2, y = SiteTheme.top(field_22790, 184);
        // Splits the panel, minus a 10 px margin on each side, into eight columns. For example, a
        // width of 300 gives 35 px cells.
        int cell = (width - 20) / 8;
        for (int i = 0; i < TierClient.KITS.length; i++) {
            // Each button is 3 px narrower than its cell, leaving a gap between buttons, so a 35
            // px cell yields a 32 px button.
            String id = TierClient.KITS[i]; int[] r = {x + 10 + i * cell, y + 51, cell - 3, 57}; kits.add(r);
            method_37063(class_4185.method_46430(class_2561.method_43470(TierClient.label(id)), bb -> { if (second) TierClient.secondKit = id; else TierClient.kit = id; TierClient.save(); method_25419(); }).method_46434(r[0], r[1], r[2], r[3]).method_46431());
        }
        back = new int[]{x + 10, y + 151, width - 20, 23};
        method_37063(class_4185.method_46430(class_2561.method_43470("Geri"), bb -> method_25419()).method_46434(back[0], back[1], back[2], back[3]).method_46431());
    }
    @Override public void method_25394(class_332 g, int mx, int my, float delta) {
        int width = SiteTheme.width(field_22789); int x = (field_22789 - width) / 2, y = SiteTheme.top(field_22790, 184); String selected = second ? TierClient.secondKit : TierClient.kit;
        SiteTheme.shell(g, field_22793, field_22789, field_22790, 184, "Kit Seçimi", second ? "İkinci derece" : "Ana derece");
        SiteTheme.box(g, x + 10, y + 117, width - 20, 29, SiteTheme.CARD, SiteTheme.EDGE);
        // The last argument is true only when a cell is at least 39 px wide, so narrow panels get
        // the compact variant.
        for (int i = 0; i < kits.size(); i++) SiteTheme.kit(g, field_22793, i, kits.get(i), mx, my, selected.equals(TierClient.KITS[i]), kits.get(i)[2] >= 39);
        SiteTheme.text(g, field_22793, "Seçili kit: " + TierClient.label(selected), field_22789 / 2, y + 123, SiteTheme.GOLD);
        SiteTheme.text(g, field_22793, "Değiştirmek için bir kit seç.", field_22789 / 2, y + 135, SiteTheme.MUTED);
        SiteTheme.button(g, field_22793, back, "Geri", mx, my, false, true);
    }
    /**
     * Both picking a kit and the back button end here, returning to the screen that opened this
     * one.
     */
    @Override public void method_25419() { field_22787.method_1507(parent); }
    @Override public boolean method_25421() { return false; }
}
