/*
 * Settings screen with two kit buttons that open KitPickerScreen, on/off options stored as static
 * TierClient fields, a cycling position setting, a player search that opens PlayerScreen, and
 * buttons for the leaderboard and closing. Every button goes through button(), which writes its
 * rectangle, label, selected state and widget to four parallel lists at the same index, while
 * toggles holds the indexes to draw as switches. Rendering walks those lists to draw themed
 * visuals at the widgets' positions. Changing a setting saves it and rebuilds the screen so labels
 * show the new values; lookupName carries the search text across rebuilds.
 */
package net.rentarex.tier.versions.v1_21_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class KitScreen extends class_437 {
    private final class_437 parent;
    private class_342 search;
    private String lookupName = "";
    /**
     * Holds the list indexes created by toggle(); rendering draws these entries as switches
     * instead of plain buttons.
     */
    private final Set<Integer> toggles = new HashSet<>();
    /**
     * rects, labels, selected and widgets are parallel lists in creation order, so index i in each
     * describes the same button.
     */
    private final List<int[]> rects = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    private final List<Boolean> selected = new ArrayList<>();
    private final List<class_4185> widgets = new ArrayList<>();

    public KitScreen(class_437 parent) {
        super(class_2561.method_43470("Rentarex Tier"));
        this.parent = parent;
    }

    /**
     * Registers the widget and appends exactly one entry to each parallel list; every widget must
     * be created here for the indexes to stay aligned.
     */
    private class_4185 button(String label, int x, int y, int w, int h, boolean isSelected, Runnable action) {
        class_4185 button = class_4185.method_46430(class_2561.method_43470(label), b -> action.run()).method_46434(x, y, w, h).method_46431();
        method_37063(button);
        rects.add(new int[]{x, y, w, h});
        labels.add(label);
        selected.add(isSelected);
        widgets.add(button);
        return button;
    }

    private void toggle(String label, int x, int y, int w, boolean on, Runnable action) {
        // The label gets an on/off suffix and the selected state follows the current value. After
        // action flips the TierClient flag, the setting is saved and method_41843 rebuilds the
        // layout, because labels are only read from TierClient while building.
        button(label + " \u00b7 " + (on ? "A\u00e7\u0131k" : "Kapal\u0131"), x, y, w, 20, on, () -> {
            action.run();
            TierClient.save();
            method_41843();
        });
        // The button just added is the last entry in every list, so its index is size minus one.
        toggles.add(rects.size() - 1);
    }

    @Override
    protected void method_25426() {
        // Every list is reset first; otherwise a rebuild would append a second set of entries and
        // the indexes would no longer match the new widgets.
        toggles.clear();
        rects.clear();
        labels.clear();
        selected.clear();
        widgets.clear();
        int width = SiteTheme.width(field_22789), left = (field_22789 - width) / 2, top = SiteTheme.top(field_22790, 232);
        // Two columns with 10-pixel margins and a 10-pixel gap: a 300-wide panel gives (300 - 30)
        // / 2 = 135 each, and the right column starts at left + 155.
        int col = (width - 30) / 2;
        // The two kit buttons must stay the first two created, because rendering treats indexes 0
        // and 1 specially to make room for the kit icons.
        button("Ana: " + TierClient.label(TierClient.kit), left + 10, top + 51, col, 32, true,
                () -> field_22787.method_1507(new KitPickerScreen(this, false)));
        button("\u0130kinci: " + TierClient.label(TierClient.secondKit), left + 20 + col, top + 51, col, 32, TierClient.dual,
                () -> field_22787.method_1507(new KitPickerScreen(this, true)));
        toggle("\u00c7ift derece", left + 10, top + 93, col, TierClient.dual, () -> TierClient.dual = !TierClient.dual);
        toggle("Kit ikonlar\u0131", left + 20 + col, top + 93, col, TierClient.icons, () -> TierClient.icons = !TierClient.icons);
        toggle("TAB listesi", left + 10, top + 116, col, TierClient.showTab, () -> TierClient.showTab = !TierClient.showTab);
        toggle("Ba\u015f \u00fcst\u00fc", left + 20 + col, top + 116, col, TierClient.showNames, () -> TierClient.showNames = !TierClient.showNames);
        toggle("F5 kendi ismim", left + 10, top + 139, col, TierClient.showSelf, () -> TierClient.showSelf = !TierClient.showSelf);
        // Only prefix and split have their own labels; every other stored value shows the third
        // label.
        button("Konum: " + (TierClient.position.equals("prefix") ? "\u00d6nce" : TierClient.position.equals("split") ? "\u0130ki taraf" : "Sonra"), left + 20 + col, top + 139, col, 20, false,
                () -> {
                    // Cycles suffix to prefix to split to suffix; any unexpected stored value also
                    // becomes suffix.
                    TierClient.position = TierClient.position.equals("suffix") ? "prefix" : TierClient.position.equals("prefix") ? "split" : "suffix";
                    TierClient.save();
                    method_41843();
                });
        search = new class_342(field_22793, left + 34, top + 177, width - 149, 12, class_2561.method_43470("Oyuncu ara"));
        search.method_1858(false);
        search.method_1880(16);
        search.method_47404(SiteTheme.hint("Oyuncu ara\u2026"));
        // The text field is recreated on every build, so the last typed name is restored from
        // lookupName.
        search.method_1852(lookupName);
        method_37063(search);
        class_4185 profile = button("Profili a\u00e7", left + width - 106, top + 171, 96, 22, true,
                () -> field_22787.method_1507(new PlayerScreen(this, search.method_1882())));
        // The profile button is active only while the text passes TierClient.validName. This is
        // checked on each build and again on every edit through the responder.
        profile.field_22763 = TierClient.validName(lookupName);
        search.method_1863(value -> {
            lookupName = value;
            profile.field_22763 = TierClient.validName(value);
        });
        // Three equal columns: width 300 gives (300 - 40) / 3 = 86, placed at left + 10, left +
        // 106 and left + 202.
        int gap = 10, third = (width - gap * 4) / 3;
        toggle("Mod", left + 10, top + 205, third, TierClient.enabled, () -> TierClient.enabled = !TierClient.enabled);
        button("S\u0131ralama", left + 20 + third, top + 205, third, 20, true, () -> field_22787.method_1507(new LeaderboardScreen(this)));
        button("Tamam", left + 30 + third * 2, top + 205, third, 20, true, this::method_25419);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        int width = SiteTheme.width(field_22789), left = (field_22789 - width) / 2, top = SiteTheme.top(field_22790, 232);
        SiteTheme.shell(graphics, field_22793, field_22789, field_22790, 232, "Mod Ayarlar\u0131", TierClient.status);
        for (int i = 0; i < rects.size(); i++) {
            if (toggles.contains(i)) {
                SiteTheme.toggle(graphics, field_22793, rects.get(i), labels.get(i), mouseX, mouseY, selected.get(i), widgets.get(i).field_22763);
            } else {
                int[] r = rects.get(i);
                // The kit buttons are drawn with an empty label, and their text is placed 12
                // pixels right of centre, away from the icon drawn at the left.
                if (i < 2) {
                    SiteTheme.button(graphics, field_22793, r, "", mouseX, mouseY, selected.get(i), true);
                    SiteTheme.text(graphics, field_22793, labels.get(i), r[0] + r[2] / 2 + 12, r[1] + 12, SiteTheme.GOLD);
                } else {
                    SiteTheme.button(graphics, field_22793, r, labels.get(i), mouseX, mouseY, selected.get(i), widgets.get(i).field_22763);
                }
            }
        }
        // Background of the search area; it is 127 pixels narrower than the panel so it ends
        // before the profile button at left + width - 106.
        SiteTheme.box(graphics, left + 10, top + 171, width - 127, 22, 0xFF10151A, SiteTheme.EDGE);
        // Magnifier icon drawn in front of the search field
        SiteTheme.rounded(graphics, left + 19, top + 177, 9, 9, SiteTheme.MUTED, 5);
        SiteTheme.rounded(graphics, left + 21, top + 179, 5, 5, 0xFF10151A, 3);
        // Two small stepped rectangles form the magnifier handle below and to the right of the
        // ring.
        graphics.method_25294(left + 26, top + 185, left + 29, top + 187, SiteTheme.MUTED);
        graphics.method_25294(left + 28, top + 187, left + 31, top + 189, SiteTheme.MUTED);
        // This method does not call the superclass render, so the text field is drawn here by
        // hand, after its background box so it sits on top.
        search.method_25394(graphics, mouseX, mouseY, partialTick);
        // A stored kit missing from KITS gives index -1 and no icon. The second x equals the right
        // column start plus 16, matching the left icon's 16-pixel inset.
        int a = Arrays.asList(TierClient.KITS).indexOf(TierClient.kit), b = Arrays.asList(TierClient.KITS).indexOf(TierClient.secondKit);
        if (a >= 0) SiteTheme.showcaseIcon(graphics, field_22793, a, left + 26, top + 67);
        if (b >= 0) SiteTheme.showcaseIcon(graphics, field_22793, b, left + 26 + (width - 30) / 2 + 10, top + 67);
    }

    @Override
    public void method_25419() {
        // Returns to the screen that opened the settings.
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
