/*
 * Lets the player choose one kit from TierClient.KITS for either the main or the second slot,
 * chosen by the constructor's flag. method_25426 lays out one button per kit plus a back button
 * and records each card's rectangle in kits. method_25394 redraws the frame from those rectangles,
 * using the same layout formulas, and highlights the card whose kit equals the current choice.
 * Picking a card stores it in TierClient.kit or TierClient.secondKit, calls TierClient.save, then
 * returns to the parent screen.
 */
package net.rentarex.tier.versions.v1_21_10;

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
     * Card rectangles as {x, y, width, height}, one per entry of TierClient.KITS and in the same
     * order, so index i in method_25394 maps back to TierClient.KITS[i].
     */
    private final List<int[]> kits = new ArrayList<>();
    private int[] back;

    public KitPickerScreen(class_437 parent, boolean second) {
        super(class_2561.method_43470(second ? "\u0130kinci kit" : "Ana kit"));
        this.parent = parent;
        this.second = second;
    }

    @Override
    protected void method_25426() {
        // Cleared first so that building the layout again does not append a second set of
        // rectangles behind the old ones.
        kits.clear();
        int width = SiteTheme.width(this.field_22789);
        int left = (this.field_22789 - width) / 2;
        int top = SiteTheme.top(this.field_22790, 184);

        // The inner width is split into eight equal slots. With width 340 each slot is 40 px and
        // each card 37 px wide, leaving a 3 px gap.
        int cardWidth = (width - 20) / 8;
        for (int i = 0; i < TierClient.KITS.length; i++) {
            String kit = TierClient.KITS[i];
            int[] rect = new int[]{left + 10 + i * cardWidth, top + 51, cardWidth - 3, 57};
            kits.add(rect);

            this.method_37063(class_4185.method_46430(class_2561.method_43470(TierClient.label(kit)), button -> {
                if (this.second) TierClient.secondKit = kit;
                else TierClient.kit = kit;
                TierClient.save();
                this.method_25419();
            }).method_46434(rect[0], rect[1], rect[2], rect[3]).method_46431());
        }

        this.back = new int[]{left + 10, top + 151, width - 20, 23};
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Geri"), button -> this.method_25419())
                .method_46434(back[0], back[1], back[2], back[3]).method_46431());
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // These must match the formulas in method_25426, or the drawn cards would not line up with
        // the clickable buttons.
        int width = SiteTheme.width(this.field_22789);
        int left = (this.field_22789 - width) / 2;
        int top = SiteTheme.top(this.field_22790, 184);
        String current = this.second ? TierClient.secondKit : TierClient.kit;

        SiteTheme.shell(graphics, this.field_22793, this.field_22789, this.field_22790, 184,
                "Kit Se\u00e7imi", this.second ? "\u0130kinci derece" : "Ana derece");

        SiteTheme.box(graphics, left + 10, top + 117, width - 20, 29, SiteTheme.CARD, SiteTheme.EDGE);
        // The last flag is true only when a card is at least 39 px wide. The 340 px example gives
        // 37, so false; width 356 gives a 42 px slot and a 39 px card, so true.
        for (int i = 0; i < kits.size(); i++) {
            SiteTheme.kit(graphics, this.field_22793, i, kits.get(i), mouseX, mouseY,
                    current.equals(TierClient.KITS[i]), kits.get(i)[2] >= 39);
        }

        SiteTheme.text(graphics, this.field_22793, "Se\u00e7ili kit: " + TierClient.label(current),
                this.field_22789 / 2, top + 123, SiteTheme.GOLD);
        SiteTheme.text(graphics, this.field_22793, "De\u011fi\u015ftirmek i\u00e7in bir kit se\u00e7.",
                this.field_22789 / 2, top + 135, SiteTheme.MUTED);

        SiteTheme.button(graphics, this.field_22793, back, "Geri", mouseX, mouseY, false, true);
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(this.parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
