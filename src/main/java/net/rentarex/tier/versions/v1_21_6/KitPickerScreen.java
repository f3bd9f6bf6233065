/*
 * Lets the player pick the main kit or, when second is true, the second kit from TierClient.KITS,
 * shown as a single row of buttons inside a themed card. Clicking a kit stores it in
 * TierClient.secondKit or TierClient.kit, calls TierClient.save and returns to the parent screen,
 * while the back button returns without changing anything. Setup records each kit button's
 * rectangle in kits, and render uses those rectangles to draw its own kit cards over the same
 * areas, marking the kit that is currently stored.
 */
package net.rentarex.tier.versions.v1_21_6;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class KitPickerScreen extends class_437 {
    private final class_437 parent;

    /**
     * Chooses which TierClient field is read and written, and which title and subtitle are shown.
     */
    private final boolean second;

    /**
     * One {x, y, width, height} entry per kit, in the same order as TierClient.KITS, so render can
     * pair each rectangle with its kit by index.
     */
    private final List<int[]> kits = new ArrayList<>();

    private int[] back;

    public KitPickerScreen(class_437 parent, boolean second) {
        super(class_2561.method_43470(second ? "İkinci kit" : "Ana kit"));
        this.parent = parent;
        this.second = second;
    }

    @Override
    protected void method_25426() {
        // Setup runs again whenever the screen is rebuilt, so the old rectangles must go or the
        // indexes would stop lining up with KITS.
        this.kits.clear();
        int cardWidth = SiteTheme.width(this.field_22789);
        int cardLeft = (this.field_22789 - cardWidth) / 2;
        int cardTop = SiteTheme.top(this.field_22790, 184);
        // Splits the card's inner width (10 px padding on each side) into eight columns. For
        // example, a 340 px card gives (340 - 20) / 8 = 40 px columns, and each button is 37 px
        // wide after the 3 px gap.
        int columnWidth = (cardWidth - 20) / 8;
        for (int index = 0; index < TierClient.KITS.length; index++) {
            String kit = TierClient.KITS[index];
            int[] slot = new int[] { cardLeft + 10 + index * columnWidth, cardTop + 51, columnWidth - 3, 57 };
            this.kits.add(slot);
            method_37063(class_4185.method_46430(class_2561.method_43470(TierClient.label(kit)), button -> {
                if (this.second) {
                    TierClient.secondKit = kit;
                } else {
                    TierClient.kit = kit;
                }
                TierClient.save();
                // Closing hands control back to the parent screen, so one click both saves and
                // leaves.
                method_25419();
            }).method_46434(slot[0], slot[1], slot[2], slot[3]).method_46431());
        }
        this.back = new int[] { cardLeft + 10, cardTop + 151, cardWidth - 20, 23 };
        method_37063(class_4185.method_46430(class_2561.method_43470("Geri"), button -> method_25419())
                .method_46434(this.back[0], this.back[1], this.back[2], this.back[3]).method_46431());
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        int cardWidth = SiteTheme.width(this.field_22789);
        int cardLeft = (this.field_22789 - cardWidth) / 2;
        int cardTop = SiteTheme.top(this.field_22790, 184);
        // Read again every frame so the highlight and caption follow the stored value, which must
        // be non-null for the equals call below.
        String selected = this.second ? TierClient.secondKit : TierClient.kit;

        SiteTheme.shell(graphics, this.field_22793, this.field_22789, this.field_22790, 184, "Kit Seçimi",
                this.second ? "İkinci derece" : "Ana derece");

        SiteTheme.box(graphics, cardLeft + 10, cardTop + 117, cardWidth - 20, 29, SiteTheme.CARD, SiteTheme.EDGE);
        for (int index = 0; index < this.kits.size(); index++) {
            SiteTheme.kit(graphics, this.field_22793, index, this.kits.get(index), mouseX, mouseY,
                    selected.equals(TierClient.KITS[index]), this.kits.get(index)[2] >= 39);
        }

        SiteTheme.text(graphics, this.field_22793, "Seçili kit: " + TierClient.label(selected),
                this.field_22789 / 2, cardTop + 123, SiteTheme.GOLD);
        SiteTheme.text(graphics, this.field_22793, "Değiştirmek için bir kit seç.", this.field_22789 / 2,
                cardTop + 135, SiteTheme.MUTED);
        SiteTheme.button(graphics, this.field_22793, this.back, "Geri", mouseX, mouseY, false, true);
    }

    @Override
    public void method_25419() {
        // Replaces this screen with the one that opened it.
        field_22787.method_1507(this.parent);
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps the game running while the picker is open.
        return false;
    }
}
