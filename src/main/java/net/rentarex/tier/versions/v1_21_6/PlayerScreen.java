/*
 * Shows one player's profile panel: a banner built from ProfileData and the player's leaderboard
 * entry, then either a grid of eight kit ratings or a paged, kit-filterable list of past tests
 * from PlayerDetails. method_25426 sizes the panel to the window and creates every button once,
 * keeping the row, paging and filter buttons in fields. method_25394 redraws the panel, calls the
 * data refreshes with false, and sets those buttons' field_22763 flag to match the tab, page and
 * loaded data. page, capacity and kitFilter are shared by the click handlers and drawHistory,
 * which pulls page back into range. The banner, the Sıralama button and history rows push new
 * screens that take this one as parent.
 */
package net.rentarex.tier.versions.v1_21_6;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class PlayerScreen extends class_437 {
   private final class_437 parent;
   public final String name;
   private final PlayerDetails details;
   private boolean historyTab;
   /**
    * Zero-based page of the filtered history; every tab switch and filter change resets it to 0.
    */
   private int page;
   /**
    * -1 means every kit; 0 to 7 index TierClient.KITS, so KITS must hold at least eight entries.
    */
   private int kitFilter = -1;
   private int x;
   private int y;
   private int w;
   private int h;
   private int capacity;
   /**
    * History row buttons in top-to-bottom order; drawHistory reads entries.get(row) for row below
    * capacity, so it must hold exactly capacity buttons.
    */
   private final List<class_4185> entries = new ArrayList<>();
   private class_4185 previous;
   private class_4185 next;
   private class_4185 filter;

   /**
    * Looks up the PlayerDetails for name and calls both refreshes with false before anything is
    * drawn; method_25394 repeats the same calls on each draw.
    */
   public PlayerScreen(class_437 parent, String name) {
      super(class_2561.method_43470("Oyuncu Profili"));
      this.parent = parent;
      this.name = name;
      this.details = PlayerDetails.get(name);
      LeaderboardData.refresh(false);
      this.details.refresh(name, false);
   }

   /**
    * Builds a button with the given label, bounds and action, registers it through method_37063
    * and returns it, so callers can keep a reference; the press argument is ignored.
    */
   private class_4185 button(String label, int left, int top, int width, int height, Runnable action) {
      return this.method_37063(class_4185.method_46430(class_2561.method_43470(label), pressed -> action.run()).method_46434(left, top, width, height).method_46431());
   }

   protected void method_25426() {
      // Clearing first keeps entries limited to this layout's row buttons if the method runs
      // again, which keeps the row indexes in drawHistory lined up.
      this.entries.clear();
      // Width is the window width less 16, clamped to 284..560, and the panel is centred; for a
      // 400-wide window, w = 384 and x = (400 - 384) / 2 = 8.
      this.w = Math.max(284, Math.min(560, this.field_22789 - 16));
      this.h = Math.max(224, Math.min(350, this.field_22790 - 16));
      this.x = (this.field_22789 - this.w) / 2;
      this.y = (this.field_22790 - this.h) / 2;
      // Rows start at y + 146 and are 24 apart, and must end above the paging buttons at
      // y + h - 49. h ranges from 224 to 350, which gives 1 to 6 rows; for example,
      // (350 - 193) / 24 = 6.
      this.capacity = Math.max(1, (this.h - 193) / 24);
      // The banner opens the player's site profile card, whose Geri comes back here.
      this.button("Profil kartı", this.x + 12, this.y + 32, this.w - 24, 60, () -> this.field_22787.method_1507(new ProfileScreen(this, this.name)));
      // Both tab buttons reset page to 0, so a page number from one list is never carried into the
      // other.
      this.button("Kit Tierleri", this.x + 12, this.y + 101, 100, 22, () -> {
         this.historyTab = false;
         this.page = 0;
      });
      this.button("Geçmiş", this.x + 112, this.y + 101, 68, 22, () -> {
         this.historyTab = true;
         this.page = 0;
      });
      this.filter = this.button("Geçmiş kit filtresi", this.x + this.w - 100, this.y + 101, 88, 22, () -> {
         // cycles from -1 (all kits) through 7 and back
         this.kitFilter = (this.kitFilter + 2) % 9 - 1;
         this.page = 0;
      });

      for (int row = 0; row < this.capacity; row++) {
         // The lambda needs an effectively final copy of the loop counter; slot fixes which row
         // this button stands for.
         int slot = row;
         this.entries.add(this.button("Test kaydı " + row, this.x + 12, this.y + 146 + row * 24, this.w - 24, 22, () -> {
            // The entry is looked up at click time from the current filter and page, so the button
            // follows whatever row is drawn in its slot; entry[3] holds the tester name shown in
            // the TESTER column.
            List<String[]> list = this.filtered();
            int index = this.page * this.capacity + slot;
            if (index < list.size() && TierClient.validName(list.get(index)[3])) {
               this.field_22787.method_1507(new PlayerScreen(this, list.get(index)[3]));
            }
         }));
      }

      // Page never drops below 0.
      this.previous = this.button("Önceki test", this.x + 12, this.y + this.h - 49, 48, 18, () -> this.page = Math.max(0, this.page - 1));
      this.next = this.button("Sonraki test", this.x + 66, this.y + this.h - 49, 48, 18, () -> {
         // Advances only if the next page would start inside the list; with capacity 6 and 13
         // tests, page goes 0 to 1 (6 < 13) and 1 to 2 (12 < 13), then stops (18 >= 13).
         if ((this.page + 1) * this.capacity < this.filtered().size()) {
            this.page++;
         }
      });
      // Unlike the constructor and each draw, Yenile calls both refreshes with true.
      this.button("Yenile", this.x + 12, this.y + this.h - 26, 70, 18, () -> {
         LeaderboardData.refresh(true);
         this.details.refresh(this.name, true);
      });
      this.button("Sıralama", this.x + 88, this.y + this.h - 26, 80, 18, () -> this.field_22787.method_1507(new LeaderboardScreen(this)));
      this.button("Geri", this.x + this.w - 72, this.y + this.h - 26, 60, 18, () -> this.method_25419());
   }

   /**
    * Builds a new list on every call, keeping details.history's order; with a filter set, only
    * entries whose kit (entry[0]) exactly equals that KITS name are kept.
    */
   private List<String[]> filtered() {
      List<String[]> result = new ArrayList();

      for (String[] entry : this.details.history) {
         if (this.kitFilter < 0 || entry[0].equals(TierClient.KITS[this.kitFilter])) {
            result.add(entry);
         }
      }

      return result;
   }

   /**
    * Packs the bounds into an int array for SiteTheme.control; these calls draw the site-styled
    * controls over the buttons' positions.
    */
   private void control(class_332 context, int left, int top, int width, int height, String label, int mouseX, int mouseY, boolean selected, boolean enabled) {
      SiteTheme.control(context, this.field_22793, new int[]{left, top, width, height}, label, mouseX, mouseY, selected, enabled);
   }

   public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
      LeaderboardData.refresh(false);
      this.details.refresh(this.name, false);
      ProfileData data = ProfileData.get(this.name);
      LeaderboardData.Player player = LeaderboardData.find(this.name);
      // A non-empty texture from the leaderboard entry overwrites the cached profile texture
      // before the avatar is drawn.
      if (player != null && !player.texture.isEmpty()) {
         data.texture = player.texture;
      }

      // Ratings come from the leaderboard entry when one exists, otherwise from the player's own
      // details.
      Map<String, String> map = player == null ? this.details.ratings : player.ratings;
      SiteTheme.backdrop(context, this.field_22789, this.field_22790);
      SiteTheme.surface(context, this.x, this.y, this.w, this.h, -15658216, -13617859);
      SiteTheme.smallLeft(context, this.field_22793, "RENTAREX  /  OYUNCU PROFİLİ", this.x + 12, this.y + 12, SiteTheme.MUTED);
      SiteTheme.smallRight(
         context,
         this.field_22793,
         this.details.pending ? "Yükleniyor…" : (this.details.historyError.isEmpty() && this.details.ratingError.isEmpty() ? "" : "Bağlantı hatası"),
         this.x + this.w - 12,
         this.y + 12,
         SiteTheme.MUTED
      );
      // pulse runs between 0 and 1 along a sine of elapsed seconds times 2, one full cycle every
      // pi seconds; pulse mode lightens the accent by up to 22% toward white.
      float pulse = (float)((1.0 + Math.sin(System.nanoTime() / 1.0E9 * 2.0)) / 2.0);
      int accent = data.animation.equals("pulse") ? SiteTheme.blend(data.accent, SiteTheme.WHITE, pulse * 0.22F) : data.accent;

      // Draws min(4, glow / 6) halo rings, largest first, each one pixel wider on every side; glow
      // 15 gives 2 rings. The colour keeps the accent's low 24 bits and puts 0x09 in the top byte.
      for (int layer = Math.min(4, data.glow / 6); layer > 0; layer--) {
         SiteTheme.rounded(context, this.x + 12 - layer, this.y + 32 - layer, this.w - 24 + layer * 2, 60 + layer * 2, 0x9000000 | accent & 16777215, 7);
      }

      SiteTheme.surface(context, this.x + 12, this.y + 32, this.w - 24, 60, SiteTheme.blend(-15065819, accent, 0.07F), SiteTheme.blend(-13617859, accent, 0.5F));
      if (data.animation.equals("shimmer")) {
         for (int dot = 0; dot < 9; dot++) {
            // Nine 1x1 dots spread by dot * 39 modulo (w - 95), which is at least 189 because w >=
            // 284; each falls 4 pixels a second and wraps every 50 pixels.
            int dotX = this.x + 69 + dot * 39 % (this.w - 95);
            int dotY = this.y + 36 + (int)((System.nanoTime() / 1.0E9 * 4.0 + dot * 11) % 50.0);
            context.method_25294(dotX, dotY, dotX + 1, dotY + 1, 815432642);
         }
      }

      if (data.showSkin) {
         SiteTheme.surface(context, this.x + 22, this.y + 41, 38, 38, -16052974, accent);
         ProfileData.avatar(context, this.x + 25, this.y + 44, data, 32);
      }

      int nameX = this.x + (data.showSkin ? 72 : 25);
      int nameColor = data.animation.equals("shimmer") ? SiteTheme.blend(data.nameColor, SiteTheme.WHITE, pulse * 0.2F) : data.nameColor;
      // The profile's name size is capped at 26 on panels narrower than 390 and at 32 otherwise.
      SiteTheme.nameText(context, this.field_22793, this.name, nameX, this.y + 42, Math.min(data.nameSize, this.w < 390 ? 26 : 32), nameColor);
      String role = SiteTheme.role(data.role);
      if (!role.isEmpty()) {
         // The role pill is 5 pixels per character plus 12, at most 105; a six-letter role gives
         // 42.
         SiteTheme.surface(context, nameX, this.y + 62, Math.min(105, role.length() * 5 + 12), 16, SiteTheme.blend(-14671061, accent, 0.1F), SiteTheme.blend(-13617859, accent, 0.5F));
         SiteTheme.smallLeft(context, this.field_22793, role, nameX + 6, this.y + 66, SiteTheme.blend(accent, SiteTheme.WHITE, 0.4F));
      }

      SiteTheme.smallLeft(
         context,
         this.field_22793,
         player == null ? "Minecraft oyuncusu" : player.region + " · #" + player.position + " · " + player.points + " puan",
         nameX,
         this.y + 81,
         SiteTheme.MUTED
      );
      // The rank box appears only on panels at least 390 wide; with no leaderboard entry it shows
      // how many kits have ratings out of 8.
      if (this.w >= 390) {
         SiteTheme.surface(context, this.x + this.w - 112, this.y + 43, 88, 34, -14080739, -10004674);
         SiteTheme.small(context, this.field_22793, player == null ? "Kayıtlı kitler" : "Genel Sıralama", this.x + this.w - 68, this.y + 48, SiteTheme.MUTED);
         SiteTheme.text(context, this.field_22793, player == null ? map.size() + " / 8" : "#" + player.position, this.x + this.w - 68, this.y + 62, SiteTheme.GOLD);
      }

      // The role icon is skipped for the name SamplePlayer in any letter case.
      if (!this.name.equalsIgnoreCase("SamplePlayer")) {
         SiteTheme.roleIcon(context, this.x + this.w - 29, this.y + 32, data, accent);
      }

      this.control(context, this.x + 12, this.y + 101, 100, 22, "Kit Tierleri", mouseX, mouseY, !this.historyTab, true);
      this.control(context, this.x + 112, this.y + 101, 68, 22, "Geçmiş", mouseX, mouseY, this.historyTab, true);
      // The filter button's flag follows the tab, so it is on only while history is shown.
      this.filter.field_22763 = this.historyTab;
      if (!this.historyTab) {
         this.drawRatings(context, map, mouseX, mouseY);
         // On the ratings tab the history rows and both paging buttons have their flag cleared,
         // since drawHistory, which sets them, does not run there.
         Iterator iterator = this.entries.iterator();

         while (iterator.hasNext()) {
            class_4185 row = (class_4185)iterator.next();
            row.field_22763 = false;
         }

         this.previous.field_22763 = false;
         this.next.field_22763 = false;
      } else {
         this.control(
            context,
            this.x + this.w - 100,
            this.y + 101,
            88,
            22,
            this.kitFilter < 0 ? "Tüm kitler" : TierClient.label(TierClient.KITS[this.kitFilter]),
            mouseX,
            mouseY,
            false,
            true
         );
         this.drawHistory(context, mouseX, mouseY);
      }

      // Yenile is drawn disabled while details are pending, though its button flag is not changed.
      this.control(context, this.x + 12, this.y + this.h - 26, 70, 18, "Yenile", mouseX, mouseY, false, !this.details.pending);
      this.control(context, this.x + 88, this.y + this.h - 26, 80, 18, "Sıralama", mouseX, mouseY, false, true);
      this.control(context, this.x + this.w - 72, this.y + this.h - 26, 60, 18, "Geri", mouseX, mouseY, false, true);
   }

   private void drawRatings(class_332 context, Map<String, String> ratings, int mouseX, int mouseY) {
      // Tall panels (h >= 300) lay the eight kits out as 2 rows of 4, shorter ones as 1 row of 8.
      int columns = this.h >= 300 ? 4 : 8;
      int rows = 8 / columns;
      int gap = 6;
      int cellWidth = (this.w - 24 - gap * (columns - 1)) / columns;
      // Cell height fills the space under the grid, clamped to 44..72: h = 350 gives (350 - 198) /
      // 2 = 76, cut to 72; h = 224 gives 40, raised to 44.
      int cellHeight = Math.max(44, Math.min(72, (this.h - (this.h >= 300 ? 198 : 184)) / rows));

      for (int index = 0; index < 8; index++) {
         int cellX = this.x + 12 + index % columns * (cellWidth + gap);
         int cellY = this.y + 128 + index / columns * (cellHeight + 6);
         String rating = ratings.get(TierClient.KITS[index]);
         // Only values of the form HT1..HT5 or LT1..LT5 count as rated; anything else shows a dash
         // in the muted colour. The tier colour is forced fully opaque.
         boolean rated = rating != null && rating.matches("[HL]T[1-5]");
         int color = rated ? -16777216 | TierClient.color(rating) : SiteTheme.MUTED;
         SiteTheme.surface(context, cellX, cellY, cellWidth, cellHeight, -15131356, rated ? SiteTheme.blend(-13617859, color, 0.25F) : -13617859);
         SiteTheme.icon(context, this.field_22793, index, cellX + cellWidth / 2, cellY + 11);
         SiteTheme.small(context, this.field_22793, rated ? rating : "–", cellX + cellWidth / 2, cellY + 23, color);
         // The full label and score line need cells at least 65 wide, reached only with 4 columns
         // and w >= 302, since (302 - 24 - 18) / 4 = 65; otherwise the label is trimmed to the
         // cell.
         if (cellWidth >= 65) {
            SiteTheme.small(context, this.field_22793, TierClient.label(TierClient.KITS[index]), cellX + cellWidth / 2, cellY + 39, SiteTheme.MUTED);
            LeaderboardData.Player player = LeaderboardData.find(this.name);
            if (player != null && player.scores.containsKey(TierClient.KITS[index])) {
               SiteTheme.small(context, this.field_22793, player.scores.get(TierClient.KITS[index]) + " puan", cellX + cellWidth / 2, cellY + 53, SiteTheme.MUTED);
            }
         } else {
            SiteTheme.small(
               context, this.field_22793, SiteTheme.fitSmall(this.field_22793, TierClient.label(TierClient.KITS[index]), cellWidth - 2), cellX + cellWidth / 2, cellY + 33, SiteTheme.MUTED
            );
         }
      }

      // Status priority: rating error, then loading while neither ratings nor a leaderboard entry
      // exist, then the first history entry, then a note that depends on whether any ratings
      // exist.
      String status;
      if (!this.details.ratingError.isEmpty()) {
         status = this.details.ratingError + " · Yenile ile tekrar dene";
      } else if (!this.details.ratingsLoaded && LeaderboardData.find(this.name) == null) {
         status = "Dereceler yükleniyor…";
      } else if (!this.details.history.isEmpty()) {
         String[] last = this.details.history.get(0);
         status = "Son test: " + TierClient.label(last[0]) + " · " + last[1] + " · " + PlayerDetails.date(last[2]);
      } else {
         status = ratings.isEmpty() ? "Henüz kayıtlı bir derece yok." : "Dereceler Rentarex Tierlist ile eşitlenir.";
      }

      SiteTheme.small(
         context, this.field_22793, SiteTheme.fitSmall(this.field_22793, status, this.w - 28), this.field_22789 / 2, this.y + this.h - 44, this.details.ratingError.isEmpty() ? SiteTheme.MUTED : -1465189
      );
   }

   private void drawHistory(class_332 context, int mouseX, int mouseY) {
      List<String[]> list = this.filtered();
      // Pulls page back to the last page when the list shrinks; with 13 tests and capacity 6 that
      // is 12 / 6 = 2, and an empty list gives -1 / 6 = 0 under integer division.
      this.page = Math.min(this.page, Math.max(0, (list.size() - 1) / this.capacity));
      SiteTheme.smallLeft(context, this.field_22793, "KİT / TIER", this.x + 20, this.y + 132, SiteTheme.MUTED);
      SiteTheme.small(context, this.field_22793, "TARİH", this.x + this.w / 2, this.y + 132, SiteTheme.MUTED);
      SiteTheme.smallRight(context, this.field_22793, "TESTER", this.x + this.w - 22, this.y + 132, SiteTheme.MUTED);

      for (int row = 0; row < this.capacity; row++) {
         int historyIndex = this.page * this.capacity + row;
         int rowY = this.y + 146 + row * 24;
         boolean hasRow = historyIndex < list.size();
         // A row button is switched on only when its row has an entry whose tester name passes
         // TierClient.validName, the same check the click handler repeats.
         this.entries.get(row).field_22763 = hasRow && TierClient.validName(list.get(historyIndex)[3]);
         if (hasRow) {
            String[] entry = list.get(historyIndex);
            boolean hover = SiteTheme.hover(new int[]{this.x + 12, rowY, this.w - 24, 22}, mouseX, mouseY);
            SiteTheme.surface(context, this.x + 12, rowY, this.w - 24, 22, hover ? -14407374 : -15131356, -13617859);
            // A kit missing from KITS gives index -1 here.
            SiteTheme.icon(context, this.field_22793, Arrays.asList(TierClient.KITS).indexOf(entry[0]), this.x + 27, rowY + 11);
            // The tier text uses its tier colour made opaque; the kit label is added only on
            // panels at least 390 wide.
            SiteTheme.smallLeft(context, this.field_22793, entry[1] + (this.w >= 390 ? " · " + TierClient.label(entry[0]) : ""), this.x + 43, rowY + 7, -16777216 | TierClient.color(entry[1]));
            SiteTheme.small(context, this.field_22793, PlayerDetails.date(entry[2]), this.x + this.w / 2, rowY + 7, SiteTheme.MUTED);
            SiteTheme.smallRight(
               context, this.field_22793, SiteTheme.fitSmall(this.field_22793, entry[3].isBlank() ? "–" : entry[3], this.w / 2 - 55), this.x + this.w - 22, rowY + 7, SiteTheme.WHITE
            );
         }
      }

      // An empty list shows the history error, a no-records note once history has loaded, or a
      // loading note.
      if (list.isEmpty()) {
         SiteTheme.small(
            context,
            this.field_22793,
            !this.details.historyError.isEmpty()
               ? "Geçmiş yüklenemedi · Yenile ile tekrar dene"
               : (this.details.historyLoaded ? "Bu kit için test kaydı yok." : "Test geçmişi yükleniyor…"),
            this.field_22789 / 2,
            this.y + 158,
            SiteTheme.MUTED
         );
      }

      // These flags are set first and then passed as the enabled argument, so the drawn paging
      // controls match their buttons.
      this.previous.field_22763 = this.page > 0;
      this.next.field_22763 = (this.page + 1) * this.capacity < list.size();
      this.control(context, this.x + 12, this.y + this.h - 49, 48, 18, "Önceki", mouseX, mouseY, false, this.previous.field_22763);
      this.control(context, this.x + 66, this.y + this.h - 49, 48, 18, "Sonraki", mouseX, mouseY, false, this.next.field_22763);
      SiteTheme.smallRight(
         context,
         this.field_22793,
         this.page + 1 + " / " + Math.max(1, (list.size() + this.capacity - 1) / this.capacity) + " · " + list.size() + " test",
         this.x + this.w - 12,
         this.y + this.h - 43,
         SiteTheme.MUTED
      );
   }

   public void method_25419() {
      // Returns straight to the screen that opened this one, so a chain of profiles opened from
      // history rows unwinds one step per Geri.
      this.field_22787.method_1507(this.parent);
   }

   public boolean method_25421() {
      return false;
   }
}
