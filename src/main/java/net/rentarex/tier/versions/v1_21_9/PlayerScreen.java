/*
 * Builds a player profile screen from leaderboard, per-player detail and profile-styling data,
 * with a banner, a tab of eight kit rating cards and a paged, kit-filtered test history. The
 * constructor and every frame ask LeaderboardData and PlayerDetails for a non-forced refresh, and
 * the Yenile button forces one. method_25426 lays out the real clickable buttons, while
 * method_25394 draws themed look-alikes over them through SiteTheme and toggles which buttons are
 * active for the current tab. History rows and paging share the page, kitFilter and capacity
 * fields, and filtered() is rebuilt on each draw and click so both agree on which rows are
 * visible.
 */
package net.rentarex.tier.versions.v1_21_9;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Screen whose clickable widgets come from method_25426 and whose visuals come entirely from
 * SiteTheme drawing in method_25394.
 */
public final class PlayerScreen extends class_437 {
    private final class_437 parent;
    public final String name;
    private final PlayerDetails details;
    private boolean historyTab;
    /**
     * kitFilter is -1 for all kits, otherwise an index into TierClient.KITS; page indexes pages of
     * filtered history rows.
     */
    private int page, kitFilter = -1;
    /**
     * Panel bounds and the number of history rows per page, all recomputed by method_25426.
     */
    private int x, y, w, h, capacity;
    /**
     * One clickable button per history row slot, kept so drawHistory can enable only the slots
     * that show a row.
     */
    private final List<class_4185> entries = new ArrayList<>();
    private class_4185 previous, next, filter;

    public PlayerScreen(class_437 parent, String name) {
        super(class_2561.method_43470("Oyuncu Profili"));
        this.parent = parent;
        this.name = name;
        this.details = PlayerDetails.get(name);
        LeaderboardData.refresh(false);
        details.refresh(name, false);
    }

    /**
     * Builds a button whose press runs the given action, registers it through method_37063 and
     * returns what that call returns, so callers can keep a reference.
     */
    private class_4185 button(String label, int bx, int by, int bw, int bh, Runnable action) {
        return method_37063(class_4185.method_46430(class_2561.method_43470(label), p -> action.run())
                .method_46434(bx, by, bw, bh).method_46431());
    }

    @Override
    protected void method_25426() {
        entries.clear();
        // Panel width and height are clamped to 284..560 and 224..350, taking the window size
        // minus a 16 pixel margin when it falls in between.
        w = Math.max(284, Math.min(560, field_22789 - 16));
        h = Math.max(224, Math.min(350, field_22790 - 16));
        x = (field_22789 - w) / 2;
        y = (field_22790 - h) / 2;
        // Keep at least one row so the page arithmetic in drawHistory never divides by zero. With
        // h = 224 this gives (224 - 193) / 24 = 1 row, and with h = 350 it gives 6, the last
        // ending above the paging buttons.
        capacity = Math.max(1, (h - 193) / 24);

        // The banner opens the player's site profile card, whose Geri comes back here.
        button("Profil kartı", x + 12, y + 32, w - 24, 60, () -> field_22787.method_1507(new ProfileScreen(this, name)));
        // Switching tabs resets paging so a page number left over from the history view never
        // carries into a shorter list.
        button("Kit Tierleri", x + 12, y + 101, 100, 22, () -> { historyTab = false; page = 0; });
        button("Geçmiş", x + 112, y + 101, 68, 22, () -> { historyTab = true; page = 0; });
        filter = button("Geçmiş kit filtresi", x + w - 100, y + 101, 88, 22,
            () -> { kitFilter = ((kitFilter + 2) % 9) - 1; page = 0; });

        for (int row = 0; row < capacity; row++) {
            // Copies the loop index so each row's lambda captures its own fixed slot number.
            int assignedRow = row;
            entries.add(button("Test kaydı " + row, x + 12, y + 146 + row * 24, w - 24, 22, () -> {
                // The list is rebuilt at click time so the index matches what the current page and
                // filter show; column 3 holds the tester name, which opens that player's own
                // profile.
                List<String[]> rows = filtered();
                int index = page * capacity + assignedRow;
                if (index < rows.size() && TierClient.validName(rows.get(index)[3]))
                    field_22787.method_1507(new PlayerScreen(this, rows.get(index)[3]));
            }));
        }

        previous = button("Önceki test", x + 12, y + h - 49, 48, 18,
            () -> page = Math.max(0, page - 1));
        next = button("Sonraki test", x + 66, y + h - 49, 48, 18, () -> {
            // Advances only while at least one row exists beyond the current page.
            if ((page + 1) * capacity < filtered().size()) page++;
        });
        button("Yenile", x + 12, y + h - 26, 70, 18, () -> {
            LeaderboardData.refresh(true);
            details.refresh(name, true);
        });
        button("Sıralama", x + 88, y + h - 26, 80, 18,
            () -> field_22787.method_1507(new LeaderboardScreen(this)));
        // Back goes through method_25419, which reopens the parent screen.
        button("Geri", x + w - 72, y + h - 26, 60, 18, () -> method_25419());
    }

