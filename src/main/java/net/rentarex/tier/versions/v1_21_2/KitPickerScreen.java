/*
 * Lets the player pick the main kit, or the second kit when second is true, from TierClient.KITS.
 * Initialization lays out one button per kit and stores each button's rectangle in kits. Rendering
 * reuses those rectangles to draw themed kit cards, so it needs an initialization for the current
 * window size to have run first. A click writes the kit to TierClient, saves it and returns to the
 * parent screen.
 */
package net.rentarex.tier.versions.v1_21_2;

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
     * Rectangles are stored as {x, y, width, height}, with index i matching TierClient.KITS[i];
     * they are filled during initialization and read while rendering.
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
        // Cleared first so that running initialization again does not keep rectangles from an
        // earlier layout alongside the new ones.
        kits.clear();
        int width = SiteTheme.width(field_22789), left = (field_22789 - width) / 2, top = SiteTheme.top(field_22790, 184);
        int gap = 10;
        // The panel width minus the two side gaps is split into eight equal slots; for example,
        // width 300 gives (300 - 20) / 8 = 35 per slot, and each button is 35 - 3 = 32 wide.
        int slot = (width - gap * 2) / 8;
        for (int i = 0; i < TierClient.KITS.length; i++) {
            String value = TierClient.KITS[i];
            int[] rect = {left + gap + i * slot, top + 51, slot - 3, 57};
            kits.add(rect);
            method_37063(class_4185.method_46430(class_2561.method_43470(TierClient.label(value)), button -> {
                // The flag chosen at construction decides which TierClient field gets the kit, and
                // save runs before closing so the choice is kept.
                if (second) TierClient.secondKit = value; else TierClient.kit = value;
                TierClient.save();
                method_25419();
            }).method_46434(rect[0], rect[1], rect[2], rect[3]).method_46431());
        }
        back = new int[]{left + gap, top + 151, width - gap * 2, 23};
        method_37063(class_4185.method_46430(class_2561.method_43470("Geri"), button -> method_25419())
                .method_46434(back[0], back[1], back[2], back[3]).method_46431());
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        int width = SiteTheme.width(field_22789), left = (field_22789 - width) / 2, top = SiteTheme.top(field_22790, 184);
        String current = second ? TierClient.secondKit : TierClient.kit;
        SiteTheme.shell(graphics, field_22793, field_22789, field_22790, 184, "Kit Se\u00e7imi", second ? "\u0130kinci derece" : "Ana derece");
        SiteTheme.box(graphics, left + 10, top + 117, width - 20, 29, SiteTheme.CARD, SiteTheme.EDGE);
        for (int i = 0; i < kits.size(); i++) {
            int[] rect = kits.get(i);
            // The last argument is true only for cards at least 39 pixels wide, so with the
            // 32-pixel cards from a 300-wide panel it is false.
            SiteTheme.kit(graphics, field_22793, i, rect, mouseX, mouseY, current.equals(TierClient.KITS[i]), rect[2] >= 39);
        }
        SiteTheme.text(graphics, field_22793, "Se\u00e7ili kit: " + TierClient.label(current), field_22789 / 2, top + 123, SiteTheme.GOLD);
        SiteTheme.text(graphics, field_22793, "De\u011fi\u015ftirmek i\u00e7in bir kit se\u00e7.", field_22789 / 2, top + 135, SiteTheme.MUTED);
        SiteTheme.button(graphics, field_22793, back, "Geri", mouseX, mouseY, false, true);
    }

    @Override
    public void method_25419() {
        // Closing hands control back to the screen that opened this picker.
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
