/*
 * Lets the user pick one kit from TierClient.KITS for the main or the second slot, chosen by the
 * constructor flag. method_25426 lays out one button per kit plus a back button, and keeps each
 * kit's rectangle in kits. method_25394 reuses those rectangles so its painted cards line up with
 * the buttons. A kit click writes TierClient.kit or TierClient.secondKit, saves, and returns to
 * the parent through method_25419.
 */
package net.rentarex.tier.versions.v1_21_3;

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
   * One {x, y, width, height} array per kit, in TierClient.KITS order, so index i here matches
   * KITS[i] when drawing.
   */
  private final List<int[]> kits = new ArrayList<>();
  private int[] back;

  public KitPickerScreen(class_437 parent, boolean second) {
    super(class_2561.method_43470(second ? "İkinci kit" : "Ana kit"));
    this.parent = parent;
    this.second = second;
  }

  protected void method_25426() {
    // Cleared first so that a repeated call does not append a second set of rectangles.
    kits.clear();
    int w = SiteTheme.width(field_22789), x = (field_22789 - w) / 2, y = SiteTheme.top(field_22790, 184);
    // slots are laid out for eight kits per row
    int gap = (w - 20) / 8;
    // Example: with w = 340 the row is 320 wide, so gap is 40, and each slot is 37 wide and starts
    // 40 pixels after the previous one.
    for (int i = 0; i < TierClient.KITS.length; i++) {
      String kit = TierClient.KITS[i];
      int[] r = {x + 10 + i * gap, y + 51, gap - 3, 57};
      kits.add(r);
      method_37063(
          class_4185.method_46430(
                  class_2561.method_43470(TierClient.label(kit)),
                  b -> {
                    // The flag captured at construction decides which of the two shared settings
                    // this click overwrites.
                    if (second) TierClient.secondKit = kit;
                    else TierClient.kit = kit;
                    TierClient.save();
                    method_25419();
                  })
              .method_46434(r[0], r[1], r[2], r[3])
              .method_46431());
    }
    back = new int[] {x + 10, y + 151, w - 20, 23};
    method_37063(
        class_4185.method_46430(class_2561.method_43470("Geri"), b -> method_25419())
            .method_46434(back[0], back[1], back[2], back[3])
            .method_46431());
  }

  public void method_25394(class_332 g, int mx, int my, float dt) {
    int w = SiteTheme.width(field_22789), x = (field_22789 - w) / 2, y = SiteTheme.top(field_22790, 184);
    // cur is compared with equals in the loop below, so it must not be null.
    String cur = second ? TierClient.secondKit : TierClient.kit;
    SiteTheme.shell(
        g, field_22793, field_22789, field_22790, 184, "Kit Seçimi", second ? "İkinci derece" : "Ana derece");
    SiteTheme.box(g, x + 10, y + 117, w - 20, 29, SiteTheme.CARD, SiteTheme.EDGE);
    // The last argument is true only when a slot is at least 39 wide; with the 37-wide slots from
    // the example it is false.
    for (int i = 0; i < kits.size(); i++)
      SiteTheme.kit(
          g,
          field_22793,
          i,
          kits.get(i),
          mx,
          my,
          cur.equals(TierClient.KITS[i]),
          kits.get(i)[2] >= 39);
    SiteTheme.text(
        g, field_22793, "Seçili kit: " + TierClient.label(cur), field_22789 / 2, y + 123, SiteTheme.GOLD);
    SiteTheme.text(
        g, field_22793, "Değiştirmek için bir kit seç.", field_22789 / 2, y + 135, SiteTheme.MUTED);
    SiteTheme.button(g, field_22793, back, "Geri", mx, my, false, true);
  }

  public void method_25419() {
    field_22787.method_1507(parent);
  }

  public boolean method_25421() {
    return false;
  }
}