    private List<String[]> filtered() {
        List<String[]> visible = new ArrayList<>();
        // History rows are string arrays: kit id, tier, date and tester name, in that order.
        for (String[] row : details.history)
            if (kitFilter < 0 || row[0].equals(TierClient.KITS[kitFilter])) visible.add(row);
        return visible;
    }

    private void control(class_332 g, int bx, int by, int bw, int bh, String label, int mx, int my,
                         boolean active, boolean activeControl) {
        // Packs the bounds into an array for SiteTheme, passing whether the control is selected
        // and whether it should look usable.
        SiteTheme.control(g, field_22793, new int[] { bx, by, bw, bh }, label, mx, my, active, activeControl);
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float delta) {
        // Each frame asks for a non-forced refresh, and the leaderboard entry, when found,
        // supplies the skin texture and the ratings in place of the detail data.
        LeaderboardData.refresh(false);
        details.refresh(name, false);
        ProfileData profile = ProfileData.get(name);
        LeaderboardData.Player leader = LeaderboardData.find(name);
        if (leader != null && !leader.texture.isEmpty()) profile.texture = leader.texture;
        Map<String, String> ratings = leader == null ? details.ratings : leader.ratings;

        SiteTheme.backdrop(g, field_22789, field_22790);
        SiteTheme.surface(g, x, y, w, h, -15658216, -13617859);
        SiteTheme.smallLeft(g, field_22793, "RENTAREX  /  OYUNCU PROFİLİ", x + 12, y + 12, SiteTheme.MUTED);
        // Loading takes priority, then any history or rating error, otherwise the corner stays
        // blank.
        SiteTheme.smallRight(g, field_22793,
            details.pending ? "Yükleniyor…" : details.historyError.isEmpty() && details.ratingError.isEmpty()
                ? "" : "Bağlantı hatası", x + w - 12, y + 12, SiteTheme.MUTED);
        // Maps a sine wave over elapsed seconds into 0..1, completing one cycle every pi seconds.
        float pulse = (float) ((1 + Math.sin((System.nanoTime() / 1_000_000_000.0) * 2)) / 2);
        int accent = profile.animation.equals("pulse")
            ? SiteTheme.blend(profile.accent, SiteTheme.WHITE, pulse * .22f) : profile.accent;
        // Draws up to four widening translucent layers behind the banner, for example glow 18
        // gives 3 layers; overlapping low-alpha fills make the colour build up toward the edge of
        // the banner.
        for (int glow = Math.min(4, profile.glow / 6); glow > 0; glow--)
            SiteTheme.rounded(g, x + 12 - glow, y + 32 - glow, w - 24 + glow * 2, 60 + glow * 2,
                0x09000000 | (accent & 0x00FFFFFF), 7);
        SiteTheme.surface(g, x + 12, y + 32, w - 24, 60,
            SiteTheme.blend(0xFF1A1D25, accent, .07f), SiteTheme.blend(0xFF30353D, accent, .5f));
        if (profile.animation.equals("shimmer")) {
            for (int i = 0; i < 9; i++) {
                // w is at least 284, so the modulus w - 95 is never below 189 and the sparkles
                // stay within the banner.
                int sx = x + 69 + (i * 39) % (w - 95);
                // Each sparkle falls 4 pixels per second and wraps within a 50 pixel band, offset
                // by 11 pixels per index.
                int sy = y + 36 + (int)((System.nanoTime() / 1_000_000_000.0 * 4 + i * 11) % 50);
                g.method_25294(sx, sy, sx + 1, sy + 1, 0x309A83C2);
            }
        }
        if (profile.showSkin) {
            SiteTheme.surface(g, x + 22, y + 41, 38, 38, 0xFF0B0D12, accent);
            ProfileData.avatar(g, x + 25, y + 44, profile, 32);
        }
        int textLeft = x + (profile.showSkin ? 72 : 25);
        int color = profile.animation.equals("shimmer")
            ? SiteTheme.blend(profile.nameColor, SiteTheme.WHITE, pulse * .20f) : profile.nameColor;
        // The name size is capped at 26 on panels narrower than 390 pixels and at 32 otherwise.
        SiteTheme.nameText(g, field_22793, name, textLeft, y + 42, Math.min(profile.nameSize, w < 390 ? 26 : 32), color);
        String role = SiteTheme.role(profile.role);
        if (!role.isEmpty()) {
            // The role pill grows 5 pixels per character plus 12 of padding, up to 105.
            SiteTheme.surface(g, textLeft, y + 62, Math.min(105, role.length() * 5 + 12), 16,
                SiteTheme.blend(0xFF20232B, accent, .1f), SiteTheme.blend(0xFF30353D, accent, .5f));
            SiteTheme.smallLeft(g, field_22793, role, textLeft + 6, y + 66, SiteTheme.blend(accent, SiteTheme.WHITE, .4f));
        }
        SiteTheme.smallLeft(g, field_22793, leader == null ? "Minecraft oyuncusu"
            : leader.region + " · #" + leader.position + " · " + leader.points + " puan",
            textLeft, y + 81, SiteTheme.MUTED);

        // The side box only fits on wider panels; without leaderboard data it counts rated kits
        // out of eight.
        if (w >= 390) {
            SiteTheme.surface(g, x + w - 112, y + 43, 88, 34, 0xFF29251D, 0xFF67573E);
            SiteTheme.small(g, field_22793, leader == null ? "Kayıtlı kitler" : "Genel Sıralama",
                x + w - 68, y + 48, SiteTheme.MUTED);
            SiteTheme.text(g, field_22793, leader == null ? ratings.size() + " / 8" : "#" + leader.position,
                x + w - 68, y + 62, SiteTheme.GOLD);
        }
        if (!name.equalsIgnoreCase("SampleOwner"))
            SiteTheme.roleIcon(g, x + w - 29, y + 32, profile, accent);

        control(g, x + 12, y + 101, 100, 22, "Kit Tierleri", mx, my, !historyTab, true);
        control(g, x + 112, y + 101, 68, 22, "Geçmiş", mx, my, historyTab, true);
        // The filter button can only be clicked on the history tab, and the ratings tab disables
        // every row and paging button; drawHistory re-enables those it needs.
        filter.field_22763 = historyTab;
        if (!historyTab) {
            drawRatings(g, ratings, mx, my);
            for (class_4185 row : entries) row.field_22763 = false;
            previous.field_22763 = false;
            next.field_22763 = false;
        } else {
            control(g, x + w - 100, y + 101, 88, 22,
                kitFilter < 0 ? "Tüm kitler" : TierClient.label(TierClient.KITS[kitFilter]),
                mx, my, false, true);
            drawHistory(g, mx, my);
        }
        // Refresh is drawn as unusable while a load is pending.
        control(g, x + 12, y + h - 26, 70, 18, "Yenile", mx, my, false, !details.pending);
        control(g, x + 88, y + h - 26, 80, 18, "Sıralama", mx, my, false, true);
        control(g, x + w - 72, y + h - 26, 60, 18, "Geri", mx, my, false, true);
    }

