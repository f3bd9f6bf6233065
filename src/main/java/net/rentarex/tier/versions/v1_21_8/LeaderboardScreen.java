/*
 * Builds a paged leaderboard view with kit tabs, a region dropdown, a search box, a three-slot
 * podium and a table of rows. method_25426 computes the layout from field_22789 and field_22790
 * and creates buttons whose callbacks only change state fields: kit, query, region, page,
 * regionPage and regionsOpen. method_25394 re-reads LeaderboardData on every call, resets a kit or
 * region that is no longer offered, rebuilds visible, clamps the pages and sets each button's
 * field_22763 from that state. While regionsOpen is true, field_22763 is false for tabs, podium,
 * rows and pager buttons, so only the region controls can be clicked; method_25419 closes the
 * dropdown before leaving to parent.
 */
package net.rentarex.tier.versions.v1_21_8;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class LeaderboardScreen extends class_437 {
   private final class_437 parent;
   /**
    * The tabs, podium, rows and regionOptions lists are indexed by slot number in method_25394, so
    * their order must match the creation loops in method_25426.
    */
   private final List<class_4185> tabs = new ArrayList();
   private final List<class_4185> podium = new ArrayList();
   private final List<class_4185> rows = new ArrayList();
   private final List<class_4185> regionOptions = new ArrayList();
   private class_342 search;
   private class_4185 previous;
   private class_4185 next;
   private class_4185 regionPrevious;
   private class_4185 regionNext;
   private String kit = "all";
   private String query = "";
   private String region = "all";
   /**
    * Filtered and searched rows, replaced on every method_25394 call; button callbacks read
    * whatever the last call stored.
    */
   private List<LeaderboardData.Player> visible = List.of();
   /**
    * Zero-based page of visible; rows show the entries from page * capacity up to page * capacity
    * + capacity - 1.
    */
   private int page;
   private int regionPage;
   private int x;
   private int y;
   private int w;
   private int h;
   private int ph;
   private int tableY;
   /**
    * Number of table rows that fit, which is also the page size; it is at least 1, so the page
    * divisions by capacity cannot divide by zero.
    */
   private int capacity;
   private boolean regionsOpen;

   public LeaderboardScreen(class_437 parent) {
      super(class_2561.method_43470("Rentarex Sıralama"));
      this.parent = parent;
      LeaderboardData.refresh(false);
   }

   /**
    * Creates and registers a labelled button through method_37063 and returns it, so callers can
    * later toggle its field_22763 flag.
    */
   private class_4185 button(String text, int left, int top, int width, int height, Runnable action) {
      return this.method_37063(class_4185.method_46430(class_2561.method_43470(text), b -> action.run()).method_46434(left, top, width, height).method_46431());
   }

   /**
    * All lists are cleared first because this method can run again on the same screen, and stale
    * buttons would break slot indexing. Example with field_22789 = 400 and field_22790 = 260: w =
    * 384, h = 244, x = 8, y = 8, ph = 50 because h < 300, tableY = 8 + 94 + 50 + 20 = 172, and
    * capacity = (8 + 244 - 34 - 172) / 24 = 1.
    */
   protected void method_25426() {
      this.tabs.clear();
      this.podium.clear();
      this.rows.clear();
      this.regionOptions.clear();
      this.regionsOpen = false;
      this.w = Math.max(284, Math.min(740, this.field_22789 - 16));
      this.h = Math.max(224, Math.min(420, this.field_22790 - 16));
      this.x = (this.field_22789 - this.w) / 2;
      this.y = (this.field_22790 - this.h) / 2;
      this.ph = this.h < 300 ? 50 : 96;
      this.tableY = this.y + 94 + this.ph + 20;
      this.capacity = Math.max(1, (this.y + this.h - 34 - this.tableY) / 24);

      // Four region slots are reused across region pages; each click maps to
      // regions().get(regionPage * 4 + slot), and an index past the end does nothing.
      for(int option = 0; option < 4; ++option) {
         int optionIdx = option;
         this.regionOptions.add(this.button("Bölge seç " + option, this.x + 14, this.y + 92 + option * 20, 116, 19, () -> {
            List<String> list = LeaderboardData.regions();
            int index = this.regionPage * 4 + optionIdx;
            if (index < list.size()) {
               this.region = list.get(index);
               this.page = 0;
               this.regionsOpen = false;
            }

         }));
      }

      this.regionPrevious = this.button("Bölge önceki", this.x + 14, this.y + 173, 54, 18, () -> this.regionPage = Math.max(0, this.regionPage - 1));
      this.regionNext = this.button("Bölge sonraki", this.x + 76, this.y + 173, 54, 18, () -> {
         // Advances only while another page of four exists; with nine regions, pages 0, 1 and 2
         // are reachable.
         if ((this.regionPage + 1) * 4 < LeaderboardData.regions().size()) {
            ++this.regionPage;
         }

      });
      // Nine equal tabs are made: slot 0 is "all" and slots 1 to 8 map to TierClient.KITS[slot -
      // 1]. With w = 384, each tab is 40 wide and its button is 37 wide.
      int tabWidth = (this.w - 24) / 9;

      for(int tab = 0; tab < 9; ++tab) {
         int tabIndex = tab;
         this.tabs.add(this.button(tab == 0 ? "Genel" : TierClient.label(TierClient.KITS[tab - 1]), this.x + 12 + tab * tabWidth, this.y + 8, tabWidth - 3, 34, () -> {
            // Changing the kit resets page, because the old page may lie beyond the new list.
            this.kit = tabIndex == 0 ? "all" : TierClient.KITS[tabIndex - 1];
            this.page = 0;
         }));
      }

      this.button("Bölge filtresi", this.x + 12, this.y + 66, 98, 20, () -> {
         this.regionsOpen = !this.regionsOpen;
         this.regionPage = 0;
      });
      this.search = this.method_37063(new class_342(this.field_22793, this.x + 123, this.y + 72, this.w - 211, 12, class_2561.method_43470("Oyuncu ara")));
      this.search.method_1858(false);
      this.search.method_1880(16);
      this.search.method_47404(SiteTheme.hint("Oyuncu ara…"));
      // The existing query is restored so that rebuilding the widgets keeps the typed search.
      this.search.method_1852(this.query);
      // Each text change stores the new query and returns to page 0; visible itself is recomputed
      // in method_25394.
      this.search.method_1863(query -> {
         this.query = query;
         this.page = 0;
      });
      this.button("Yenile", this.x + this.w - 74, this.y + 66, 62, 20, () -> LeaderboardData.refresh(true));
      int podiumWidth = (this.w - 36) / 3;

      // Podium slots from left to right show ranks 2, 1, 3.
      for(int slot = 0; slot < 3; ++slot) {
         // A click looks up the player whose position equals this rank inside the filtered visible
         // list, so a rank that the filter hides opens nothing.
         int position = slot == 0 ? 2 : (slot == 1 ? 1 : 3);
         this.podium.add(this.button("#" + position, this.x + 12 + slot * (podiumWidth + 6), this.y + 94, podiumWidth, this.ph, () -> {
            Iterator iterator = this.visible.iterator();

            while(iterator.hasNext()) {
               LeaderboardData.Player player = (LeaderboardData.Player)iterator.next();
               if (player.position == position) {
                  this.open(player);
                  break;
               }
            }

         }));
      }

      for(int row = 0; row < this.capacity; ++row) {
         int rowIdx = row;
         this.rows.add(this.button("Oyuncu " + row, this.x + 12, this.tableY + row * 24, this.w - 24, 22, () -> {
            // Maps the row slot to a list index: page 2, capacity 10, row 3 gives index 23. Slots
            // past the end of visible are ignored.
            int index = this.page * this.capacity + rowIdx;
            if (index < this.visible.size()) {
               this.open((LeaderboardData.Player)this.visible.get(index));
            }

         }));
      }

      this.previous = this.button("Önceki", this.x + 12, this.y + this.h - 26, 48, 18, () -> this.page = Math.max(0, this.page - 1));
      this.next = this.button("Sonraki", this.x + 66, this.y + this.h - 26, 48, 18, () -> {
         // Advances only when at least one entry lies beyond the current page.
         if ((this.page + 1) * this.capacity < this.visible.size()) {
            ++this.page;
         }

      });
      this.button("Geri", this.x + this.w - 72, this.y + this.h - 26, 60, 18, () -> this.method_25419());
   }

   private void open(LeaderboardData.Player player) {
      // The player screen gets this screen as its parent, so leaving it comes back here with the
      // filters and page unchanged.
      this.field_22787.method_1507(new PlayerScreen(this, player.username));
   }

   /**
    * Copies the leaderboard's texture into the returned ProfileData when it is non-empty;
    * otherwise ProfileData keeps the texture it already had.
    */
   private ProfileData skin(LeaderboardData.Player player) {
      ProfileData data = ProfileData.get(player.username);
      if (!player.texture.isEmpty()) {
         data.texture = player.texture;
      }

      return data;
   }

   private void control(class_332 graphics, int left, int top, int width, int height, String label, int mouseX, int mouseY, boolean selected, boolean enabled) {
      SiteTheme.control(graphics, this.field_22793, new int[]{left, top, width, height}, label, mouseX, mouseY, selected, enabled);
   }

   /**
    * The state corrections come first, so the layout code below always works with a valid kit and
    * region.
    */
   public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
      LeaderboardData.refresh(false);
      if (!this.kit.equals("all") && !LeaderboardData.enabled(this.kit)) {
         this.kit = "all";
      }

      if (!LeaderboardData.regions().contains(this.region)) {
         this.region = "all";
      }

      // A stale page is clamped to the last page: with 25 entries and capacity 10, the maximum is
      // (25 - 1) / 10 = 2. With no entries, (-1) / 10 truncates to 0.
      this.visible = LeaderboardData.rows(this.kit, this.query, this.region);
      this.page = Math.min(this.page, Math.max(0, (this.visible.size() - 1) / this.capacity));
      SiteTheme.backdrop(graphics, this.field_22789, this.field_22790);
      SiteTheme.surface(graphics, this.x, this.y, this.w, this.h, -15658216, -13617859);
      int tabWidth = (this.w - 24) / 9;

      for(int tabIndex = 0; tabIndex < 9; ++tabIndex) {
         int tabX = this.x + 12 + tabIndex * tabWidth;
         // The general tab is always active, and kit tabs are active only while
         // LeaderboardData.enabled reports them. An open dropdown disables all of them so that
         // clicks fall only to the region options.
         boolean active = tabIndex == 0 || LeaderboardData.enabled(TierClient.KITS[tabIndex - 1]);
         this.tabs.get(tabIndex).field_22763 = active && !this.regionsOpen;
         boolean selected = tabIndex == 0 ? this.kit.equals("all") : this.kit.equals(TierClient.KITS[tabIndex - 1]);
         this.control(graphics, tabX, this.y + 8, tabWidth - 3, 34, "", mouseX, mouseY, selected, active);
         if (tabIndex == 0) {
            SiteTheme.trophy(graphics, this.field_22793, tabX + (tabWidth - 3) / 2, this.y + 19);
         } else {
            SiteTheme.icon(graphics, this.field_22793, tabIndex - 1, tabX + (tabWidth - 3) / 2, this.y + 19);
         }

         SiteTheme.small(graphics, this.field_22793, SiteTheme.fitSmall(this.field_22793, tabIndex == 0 ? "Genel" : TierClient.label(TierClient.KITS[tabIndex - 1]), tabWidth - 7), tabX + (tabWidth - 3) / 2, this.y + 32, selected ? SiteTheme.GOLD : (active ? SiteTheme.MUTED : -11183259));
      }

      SiteTheme.textLeft(graphics, this.field_22793, this.kit.equals("all") ? "Genel Sıralama" : TierClient.label(this.kit) + " Sıralaması", this.x + 12, this.y + 49, SiteTheme.WHITE);
      SiteTheme.smallRight(graphics, this.field_22793, this.visible.size() + " / " + LeaderboardData.count() + " oyuncu", this.x + this.w - 12, this.y + 51, SiteTheme.MUTED);
      // The label mirrors the current region, with the arrow suffix marking the dropdown toggle
      // drawn at the same bounds as the button created in method_25426.
      this.control(graphics, this.x + 12, this.y + 66, 98, 20, this.region.equals("all") ? "Tüm bölgeler ▾" : this.region + " ▾", mouseX, mouseY, this.regionsOpen, true);
      SiteTheme.surface(graphics, this.x + 116, this.y + 66, this.w - 196, 20, -15986924, -13617859);
      this.search.method_25394(graphics, mouseX, mouseY, partialTick);
      // While loading, the refresh control shows an ellipsis and is drawn as disabled.
      this.control(graphics, this.x + this.w - 74, this.y + 66, 62, 20, LeaderboardData.loading() ? "…" : "Yenile", mouseX, mouseY, false, !LeaderboardData.loading());
      int podiumWidth = (this.w - 36) / 3;

      // This repeats the podium lookup used by the click callbacks, so a slot is clickable only
      // when a visible player holds that rank.
      for(int p = 0; p < 3; ++p) {
         int position = p == 0 ? 2 : (p == 1 ? 1 : 3);
         LeaderboardData.Player player = null;
         Iterator iterator = this.visible.iterator();

         while(iterator.hasNext()) {
            LeaderboardData.Player entry = (LeaderboardData.Player)iterator.next();
            if (entry.position == position) {
               player = entry;
               break;
            }
         }

         this.podium.get(p).field_22763 = player != null && !this.regionsOpen;
         int px = this.x + 12 + p * (podiumWidth + 6);
         int py = this.y + 94;
         int color = position == 1 ? SiteTheme.GOLD : (position == 2 ? -4930087 : -2841985);
         SiteTheme.surface(graphics, px, py, podiumWidth, this.ph, SiteTheme.blend(-15263200, color, position == 1 ? 0.1F : 0.025F), SiteTheme.blend(-13617859, color, 0.4F));
         // The compact podium (ph < 70) puts the points in the header line; the tall podium draws
         // them separately below the name.
         SiteTheme.small(graphics, this.field_22793, "#" + position + (this.ph < 70 && player != null ? " · " + player.points + " puan" : ""), px + podiumWidth / 2, py + 6, color);
         if (player != null) {
            ProfileData data = this.skin(player);
            if (data.showSkin) {
               ProfileData.avatar(graphics, px + podiumWidth / 2 - (this.ph < 70 ? 6 : 12), py + (this.ph < 70 ? 19 : 21), data, this.ph < 70 ? 12 : 24);
            }

            SiteTheme.small(graphics, this.field_22793, SiteTheme.fitSmall(this.field_22793, player.name, podiumWidth - 10), px + podiumWidth / 2, py + (this.ph < 70 ? 35 : 51), color);
            if (this.ph >= 70) {
               SiteTheme.text(graphics, this.field_22793, player.points + " puan", px + podiumWidth / 2, py + 64, SiteTheme.WHITE);
               // Centres up to three tier badges by shifting left 19 pixels for each badge shown.
               SiteTheme.tiers(graphics, this.field_22793, player, px + podiumWidth / 2 - Math.min(3, player.ratings.size()) * 19, py + 84, 3);
            }
         } else {
            SiteTheme.small(graphics, this.field_22793, LeaderboardData.loaded ? "–" : "Yükleniyor…", px + podiumWidth / 2, py + this.ph / 2, SiteTheme.MUTED);
         }
      }

      int regionX = this.x + this.w / 2 - 8;
      SiteTheme.small(graphics, this.field_22793, "#", this.x + 23, this.tableY - 13, SiteTheme.MUTED);
      SiteTheme.smallLeft(graphics, this.field_22793, "OYUNCU", this.x + 54, this.tableY - 13, SiteTheme.MUTED);
      SiteTheme.small(graphics, this.field_22793, "BÖLGE", regionX, this.tableY - 13, SiteTheme.MUTED);
      SiteTheme.smallRight(graphics, this.field_22793, "DERECELER", this.x + this.w - 20, this.tableY - 13, SiteTheme.MUTED);

      for(int r = 0; r < this.capacity; ++r) {
         int index = this.page * this.capacity + r;
         int rowY = this.tableY + r * 24;
         boolean hasPlayer = index < this.visible.size();
         this.rows.get(r).field_22763 = hasPlayer && !this.regionsOpen;
         if (hasPlayer) {
            LeaderboardData.Player player = (LeaderboardData.Player)this.visible.get(index);
            // Hover highlighting is suppressed while the dropdown is open, matching the disabled
            // row buttons.
            boolean hovered = SiteTheme.hover(new int[]{this.x + 12, rowY, this.w - 24, 22}, mouseX, mouseY) && !this.regionsOpen;
            SiteTheme.surface(graphics, this.x + 12, rowY, this.w - 24, 22, hovered ? -14407374 : (r % 2 == 0 ? -15131356 : -15394528), hovered ? -10330006 : -14012359);
            SiteTheme.small(graphics, this.field_22793, String.valueOf(player.position), this.x + 23, rowY + 7, SiteTheme.MUTED);
            ProfileData data = this.skin(player);
            if (data.showSkin) {
               ProfileData.avatar(graphics, this.x + 36, rowY + 5, data, 12);
            }

            SiteTheme.textLeft(graphics, this.field_22793, SiteTheme.fit(this.field_22793, player.name, this.w / 2 - 82), this.x + 54, rowY + 6, SiteTheme.WHITE);
            SiteTheme.small(graphics, this.field_22793, player.region, regionX, rowY + 7, SiteTheme.MUTED);
            // The badge count per row is derived from the half-width: w = 384 gives (192 - 24) /
            // 38 = 4, clamped to the range 1 to 8.
            int max = Math.max(1, Math.min(8, (this.w / 2 - 24) / 38));
            SiteTheme.tiers(graphics, this.field_22793, player, this.x + this.w / 2 + 18, rowY + 11, max);
         }
      }

      // With no rows, the message tells an empty filter result apart from data that is still
      // loading.
      if (this.visible.isEmpty()) {
         SiteTheme.small(graphics, this.field_22793, LeaderboardData.loaded ? "Bu filtrelere uygun oyuncu yok." : "Sıralama yükleniyor…", this.field_22789 / 2, this.tableY + 7, SiteTheme.MUTED);
      }

      this.previous.field_22763 = this.page > 0 && !this.regionsOpen;
      // The same test as the next button's callback, so the button's enabled state and its action
      // agree.
      this.next.field_22763 = (this.page + 1) * this.capacity < this.visible.size() && !this.regionsOpen;
      int footerY = this.y + this.h - 26;
      this.control(graphics, this.x + 12, footerY, 48, 18, "Önceki", mouseX, mouseY, false, this.previous.field_22763);
      this.control(graphics, this.x + 66, footerY, 48, 18, "Sonraki", mouseX, mouseY, false, this.next.field_22763);
      // Total pages rounds up and is never below 1: 25 entries with capacity 10 give (25 + 9) / 10
      // = 3.
      SiteTheme.small(graphics, this.field_22793, this.page + 1 + " / " + Math.max(1, (this.visible.size() + this.capacity - 1) / this.capacity), this.field_22789 / 2, footerY + 5, SiteTheme.MUTED);
      // The back button's label follows method_25419: it closes an open dropdown before leaving
      // the screen.
      this.control(graphics, this.x + this.w - 72, footerY, 60, 18, this.regionsOpen ? "Kapat" : "Geri", mouseX, mouseY, false, true);
      if (LeaderboardData.failed()) {
         SiteTheme.small(graphics, this.field_22793, LeaderboardData.loaded ? "Bağlantı kurulamadı · kayıtlı veriler gösteriliyor" : "Bağlantı kurulamadı · Yenile ile tekrar dene", this.field_22789 / 2, footerY - 11, -1465189);
      }

      List<String> regions = LeaderboardData.regions();
      // Keeps regionPage valid when the region list shrinks; an empty list gives (-1) / 4 = 0 in
      // Java, so the page becomes 0.
      this.regionPage = Math.min(this.regionPage, (regions.size() - 1) / 4);

      for(int o = 0; o < 4; ++o) {
         // Option slots beyond the end of the list stay disabled even while the dropdown is open.
         this.regionOptions.get(o).field_22763 = this.regionsOpen && this.regionPage * 4 + o < regions.size();
      }

      this.regionPrevious.field_22763 = this.regionsOpen && this.regionPage > 0;
      this.regionNext.field_22763 = this.regionsOpen && (this.regionPage + 1) * 4 < regions.size();
      // The dropdown is drawn last so that it appears over the podium beneath it.
      if (this.regionsOpen) {
         SiteTheme.surface(graphics, this.x + 10, this.y + 89, 124, 106, -14999512, -10721931);

         for(int o = 0; o < 4; ++o) {
            int ri = this.regionPage * 4 + o;
            if (ri < regions.size()) {
               String regionName = regions.get(ri);
               this.control(graphics, this.x + 14, this.y + 92 + o * 20, 116, 19, regionName.equals("all") ? "Tüm bölgeler" : regionName, mouseX, mouseY, this.region.equals(regionName), true);
            }
         }

         this.control(graphics, this.x + 14, this.y + 173, 54, 18, "‹", mouseX, mouseY, false, this.regionPrevious.field_22763);
         this.control(graphics, this.x + 76, this.y + 173, 54, 18, "›", mouseX, mouseY, false, this.regionNext.field_22763);
      }

   }

   /**
    * Gives two-step closing: the first call only hides the region dropdown, and the second returns
    * to parent.
    */
   public void method_25419() {
      if (this.regionsOpen) {
         this.regionsOpen = false;
      } else {
         this.field_22787.method_1507(this.parent);
      }

   }

   public boolean method_25421() {
      return false;
   }
}
