/*
 * Shows one player's profile: a banner built from profile and leaderboard data, then either a grid
 * of eight kit tier tiles or a paged, kit-filtered list of test history rows. The constructor and
 * every draw pass call the leaderboard and detail refreshes with false, and only the Yenile button
 * passes true. method_25426 lays out the panel from the window size and creates the buttons once.
 * The drawing method re-enables or disables those buttons each frame to match the active tab and
 * page. The fields for tab, page and filter are the state shared between button actions and
 * drawing.
 */
package net.rentarex.tier.versions.v1_21;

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
    private boolean historyTab;
    private int page;
    private int kitFilter = -1;
    private int x;
    private int y;
    private int w;
    private int h;
    private int capacity;
    private final List<class_4185> entries = new ArrayList<>();
    private class_4185 previous;
    private class_4185 next;
    private class_4185 filter;

    /**
     * Looks up the detail record for this name and starts non-forced refreshes so data may already
     * be arriving before the first frame.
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
     * Registers the button through method_37063 and returns it, so callers can keep a reference
     * and toggle its field_22763 later.
     */
    private class_4185 button(String label, int left, int top, int width, int height, Runnable action) {
        return this.method_37063(class_4185.method_46430(class_2561.method_43470(label), button -> action.run()).method_46434(left, top, width, height).method_46431());
    }

    protected void method_25426() {
        this.entries.clear();
        // Panel width is the window width minus a 16 px margin, clamped to 284..560; a 400 px
        // window gives 384. Height is clamped the same way to 224..350.
        this.w = Math.max(284, Math.min(560, this.field_22789 - 16));
        this.h = Math.max(224, Math.min(350, this.field_22790 - 16));
        this.x = (this.field_22789 - this.w) / 2;
        this.y = (this.field_22790 - this.h) / 2;
        // Number of history rows that fit between the tabs and the paging buttons. A height of 224
        // gives 1 row and 350 gives (350 - 193) / 24 = 6. The max keeps at least one row.
        this.capacity = Math.max(1, (this.h - 193) / 24);
        // The banner opens the player's site profile card, whose Geri comes back here.
        this.button("Profil kartı", this.x + 12, this.y + 32, this.w - 24, 60, () -> this.field_22787.method_1507(new ProfileScreen(this, this.name)));
        this.button("Kit Tierleri", this.x + 12, this.y + 101, 100, 22, () -> {
            this.historyTab = false; this.page = 0;
        });
        this.button("Geçmiş", this.x + 112, this.y + 101, 68, 22, () -> {
            this.historyTab = true; this.page = 0;
        });
        // cycles from -1 (all kits) through the kit indices
        this.filter = this.button("Geçmiş kit filtresi", this.x + this.w - 100, this.y + 101, 88, 22, () -> {
            // The cycle covers -1 to 7: from -1 it gives (1 % 9) - 1 = 0, and from 7 it gives (9 %
            // 9) - 1 = -1. Page resets so the new filter starts at its first page.
            this.kitFilter = (this.kitFilter + 2) % 9 - 1; this.page = 0;
        });
        // One button per visible history slot. Each captures its slot number and recomputes the
        // filtered list on click, so it opens whichever tester is on the current page; on page 1
        // with capacity 6, slot 2 maps to row 8.
        for (int index = 0; index < this.capacity; index++) {
            final int entry = index;
            this.entries.add(this.button("Test kaydı " + index, this.x + 12, this.y + 146 + index * 24, this.w - 24, 22, () -> {
                List<String[]> rows = this.filtered();
                int selected = this.page * this.capacity + entry;
                if (selected < rows.size() && TierClient.validName(rows.get(selected)[3])) {
                    this.field_22787.method_1507(new PlayerScreen(this, rows.get(selected)[3]));
                }
            }));
        }
        this.previous = this.button("Önceki test", this.x + 12, this.y + this.h - 49, 48, 18, () -> this.page = Math.max(0, this.page - 1));
        this.next = this.button("Sonraki test", this.x + 66, this.y + this.h - 49, 48, 18, () -> {
            // Advances only while rows remain beyond this page; with 13 rows and capacity 6, page
            // 2 stops because 3 * 6 = 18 is not below 13.
            if ((this.page + 1) * this.capacity < this.filtered().size()) this.page++;
        });
        this.button("Yenile", this.x + 12, this.y + this.h - 26, 70, 18, () -> { LeaderboardData.refresh(true); this.details.refresh(this.name, true); });
        this.button("Sıralama", this.x + 88, this.y + this.h - 26, 80, 18, () -> this.field_22787.method_1507(new LeaderboardScreen(this)));
        this.button("Geri", this.x + this.w - 72, this.y + this.h - 26, 60, 18, this::method_25419);
    }

    /**
     * Builds a fresh list on every call; row[0] holds the kit key, and a negative filter keeps
     * every row.
     */
    private List<String[]> filtered() {
        List<String[]> out = new ArrayList<>();
        for (String[] row : this.details.history) if (this.kitFilter < 0 || row[0].equals(TierClient.KITS[this.kitFilter])) out.add(row);
        return out;
    }

    /**
     * Draws a themed control over the same rectangle as a button, so coordinates here and in
     * method_25426 must change together.
     */
    private void control(class_332 g, int left, int top, int width, int height, String label, int mx, int my, boolean selected, boolean active) {
        SiteTheme.control(g, this.field_22793, new int[]{left, top, width, height}, label, mx, my, selected, active);
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float delta) {
        LeaderboardData.refresh(false);
        this.details.refresh(this.name, false);
        ProfileData profile = ProfileData.get(this.name);
        LeaderboardData.Player leaderboard = LeaderboardData.find(this.name);
        // A non-empty leaderboard texture is written onto the profile object before drawing the
        // avatar.
        if (leaderboard != null && !leaderboard.texture.isEmpty()) profile.texture = leaderboard.texture;
        // Ratings come from the leaderboard entry when one exists, otherwise from the detail
        // record.
        Map<String, String> ratings = leaderboard == null ? this.details.ratings : leaderboard.ratings;

        SiteTheme.backdrop(g, this.field_22789, this.field_22790);
        SiteTheme.surface(g, this.x, this.y, this.w, this.h, -15658216, -13617859);
        SiteTheme.smallLeft(g, this.field_22793, "RENTAREX  /  OYUNCU PROFİLİ", this.x + 12, this.y + 12, SiteTheme.MUTED);
        // Pending takes precedence; otherwise an error in either history or ratings shows the
        // connection message, else nothing.
        SiteTheme.smallRight(g, this.field_22793, this.details.pending ? "Yükleniyor…" : this.details.historyError.isEmpty() && this.details.ratingError.isEmpty() ? "" : "Bağlantı hatası", this.x + this.w - 12, this.y + 12, SiteTheme.MUTED);

        double time = (System.nanoTime() / 1_000_000_000.0);
        // wave runs from 0 to 1 and back with a period of pi seconds, since sin(2t) repeats every
        // pi.
        float wave = (float) ((1 + Math.sin(time * 2)) / 2);
        int flow = profile.animation.equals("pulse") ? SiteTheme.blend(profile.accent, SiteTheme.WHITE, wave * .22f) : profile.accent;
        // Draws up to four rings, outermost first, each 1 px larger per step; a glow of 18 gives
        // 3. The ring keeps flow's RGB with a low alpha byte of 0x09.
        for (int i = Math.min(4, profile.glow / 6); i > 0; i--) SiteTheme.rounded(g, this.x + 12 - i, this.y + 32 - i, this.w - 24 + i * 2, 60 + i * 2, 0x9000000 | (flow & 0xffffff), 7);
        SiteTheme.surface(g, this.x + 12, this.y + 32, this.w - 24, 60, SiteTheme.blend(-15065819, flow, .07f), SiteTheme.blend(-13617859, flow, .5f));
        // Nine dots spread horizontally by 39 px steps wrapped within the banner width; each
        // drifts down 4 px per second and wraps every 50 px.
        if (profile.animation.equals("shimmer")) for (int i = 0; i < 9; i++) { int px = this.x + 69 + (i * 39) % (this.w - 95); int py = this.y + 36 + (int) ((time * 4 + i * 11) % 50); g.method_25294(px, py, px + 1, py + 1, 815432642); }
        if (profile.showSkin) { SiteTheme.surface(g, this.x + 22, this.y + 41, 38, 38, -16052974, flow); ProfileData.avatar(g, this.x + 25, this.y + 44, profile, 32); }
        int textX = this.x + (profile.showSkin ? 72 : 25);
        int color = profile.animation.equals("shimmer") ? SiteTheme.blend(profile.nameColor, SiteTheme.WHITE, wave * .2f) : profile.nameColor;
        // The profile's name size is capped at 26 on panels narrower than 390 px, otherwise at 32.
        int maxSize = Math.min(profile.nameSize, this.w < 390 ? 26 : 32);
        SiteTheme.nameText(g, this.field_22793, this.name, textX, this.y + 42, maxSize, color);
        String role = SiteTheme.role(profile.role);
        if (!role.isEmpty()) {
            // Badge width is 5 px per character plus 12, capped at 105; a 6-character role gives
            // 42.
            SiteTheme.surface(g, textX, this.y + 62, Math.min(105, role.length() * 5 + 12), 16, SiteTheme.blend(-14671061, flow, .1f), SiteTheme.blend(-13617859, flow, .5f));
            SiteTheme.smallLeft(g, this.field_22793, role, textX + 6, this.y + 66, SiteTheme.blend(flow, SiteTheme.WHITE, .4f));
        }
        String position = leaderboard == null ? "Minecraft oyuncusu" : leaderboard.region + " · #" + leaderboard.position + " · " + leaderboard.points + " puan";
        SiteTheme.smallLeft(g, this.field_22793, position, textX, this.y + 81, SiteTheme.MUTED);
        // The side box only fits at 390 px or wider; without a leaderboard entry it shows how many
        // of the 8 kits have ratings. One specific name skips the role icon.
        if(this.w >= 390){SiteTheme.surface(g,this.x+this.w-112,this.y+43,88,34,-14080739,-10004674);SiteTheme.small(g,this.field_22793,leaderboard==null?"Kayıtlı kitler":"Genel Sıralama",this.x+this.w-68,this.y+48,SiteTheme.MUTED);SiteTheme.text(g,this.field_22793,leaderboard==null?ratings.size()+" / 8":"#"+leaderboard.position,this.x+this.w-68,this.y+62,SiteTheme.GOLD);} if (!this.name.equalsIgnoreCase("SampleOwner")) SiteTheme.roleIcon(g, this.x + this.w - 29, this.y + 32, profile, flow);

        this.control(g, this.x + 12, this.y + 101, 100, 22, "Kit Tierleri", mx, my, !this.historyTab, true);
        this.control(g, this.x + 112, this.y + 101, 68, 22, "Geçmiş", mx, my, this.historyTab, true);
        // The filter button is usable only on the history tab.
        this.filter.field_22763 = this.historyTab;
        if (!this.historyTab) {
            this.drawRatings(g, ratings, mx, my);
            // On the tiles tab, history slots and paging are disabled so their invisible
            // rectangles cannot be clicked.
            for (class_4185 button : this.entries) button.field_22763 = false;
            this.previous.field_22763 = false;
            this.next.field_22763 = false;
        } else {
            this.control(g, this.x + this.w - 100, this.y + 101, 88, 22, this.kitFilter < 0 ? "Tüm kitler" : TierClient.label(TierClient.KITS[this.kitFilter]), mx, my, false, true);
            this.drawHistory(g, mx, my);
        }
        // Yenile is drawn inactive while a load is pending.
        this.control(g, this.x + 12, this.y + this.h - 26, 70, 18, "Yenile", mx, my, false, !this.details.pending);
        this.control(g, this.x + 88, this.y + this.h - 26, 80, 18, "Sıralama", mx, my, false, true);
        this.control(g, this.x + this.w - 72, this.y + this.h - 26, 60, 18, "Geri", mx, my, false, true);
    }

    private void drawRatings(class_332 g, Map<String, String> ratings, int mx, int my) {
        // Tall panels use 4 columns by 2 rows, short ones a single row of 8. At w = 560 with 4
        // columns, a tile is (560 - 24 - 18) / 4 = 129 px wide; at w = 284 with 8 columns, it is
        // 27 px.
        int columns = this.h >= 300 ? 4 : 8;
        int rows = 8 / columns;
        int gap = 6;
        int tileWidth = (this.w - 24 - gap * (columns - 1)) / columns;
        // Height is clamped to 44..72: h = 350 gives (350 - 198) / 2 = 76, capped to 72, while h =
        // 224 gives 40, raised to 44.
        int tileHeight = Math.max(44, Math.min(72, (this.h - (this.h >= 300 ? 198 : 184)) / rows));
        for (int i = 0; i < 8; i++) {
            int tx = this.x + 12 + (i % columns) * (tileWidth + gap);
            int ty = this.y + 128 + (i / columns) * (tileHeight + 6);
            String value = ratings.get(TierClient.KITS[i]);
            // Only values of the form HT1..HT5 or LT1..LT5 get a tier colour; anything else shows
            // a dash in the muted colour.
            boolean known = value != null && value.matches("[HL]T[1-5]");
            int tier = known ? 0xff000000 | TierClient.color(value) : SiteTheme.MUTED;
            SiteTheme.surface(g, tx, ty, tileWidth, tileHeight, -15131356, known ? SiteTheme.blend(-13617859, tier, .25f) : -13617859);
            SiteTheme.icon(g, this.field_22793, i, tx + tileWidth / 2, ty + 11);
            SiteTheme.small(g, this.field_22793, known ? value : "–", tx + tileWidth / 2, ty + 23, tier);
            // Tiles 65 px or wider show the full kit label and, if the leaderboard has a score for
            // that kit, the points; narrower tiles show only a label trimmed to fit.
            if(tileWidth >= 65){SiteTheme.small(g,this.field_22793,TierClient.label(TierClient.KITS[i]),tx+tileWidth/2,ty+39,SiteTheme.MUTED);LeaderboardData.Player p=LeaderboardData.find(this.name);if(p!=null&&p.scores.containsKey(TierClient.KITS[i]))SiteTheme.small(g,this.field_22793,p.scores.get(TierClient.KITS[i])+" puan",tx+tileWidth/2,ty+53,SiteTheme.MUTED);
            }else SiteTheme.small(g,this.field_22793,SiteTheme.fitSmall(this.field_22793,TierClient.label(TierClient.KITS[i]),tileWidth-2),tx+tileWidth/2,ty+33,SiteTheme.MUTED);
        }
        // Status priority: rating error, then loading (only while ratings are unloaded and no
        // leaderboard entry exists), then the latest history row, then an empty or synced message.
        String status;
        if (!this.details.ratingError.isEmpty()) status = this.details.ratingError + " · Yenile ile tekrar dene";
        else if (!this.details.ratingsLoaded && LeaderboardData.find(this.name) == null) status = "Dereceler yükleniyor…";
        else if (!this.details.history.isEmpty()) { String[] row = this.details.history.get(0); status = "Son test: " + TierClient.label(row[0]) + " · " + row[1] + " · " + PlayerDetails.date(row[2]); }
        else status = ratings.isEmpty() ? "Henüz kayıtlı bir derece yok." : "Dereceler Rentarex Tierlist ile eşitlenir.";
        SiteTheme.small(g, this.field_22793, SiteTheme.fitSmall(this.field_22793, status, this.w - 28), this.field_22789 / 2, this.y + this.h - 44, this.details.ratingError.isEmpty() ? SiteTheme.MUTED : -1465189);
    }

    private void drawHistory(class_332 g, int mx, int my) {
        List<String[]> rows = this.filtered();
        // Clamps the page after filter or data changes; 13 rows at capacity 6 allow pages 0..2,
        // and an empty list forces page 0.
        this.page = Math.min(this.page, Math.max(0, (rows.size() - 1) / this.capacity));
        SiteTheme.smallLeft(g, this.field_22793, "KİT / TIER", this.x + 20, this.y + 132, SiteTheme.MUTED);
        SiteTheme.small(g, this.field_22793, "TARİH", this.x + this.w / 2, this.y + 132, SiteTheme.MUTED);
        SiteTheme.smallRight(g, this.field_22793, "TESTER", this.x + this.w - 22, this.y + 132, SiteTheme.MUTED);
        for (int i = 0; i < this.capacity; i++) {
            int index = this.page * this.capacity + i;
            int y = this.y + 146 + i * 24;
            boolean exists = index < rows.size();
            // A slot is clickable only when it holds a row whose tester name (row[3]) passes
            // validName; the entries list order matches the slot order.
            this.entries.get(i).field_22763 = exists && TierClient.validName(rows.get(index)[3]);
            if (!exists) continue;
            String[] row = rows.get(index);
            boolean hover = SiteTheme.hover(new int[]{this.x + 12, y, this.w - 24, 22}, mx, my);
            SiteTheme.surface(g, this.x + 12, y, this.w - 24, 22, hover ? -14407374 : -15131356, -13617859);
            // An unknown kit key gives index -1 to the icon call.
            SiteTheme.icon(g, this.field_22793, Arrays.asList(TierClient.KITS).indexOf(row[0]), this.x + 27, y + 11);
            // Row text is the tier (row[1]), coloured by tier, with the kit label appended on wide
            // panels.
            SiteTheme.smallLeft(g, this.field_22793, row[1] + (this.w >= 390 ? " · " + TierClient.label(row[0]) : ""), this.x + 43, y + 7, 0xff000000 | TierClient.color(row[1]));
            SiteTheme.small(g, this.field_22793, PlayerDetails.date(row[2]), this.x + this.w / 2, y + 7, SiteTheme.MUTED);
            SiteTheme.smallRight(g, this.field_22793, SiteTheme.fitSmall(this.field_22793, row[3].isBlank() ? "–" : row[3], this.w / 2 - 55), this.x + this.w - 22, y + 7, SiteTheme.WHITE);
        }
        if (rows.isEmpty()) SiteTheme.small(g, this.field_22793, this.details.historyError.isEmpty() ? (this.details.historyLoaded ? "Bu kit için test kaydı yok." : "Test geçmişi yükleniyor…") : "Geçmiş yüklenemedi · Yenile ile tekrar dene", this.field_22789 / 2, this.y + 158, SiteTheme.MUTED);
        this.previous.field_22763 = this.page > 0;
        this.next.field_22763 = (this.page + 1) * this.capacity < rows.size();
        this.control(g, this.x + 12, this.y + this.h - 49, 48, 18, "Önceki", mx, my, false, this.previous.field_22763);
        this.control(g, this.x + 66, this.y + this.h - 49, 48, 18, "Sonraki", mx, my, false, this.next.field_22763);
        // Page count rounds up, so 13 rows at capacity 6 show 3 pages; an empty list still reads 1
        // / 1.
        SiteTheme.smallRight(g, this.field_22793, this.page + 1 + " / " + Math.max(1, (rows.size() + this.capacity - 1) / this.capacity) + " · " + rows.size() + " test", this.x + this.w - 12, this.y + this.h - 43, SiteTheme.MUTED);
    }

    /**
     * Closing returns to the screen that opened this one, which may be another PlayerScreen when a
     * tester row was followed.
     */
    @Override public void method_25419() { this.field_22787.method_1507(this.parent); }
    @Override public boolean method_25421() { return false; }
}