    private void drawRatings(class_332 g, Map<String, String> ratings, int mx, int my) {
        // Tall screens lay the eight kit cards out in two rows of four, short ones in a single row.
        int columns = h >= 300 ? 4 : 8;
        int rows = 8 / columns;
        int gap = 6, cardWidth = (w - 24 - gap * (columns - 1)) / columns;
        // Cards fill the height left over, clamped to 44..72; with h = 350 and two rows, (350 -
        // 198) / 2 = 76 becomes 72, and with h = 224 and one row, 40 becomes 44.
        int cardHeight = Math.max(44, Math.min(72, (h - (h >= 300 ? 198 : 184)) / rows));
        for (int i = 0; i < 8; i++) {
            int px = x + 12 + (i % columns) * (cardWidth + gap);
            int py = y + 128 + (i / columns) * (cardHeight + 6);
            String rank = ratings.get(TierClient.KITS[i]);
            // Only tiers HT1 to HT5 and LT1 to LT5 count as ranked and get a tier colour with full
            // alpha added.
            boolean ranked = rank != null && rank.matches("[HL]T[1-5]");
            int color = ranked ? 0xFF000000 | TierClient.color(rank) : SiteTheme.MUTED;
            SiteTheme.surface(g, px, py, cardWidth, cardHeight, 0xFF191D24,
                ranked ? SiteTheme.blend(0xFF30353D, color, .25f) : 0xFF30353D);
            SiteTheme.icon(g, field_22793, i, px + cardWidth / 2, py + 11);
            SiteTheme.small(g, field_22793, ranked ? rank : "–", px + cardWidth / 2, py + 23, color);
            // Cards at least 65 pixels wide show the kit label and leaderboard points; narrower
            // ones only show a label trimmed to fit.
            if (cardWidth >= 65) {
                SiteTheme.small(g, field_22793, TierClient.label(TierClient.KITS[i]), px + cardWidth / 2, py + 39, SiteTheme.MUTED);
                LeaderboardData.Player leader = LeaderboardData.find(name);
                if (leader != null && leader.scores.containsKey(TierClient.KITS[i]))
                    SiteTheme.small(g, field_22793, leader.scores.get(TierClient.KITS[i]) + " puan", px + cardWidth / 2, py + 53, SiteTheme.MUTED);
            } else {
                SiteTheme.small(g, field_22793, SiteTheme.fitSmall(field_22793,
                    TierClient.label(TierClient.KITS[i]), cardWidth - 2), px + cardWidth / 2, py + 33, SiteTheme.MUTED);
            }
        }
        // The hint shows the first matching case: rating error, still loading with no leaderboard
        // entry, the first history entry, no ratings, or the sync note.
        String hint = !details.ratingError.isEmpty() ? details.ratingError + " · Yenile ile tekrar dene"
            : !details.ratingsLoaded && LeaderboardData.find(name) == null ? "Dereceler yükleniyor…"
            : !details.history.isEmpty()
                ? "Son test: " + TierClient.label(details.history.get(0)[0])
                    + " · " + details.history.get(0)[1] + " · " + PlayerDetails.date(details.history.get(0)[2])
            : ratings.isEmpty() ? "Henüz kayıtlı bir derece yok." : "Dereceler Rentarex Tierlist ile eşitlenir.";
        SiteTheme.small(g, field_22793, SiteTheme.fitSmall(field_22793, hint, w - 28), field_22789 / 2, y + h - 44,
            details.ratingError.isEmpty() ? SiteTheme.MUTED : 0xFFE9A49B);
    }

