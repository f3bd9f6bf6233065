/*
 * Shows one player's profile as a centred panel: a clickable banner, a grid of kit tiers, and a
 * paged list of past tests that can be filtered by kit. The constructor looks up the player's
 * PlayerDetails and starts refresh(false) calls. method_25426 then sizes the panel, works out how
 * many history rows fit and creates every button. method_25394 draws each frame, re-reads
 * leaderboard and profile data, and switches the history and paging buttons on or off to match the
 * active tab. The shared state is historyTab, page and kitFilter. method_25426 must run before
 * method_25394, because filter, previous, next and entries are only assigned there.
 */
package net.rentarex.tier.versions.v1_21_4;

import java.util.ArrayList;
import java.util.Arrays;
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
   /**
    * False shows the kit tier grid and true shows the test history list.
    */
   private boolean historyTab;
   /**
    * Zero-based page into the filtered history; each page holds capacity rows.
    */
   private int page;
   /**
    * -1 means all kits; any other value is an index into TierClient.KITS.
    */
   private int kitFilter = -1;
   /**
    * Panel bounds, recomputed in method_25426 and read by every drawing helper.
    */
   private int x;
   private int y;
   private int w;
   private int h;
   private int capacity;
   /**
    * One button per visible history slot, in slot order, so drawHistory can look up a slot's
    * button by its index.
    */
   private final List<class_4185> entries = new ArrayList<>();
   private class_4185 previous;
   private class_4185 next;
   private class_4185 filter;

   public PlayerScreen(class_437 parent, String name) {
      super(class_2561.method_43470("Oyuncu Profili"));
      this.parent = parent;
      this.name = name;
      // Each refresh here passes false; only the Yenile button passes true.
      this.details = PlayerDetails.get(name);
      LeaderboardData.refresh(false);
      this.details.refresh(name, false);
   }

   /**
    * Builds a button that runs the given action when pressed, passes it through method_37063 and
    * returns the result, so callers can keep filter, previous, next and the slot buttons.
    */
   private class_4185 button(String label, int left, int top, int width, int height, Runnable runnable) {
      return this.method_37063(
         class_4185.method_46430(class_2561.method_43470(label), press -> runnable.run()).method_46434(left, top, width, height).method_46431()
      );
   }

   protected void method_25426() {
      // Cleared first so that a repeat call leaves exactly capacity buttons in the list rather
      // than adding to the old ones.
      this.entries.clear();
      // The panel is the screen size minus 16, clamped to 284..560 by 224..350, and then centred;
      // for example field_22789 = 400 gives w = 384 and x = 8.
      this.w = Math.max(284, Math.min(560, this.field_22789 - 16));
      this.h = Math.max(224, Math.min(350, this.field_22790 - 16));
      this.x = (this.field_22789 - this.w) / 2;
      this.y = (this.field_22790 - this.h) / 2;
      // One history row per 24 px once 193 px of header and footer are taken; h ranges 224..350,
      // so this gives 1 to 6 rows, and never fewer than 1.
      this.capacity = Math.max(1, (this.h - 193) / 24);
      // The banner opens the player's site profile card, whose Geri comes back here.
      this.button("Profil kartı", this.x + 12, this.y + 32, this.w - 24, 60, () -> this.field_22787.method_1507(new ProfileScreen(this, this.name)));
      this.button("Kit Tierleri", this.x + 12, this.y + 101, 100, 22, () -> {
         this.historyTab = false;
         this.page = 0;
      });
      this.button("Geçmiş", this.x + 112, this.y + 101, 68, 22, () -> {
         this.historyTab = true;
         this.page = 0;
      });
      this.filter = this.button("Geçmiş kit filtresi", this.x + this.w - 100, this.y + 101, 88, 22, () -> {
         // cycles from -1 (all kits) through the kit indices
         this.kitFilter = (this.kitFilter + 2) % 9 - 1;
         this.page = 0;
      });

      for (int index = 0; index < this.capacity; index++) {
         int slotIndex = index;
         this.entries.add(this.button("Test kaydı " + index, this.x + 12, this.y + 146 + index * 24, this.w - 24, 22, () -> {
            // The filtered list is rebuilt at click time, so the current kit filter and any newly
            // loaded history apply.
            List<String[]> items = this.filtered();
            // Maps the slot to its history row; for example, with capacity 3, page 2 and slot 1
            // this gives row 7.
            int itemIndex = this.page * this.capacity + slotIndex;
            if (itemIndex < items.size() && TierClient.validName(items.get(itemIndex)[3])) {
               // The tester's profile opens with this screen as parent, so its Geri returns here.
               this.field_22787.method_1507(new PlayerScreen(this, items.get(itemIndex)[3]));
            }
         }));
      }

      this.previous = this.button("Önceki test", this.x + 12, this.y + this.h - 49, 48, 18, () -> this.page = Math.max(0, this.page - 1));
      this.next = this.button("Sonraki test", this.x + 66, this.y + this.h - 49, 48, 18, () -> {
         // Advances only if a further row exists; with capacity 4 and 8 rows, page 1 stays,
         // because 2·4 < 8 is false.
         if ((this.page + 1) * this.capacity < this.filtered().size()) {
            this.page++;
         }
      });
      this.button("Yenile", this.x + 12, this.y + this.h - 26, 70, 18, () -> {
         LeaderboardData.refresh(true);
         this.details.refresh(this.name, true);
      });
      this.button("Sıralama", this.x + 88, this.y + this.h - 26, 80, 18, () -> this.field_22787.method_1507(new LeaderboardScreen(this)));
      this.button("Geri", this.x + this.w - 72, this.y + this.h - 26, 60, 18, () -> this.method_25419());
   }

   /**
    * Returns a new list of history rows, in their original order, whose kit (column 0) equals the
    * selected kit; all rows are kept when kitFilter is negative.
    */
   private List<String[]> filtered() {
      List<String[]> rows = new ArrayList<>();

      for (String[] row : this.details.history) {
         if (this.kitFilter < 0 || row[0].equals(TierClient.KITS[this.kitFilter])) {
            rows.add(row);
         }
      }

      return rows;
   }

   private void control(class_332 g, int left, int top, int width, int height, String label, int mouseX, int mouseY, boolean active, boolean ready) {
      // Packs the bounds into the int array form that SiteTheme.control takes.
      SiteTheme.control(g, this.field_22793, new int[]{left, top, width, height}, label, mouseX, mouseY, active, ready);
   }

   public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
      // Repeats the refresh(false) calls on every frame before reading details and leaderboard
      // data.
      LeaderboardData.refresh(false);
      this.details.refresh(this.name, false);
      ProfileData profile = ProfileData.get(this.name);
      LeaderboardData.Player leaderboardPlayer = LeaderboardData.find(this.name);
      // A non-empty leaderboard texture overwrites the texture on the ProfileData object, which
      // the avatar then draws from.
      if (leaderboardPlayer != null && !leaderboardPlayer.texture.isEmpty()) {
         profile.texture = leaderboardPlayer.texture;
      }

      // Ratings come from the leaderboard entry when the player is listed there; otherwise they
      // come from PlayerDetails.
      Map<String, String> playerRatings = leaderboardPlayer == null ? this.details.ratings : leaderboardPlayer.ratings;
      SiteTheme.backdrop(g, this.field_22789, this.field_22790);
      SiteTheme.surface(g, this.x, this.y, this.w, this.h, -15658216, -13617859);
      SiteTheme.smallLeft(g, this.field_22793, "RENTAREX  /  OYUNCU PROFİLİ", this.x + 12, this.y + 12, SiteTheme.MUTED);
      SiteTheme.smallRight(
         g,
         this.field_22793,
         this.details.pending ? "Yükleniyor…" : (this.details.historyError.isEmpty() && this.details.ratingError.isEmpty() ? "" : "Bağlantı hatası"),
         this.x + this.w - 12,
         this.y + 12,
         SiteTheme.MUTED
      );
      // Ranges from 0 to 1 and repeats about every π seconds, since sin takes seconds × 2.
      float pulse = (float)((1.0 + Math.sin(System.nanoTime() / 1.0E9 * 2.0)) / 2.0);
      int accentColor = profile.animation.equals("pulse") ? SiteTheme.blend(profile.accent, SiteTheme.WHITE, pulse * 0.22F) : profile.accent;

      // Draws up to 4 rings, one per 6 points of glow, each 1 px wider; for example, glow 15 gives
      // 2 rings. The & binds before the |, so each ring is the accent colour with a low fixed
      // alpha, and the overlaps darken towards the centre.
      for (int glow = Math.min(4, profile.glow / 6); glow > 0; glow--) {
         SiteTheme.rounded(g, this.x + 12 - glow, this.y + 32 - glow, this.w - 24 + glow * 2, 60 + glow * 2, 0x9000000 | accentColor & 16777215, 7);
      }

      SiteTheme.surface(g, this.x + 12, this.y + 32, this.w - 24, 60, SiteTheme.blend(-15065819, accentColor, 0.07F), SiteTheme.blend(-13617859, accentColor, 0.5F));
      if (profile.animation.equals("shimmer")) {
         for (int i = 0; i < 9; i++) {
            // Nine 1-px dots spread across the banner; w is at least 284, so the modulus w-95 is
            // at least 189. Each dot drifts down 4 px per second and wraps within 50 px, and i*11
            // staggers them.
            int px = this.x + 69 + (i * 39) % (this.w - 95);
            int py = this.y + 36 + (int)((System.nanoTime() / 1.0E9 * 4.0 + i * 11) % 50.0);
            g.method_25294(px, py, px + 1, py + 1, 815432642);
         }
      }

      if (profile.showSkin) {
         SiteTheme.surface(g, this.x + 22, this.y + 41, 38, 38, -16052974, accentColor);
         ProfileData.avatar(g, this.x + 25, this.y + 44, profile, 32);
      }

      // The text moves right to clear the avatar box only when the skin is shown.
      int textLeft = this.x + (profile.showSkin ? 72 : 25);
      int nameDisplayColor = profile.animation.equals("shimmer") ? SiteTheme.blend(profile.nameColor, SiteTheme.WHITE, pulse * 0.2F) : profile.nameColor;
      // The name size is capped at 26 on panels narrower than 390 px and at 32 otherwise.
      SiteTheme.nameText(g, this.field_22793, this.name, textLeft, this.y + 42, Math.min(profile.nameSize, this.w < 390 ? 26 : 32), nameDisplayColor);
      String roleLabel = SiteTheme.role(profile.role);
      if (!roleLabel.isEmpty()) {
         // The role tag widens 5 px per character plus 12, up to 105; a 10-character role gives
         // 62.
         SiteTheme.surface(
            g, textLeft, this.y + 62, Math.min(105, roleLabel.length() * 5 + 12), 16, SiteTheme.blend(-14671061, accentColor, 0.1F), SiteTheme.blend(-13617859, accentColor, 0.5F)
         );
         SiteTheme.smallLeft(g, this.field_22793, roleLabel, textLeft + 6, this.y + 66, SiteTheme.blend(accentColor, SiteTheme.WHITE, 0.4F));
      }

      SiteTheme.smallLeft(
         g,
         this.field_22793,
         leaderboardPlayer == null
            ? "Minecraft oyuncusu"
            : leaderboardPlayer.region + " · #" + leaderboardPlayer.position + " · " + leaderboardPlayer.points + " puan",
         textLeft,
         this.y + 81,
         SiteTheme.MUTED
      );
      // The side box fits only on panels at least 390 px wide; an unlisted player gets a count of
      // their rated kits out of 8.
      if (this.w >= 390) {
         SiteTheme.surface(g, this.x + this.w - 112, this.y + 43, 88, 34, -14080739, -10004674);
         SiteTheme.small(g, this.field_22793, leaderboardPlayer == null ? "Kayıtlı kitler" : "Genel Sıralama", this.x + this.w - 68, this.y + 48, SiteTheme.MUTED);
         SiteTheme.text(g, this.field_22793, leaderboardPlayer == null ? playerRatings.size() + " / 8" : "#" + leaderboardPlayer.position, this.x + this.w - 68, this.y + 62, SiteTheme.GOLD);
      }

      // The role icon is skipped for one hard-coded player name, compared without case.
      if (!this.name.equalsIgnoreCase("Nerovyn")) {
         SiteTheme.roleIcon(g, this.x + this.w - 29, this.y + 32, profile, accentColor);
      }

      this.control(g, this.x + 12, this.y + 101, 100, 22, "Kit Tierleri", mouseX, mouseY, !this.historyTab, true);
      this.control(g, this.x + 112, this.y + 101, 68, 22, "Geçmiş", mouseX, mouseY, this.historyTab, true);
      // The slot, paging and filter flags are recomputed on every frame; on the ratings tab they
      // are all false, and on the history tab drawHistory sets the slot and paging flags.
      this.filter.field_22763 = this.historyTab;
      if (!this.historyTab) {
         this.drawRatings(g, playerRatings, mouseX, mouseY);

         for (class_4185 entry : this.entries) {
            entry.field_22763 = false;
         }

         this.previous.field_22763 = false;
         this.next.field_22763 = false;
      } else {
         this.control(
            g,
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
         this.drawHistory(g, mouseX, mouseY);
      }

      this.control(g, this.x + 12, this.y + this.h - 26, 70, 18, "Yenile", mouseX, mouseY, false, !this.details.pending);
      this.control(g, this.x + 88, this.y + this.h - 26, 80, 18, "Sıralama", mouseX, mouseY, false, true);
      this.control(g, this.x + this.w - 72, this.y + this.h - 26, 60, 18, "Geri", mouseX, mouseY, false, true);
   }

   private void drawRatings(class_332 g, Map<String, String> playerRatings, int mouseX, int mouseY) {
      // Tall panels (h ≥ 300) use 2 rows of 4 cards, others 1 row of 8; for example, w = 560 with
      // 4 columns gives (536 − 18)/4 = 129 px cards.
      int columns = this.h >= 300 ? 4 : 8;
      int rows = 8 / columns;
      int gap = 6;
      int cardWidth = (this.w - 24 - gap * (columns - 1)) / columns;
      // Row height is clamped to 44..72; h = 350 gives (350−198)/2 = 76 → 72, and h = 224 gives 40
      // → 44.
      int rowHeight = Math.max(44, Math.min(72, (this.h - (this.h >= 300 ? 198 : 184)) / rows));

      for (int k = 0; k < 8; k++) {
         int px = this.x + 12 + k % columns * (cardWidth + gap);
         int py = this.y + 128 + k / columns * (rowHeight + 6);
         String tier = playerRatings.get(TierClient.KITS[k]);
         // Only HT1–HT5 and LT1–LT5 count as tiers; anything else shows a dash in muted colour.
         boolean hasTier = tier != null && tier.matches("[HL]T[1-5]");
         int tierColor = hasTier ? 0xFF000000 | TierClient.color(tier) : SiteTheme.MUTED;
         SiteTheme.surface(g, px, py, cardWidth, rowHeight, -15131356, hasTier ? SiteTheme.blend(-13617859, tierColor, 0.25F) : -13617859);
         SiteTheme.icon(g, this.field_22793, k, px + cardWidth / 2, py + 11);
         SiteTheme.small(g, this.field_22793, hasTier ? tier : "–", px + cardWidth / 2, py + 23, tierColor);
         // Cards at least 65 px wide get the full kit label and the kit's leaderboard score;
         // narrower ones get a shortened label only.
         if (cardWidth >= 65) {
            SiteTheme.small(g, this.field_22793, TierClient.label(TierClient.KITS[k]), px + cardWidth / 2, py + 39, SiteTheme.MUTED);
            LeaderboardData.Player chartPlayer = LeaderboardData.find(this.name);
            if (chartPlayer != null && chartPlayer.scores.containsKey(TierClient.KITS[k])) {
               SiteTheme.small(g, this.field_22793, chartPlayer.scores.get(TierClient.KITS[k]) + " puan", px + cardWidth / 2, py + 53, SiteTheme.MUTED);
            }
         } else {
            SiteTheme.small(g, this.field_22793, SiteTheme.fitSmall(this.field_22793, TierClient.label(TierClient.KITS[k]), cardWidth - 2), px + cardWidth / 2, py + 33, SiteTheme.MUTED);
         }
      }

      String status;
      // Order of priority: rating error, then loading (only while ratings are unloaded and the
      // player is not on the leaderboard), then the first history row, then a message that depends
      // on whether any ratings exist.
      if (!this.details.ratingError.isEmpty()) {
         status = this.details.ratingError + " · Yenile ile tekrar dene";
      } else if (!this.details.ratingsLoaded && LeaderboardData.find(this.name) == null) {
         status = "Dereceler yükleniyor…";
      } else if (!this.details.history.isEmpty()) {
         String[] recent = this.details.history.get(0);
         status = "Son test: " + TierClient.label(recent[0]) + " · " + recent[1] + " · " + PlayerDetails.date(recent[2]);
      } else {
         status = playerRatings.isEmpty() ? "Henüz kayıtlı bir derece yok." : "Dereceler Rentarex Tierlist ile eşitlenir.";
      }

      // Centred on the whole screen rather than the panel, and drawn in a different colour while
      // ratingError is set.
      SiteTheme.small(
         g,
         this.field_22793,
         SiteTheme.fitSmall(this.field_22793, status, this.w - 28),
         this.field_22789 / 2,
         this.y + this.h - 44,
         this.details.ratingError.isEmpty() ? SiteTheme.MUTED : -1465189
      );
   }

   private void drawHistory(class_332 g, int mouseX, int mouseY) {
      List<String[]> items = this.filtered();
      // Clamps page to the last page in case the list shrank; 7 rows with capacity 3 allow pages
      // 0..2, and an empty list gives (−1)/capacity = 0.
      this.page = Math.min(this.page, Math.max(0, (items.size() - 1) / this.capacity));
      SiteTheme.smallLeft(g, this.field_22793, "KİT / TIER", this.x + 20, this.y + 132, SiteTheme.MUTED);
      SiteTheme.small(g, this.field_22793, "TARİH", this.x + this.w / 2, this.y + 132, SiteTheme.MUTED);
      SiteTheme.smallRight(g, this.field_22793, "TESTER", this.x + this.w - 22, this.y + 132, SiteTheme.MUTED);

      for (int slot = 0; slot < this.capacity; slot++) {
         int itemIndex = this.page * this.capacity + slot;
         int ry = this.y + 146 + slot * 24;
         boolean available = itemIndex < items.size();
         // A slot's button is enabled under the same condition its click handler checks: the row
         // exists and its tester name passes validName.
         this.entries.get(slot).field_22763 = available && TierClient.validName(items.get(itemIndex)[3]);
         if (available) {
            String[] row = items.get(itemIndex);
            boolean hovered = SiteTheme.hover(new int[]{this.x + 12, ry, this.w - 24, 22}, mouseX, mouseY);
            SiteTheme.surface(g, this.x + 12, ry, this.w - 24, 22, hovered ? -14407374 : -15131356, -13617859);
            SiteTheme.icon(g, this.field_22793, Arrays.asList(TierClient.KITS).indexOf(row[0]), this.x + 27, ry + 11);
            // Tier text is coloured by TierClient.color with full alpha; the kit label is added
            // only on panels at least 390 px wide.
            SiteTheme.smallLeft(g, this.field_22793, row[1] + (this.w >= 390 ? " · " + TierClient.label(row[0]) : ""), this.x + 43, ry + 7, 0xFF000000 | TierClient.color(row[1]));
            SiteTheme.small(g, this.field_22793, PlayerDetails.date(row[2]), this.x + this.w / 2, ry + 7, SiteTheme.MUTED);
            // A blank tester shows a dash, and long names are shortened to w/2 − 55 px.
            SiteTheme.smallRight(g, this.field_22793, SiteTheme.fitSmall(this.field_22793, row[3].isBlank() ? "–" : row[3], this.w / 2 - 55), this.x + this.w - 22, ry + 7, SiteTheme.WHITE);
         }
      }

      if (items.isEmpty()) {
         // With no rows to show, a history error takes priority; otherwise the message depends on
         // whether history has loaded.
         SiteTheme.small(
            g,
            this.field_22793,
            this.details.historyError.isEmpty()
               ? (this.details.historyLoaded ? "Bu kit için test kaydı yok." : "Test geçmişi yükleniyor…")
               : "Geçmiş yüklenemedi · Yenile ile tekrar dene",
            this.field_22789 / 2,
            this.y + 158,
            SiteTheme.MUTED
         );
      }

      // The paging flags use the same tests as the Önceki and Sonraki click handlers.
      this.previous.field_22763 = this.page > 0;
      this.next.field_22763 = (this.page + 1) * this.capacity < items.size();
      this.control(g, this.x + 12, this.y + this.h - 49, 48, 18, "Önceki", mouseX, mouseY, false, this.previous.field_22763);
      this.control(g, this.x + 66, this.y + this.h - 49, 48, 18, "Sonraki", mouseX, mouseY, false, this.next.field_22763);
      SiteTheme.smallRight(
         g,
         this.field_22793,
         this.page + 1 + " / " + Math.max(1, (items.size() + this.capacity - 1) / this.capacity) + " · " + items.size() + " test",
         this.x + this.w - 12,
         this.y + this.h - 43,
         SiteTheme.MUTED
      );
   }

   public void method_25419() {
      // Switches back to the screen this one was opened from.
      this.field_22787.method_1507(this.parent);
   }

   public boolean method_25421() {
      return false;
   }
}
