/*
 * Builds the mod's settings screen. It has two buttons that open KitPickerScreen for the main and
 * second kit, on/off toggles for TierClient flags, a cycling position button, a player search box
 * leading to PlayerScreen, and buttons for the leaderboard and for closing. Every button is made
 * through button(), which records its rectangle, label, selected flag and widget in four parallel
 * lists; render walks these lists to draw themed versions. A toggle or the position button changes
 * a TierClient value, saves, and rebuilds the screen so labels show the new state. The search text
 * survives rebuilds through lookupName.
 */
package net.rentarex.tier.versions.v1_21;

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
     * Holds indices into the parallel lists for entries created by toggle(), so render draws those
     * entries as switches rather than buttons.
     */
    private final Set<Integer> toggles = new HashSet<>();
    private final List<int[]> rects = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    private final List<Boolean> selected = new ArrayList<>();
    private final List<class_4185> widgets = new ArrayList<>();

    public KitScreen(class_437 parent) {
        super(class_2561.method_43470("Kestrel Tier"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Init runs again on every rebuild, so the lists are emptied first; otherwise the old
        // entries would still be drawn next to the new ones.
        toggles.clear();
        rects.clear();
        labels.clear();
        selected.clear();
        widgets.clear();
        int width = SiteTheme.width(field_22789), left = (field_22789 - width) / 2;
        // The screen uses two columns of (width - 30) / 2 with 10 px margins and a 10 px gap. For
        // example, a width of 300 gives 135 px columns, with the right one starting at left + 155.
        int top = SiteTheme.top(field_22790, 232), button = (width - 30) / 2;

        button("Ana: " + TierClient.label(TierClient.kit), left + 10, top + 51, button, 32, true, () -> field_22787.method_1507(new KitPickerScreen(this, false)));
        // The second-kit button stores TierClient.dual as its selected flag, so it is drawn
        // highlighted only while dual ranking is on, but it can be clicked either way.
        button("İkinci: " + TierClient.label(TierClient.secondKit), left + 20 + button, top + 51, button, 32, TierClient.dual, () -> field_22787.method_1507(new KitPickerScreen(this, true)));

        toggle("Çift derece", left + 10, top + 93, button, TierClient.dual, () -> TierClient.dual = !TierClient.dual);
        toggle("Kit ikonları", left + 20 + button, top + 93, button, TierClient.icons, () -> TierClient.icons = !TierClient.icons);
        toggle("TAB listesi", left + 10, top + 116, button, TierClient.showTab, () -> TierClient.showTab = !TierClient.showTab);
        toggle("Baş üstü", left + 20 + button, top + 116, button, TierClient.showNames, () -> TierClient.showNames = !TierClient.showNames);
        toggle("F5 kendi ismim", left + 10, top + 139, button, TierClient.showSelf, () -> TierClient.showSelf = !TierClient.showSelf);
        button("Konum: " + (TierClient.position.equals("prefix") ? "Önce" : TierClient.position.equals("split") ? "İki taraf" : "Sonra"),
                left + 20 + button, top + 139, button, 20, false, () -> {
                    // Cycles suffix, then prefix, then split, then back to suffix; any other
                    // stored value becomes suffix on the next click.
                    TierClient.position = TierClient.position.equals("suffix") ? "prefix" : TierClient.position.equals("prefix") ? "split" : "suffix";
                    TierClient.save(); method_41843();
                });

        search = new class_342(field_22793, left + 34, top + 177, width - 149, 12, class_2561.method_43470("Oyuncu ara"));
        search.method_1858(false);
        search.method_1880(16);
        search.method_47404(SiteTheme.hint("Oyuncu ara…"));
        search.method_1852(lookupName);
        method_37063(search);
        // The profile button is enabled only for names TierClient.validName accepts. This is
        // checked here for text restored from lookupName and again on every edit.
        class_4185 profile = button("Profili aç", left + width - 106, top + 171, 96, 22, true, () -> field_22787.method_1507(new PlayerScreen(this, search.method_1882())));
        profile.field_22763 = TierClient.validName(lookupName);
        search.method_1863(value -> {
            lookupName = value;
            profile.field_22763 = TierClient.validName(value);
        });

        // The bottom row has three equal cells across the width minus 40. A width of 300 gives 86
        // px cells at left + 10, left + 106 and left + 202.
        int utility = (width - 40) / 3;
        toggle("Mod", left + 10, top + 205, utility, TierClient.enabled, () -> TierClient.enabled = !TierClient.enabled);
        button("Sıralama", left + 20 + utility, top + 205, utility, 20, true, () -> field_22787.method_1507(new LeaderboardScreen(this)));
        button("Tamam", left + 30 + 2 * utility, top + 205, utility, 20, true, this::method_25419);
    }

    private class_4185 button(String label, int x, int y, int width, int height, boolean active, Runnable action) {
        var builtButton = class_4185.method_46430(class_2561.method_43470(label), button -> action.run()).method_46434(x, y, width, height).method_46431();
        method_37063(builtButton);
        rects.add(new int[]{x, y, width, height});
        labels.add(label);
        selected.add(active);
        widgets.add(builtButton);
        return builtButton;
    }

    /**
     * Wraps button() with a 20 px height and an on/off suffix, then marks the entry just appended,
     * which is the last index, as a toggle.
     */
    private void toggle(String label, int x, int y, int width, boolean active, Runnable action) {
        button(label + " · " + (active ? "Açık" : "Kapalı"), x, y, width, 20, active, () -> {
            action.run();
            TierClient.save();
            // Rebuild the widgets so the label reflects the new state
            method_41843();
        });
        toggles.add(rects.size() - 1);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        int width = SiteTheme.width(field_22789), left = (field_22789 - width) / 2;
        int top = SiteTheme.top(field_22790, 232);
        SiteTheme.shell(g, field_22793, field_22789, field_22790, 232, "Mod Ayarları", TierClient.status);
        // Entries 0 and 1 are the two kit buttons because init adds them first. They are drawn
        // empty, with the gold label placed 12 px right of centre, beside the kit icons drawn at
        // the end of render.
        for (int i = 0; i < rects.size(); i++) {
            if (toggles.contains(i)) {
                SiteTheme.toggle(g, field_22793, rects.get(i), labels.get(i), mouseX, mouseY, selected.get(i), widgets.get(i).field_22763);
            } else {
                int[] rect = rects.get(i);
                if (i < 2) {
                    SiteTheme.button(g, field_22793, rect, "", mouseX, mouseY, selected.get(i), true);
                    SiteTheme.text(g, field_22793, labels.get(i), rect[0] + rect[2] / 2 + 12, rect[1] + 12, SiteTheme.GOLD);
                } else {
                    SiteTheme.button(g, field_22793, rect, labels.get(i), mouseX, mouseY, selected.get(i), widgets.get(i).field_22763);
                }
            }
        }
        // This dark frame sits behind the search field, which was told not to draw its own
        // background.
        SiteTheme.box(g, left + 10, top + 171, width - 127, 22, 0xFF10151A, SiteTheme.EDGE);
        // Magnifier icon in front of the search field
        SiteTheme.rounded(g, left + 19, top + 177, 9, 9, SiteTheme.MUTED, 5);
        SiteTheme.rounded(g, left + 21, top + 179, 5, 5, 0xFF10151A, 3);
        g.method_25294(left + 26, top + 185, left + 29, top + 187, SiteTheme.MUTED);
        g.method_25294(left + 28, top + 187, left + 31, top + 189, SiteTheme.MUTED);
        search.method_25394(g, mouseX, mouseY, delta);
        // An index of -1 means the stored kit is not in TierClient.KITS, and then no icon is
        // drawn. The second icon is shifted by one column plus 10 px to match the second button.
        int mainIndex = Arrays.asList(TierClient.KITS).indexOf(TierClient.kit);
        int secondIndex = Arrays.asList(TierClient.KITS).indexOf(TierClient.secondKit);
        if (mainIndex >= 0) SiteTheme.showcaseIcon(g, field_22793, mainIndex, left + 26, top + 67);
        if (secondIndex >= 0) SiteTheme.showcaseIcon(g, field_22793, secondIndex, left + 26 + (width - 30) / 2 + 10, top + 67);
    }

    /**
     * Closing returns to the screen that opened settings; returning false keeps the game from
     * pausing while this screen is open.
     */
    @Override public void method_25419() { field_22787.method_1507(parent); }
    @Override public boolean method_25421() { return false; }
}