    private void drawHistory(class_332 g, int mx, int my) {
        List<String[]> rows = filtered();
        // Clamps the page to the last one, so a filter change never leaves it past the end; with 7
        // rows and capacity 3 the last page is 6 / 3 = 2, and an empty list gives 0.
        page = Math.min(page, Math.max(0, (rows.size() - 1) / capacity));
        SiteTheme.smallLeft(g, field_22793, "KİT / TIER", x + 20, y + 132, SiteTheme.MUTED);
        SiteTheme.small(g, field_22793, "TARİH", x + w / 2, y + 132, SiteTheme.MUTED);
        SiteTheme.smallRight(g, field_22793, "TESTER", x + w - 22, y + 132, SiteTheme.MUTED);
        for (int row = 0; row < capacity; row++) {
            int index = page * capacity + row, py = y + 146 + row * 24;
            boolean has = index < rows.size();
            // A slot is clickable only when it shows a row whose tester name passes
            // TierClient.validName.
            entries.get(row).field_22763 = has && TierClient.validName(rows.get(index)[3]);
            if (!has) continue;
            String[] entry = rows.get(index);
            boolean hover = SiteTheme.hover(new int[] { x + 12, py, w - 24, 22 }, mx, my);
            SiteTheme.surface(g, x + 12, py, w - 24, 22, hover ? 0xFF242932 : 0xFF191D24, 0xFF30353D);
            // A kit id missing from KITS yields index -1 for the icon.
            SiteTheme.icon(g, field_22793, Arrays.asList(TierClient.KITS).indexOf(entry[0]), x + 27, py + 11);
            SiteTheme.smallLeft(g, field_22793,
                entry[1] + (w >= 390 ? " · " + TierClient.label(entry[0]) : ""), x + 43, py + 7,
                0xFF000000 | TierClient.color(entry[1]));
            SiteTheme.small(g, field_22793, PlayerDetails.date(entry[2]), x + w / 2, py + 7, SiteTheme.MUTED);
            SiteTheme.smallRight(g, field_22793, SiteTheme.fitSmall(field_22793,
                entry[3].isBlank() ? "–" : entry[3], w / 2 - 55), x + w - 22, py + 7, SiteTheme.WHITE);
        }
        if (rows.isEmpty()) SiteTheme.small(g, field_22793, !details.historyError.isEmpty()
            ? "Geçmiş yüklenemedi · Yenile ile tekrar dene" : details.historyLoaded
            ? "Bu kit için test kaydı yok." : "Test geçmişi yükleniyor…", field_22789 / 2, y + 158, SiteTheme.MUTED);
        // Paging buttons are enabled here each frame, before clicks are handled, from the same row
        // count the next button checks.
        previous.field_22763 = page > 0;
        next.field_22763 = (page + 1) * capacity < rows.size();
        control(g, x + 12, y + h - 49, 48, 18, "Önceki", mx, my, false, previous.field_22763);
        control(g, x + 66, y + h - 49, 48, 18, "Sonraki", mx, my, false, next.field_22763);
        SiteTheme.smallRight(g, field_22793,
            (page + 1) + " / " + Math.max(1, (rows.size() + capacity - 1) / capacity) + " · " + rows.size() + " test",
            x + w - 12, y + h - 43, SiteTheme.MUTED);
    }

    /**
     * Reopens the screen this profile was opened from.
     */
    public void method_25419() { field_22787.method_1507(parent); }

    @Override
    public boolean method_25421() { return false; }
}
