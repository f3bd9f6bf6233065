/*
 * Builds the main settings panel: two kit buttons that open KitPickerScreen, on/off toggles for
 * TierClient flags, a button that cycles the name position, a player search that opens
 * PlayerScreen, and a bottom row for LeaderboardScreen, the mod switch and closing. Every entry
 * goes through button(), which registers the widget and appends its rectangle, label, selected
 * flag and widget to four parallel lists at one shared index; toggle() also records that index.
 * method_25394 walks those lists to paint each entry in the site style. Labels embed the setting's
 * state when built, so changing controls save and then call method_41843.
 */
package net.rentarex.tier.versions.v1_21_8;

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
    /**
     * Kept outside the widget so that when method_25426 runs again the typed text is restored
     * through method_1852 and the profile button's state is recomputed from it.
     */
    private String lookupName = "";
    /**
     * Indexes into the parallel lists for entries made by toggle(); method_25394 paints those as
     * switches rather than buttons.
     */
    private final Set<Integer> toggles = new HashSet<>();
    private final List<int[]> rects = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    private final List<Boolean> selected = new ArrayList<>();
    private final List<class_4185> widgets = new ArrayList<>();

    public KitScreen(class_437 parent) {
        super(class_2561.method_43470("Corvane Tier"));
        this.parent = parent;
    }

    /**
     * The active argument is only stored in selected for painting; it does not decide whether the
     * widget reacts to presses.
     */
    private class_4185 button(String label, int x, int y, int width,
                              int height, boolean active, Runnable action) {
        var button = class_4185.method_46430(
                        class_2561.method_43470(label), pressed -> action.run())
                .method_46434(x, y, width, height).method_46431();
        method_37063(button);
        rects.add(new int[]{x, y, width, height});
        labels.add(label);
        selected.add(active);
        widgets.add(button);
        return button;
    }

    /**
     * Creates a 20-high entry whose label ends in "Açık" or "Kapalı" for enabled; a press flips
     * the setting through action, saves, then calls method_41843.
     */
    private void toggle(String label, int x, int y, int width, boolean enabled, Runnable action) {
        button(label + " · " + (enabled ? "Açık" : "Kapalı"), x, y, width, 20, enabled, () -> {
            action.run();
            TierClient.save();
            method_41843();
        });
        // rects.size() - 1 is the index button() just appended, so this must stay after that call.
        toggles.add(rects.size() - 1);
    }

    @Override
    protected void method_25426() {
        // All five collections are cleared together so their indexes stay aligned; the order of
        // the calls below fixes each entry's index, and method_25394 treats indexes 0 and 1 as the
        // two kit buttons.
        toggles.clear();
        rects.clear();
        labels.clear();
        selected.clear();
        widgets.clear();
        int width = SiteTheme.width(field_22789), left = (field_22789 - width) / 2, top = SiteTheme.top(field_22790, 232);
        // Two columns: half = (width - 30) / 2, so a 330 panel gives 150, and the second column
        // starts at left + 20 + half.
        int gap = 10, half = (width - gap * 3) / 2;

        button("Ana: " + TierClient.label(TierClient.kit), left + gap, top + 51, half, 32,
                true, () -> field_22787.method_1507(new KitPickerScreen(this, false)));
        // Its selected flag follows TierClient.dual, so it is painted as selected only while dual
        // is on, yet a press opens the picker either way.
        button("İkinci: " + TierClient.label(TierClient.secondKit), left + gap * 2 + half, top + 51,
                half, 32, TierClient.dual, () -> field_22787.method_1507(new KitPickerScreen(this, true)));

        toggle("Çift derece", left + gap, top + 93, half, TierClient.dual, () -> TierClient.dual = !TierClient.dual);
        toggle("Kit ikonları", left + gap * 2 + half, top + 93, half, TierClient.icons,
                () -> TierClient.icons = !TierClient.icons);

        toggle("TAB listesi", left + gap, top + 116, half, TierClient.showTab, () -> TierClient.showTab = !TierClient.showTab);
        toggle("Baş üstü", left + gap * 2 + half, top + 116, half, TierClient.showNames, () -> TierClient.showNames = !TierClient.showNames);
        toggle("F5 kendi ismim", left + gap, top + 139, half, TierClient.showSelf, () -> TierClient.showSelf = !TierClient.showSelf);
        button("Konum: " + (TierClient.position.equals("prefix") ? "Önce" :
                        TierClient.position.equals("split") ? "İki taraf" : "Sonra"),
                left + gap * 2 + half, top + 139, half, 20, false, () -> {
                    // Cycles suffix to prefix to split to suffix; "split" and any unrecognised
                    // value both fail the two checks and become "suffix".
                    TierClient.position = TierClient.position.equals("suffix") ? "prefix" :
                            TierClient.position.equals("prefix") ? "split" : "suffix";
                    TierClient.save();
                    method_41843();
                });

        search = new class_342(field_22793, left + 34, top + 177, width - 149, 12, class_2561.method_43470("Oyuncu ara"));
        search.method_1858(false);
        search.method_1880(16);
        search.method_47404(SiteTheme.hint("Oyuncu ara…"));
        search.method_1852(lookupName);
        method_37063(search);
        // The press reads the field's text through method_1882 at click time, not lookupName as it
        // was when built.
        var profile = button("Profili aç", left + width - 106, top + 171, 96, 22, true,
                () -> field_22787.method_1507(new PlayerScreen(this, search.method_1882())));
        // Set from TierClient.validName once for the restored text and again on every edit in the
        // callback below.
        profile.field_22763 = TierClient.validName(lookupName);
        search.method_1863(value -> {
            lookupName = value;
            profile.field_22763 = TierClient.validName(value);
        });

        // Three columns: third = (width - 40) / 3, so a 330 panel gives 96.
        int third = (width - gap * 4) / 3;
        toggle("Mod", left + gap, top + 205, third, TierClient.enabled, () -> TierClient.enabled = !TierClient.enabled);
        button("Sıralama", left + gap * 2 + third, top + 205, third, 20, true,
                () -> field_22787.method_1507(new LeaderboardScreen(this)));
        button("Tamam", left + gap * 3 + third * 2, top + 205, third, 20, true, this::method_25419);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        int width = SiteTheme.width(field_22789), left = (field_22789 - width) / 2, top = SiteTheme.top(field_22790, 232);
        SiteTheme.shell(graphics, field_22793, field_22789, field_22790, 232, "Mod Ayarları", TierClient.status);
        for (int index = 0; index < rects.size(); index++) {
            if (toggles.contains(index))
                SiteTheme.toggle(graphics, field_22793, rects.get(index), labels.get(index), mouseX, mouseY,
                        selected.get(index), widgets.get(index).field_22763);
            else {
                int[] rectangle = rects.get(index);
                // Indexes 0 and 1 are the kit buttons; they get an empty label and gold text
                // shifted 12 right of centre, leaving room for the kit icons drawn at top + 67.
                if (index < 2) {
                    SiteTheme.button(graphics, field_22793, rectangle, "", mouseX, mouseY, selected.get(index), true);
                    SiteTheme.text(graphics, field_22793, labels.get(index), rectangle[0] + rectangle[2] / 2 + 12,
                            rectangle[1] + 12, SiteTheme.GOLD);
                } else
                    SiteTheme.button(graphics, field_22793, rectangle, labels.get(index), mouseX, mouseY,
                            selected.get(index), widgets.get(index).field_22763);
            }
        }
        // Search field frame with a small magnifier glyph
        SiteTheme.box(graphics, left + 10, top + 171, width - 127, 22, 0xFF10151A, SiteTheme.EDGE);
        SiteTheme.rounded(graphics, left + 19, top + 177, 9, 9, SiteTheme.MUTED, 5);
        SiteTheme.rounded(graphics, left + 21, top + 179, 5, 5, 0xFF10151A, 3);
        graphics.method_25294(left + 26, top + 185, left + 29, top + 187, SiteTheme.MUTED);
        graphics.method_25294(left + 28, top + 187, left + 31, top + 189, SiteTheme.MUTED);
        // Painted after its frame and magnifier glyph so the frame does not cover the text.
        search.method_25394(graphics, mouseX, mouseY, delta);
        // indexOf gives -1 when the stored kit is not in TierClient.KITS, and then no icon is
        // drawn.
        int first = Arrays.asList(TierClient.KITS).indexOf(TierClient.kit);
        int secondKit = Arrays.asList(TierClient.KITS).indexOf(TierClient.secondKit);
        if (first >= 0) SiteTheme.showcaseIcon(graphics, field_22793, first, left + 26, top + 67);
        // (width - 30) / 2 + 10 equals half + gap, the second column's offset, so this icon sits
        // 16 pixels into the second kit button just as the first sits 16 into the first.
        if (secondKit >= 0) SiteTheme.showcaseIcon(graphics, field_22793, secondKit, left + 26 + (width - 30) / 2 + 10, top + 67);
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
