/*
 * Settings screen that builds its buttons through button(), which registers each widget and
 * appends its rectangle, label, highlight flag and widget to four parallel lists at the same
 * index. toggle() also records that index in toggles, so method_25394 draws those entries as
 * switches and the rest as plain buttons. Every toggle and the position button change a TierClient
 * field, save, then call method_41843, which reruns method_25426 so the labels show the new state.
 * Text typed into the search field is kept in lookupName across those rebuilds and decides whether
 * the profile button is enabled.
 */
package net.rentarex.tier.versions.v1_21_4;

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
     * Indices into rects marking which entries are drawn as switches.
     */
    private final Set<Integer> toggles = new HashSet<>();
    /**
     * rects, labels, selected and widgets are parallel lists; one index describes one button
     * across all four.
     */
    private final List<int[]> rects = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    private final List<Boolean> selected = new ArrayList<>();
    private final List<class_4185> widgets = new ArrayList<>();
    public KitScreen(class_437 p) { super(class_2561.method_43470("Northwind Tier")); parent = p; }

    /**
     * Appending to all four lists in the same call is what keeps their indices aligned.
     */
    private class_4185 button(String label, int x, int y, int width, int height, boolean enabled, Runnable action) {
        class_4185 widget = class_4185.method_46430(class_2561.method_43470(label), b -> action.run()).method_46434(x, y, width, height).method_46431(); method_37063(widget);
        rects.add(new int[]{x, y, width, height}); labels.add(label); selected.add(enabled); widgets.add(widget); return widget;
    }
    private void toggle(String label, int x, int y, int width, boolean enabled, Runnable action) {
        // The label carries the current on or off state, and the rebuild afterwards refreshes it.
        // rects.size() - 1 is the index button() just appended.
        button(label + " · " + (enabled ? "Açık" : "Kapalı"), x, y, width, 20, enabled, () -> { action.run(); TierClient.save(); method_41843(); }); toggles.add(rects.size() - 1);
    }
    @Override protected void method_25426() {
        // All lists must be emptied because method_41843 reruns this method; otherwise indices
        // from the old layout would remain.
        toggles.clear(); rects.clear(); labels.clear(); selected.clear(); widgets.clear();
        // Two columns with 10 px outer margins and a 10 px gap. For example, a width of 300 gives
        // col = 135.
        int width = SiteTheme.width(field_22789); int x = (field_22789 - width) / 2, y = SiteTheme.top(field_22790, 232); int col = (width - 30) / 2;
        button("Ana: " + TierClient.label(TierClient.kit), x + 10, y + 51, col, 32, true, () -> field_22787.method_1507(new KitPickerScreen(this,false)));
        // The second-kit button is highlighted only while dual is on, but it stays clickable
        // either way.
        button("İkinci: " + TierClient.label(TierClient.secondKit), x + 20 + col, y + 51, col, 32, TierClient.dual, () -> field_22787.method_1507(new KitPickerScreen(this,true)));
        toggle("Çift derece", x + 10, y + 93, col, TierClient.dual, () -> TierClient.dual = !TierClient.dual);
        toggle("Kit ikonları", x + 20 + col, y + 93, col, TierClient.icons, () -> TierClient.icons = !TierClient.icons);
        toggle("TAB listesi", x + 10, y + 116, col, TierClient.showTab, () -> TierClient.showTab = !TierClient.showTab);
        toggle("Baş üstü", x + 20 + col, y + 116, col, TierClient.showNames, () -> TierClient.showNames = !TierClient.showNames);
        toggle("F5 kendi ismim", x + 10, y + 139, col, TierClient.showSelf, () -> TierClient.showSelf = !TierClient.showSelf);
        // Cycles suffix → prefix → split → suffix. Any other stored value moves to suffix, and the
        // label reads as the suffix wording for anything but prefix or split.
        button("Konum: " + (TierClient.position.equals("prefix") ? "Önce" : TierClient.position.equals("split") ? "İki taraf" : "Sonra"), x + 20 + col, y + 139, col, 20, false, () -> { TierClient.position = TierClient.position.equals("suffix") ? "prefix" : TierClient.position.equals("prefix") ? "split" : "suffix"; TierClient.save(); method_41843(); });
        // Recreating the field restores lookupName, so typed text survives a rebuild. Input is
        // limited to 16 characters.
        search = new class_342(field_22793, x + 34, y + 177, width - 149, 12, class_2561.method_43470("Oyuncu ara")); search.method_1858(false); search.method_1880(16); search.method_47404(SiteTheme.hint("Oyuncu ara…")); search.method_1852(lookupName); method_37063(search);
        // The initial enabled state comes from lookupName. On press, the button reads the field's
        // current text, not lookupName.
        class_4185 open = button("Profili aç", x + width - 106, y + 171, 96, 22, true, () -> field_22787.method_1507(new PlayerScreen(this, search.method_1882()))); open.field_22763 = TierClient.validName(lookupName);
        // Keeps lookupName and the button's enabled state in sync on every edit.
        search.method_1863(v -> { lookupName = v; open.field_22763 = TierClient.validName(v); });
        // Three equal columns with four 10 px gaps. For example, a width of 300 gives wide = 86.
        int wide = (width - 40) / 3; toggle("Mod", x + 10, y + 205, wide, TierClient.enabled, () -> TierClient.enabled = !TierClient.enabled);
        button("Sıralama", x + 20 + wide, y + 205, wide, 20, true, () -> field_22787.method_1507(new LeaderboardScreen(this)));
        button("Tamam", x + 30 + 2 * wide, y + 205, wide, 20, true, this::method_25419);
    }
    @Override public void method_25394(class_332 g, int mx, int my, float delta) {
        int width = SiteTheme.width(field_22789); int x = (field_22789 - width) / 2, y = SiteTheme.top(field_22790, 232); SiteTheme.shell(g, field_22793, field_22789, field_22790, 232, "Mod Ayarları", TierClient.status);
        // The first two entries are the kit buttons. They are drawn with an empty label, and their
        // text is gold and shifted 12 px right of centre to leave room for the kit icon drawn
        // further down.
        for (int i = 0; i < rects.size(); i++) if (toggles.contains(i)) SiteTheme.toggle(g, field_22793, rects.get(i), labels.get(i), mx, my, selected.get(i), widgets.get(i).field_22763); else { int[] r = rects.get(i); if (i < 2) { SiteTheme.button(g, field_22793, r, "", mx, my, selected.get(i), true); SiteTheme.text(g, field_22793, labels.get(i), r[0] + r[2] / 2 + 12, r[1] + 12, SiteTheme.GOLD); } else SiteTheme.button(g, field_22793, r, labels.get(i), mx, my, selected.get(i), widgets.get(i).field_22763); }
        // The backdrop is 127 px narrower than the panel, which leaves space for the 96 px profile
        // button placed at width - 106.
        SiteTheme.box(g, x + 10, y + 171, width - 127, 22, 0xFF10151A, SiteTheme.EDGE);
        // Draws a small ring with a short diagonal tail to the left of the text field.
        SiteTheme.rounded(g, x + 19, y + 177, 9, 9, SiteTheme.MUTED, 5); SiteTheme.rounded(g, x + 21, y + 179, 5, 5, 0xFF10151A, 3); g.method_25294(x + 26, y + 185, x + 29, y + 187, SiteTheme.MUTED); g.method_25294(x + 28, y + 187, x + 31, y + 189, SiteTheme.MUTED);
        search.method_25394(g, mx, my, delta);
        // indexOf returns -1 for an id not in TierClient.KITS, and the checks below skip the icon
        // in that case.
        int firstIndex = Arrays.asList(TierClient.KITS).indexOf(TierClient.kit), secondIndex = Arrays.asList(TierClient.KITS).indexOf(TierClient.secondKit);
        if (firstIndex >= 0) SiteTheme.showcaseIcon(g, field_22793, firstIndex, x + 26, y + 67);
        // The x offset equals the second column's left edge (x + 20 + col) plus the same 16 px
        // inset used for the first icon.
        if (secondIndex >= 0) SiteTheme.showcaseIcon(g, field_22793, secondIndex, x + 26 + (width - 30) / 2 + 10, y + 67);
    }
    @Override public void method_25419() { field_22787.method_1507(parent); }
    @Override public boolean method_25421() { return false; }
}
