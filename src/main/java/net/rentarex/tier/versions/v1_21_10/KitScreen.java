/*
 * Settings screen for the tier display. Two large buttons open KitPickerScreen for the main and
 * second kit, toggles flip TierClient flags and one button cycles the name position. A search
 * field opens PlayerScreen for a typed name, and the bottom buttons open LeaderboardScreen or
 * return to the parent. Every button built through button() is also recorded in four parallel
 * lists at the same index, toggle() marks its index in toggles, and method_25394 walks those lists
 * to draw each entry. Each setting change is saved through TierClient.save at once.
 */
package net.rentarex.tier.versions.v1_21_10;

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
     * Indices into the parallel lists below that were created by toggle(), so method_25394 draws
     * them as switches rather than as plain buttons.
     */
    private final Set<Integer> toggles = new HashSet<>();
    private final List<int[]> rects = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    private final List<Boolean> selected = new ArrayList<>();
    private final List<class_4185> widgets = new ArrayList<>();

    public KitScreen(class_437 parent) {
        super(class_2561.method_43470("Rentarex Tier"));
        this.parent = parent;
    }

    /**
     * Registers the widget and appends its rectangle, label, selected flag and widget to the four
     * lists in one step, which keeps them aligned index by index.
     */
    private class_4185 button(String label, int x, int y, int width, int height, boolean isSelected, Runnable action) {
        class_4185 widget = this.method_37063(class_4185.method_46430(class_2561.method_43470(label), b -> action.run())
                .method_46434(x, y, width, height).method_46431());
        rects.add(new int[]{x, y, width, height});
        labels.add(label);
        selected.add(isSelected);
        widgets.add(widget);
        return widget;
    }

    /**
     * The label and on flag are captured when the button is built. After the action flips a
     * setting, the displayed state changes only once method_25426 builds the widgets again.
     * rects.size() - 1 is the index that button() just appended.
     */
    private void toggle(String label, int x, int y, int width, boolean on, Runnable action) {
        button(label + " \u00b7 " + (on ? "A\u00e7\u0131k" : "Kapal\u0131"), x, y, width, 20, on, () -> {
            action.run();
            TierClient.save();
            this.method_41843();
        });
        toggles.add(rects.size() - 1);
    }

    @Override
    protected void method_25426() {
        // All five lists are emptied before rebuilding so that indices restart at 0. method_25394
        // relies on indices 0 and 1 being the two kit buttons added next.
        toggles.clear();
        rects.clear();
        labels.clear();
        selected.clear();
        widgets.clear();

        int width = SiteTheme.width(this.field_22789);
        int left = (this.field_22789 - width) / 2;
        int top = SiteTheme.top(this.field_22790, 232);
        // Two columns with 10 px margins and a 10 px gap: width 310 gives 140 px columns at
        // left+10 and left+160, ending at left+300.
        int colWidth = (width - 30) / 2;

        button("Ana: " + TierClient.label(TierClient.kit), left + 10, top + 51, colWidth, 32, true,
                () -> this.field_22787.method_1507(new KitPickerScreen(this, false)));
        button("\u0130kinci: " + TierClient.label(TierClient.secondKit), left + 20 + colWidth, top + 51,
                colWidth, 32, TierClient.dual, () -> this.field_22787.method_1507(new KitPickerScreen(this, true)));
        toggle("\u00c7ift derece", left + 10, top + 93, colWidth, TierClient.dual, () -> TierClient.dual = !TierClient.dual);
        toggle("Kit ikonlar\u0131", left + 20 + colWidth, top + 93, colWidth, TierClient.icons, () -> TierClient.icons = !TierClient.icons);
        toggle("TAB listesi", left + 10, top + 116, colWidth, TierClient.showTab, () -> TierClient.showTab = !TierClient.showTab);
        toggle("Ba\u015f \u00fcst\u00fc", left + 20 + colWidth, top + 116, colWidth, TierClient.showNames, () -> TierClient.showNames = !TierClient.showNames);
        toggle("F5 kendi ismim", left + 10, top + 139, colWidth, TierClient.showSelf, () -> TierClient.showSelf = !TierClient.showSelf);
        // The label maps prefix and split to their own texts and any other value to the third
        // text. The action cycles suffix to prefix to split, and sends split or any unknown value
        // back to suffix.
        button("Konum: " + (TierClient.position.equals("prefix") ? "\u00d6nce" : TierClient.position.equals("split") ? "\u0130ki taraf" : "Sonra"),
                left + 20 + colWidth, top + 139, colWidth, 20, false, () -> {
                    TierClient.position = TierClient.position.equals("suffix") ? "prefix" :
                            TierClient.position.equals("prefix") ? "split" : "suffix";
                    TierClient.save();
                    this.method_41843();
                });

        search = new class_342(this.field_22793, left + 34, top + 177, width - 149, 12, class_2561.method_43470("Oyuncu ara"));
        search.method_1858(false);
        search.method_1880(16);
        search.method_47404(SiteTheme.hint("Oyuncu ara\u2026"));
        // Restores the text kept in lookupName, so a rebuild triggered by another control does not
        // wipe what the player typed.
        search.method_1852(lookupName);
        this.method_37063(search);

        class_4185 profileButton = button("Profili a\u00e7", left + width - 106, top + 171, 96, 22, true,
                () -> this.field_22787.method_1507(new PlayerScreen(this, search.method_1882())));
        // The profile button is enabled only while the text passes TierClient.validName. The
        // listener below keeps field_22763 and lookupName current on every edit.
        profileButton.field_22763 = TierClient.validName(lookupName);
        search.method_1863(name -> {
            lookupName = name;
            profileButton.field_22763 = TierClient.validName(name);
        });

        // Three columns with 10 px gaps: width 310 gives thirdWidth 90 at offsets 10, 110 and 210,
        // the last one ending at left+300.
        int thirdWidth = (width - 40) / 3;
        toggle("Mod", left + 10, top + 205, thirdWidth, TierClient.enabled, () -> TierClient.enabled = !TierClient.enabled);
        button("S\u0131ralama", left + 20 + thirdWidth, top + 205, thirdWidth, 20, true,
                () -> this.field_22787.method_1507(new LeaderboardScreen(this)));
        button("Tamam", left + 30 + 2 * thirdWidth, top + 205, thirdWidth, 20, true, () -> this.method_25419());
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        int width = SiteTheme.width(this.field_22789);
        int left = (this.field_22789 - width) / 2;
        int top = SiteTheme.top(this.field_22790, 232);

        SiteTheme.shell(graphics, this.field_22793, this.field_22789, this.field_22790, 232,
                "Mod Ayarlar\u0131", TierClient.status);

        for (int i = 0; i < rects.size(); i++) {
            if (toggles.contains(i)) {
                SiteTheme.toggle(graphics, this.field_22793, rects.get(i), labels.get(i),
                        mouseX, mouseY, selected.get(i), widgets.get(i).field_22763);
            } else {
                int[] rect = rects.get(i);
                // The first two entries are the kit buttons. Their frame is drawn with no label,
                // and the label is drawn 12 px right of the centre, leaving room for the kit icon
                // drawn at the end of this method.
                if (i < 2) {
                    SiteTheme.button(graphics, this.field_22793, rect, "", mouseX, mouseY, selected.get(i), true);
                    SiteTheme.text(graphics, this.field_22793, labels.get(i),
                            rect[0] + rect[2] / 2 + 12, rect[1] + 12, SiteTheme.GOLD);
                } else {
                    SiteTheme.button(graphics, this.field_22793, rect, labels.get(i), mouseX, mouseY, selected.get(i),
                            widgets.get(i).field_22763);
                }
            }
        }

        // arama kutusu ve büyüteç simgesi
        SiteTheme.box(graphics, left + 10, top + 171, width - 127, 22, -15723238, SiteTheme.EDGE);
        // Magnifier glyph: a filled circle with a smaller circle in the box colour inside it, then
        // two small offset rectangles forming the handle.
        SiteTheme.rounded(graphics, left + 19, top + 177, 9, 9, SiteTheme.MUTED, 5);
        SiteTheme.rounded(graphics, left + 21, top + 179, 5, 5, -15723238, 3);
        graphics.method_25294(left + 26, top + 185, left + 29, top + 187, SiteTheme.MUTED);
        graphics.method_25294(left + 28, top + 187, left + 31, top + 189, SiteTheme.MUTED);
        // The search field is drawn after its backing box so the box does not cover it.
        search.method_25394(graphics, mouseX, mouseY, partialTick);

        // indexOf gives -1 for a kit not in TierClient.KITS, and then no icon is drawn. The second
        // icon's x, left + 36 + colWidth, sits 16 px inside the second kit button, just as left +
        // 26 sits 16 px inside the first. It is drawn whether or not dual is on.
        int kitIndex = Arrays.asList(TierClient.KITS).indexOf(TierClient.kit);
        int secondIndex = Arrays.asList(TierClient.KITS).indexOf(TierClient.secondKit);
        if (kitIndex >= 0) SiteTheme.showcaseIcon(graphics, this.field_22793, kitIndex, left + 26, top + 67);
        if (secondIndex >= 0) {
            SiteTheme.showcaseIcon(graphics, this.field_22793, secondIndex,
                    left + 26 + (width - 30) / 2 + 10, top + 67);
        }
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
