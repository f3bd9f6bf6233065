/*
 * Main settings screen. Two buttons open KitPickerScreen for the main and second kit, toggles flip
 * boolean fields on TierClient, one button cycles the name position, a search field feeds a
 * profile button, and a bottom row holds the mod toggle, the leaderboard and close. Every button
 * goes through button(), which records its rectangle, label, selected flag and widget in four
 * parallel lists at the same index. method_25394 walks those lists to paint each button itself,
 * and uses the toggles index set to choose toggle styling.
 */
package net.rentarex.tier.versions.v1_21_3;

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
   * Keeps the typed search text across rebuilds, because method_25426 creates a new field each
   * time and refills it from here.
   */
  private String lookupName = "";
  /**
   * Indices into the parallel lists for entries made by toggle(), which are read when drawing.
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

  private class_4185 button(
      String label, int x, int y, int width, int height, boolean sel, Runnable action) {
    class_4185 b =
        class_4185.method_46430(class_2561.method_43470(label), x2 -> action.run())
            .method_46434(x, y, width, height)
            .method_46431();
    method_37063(b);
    // These four adds keep rects, labels, selected and widgets the same length, so one index
    // addresses one button in all of them.
    rects.add(new int[] {x, y, width, height});
    labels.add(label);
    selected.add(sel);
    widgets.add(b);
    return b;
  }

  private void toggle(String name, int x, int y, int width, boolean value, Runnable action) {
    button(
        name + " · " + (value ? "Açık" : "Kapalı"),
        x,
        y,
        width,
        20,
        value,
        () -> {
          // The label and selected flag were fixed when the button was made, so the new value only
          // shows once method_25426 builds the buttons again.
          action.run();
          TierClient.save();
          method_41843();
        });
    // The entry just added by button() is the last one, so its index is size minus one.
    toggles.add(rects.size() - 1);
  }

  protected void method_25426() {
    // All five collections are cleared together so that indices stay aligned when method_25426
    // runs again.
    toggles.clear();
    rects.clear();
    labels.clear();
    selected.clear();
    widgets.clear();
    // half splits the width, minus three 10-pixel margins, into two columns; for w = 340 it is
    // 155, with the columns starting at x+10 and x+175.
    int w = SiteTheme.width(field_22789), x = (field_22789 - w) / 2, y = SiteTheme.top(field_22790, 232), half = (w - 30) / 2;
    // These two must be added first, because method_25394 treats indices 0 and 1 as the kit cards.
    button(
        "Ana: " + TierClient.label(TierClient.kit),
        x + 10,
        y + 51,
        half,
        32,
        true,
        () -> field_22787.method_1507(new KitPickerScreen(this, false)));
    button(
        "İkinci: " + TierClient.label(TierClient.secondKit),
        x + 20 + half,
        y + 51,
        half,
        32,
        TierClient.dual,
        () -> field_22787.method_1507(new KitPickerScreen(this, true)));
    toggle("Çift derece", x + 10, y + 93, half, TierClient.dual, () -> TierClient.dual = !TierClient.dual);
    toggle(
        "Kit ikonları",
        x + 20 + half,
        y + 93,
        half,
        TierClient.icons,
        () -> TierClient.icons = !TierClient.icons);
    toggle("TAB listesi", x + 10, y + 116, half, TierClient.showTab, () -> TierClient.showTab = !TierClient.showTab);
    toggle(
        "Baş üstü",
        x + 20 + half,
        y + 116,
        half,
        TierClient.showNames,
        () -> TierClient.showNames = !TierClient.showNames);
    toggle(
        "F5 kendi ismim",
        x + 10,
        y + 139,
        half,
        TierClient.showSelf,
        () -> TierClient.showSelf = !TierClient.showSelf);
    // Any stored value other than prefix or split gets the third label.
    button(
        "Konum: "
            + (TierClient.position.equals("prefix")
                ? "Önce"
                : (TierClient.position.equals("split") ? "İki taraf" : "Sonra")),
        x + 20 + half,
        y + 139,
        half,
        20,
        false,
        () -> {
          // Cycles suffix to prefix to split and back to suffix; any other stored value goes to
          // suffix.
          TierClient.position =
              TierClient.position.equals("suffix")
                  ? "prefix"
                  : (TierClient.position.equals("prefix") ? "split" : "suffix");
          TierClient.save();
          method_41843();
        });
    search =
        new class_342(field_22793, x + 34, y + 177, w - 149, 12, class_2561.method_43470("Oyuncu ara"));
    search.method_1858(false);
    search.method_1880(16);
    search.method_47404(SiteTheme.hint("Oyuncu ara…"));
    // Restores the text typed before the rebuild.
    search.method_1852(lookupName);
    method_37063(search);
    class_4185 profile =
        button(
            "Profili aç",
            x + w - 106,
            y + 171,
            96,
            22,
            true,
            () -> field_22787.method_1507(new PlayerScreen(this, search.method_1882())));
    // The button is enabled only while the name passes TierClient.validName; the listener below
    // keeps this in step on each edit.
    profile.field_22763 = TierClient.validName(lookupName);
    search.method_1863(
        text -> {
          lookupName = text;
          profile.field_22763 = TierClient.validName(text);
        });
    // Three columns with four 10-pixel margins; for w = 340, third is 100.
    int third = (w - 40) / 3;
    toggle(
        "Mod",
        x + 10,
        y + 205,
        third,
        TierClient.enabled,
        () -> TierClient.enabled = !TierClient.enabled);
    button(
        "Sıralama",
        x + 20 + third,
        y + 205,
        third,
        20,
        true,
        () -> field_22787.method_1507(new LeaderboardScreen(this)));
    button("Tamam", x + 30 + 2 * third, y + 205, third, 20, true, () -> method_25419());
  }

  public void method_25394(class_332 g, int mx, int my, float dt) {
    int w = SiteTheme.width(field_22789), x = (field_22789 - w) / 2, y = SiteTheme.top(field_22790, 232);
    SiteTheme.shell(g, field_22793, field_22789, field_22790, 232, "Mod Ayarları", TierClient.status);
    for (int i = 0; i < rects.size(); i++) {
      if (toggles.contains(i))
        SiteTheme.toggle(
            g,
            field_22793,
            rects.get(i),
            labels.get(i),
            mx,
            my,
            selected.get(i),
            widgets.get(i).field_22763);
      else {
        int[] r = rects.get(i);
        // For the kit buttons the built-in label is left empty and the text is drawn in gold, 12
        // pixels right of centre.
        if (i < 2) {
          SiteTheme.button(
              g, field_22793, r, "", mx, my, selected.get(i), widgets.get(i).field_22763);
          SiteTheme.text(
              g,
              field_22793,
              labels.get(i),
              r[0] + r[2] / 2 + 12,
              r[1] + 12,
              SiteTheme.GOLD);
        } else {
          SiteTheme.button(g, field_22793, r, labels.get(i), mx, my, selected.get(i), widgets.get(i).field_22763);
        }
      }
    }
    // The frame around the search field, with a ring and two small rectangles drawn to its left.
    SiteTheme.box(g, x + 10, y + 171, w - 127, 22, 0xff10151a, SiteTheme.EDGE);
    SiteTheme.rounded(g, x + 19, y + 177, 9, 9, SiteTheme.MUTED, 5);
    SiteTheme.rounded(g, x + 21, y + 179, 5, 5, 0xff10151a, 3);
    g.method_25294(x + 26, y + 185, x + 29, y + 187, SiteTheme.MUTED);
    g.method_25294(x + 28, y + 187, x + 31, y + 189, SiteTheme.MUTED);
    search.method_25394(g, mx, my, dt);
    // indexOf gives -1 for a kit not in KITS, and in that case no icon is drawn.
    int k1 = Arrays.asList(TierClient.KITS).indexOf(TierClient.kit);
    int k2 = Arrays.asList(TierClient.KITS).indexOf(TierClient.secondKit);
    if (k1 >= 0) SiteTheme.showcaseIcon(g, field_22793, k1, x + 26, y + 67);
    // Equals x + 20 + half plus 16, the same 16-pixel offset the first icon has from x + 10.
    if (k2 >= 0) SiteTheme.showcaseIcon(g, field_22793, k2, x + 26 + (w - 30) / 2 + 10, y + 67);
  }

  public void method_25419() {
    field_22787.method_1507(parent);
  }

  public boolean method_25421() {
    return false;
  }
}
