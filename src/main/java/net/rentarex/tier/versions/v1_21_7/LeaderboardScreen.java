/*
 * Shows a paged, filterable leaderboard. The layout method sizes the panel from the window and
 * creates buttons for the kit tabs, a region dropdown, a search field, three podium slots, one row
 * per table line and paging. The render method re-reads LeaderboardData each frame, rebuilds the
 * visible list from kit, query and region, and paints every control itself over the button
 * rectangles. Buttons only change the shared fields (kit, query, region, page, regionPage,
 * regionsOpen); render then clamps that state and sets each button's active flag, so layout must
 * run before the first render. Clicking a podium slot or a row opens a PlayerScreen for that
 * player.
 */
package net.rentarex.tier.versions.v1_21_7;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class LeaderboardScreen extends class_437 {
   private final class_437 parent;
   /**
    * Filter state: "all" means no kit filter or no region filter, and render falls back to it when
    * the chosen kit or region disappears from the data.
    */
   private String kit = "all", query = "", region = "all";
   /**
    * Geometry computed by the layout method: panel bounds x, y, w, h, podium height ph, table top
    * tableY, and rows per page (capacity). page and regionPage are zero-based.
    */
   private int page, regionPage, x, y, w, h, ph, tableY, capacity;
   private boolean regionsOpen;
   private class_342 search;
   /**
    * Players matching the current filters, rebuilt at the start of every render; click handlers
    * read it, so they act on what was last drawn.
    */
   private List<LeaderboardData.Player> visible = List.of();
   private final List<class_4185> tabs = new ArrayList<>(), podium = new ArrayList<>(), rows = new ArrayList<>(), regionOptions = new ArrayList<>();
   private class_4185 previous, next, regionPrevious, regionNext;

   public LeaderboardScreen(class_437 parent) {
      super(class_2561.method_43470("\u00dcber Sıralama"));
      this.parent = parent;
      LeaderboardData.refresh(false);
   }

   /**
    * Builds a button with the given bounds, registers it with the screen and returns it so render
    * can later switch its active flag.
    */
   private class_4185 button(String label, int left, int top, int width, int height, Runnable action) {
      return method_37063(class_4185.method_46430(class_2561.method_43470(label), button -> action.run()).method_46434(left, top, width, height).method_46431());
   }

   @Override
   protected void method_25426() {
      // The layout method can run again, for example after a resize, so the lists are emptied
      // first; otherwise render, which indexes them from 0, would reach buttons from the old
      // layout.
      tabs.clear();
      podium.clear();
      rows.clear();
      regionOptions.clear();
      regionsOpen = false;
      // Panel size is clamped to 284–740 by 224–420 with an 8 px margin; in an 854×480 window w is
      // 740 and h is 420, giving x=57 and y=30.
      w = Math.max(284, Math.min(740, field_22789 - 16));
      h = Math.max(224, Math.min(420, field_22790 - 16));
      x = (field_22789 - w) / 2;
      y = (field_22790 - h) / 2;
      // Short panels get a 50 px podium; render uses its compact one-line podium layout whenever
      // ph is below 70.
      ph = h < 300 ? 50 : 96;
      tableY = y + 94 + ph + 20;
      // Rows are 24 px apart and the bottom 34 px hold the paging bar; with y=30, h=420 and ph=96,
      // tableY is 240 and capacity is (30+420-34-240)/24 = 7. At least one row is kept even when
      // the panel is too short.
      capacity = Math.max(1, (y + h - 34 - tableY) / 24);
      for (int i = 0; i < 4; i++) {
         int regionIndex = i;
         // Four fixed dropdown slots; slot i maps to regions()[regionPage*4 + i] and does nothing
         // past the end, so the last page can be partly empty.
         regionOptions.add(button("Bölge seç " + i, x + 14, y + 92 + i * 20, 116, 19, () -> {
            List<String> choices = LeaderboardData.regions();
            int index = regionPage * 4 + regionIndex;
            if (index < choices.size()) {
               region = choices.get(index);
               page = 0;
               regionsOpen = false;
            }
         }));
      }
      regionPrevious = button("Bölge önceki", x + 14, y + 173, 54, 18, () -> regionPage = Math.max(0, regionPage - 1));
      regionNext = button("Bölge sonraki", x + 76, y + 173, 54, 18, () -> {
         // Advances only while another page of four exists; with 9 regions, pages 0 to 2 are
         // reachable.
         if ((regionPage + 1) * 4 < LeaderboardData.regions().size()) regionPage++;
      });
      for (int i = 0; i < 9; i++) {
         int kitIndex = i;
         // Nine equal tabs: tab 0 is the unfiltered overview and tab i selects KITS[i-1]. Each tab
         // is one ninth of the inner width, minus a 3 px gap.
         tabs.add(button(i == 0 ? "Genel" : TierClient.label(TierClient.KITS[kitIndex - 1]), x + 12 + kitIndex * ((w - 24) / 9), y + 8, (w - 24) / 9 - 3, 34, () -> {
            kit = kitIndex == 0 ? "all" : TierClient.KITS[kitIndex - 1];
            // Any filter change returns to the first page, since the old page may not exist in the
            // new result.
            page = 0;
         }));
      }
      button("Bölge filtresi", x + 12, y + 66, 98, 20, () -> {
         regionsOpen = !regionsOpen;
         regionPage = 0;
      });
      search = method_37063(new class_342(field_22793, x + 123, y + 72, w - 211, 12, class_2561.method_43470("Oyuncu ara")));
      search.method_1858(false);
      search.method_1880(16);
      search.method_47404(SiteTheme.hint("Oyuncu ara…"));
      search.method_1852(query);
      // Each edit stores the text and resets to page 0; the query takes effect on the next render.
      search.method_1863(value -> {
         query = value;
         page = 0;
      });
      button("Yenile", x + w - 74, y + 66, 62, 20, () -> LeaderboardData.refresh(true));
      for (int i = 0; i < 3; i++) {
         // Slots are ordered 2, 1, 3 so first place sits in the middle. A slot finds its player by
         // the position value, not the list index, so when a filter hides rank 1 that slot stays
         // empty and inactive.
         int podiumPosition = i == 0 ? 2 : i == 1 ? 1 : 3;
         podium.add(button("#" + podiumPosition, x + 12 + i * ((w - 36) / 3 + 6), y + 94, (w - 36) / 3, ph, () -> visible.stream().filter(player -> player.position == podiumPosition).findFirst().ifPresent(this::open)));
      }
      for (int i = 0; i < capacity; i++) {
         int row = i;
         rows.add(button("Oyuncu " + i, x + 12, tableY + i * 24, w - 24, 22, () -> {
            // Maps the on-screen row to an index into visible for the current page; rows past the
            // end do nothing.
            int playerIndex = page * capacity + row;
            if (playerIndex < visible.size()) open(visible.get(playerIndex));
         }));
      }
      previous = button("Önceki", x + 12, y + h - 26, 48, 18, () -> page = Math.max(0, page - 1));
      next = button("Sonraki", x + 66, y + h - 26, 48, 18, () -> {
         if ((page + 1) * capacity < visible.size()) page++;
      });
      // Back goes through the close handler, which first collapses an open region list.
      button("Geri", x + w - 72, y + h - 26, 60, 18, this::method_25419);
   }

   private void open(LeaderboardData.Player player) {
      field_22787.method_1507(new PlayerScreen(this, player.username));
   }

   /**
    * Uses the player's profile but replaces its texture with the leaderboard entry's texture when
    * that one is non-empty.
    */
   private ProfileData skin(LeaderboardData.Player player) {
      ProfileData profile = ProfileData.get(player.username);
      if (!player.texture.isEmpty()) profile.texture = player.texture;
      return profile;
   }

   private void control(class_332 g, int left, int top, int width, int height, String label, int mx, int my, boolean active, boolean enabled) {
      SiteTheme.control(g, field_22793, new int[]{left, top, width, height}, label, mx, my, active, enabled);
   }

   @Override
   public void method_25394(class_332 g, int mx, int my, float delta) {
      // Runs every frame, so the checks below correct the filters once new data arrives: a kit
      // that became disabled, or a region that vanished, falls back to "all".
      LeaderboardData.refresh(false);
      if (!kit.equals("all") && !LeaderboardData.enabled(kit)) kit = "all";
      if (!LeaderboardData.regions().contains(region)) region = "all";
      visible = LeaderboardData.rows(kit, query, region);
      // Clamps page to the last page of the new result: 15 players at capacity 7 allow pages 0–2,
      // and an empty list gives (-1)/7 = 0 because integer division truncates toward zero.
      page = Math.min(page, Math.max(0, (visible.size() - 1) / capacity));
      SiteTheme.backdrop(g, field_22789, field_22790);
      SiteTheme.surface(g, x, y, w, h, 0xFF111318, 0xFF30353D);
      for (int i = 0; i < 9; i++) {
         int tabWidth = (w - 24) / 9;
         int left = x + 12 + i * tabWidth;
         boolean available = i == 0 || LeaderboardData.enabled(TierClient.KITS[i - 1]);
         // Everything under the region dropdown is deactivated while it is open, so a click on a
         // dropdown entry doesn't also trigger a tab, podium slot or row beneath it.
         tabs.get(i).field_22763 = available && !regionsOpen;
         boolean selected = i == 0 ? kit.equals("all") : kit.equals(TierClient.KITS[i - 1]);
         // The button still handles the clicks; this only paints its look at the same rectangle.
         control(g, left, y + 8, tabWidth - 3, 34, "", mx, my, selected, available);
         if (i == 0) SiteTheme.trophy(g, field_22793, left + (tabWidth - 3) / 2, y + 19);
         else SiteTheme.icon(g, field_22793, i - 1, left + (tabWidth - 3) / 2, y + 19);
         String label = SiteTheme.fitSmall(field_22793, i == 0 ? "Genel" : TierClient.label(TierClient.KITS[i - 1]), tabWidth - 7);
         SiteTheme.small(g, field_22793, label, left + (tabWidth - 3) / 2, y + 32, selected ? SiteTheme.GOLD : available ? SiteTheme.MUTED : 0xFF555B65);
      }
      SiteTheme.textLeft(g, field_22793, kit.equals("all") ? "Genel Sıralama" : TierClient.label(kit) + " Sıralaması", x + 12, y + 49, SiteTheme.WHITE);
      SiteTheme.smallRight(g, field_22793, visible.size() + " / " + LeaderboardData.count() + " oyuncu", x + w - 12, y + 51, SiteTheme.MUTED);
      control(g, x + 12, y + 66, 98, 20, region.equals("all") ? "Tüm bölgeler ▾" : region + " ▾", mx, my, regionsOpen, true);
      SiteTheme.surface(g, x + 116, y + 66, w - 196, 20, 0xFF0C0F14, 0xFF30353D);
      search.method_25394(g, mx, my, delta);
      control(g, x + w - 74, y + 66, 62, 20, LeaderboardData.loading() ? "…" : "Yenile", mx, my, false, !LeaderboardData.loading());
      int podiumWidth = (w - 36) / 3;
      for (int i = 0; i < 3; i++) {
         int position = i == 0 ? 2 : i == 1 ? 1 : 3;
         LeaderboardData.Player top = visible.stream().filter(player -> player.position == position).findFirst().orElse(null);
         podium.get(i).field_22763 = top != null && !regionsOpen;
         int left = x + 12 + i * (podiumWidth + 6);
         int base = y + 94;
         int color = position == 1 ? SiteTheme.GOLD : position == 2 ? 0xFFB4C5D9 : 0xFFD4A27F;
         SiteTheme.surface(g, left, base, podiumWidth, ph, SiteTheme.blend(0xFF171A20, color, position == 1 ? .10f : .025f), SiteTheme.blend(0xFF30353D, color, .40f));
         // In the compact podium (ph below 70) the points share the header line; the tall layout
         // draws them under the name, together with up to three tier badges.
         SiteTheme.small(g, field_22793, "#" + position + (ph < 70 && top != null ? " · " + top.points + " puan" : ""), left + podiumWidth / 2, base + 6, color);
         if (top != null) {
            ProfileData profile = skin(top);
            if (profile.showSkin) {
               int size = ph < 70 ? 12 : 24;
               ProfileData.avatar(g, left + podiumWidth / 2 - size / 2, base + (ph < 70 ? 19 : 21), profile, size);
            }
            SiteTheme.small(g, field_22793, SiteTheme.fitSmall(field_22793, top.name, podiumWidth - 10), left + podiumWidth / 2, base + (ph < 70 ? 35 : 51), color);
            if (ph >= 70) {
               SiteTheme.text(g, field_22793, top.points + " puan", left + podiumWidth / 2, base + 64, SiteTheme.WHITE);
               // Shifts left by 19 px per shown rating, at most three, so the badges are centred
               // in the slot.
               SiteTheme.tiers(g, field_22793, top, left + podiumWidth / 2 - Math.min(3, top.ratings.size()) * 19, base + 84, 3);
            }
         } else {
            SiteTheme.small(g, field_22793, LeaderboardData.loaded ? "–" : "Yükleniyor…", left + podiumWidth / 2, base + ph / 2, SiteTheme.MUTED);
         }
      }
      // Column anchors: region centred just left of the middle, tiers ending 20 px inside the
      // right edge.
      int left = x + 12, regionLeft = x + w / 2 - 8, rightLimit = x + w - 20;
      SiteTheme.small(g, field_22793, "#", left + 11, tableY - 13, SiteTheme.MUTED);
      SiteTheme.smallLeft(g, field_22793, "OYUNCU", left + 42, tableY - 13, SiteTheme.MUTED);
      SiteTheme.small(g, field_22793, "BÖLGE", regionLeft, tableY - 13, SiteTheme.MUTED);
      SiteTheme.smallRight(g, field_22793, "DERECELER", rightLimit, tableY - 13, SiteTheme.MUTED);
      for (int i = 0; i < capacity; i++) {
         int index = page * capacity + i;
         int top = tableY + i * 24;
         boolean exists = index < visible.size();
         rows.get(i).field_22763 = exists && !regionsOpen;
         if (exists) {
            LeaderboardData.Player player = visible.get(index);
            // Hover highlighting is suppressed while the dropdown covers the table.
            boolean hovered = SiteTheme.hover(new int[]{left, top, w - 24, 22}, mx, my) && !regionsOpen;
            SiteTheme.surface(g, left, top, w - 24, 22, hovered ? 0xFF242932 : i % 2 == 0 ? 0xFF191D24 : 0xFF151920, hovered ? 0xFF62606A : 0xFF2A3039);
            SiteTheme.small(g, field_22793, String.valueOf(player.position), left + 11, top + 7, SiteTheme.MUTED);
            ProfileData profile = skin(player);
            if (profile.showSkin) ProfileData.avatar(g, left + 24, top + 5, profile, 12);
            SiteTheme.textLeft(g, field_22793, SiteTheme.fit(field_22793, player.name, w / 2 - 82), left + 42, top + 6, SiteTheme.WHITE);
            SiteTheme.small(g, field_22793, player.region, regionLeft, top + 7, SiteTheme.MUTED);
            // Fits as many 38 px badges as half the panel allows, between 1 and 8; at w=740 that
            // is (370-24)/38 = 9, capped to 8.
            int maxTiers = Math.max(1, Math.min(8, (w / 2 - 24) / 38));
            SiteTheme.tiers(g, field_22793, player, x + w / 2 + 18, top + 11, maxTiers);
         }
      }
      if (visible.isEmpty()) SiteTheme.small(g, field_22793, LeaderboardData.loaded ? "Bu filtrelere uygun oyuncu yok." : "Sıralama yükleniyor…", field_22789 / 2, tableY + 7, SiteTheme.MUTED);
      previous.field_22763 = page > 0 && !regionsOpen;
      next.field_22763 = (page + 1) * capacity < visible.size() && !regionsOpen;
      int controlsY = y + h - 26;
      control(g, x + 12, controlsY, 48, 18, "Önceki", mx, my, false, previous.field_22763);
      control(g, x + 66, controlsY, 48, 18, "Sonraki", mx, my, false, next.field_22763);
      // Page count rounds up with a minimum of one: 15 players at capacity 7 show "1 / 3", and an
      // empty list shows "1 / 1".
      SiteTheme.small(g, field_22793, (page + 1) + " / " + Math.max(1, (visible.size() + capacity - 1) / capacity), field_22789 / 2, controlsY + 5, SiteTheme.MUTED);
      control(g, x + w - 72, controlsY, 60, 18, regionsOpen ? "Kapat" : "Geri", mx, my, false, true);
      if (LeaderboardData.failed()) SiteTheme.small(g, field_22793, LeaderboardData.loaded ? "Bağlantı kurulamadı · kayıtlı veriler gösteriliyor" : "Bağlantı kurulamadı · Yenile ile tekrar dene", field_22789 / 2, controlsY - 11, 0xFFE9A49B);
      List<String> regions = LeaderboardData.regions();
      // The region list can shrink between frames, so regionPage is clamped the same way page is.
      regionPage = Math.min(regionPage, Math.max(0, (regions.size() - 1) / 4));
      for (int i = 0; i < 4; i++) regionOptions.get(i).field_22763 = regionsOpen && regionPage * 4 + i < regions.size();
      regionPrevious.field_22763 = regionsOpen && regionPage > 0;
      regionNext.field_22763 = regionsOpen && (regionPage + 1) * 4 < regions.size();
      // Drawn last so the dropdown lies over the podium and the table.
      if (regionsOpen) {
         SiteTheme.surface(g, x + 10, y + 89, 124, 106, 0xFF1B2028, 0xFF5C6575);
         for (int i = 0; i < 4; i++) {
            int index = regionPage * 4 + i;
            if (index < regions.size()) {
               String choice = regions.get(index);
               control(g, x + 14, y + 92 + i * 20, 116, 19, choice.equals("all") ? "Tüm bölgeler" : choice, mx, my, region.equals(choice), true);
            }
         }
         control(g, x + 14, y + 173, 54, 18, "‹", mx, my, false, regionPrevious.field_22763);
         control(g, x + 76, y + 173, 54, 18, "›", mx, my, false, regionNext.field_22763);
      }
   }

   @Override
   public void method_25419() {
      // A close request first collapses the region dropdown; only a second one returns to the
      // parent screen.
      if (regionsOpen) regionsOpen = false;
      else field_22787.method_1507(parent);
   }

   @Override
   public boolean method_25421() {
      return false;
   }
}
