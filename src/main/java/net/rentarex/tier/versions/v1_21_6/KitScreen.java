/*
 * Builds the main settings screen. Two wide buttons open KitPickerScreen for the main and second
 * kit, labelled toggles flip boolean TierClient settings, one button cycles the name position, and
 * a search field with a profile button opens PlayerScreen for a typed name. Every widget goes
 * through button(), which appends its rectangle, label, highlight flag and widget at the same
 * index of four parallel lists, and toggle() also records that index in toggles. render does not
 * call the superclass; it draws every entry itself from those lists and draws the search field
 * explicitly. Toggles and the position button save and then rebuild the screen, so labels are
 * regenerated from the new values.
 */
package net.rentarex.tier.versions.v1_21_6;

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
    private final class_437 parent; private class_342 search;
    /**
     * lookupName keeps the typed search text across rebuilds; toggles holds indexes into rects
     * that should be drawn as switches.
     */
    private String lookupName = ""; private final Set<Integer> toggles = new HashSet<>();
    /**
     * rects, labels, selected and widgets are parallel lists: entry i in each describes the same
     * widget.
     */
    private final List<int[]> rects = new ArrayList<>(); private final List<String> labels = new ArrayList<>();
    private final List<Boolean> selected = new ArrayList<>(); private final List<class_4185> widgets = new ArrayList<>();

    public KitScreen(class_437 parent) { super(class_2561.method_43470("Rentarex Tier")); this.parent = parent; }

    /**
     * Registers the widget so it receives input, and appends its data to every parallel list
     * together. It returns the widget so callers can change its active state afterwards.
     */
    private class_4185 button(String label, int x, int y, int width, int height, boolean active, Runnable action) {
        class_4185 button = class_4185.method_46430(class_2561.method_43470(label), clicked -> action.run()).method_46434(x, y, width, height).method_46431();
        method_37063(button); rects.add(new int[]{x, y, width, height}); labels.add(label); selected.add(active); widgets.add(button); return button;
    }

    private void toggle(String label, int x, int y, int width, boolean enabled, Runnable action) {
        // The label is fixed when the widget is built, so after the action runs the settings are
        // saved and the screen is rebuilt to show the new state in the label.
        button(label + " · " + (enabled ? "Açık" : "Kapalı"), x, y, width, 20, enabled, () -> { action.run(); TierClient.save(); method_41843(); });
        // The entry just added by button() is the last one, so its index is size - 1.
        toggles.add(rects.size() - 1);
    }

    @Override protected void method_25426() {
        // Setup also runs on each rebuild, so all lists are emptied first to keep indexes aligned.
        toggles.clear(); rects.clear(); labels.clear(); selected.clear(); widgets.clear();
        int cardWidth = SiteTheme.width(this.field_22789), cardLeft = (this.field_22789 - cardWidth) / 2;
        // half fits two columns with 10 px margins and a 10 px gap. For example, a 300 px card
        // gives half = 135, with columns starting at +10 and +155.
        int cardTop = SiteTheme.top(this.field_22790, 232); int half = (cardWidth - 30) / 2;
        button("Ana: " + TierClient.label(TierClient.kit), cardLeft + 10, cardTop + 51, half, 32, true, () -> this.field_22787.method_1507(new KitPickerScreen(this, false)));
        // The second-kit button is highlighted only while dual ratings are on.
        button("İkinci: " + TierClient.label(TierClient.secondKit), cardLeft + 20 + half, cardTop + 51, half, 32, TierClient.dual, () -> this.field_22787.method_1507(new KitPickerScreen(this, true)));
        toggle("Çift derece", cardLeft + 10, cardTop + 93, half, TierClient.dual, () -> TierClient.dual = !TierClient.dual);
        toggle("Kit ikonları", cardLeft + 20 + half, cardTop + 93, half, TierClient.icons, () -> TierClient.icons = !TierClient.icons);
        toggle("TAB listesi", cardLeft + 10, cardTop + 116, half, TierClient.showTab, () -> TierClient.showTab = !TierClient.showTab);
        toggle("Baş üstü", cardLeft + 20 + half, cardTop + 116, half, TierClient.showNames, () -> TierClient.showNames = !TierClient.showNames);
        toggle("F5 kendi ismim", cardLeft + 10, cardTop + 139, half, TierClient.showSelf, () -> TierClient.showSelf = !TierClient.showSelf);
        // Clicks cycle suffix → prefix → split → suffix, and any other stored value becomes suffix
        // on the next click. The label reads "Sonra" for anything other than prefix or split.
        button("Konum: " + (TierClient.position.equals("prefix") ? "Önce" : TierClient.position.equals("split") ? "İki taraf" : "Sonra"),
                cardLeft + 20 + half, cardTop + 139, half, 20, false, () -> { TierClient.position = TierClient.position.equals("suffix") ? "prefix" : (TierClient.position.equals("prefix") ? "split" : "suffix"); TierClient.save(); method_41843(); });
        this.search = new class_342(this.field_22793, cardLeft + 34, cardTop + 177, cardWidth - 149, 12, class_2561.method_43470("Oyuncu ara"));
        // The field draws no background of its own, is capped at 16 characters, and is refilled
        // with lookupName so a rebuild keeps the typed text.
        this.search.method_1858(false); this.search.method_1880(16); this.search.method_47404(SiteTheme.hint("Oyuncu ara…")); this.search.method_1852(lookupName); method_37063(this.search);
        int profileX = cardLeft + cardWidth - 106; class_4185 profile = button("Profili aç", profileX, cardTop + 171, 96, 22, true, () -> this.field_22787.method_1507(new PlayerScreen(this, this.search.method_1882())));
        // The profile button is enabled only while the text passes TierClient.validName. The
        // listener updates both the kept text and the button on every edit.
        profile.field_22763 = TierClient.validName(lookupName); this.search.method_1863(value -> { lookupName = value; profile.field_22763 = TierClient.validName(value); });
        // Three buttons across, with 10 px margins and two 10 px gaps: (cardWidth - 40) / 3.
        int buttonWidth = (cardWidth - 40) / 3;
        toggle("Mod", cardLeft + 10, cardTop + 205, buttonWidth, TierClient.enabled, () -> TierClient.enabled = !TierClient.enabled);
        button("Sıralama", cardLeft + 20 + buttonWidth, cardTop + 205, buttonWidth, 20, true, () -> this.field_22787.method_1507(new LeaderboardScreen(this)));
        button("Tamam", cardLeft + 30 + buttonWidth * 2, cardTop + 205, buttonWidth, 20, true, this::method_25419);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        int cardWidth = SiteTheme.width(this.field_22789), cardLeft = (this.field_22789 - cardWidth) / 2;
        int cardTop = SiteTheme.top(this.field_22790, 232);
        SiteTheme.shell(graphics, this.field_22793, this.field_22789, this.field_22790, 232, "Mod Ayarları", TierClient.status);
        for (int index = 0; index < rects.size(); index++) {
            // Toggle entries are drawn as switches, using the widget's active state for the
            // enabled look.
            if (toggles.contains(index)) SiteTheme.toggle(graphics, this.field_22793, rects.get(index), labels.get(index), mouseX, mouseY, selected.get(index), widgets.get(index).field_22763);
            else {
                int[] rect = rects.get(index);
                // The first two entries are the kit buttons, which depends on their being created
                // first in setup. They are drawn with an empty label, and the text is then drawn
                // 12 px right of centre, leaving room for the kit icon drawn near the left edge.
                if (index < 2) { SiteTheme.button(graphics, this.field_22793, rect, "", mouseX, mouseY, selected.get(index), true); SiteTheme.text(graphics, this.field_22793, labels.get(index), rect[0] + rect[2] / 2 + 12, rect[1] + 12, SiteTheme.GOLD); }
                else SiteTheme.button(graphics, this.field_22793, rect, labels.get(index), mouseX, mouseY, selected.get(index), widgets.get(index).field_22763);
            }
        }
        // A background for the search row, with a ring and two small filled rectangles drawn to
        // the left of the text field.
        SiteTheme.box(graphics, cardLeft + 10, cardTop + 171, cardWidth - 127, 22, -15723238, SiteTheme.EDGE);
        SiteTheme.rounded(graphics, cardLeft + 19, cardTop + 177, 9, 9, SiteTheme.MUTED, 5); SiteTheme.rounded(graphics, cardLeft + 21, cardTop + 179, 5, 5, -15723238, 3);
        graphics.method_25294(cardLeft + 26, cardTop + 185, cardLeft + 29, cardTop + 187, SiteTheme.MUTED); graphics.method_25294(cardLeft + 28, cardTop + 187, cardLeft + 31, cardTop + 189, SiteTheme.MUTED);
        // Drawn by hand because the superclass render, which would draw the added widgets, is not
        // called.
        this.search.method_25394(graphics, mouseX, mouseY, delta);
        // indexOf gives -1 for a kit not in KITS, and that icon is then skipped.
        int first = Arrays.asList(TierClient.KITS).indexOf(TierClient.kit), second = Arrays.asList(TierClient.KITS).indexOf(TierClient.secondKit);
        if (first >= 0) SiteTheme.showcaseIcon(graphics, this.field_22793, first, cardLeft + 26, cardTop + 67);
        // The x offset equals the second button's left edge (+20 + half) plus the same 16 px inset
        // the first icon has from +10.
        if (second >= 0) SiteTheme.showcaseIcon(graphics, this.field_22793, second, cardLeft + 26 + (cardWidth - 30) / 2 + 10, cardTop + 67);
    }

    @Override public void method_25419() { this.field_22787.method_1507(this.parent); }
    /**
     * Returning false keeps the game running while this screen is open.
     */
    @Override public boolean method_25421() { return false; }
}
