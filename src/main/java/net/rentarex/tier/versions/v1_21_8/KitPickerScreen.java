/*
 * Lets the user pick one entry of TierClient.KITS, either as the main kit or, when second is true,
 * as the second kit. method_25426 lays out one tile per kit plus a back control, registers each
 * through method_37063, and records each tile's rectangle in kits so that method_25394 can paint
 * matching tiles over the same areas. Choosing a tile writes TierClient.kit or
 * TierClient.secondKit, calls TierClient.save and then method_25419, which passes field_22787 the
 * parent screen.
 */
package net.rentarex.tier.versions.v1_21_8;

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
     * Tile rectangles as {x, y, width, height}, stored in the same order as TierClient.KITS;
     * method_25394 uses the list index to pick the icon and to test the selection, so this list is
     * rebuilt from scratch on each method_25426 call.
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
        kits.clear();
        int width = SiteTheme.width(field_22789), left = (field_22789 - width) / 2, top = SiteTheme.top(field_22790, 184);
        // Eight equal columns inside the panel: tile = (width - 20) / 8, so a 330-wide panel gives
        // a 38-pixel step per kit.
        int gap = 10, tile = (width - gap * 2) / 8;
        for (int index = 0; index < TierClient.KITS.length; index++) {
            String kit = TierClient.KITS[index];
            int x = left + gap + index * tile;
            // Each tile is 3 pixels narrower than its step, which leaves a gutter between
            // neighbours; with a 38 step the tile is 35 wide.
            int[] rectangle = {x, top + 51, tile - 3, 57};
            kits.add(rectangle);
            method_37063(class_4185.method_46430(class_2561.method_43470(TierClient.label(kit)), button -> {
                if (second) TierClient.secondKit = kit;
                else TierClient.kit = kit;
                TierClient.save();
                method_25419();
            }).method_46434(rectangle[0], rectangle[1], rectangle[2], rectangle[3]).method_46431());
        }
        back = new int[]{left + gap, top + 151, width - gap * 2, 23};
        method_37063(class_4185.method_46430(class_2561.method_43470("Geri"), button -> method_25419())
                .method_46434(back[0], back[1], back[2], back[3]).method_46431());
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        int width = SiteTheme.width(field_22789), left = (field_22789 - width) / 2, top = SiteTheme.top(field_22790, 184);
        // The current choice is read from TierClient on every frame, so the highlighted tile and
        // the "Seçili kit" line follow any change without a rebuild.
        String kit = second ? TierClient.secondKit : TierClient.kit;
        SiteTheme.shell(graphics, field_22793, field_22789, field_22790, 184, "Kit Seçimi", second ? "İkinci derece" : "Ana derece");
        SiteTheme.box(graphics, left + 10, top + 117, width - 20, 29, SiteTheme.CARD, SiteTheme.EDGE);
        // The last argument says whether the tile is at least 39 wide; with a 330 panel that is 38
        // - 3 = 35, so it is false.
        for (int index = 0; index < kits.size(); index++)
            SiteTheme.kit(graphics, field_22793, index, kits.get(index), mouseX, mouseY,
                    kit.equals(TierClient.KITS[index]), kits.get(index)[2] >= 39);
        SiteTheme.text(graphics, field_22793, "Seçili kit: " + TierClient.label(kit), field_22789 / 2, top + 123, SiteTheme.GOLD);
        SiteTheme.text(graphics, field_22793, "Değiştirmek için bir kit seç.", field_22789 / 2, top + 135, SiteTheme.MUTED);
        SiteTheme.button(graphics, field_22793, back, "Geri", mouseX, mouseY, false, true);
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
