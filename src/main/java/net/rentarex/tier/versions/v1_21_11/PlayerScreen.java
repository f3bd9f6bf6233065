/*
 * Shows one player's profile: a banner card, a tab of eight kit tier cards, and a history tab with
 * pages and a kit filter. The banner opens ProfileScreen, Sıralama opens LeaderboardScreen and
 * Geri returns to the parent screen. method_25426 computes the centred panel and registers every
 * clickable button at fixed positions. method_25394 draws themed controls over those same
 * positions and on each render sets each button's field_22763 flag to match the current tab and
 * page. historyTab, page, kitFilter and capacity are shared by both, and drawHistory indexes
 * entries by row, so entries must hold exactly capacity buttons.
 */
package net.rentarex.tier.versions.v1_21_11;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class PlayerScreen extends class_437 {
    /**
     * Shown again by method_25419, which both the Geri button and the screen's own close action
     * reach.
     */
    private final class_437 parent;
    public final String name;
    private final PlayerDetails details;
    private boolean historyTab;
    /**
     * Zero-based page of the filtered history; drawHistory clamps it when the list shrinks.
     */
    private int page;
    /**
     * -1 means every kit; 0 to 7 index TierClient.KITS.
     */
    private int kitFilter = -1;
    /**
     * x, y, w and h are the panel rectangle, recomputed from the screen size in method_25426.
     */
    private int x;
    private int y;
    private int w;
    private int h;
    /**
     * Rows per history page, and also the number of row buttons in entries.
     */
    private int capacity;
    private final List<class_4185> entries = new ArrayList<>();
    private class_4185 previous;
    private class_4185 next;
    private class_4185 filter;

    public PlayerScreen(class_437 parent, String name) {
        super(class_2561.method_43470("Oyuncu Profili"));
        this.parent = parent;
        this.name = name;
        details = PlayerDetails.get(name);
        LeaderboardData.refresh(false);
        // Both loads are requested with false here; the Yenile button passes true.
        details.refresh(name, false);
    }

    /**
     * Registers the button through method_37063 and returns it so callers can keep a reference and
     * toggle field_22763 later. The label here is not what the player sees, since render draws its
     * own text on top.
     */
    private class_4185 button(String label, int bx, int by, int bw, int bh, Runnable runnable) {
        return method_37063(class_4185.method_46430(class_2561.method_43470(label), pressed -> runnable.run())
                .method_46434(bx, by, bw, bh).method_46431());
    }

    @Override
    protected void method_25426() {
        // Cleared first so that another run of this method cannot leave stale rows, keeping
        // entries.size() equal to capacity.
        entries.clear();
        // Width is clamped to 284..560 with an 8 px margin per side. For example, a 400 px screen
        // gives min(560, 384) = 384 and x = 8.
        w = Math.max(284, Math.min(560, field_22789 - 16));
        h = Math.max(224, Math.min(350, field_22790 - 16));
        x = (field_22789 - w) / 2;
        y = (field_22790 - h) / 2;
        // Each row is 24 px tall and the remaining height goes to fixed header and footer space, so
        // the last row ends above the paging buttons. A height of 224 gives one row and 350 gives
        // (350 - 193) / 24 = 6.
        capacity = Math.max(1, (h - 193) / 24);
        // The banner opens the player's site profile card, whose Geri comes back here.
        button("Profil kartı", x + 12, y + 32, w - 24, 60, () -> field_22787.method_1507(new ProfileScreen(this, name)));
        // Switching tabs resets page so the new view starts at its first page.
        button("Kit Tierleri", x + 12, y + 101, 100, 22, () -> { historyTab = false; page = 0; });
        button("Geçmiş", x + 112, y + 101, 68, 22, () -> { historyTab = true; page = 0; });
        filter = button("Geçmiş kit filtresi", x + w - 100, y + 101, 88, 22, () -> {
            // cycles -1 (all kits) through 7
            kitFilter = (kitFilter + 2) % 9 - 1;
            // Resetting page keeps a smaller filtered list from opening on a page beyond its end.
            page = 0;
        });
        for (int row = 0; row < capacity; row++) {
            // Each lambda gets its own final copy of the row index.
            final int slot = row;
            entries.add(button("Test kaydı " + row, x + 12, y + 146 + row * 24, w - 24, 22, () -> {
                // The list is rebuilt at click time, so the click uses the current filter and
                // page. Column 3 is the tester name, and a new profile opens only for a name that
                // passes validName.
                List<String[]> list = filtered();
                int pos = page * capacity + slot;
                if (pos < list.size() && TierClient.validName(list.get(pos)[3])) field_22787.method_1507(new PlayerScreen(this, list.get(pos)[3]));
            }));
        }
        // Never goes below page 0.
        previous = button("Önceki test", x + 12, y + h - 49, 48, 18, () -> page = Math.max(0, page - 1));
        // Advances only while another page exists. With capacity 6 and 13 entries, page goes 0 to
        // 1 (6 < 13), then 1 to 2 (12 < 13), then stays at 2 (18 is not below 13).
        next = button("Sonraki test", x + 66, y + h - 49, 48, 18, () -> { if ((page + 1) * capacity < filtered().size()) page++; });
        button("Yenile", x + 12, y + h - 26, 70, 18, () -> { LeaderboardData.refresh(true); details.refresh(name, true); });
        button("Sıralama", x + 88, y + h - 26, 80, 18, () -> field_22787.method_1507(new LeaderboardScreen(this)));
        button("Geri", x + w - 72, y + h - 26, 60, 18, this::method_25419);
    }

    /**
     * Keeps history order and returns a new list each call. As used here, an entry is kit key,
     * tier, raw date and tester name.
     */
    private List<String[]> filtered() {
        List<String[]> rows = new ArrayList<>();
        for (String[] entry : details.history) {
            if (kitFilter < 0 || entry[0].equals(TierClient.KITS[kitFilter])) rows.add(entry);
        }
        return rows;
    }

    /**
     * Packs the rectangle into an array for SiteTheme.control.
     */
    private void control(class_332 context, int bx, int by, int bw, int bh, String label, int mx, int my, boolean active, boolean enabled) {
        SiteTheme.control(context, field_22793, new int[]{bx, by, bw, bh}, label, mx, my, active, enabled);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float tickDelta) {
        LeaderboardData.refresh(false);
        details.refresh(name, false);
        ProfileData data = ProfileData.get(name);
        LeaderboardData.Player leaderboard = LeaderboardData.find(name);
        // A non-empty leaderboard texture is written into the ProfileData object before drawing.
        if (leaderboard != null && !leaderboard.texture.isEmpty()) data.texture = leaderboard.texture;
        // The leaderboard's ratings win; details.ratings is used only when the player is absent
        // from the leaderboard.
        Map<String, String> ratings = leaderboard == null ? details.ratings : leaderboard.ratings;
        SiteTheme.backdrop(context, field_22789, field_22790);
        SiteTheme.surface(context, x, y, w, h, 0xFF111318, 0xFF30353D);
        SiteTheme.smallLeft(context, field_22793, "RENTAREX  /  OYUNCU PROFİLİ", x + 12, y + 12, SiteTheme.MUTED);
        // Pending takes precedence; otherwise either a history or a rating error shows the
        // connection message.
        SiteTheme.smallRight(context, field_22793, details.pending ? "Yükleniyor…" : details.historyError.isEmpty() && details.ratingError.isEmpty() ? "" : "Bağlantı hatası", x + w - 12, y + 12, SiteTheme.MUTED);
        // Maps the sine of twice the elapsed seconds into 0..1, so one cycle lasts about 3.14 s.
        float pulse = (float) ((1 + Math.sin(System.nanoTime() / 1_000_000_000.0 * 2)) / 2);
        int accent = data.animation.equals("pulse") ? SiteTheme.blend(data.accent, SiteTheme.WHITE, pulse * .22f) : data.accent;
        // Draws min(4, glow / 6) translucent halos, each 1 px wider per side. For example, glow 15
        // gives 2 layers, and overlapping layers deepen the colour near the card.
        for (int spread = Math.min(4, data.glow / 6); spread > 0; spread--) SiteTheme.rounded(context, x + 12 - spread, y + 32 - spread, w - 24 + spread * 2, 60 + spread * 2, 0x09000000 | (accent & 0xFFFFFF), 7);
        SiteTheme.surface(context, x + 12, y + 32, w - 24, 60, SiteTheme.blend(0xFF1A1D25, accent, .07f), SiteTheme.blend(0xFF30353D, accent, .5f));
        // Nine 1 px particles: x spreads by (particle * 39) mod (w - 95), and y climbs 4 px per
        // second, wrapping every 50 px.
        if (data.animation.equals("shimmer")) for (int particle = 0; particle < 9; particle++) { int px = x + 69 + particle * 39 % (w - 95), py = y + 36 + (int)((System.nanoTime() / 1_000_000_000.0 * 4 + particle * 11) % 50); context.method_25294(px, py, px + 1, py + 1, 0x309A83C2); }
        if (data.showSkin) {
            SiteTheme.surface(context, x + 22, y + 41, 38, 38, 0xFF0B0D12, accent);
            ProfileData.avatar(context, x + 25, y + 44, data, 32);
        }
        int nameX = x + (data.showSkin ? 72 : 25);
        int nameColor = data.animation.equals("shimmer") ? SiteTheme.blend(data.nameColor, SiteTheme.WHITE, pulse * .2f) : data.nameColor;
        // The name size is capped at 26 on panels narrower than 390 px and at 32 otherwise.
        SiteTheme.nameText(context, field_22793, name, nameX, y + 42, Math.min(data.nameSize, w < 390 ? 26 : 32), nameColor);
        String roleText = SiteTheme.role(data.role);
        if (!roleText.isEmpty()) {
            // The badge grows 5 px per character plus 12, up to 105 px.
            SiteTheme.surface(context, nameX, y + 62, Math.min(105, roleText.length() * 5 + 12), 16, SiteTheme.blend(0xFF20232B, accent, .1f), SiteTheme.blend(0xFF30353D, accent, .5f));
            SiteTheme.smallLeft(context, field_22793, roleText, nameX + 6, y + 66, SiteTheme.blend(accent, SiteTheme.WHITE, .4f));
        }
        SiteTheme.smallLeft(context, field_22793, leaderboard == null ? "Minecraft oyuncusu" : leaderboard.region + " · #" + leaderboard.position + " · " + leaderboard.points + " puan", nameX, y + 81, SiteTheme.MUTED);
        // The summary box only fits on panels at least 390 px wide; off the leaderboard it counts
        // rated kits out of 8.
        if (w >= 390) {
            SiteTheme.surface(context, x + w - 112, y + 43, 88, 34, 0xFF29251D, 0xFF67573E);
            SiteTheme.small(context, field_22793, leaderboard == null ? "Kayıtlı kitler" : "Genel Sıralama", x + w - 68, y + 48, SiteTheme.MUTED);
            SiteTheme.text(context, field_22793, leaderboard == null ? ratings.size() + " / 8" : "#" + leaderboard.position, x + w - 68, y + 62, SiteTheme.GOLD);
        }
        if (!name.equalsIgnoreCase("ExampleOwner")) SiteTheme.roleIcon(context, x + w - 29, y + 32, data, accent);
        control(context, x + 12, y + 101, 100, 22, "Kit Tierleri", mouseX, mouseY, !historyTab, true);
        control(context, x + 112, y + 101, 68, 22, "Geçmiş", mouseX, mouseY, historyTab, true);
        // The filter button is usable only on the history tab.
        filter.field_22763 = historyTab;
        // On the ratings tab, the row and paging buttons are switched off, since they are not
        // drawn there.
        if (!historyTab) { drawRatings(context, ratings, mouseX, mouseY); for (class_4185 entry : entries) entry.field_22763 = false; previous.field_22763 = false; next.field_22763 = false; }
        else {
            control(context, x + w - 100, y + 101, 88, 22, kitFilter < 0 ? "Tüm kitler" : TierClient.label(TierClient.KITS[kitFilter]), mouseX, mouseY, false, true);
            drawHistory(context, mouseX, mouseY);
        }
        // Drawn as disabled while a load is pending.
        control(context, x + 12, y + h - 26, 70, 18, "Yenile", mouseX, mouseY, false, !details.pending);
        control(context, x + 88, y + h - 26, 80, 18, "Sıralama", mouseX, mouseY, false, true);
        control(context, x + w - 72, y + h - 26, 60, 18, "Geri", mouseX, mouseY, false, true);
    }

    private void drawRatings(class_332 context, Map<String, String> ratings, int mouseX, int mouseY) {
        // Panels at least 300 px tall use 4 columns by 2 rows; shorter ones use 8 by 1. With w 560
        // and h 350, cardW is (536 - 18) / 4 = 129 and cardH is min(72, 152 / 2) = 72. With h 224,
        // cardH is max(44, 40) = 44.
        int columns = h >= 300 ? 4 : 8, rows = 8 / columns, gap = 6, cardW = (w - 24 - gap * (columns - 1)) / columns, cardH = Math.max(44, Math.min(72, (h - (h >= 300 ? 198 : 184)) / rows));
        for (int kit = 0; kit < 8; kit++) {
            int cardX = x + 12 + kit % columns * (cardW + gap), cardY = y + 128 + kit / columns * (cardH + 6);
            String tier = ratings.get(TierClient.KITS[kit]);
            // Only H or L, then T, then a digit 1 to 5 counts as a tier; anything else shows a
            // dash in muted colour.
            boolean ranked = tier != null && tier.matches("[HL]T[1-5]");
            int color = ranked ? 0xFF000000 | TierClient.color(tier) : SiteTheme.MUTED;
            SiteTheme.surface(context, cardX, cardY, cardW, cardH, 0xFF191D24, ranked ? SiteTheme.blend(0xFF30353D, color, .25f) : 0xFF30353D);
            SiteTheme.icon(context, field_22793, kit, cardX + cardW / 2, cardY + 11);
            SiteTheme.small(context, field_22793, ranked ? tier : "–", cardX + cardW / 2, cardY + 23, color);
            // Cards at least 65 px wide show the full label and points; narrower cards get the
            // label fitted to their width.
            if (cardW >= 65) {
                SiteTheme.small(context, field_22793, TierClient.label(TierClient.KITS[kit]), cardX + cardW / 2, cardY + 39, SiteTheme.MUTED);
                LeaderboardData.Player leaderboard = LeaderboardData.find(name);
                if (leaderboard != null && leaderboard.scores.containsKey(TierClient.KITS[kit])) SiteTheme.small(context, field_22793, leaderboard.scores.get(TierClient.KITS[kit]) + " puan", cardX + cardW / 2, cardY + 53, SiteTheme.MUTED);
            } else SiteTheme.small(context, field_22793, SiteTheme.fitSmall(field_22793, TierClient.label(TierClient.KITS[kit]), cardW - 2), cardX + cardW / 2, cardY + 33, SiteTheme.MUTED);
        }
        // Priority order: rating error, then loading (only when ratings are unloaded and the
        // player is not on the leaderboard), then the newest history entry at index 0, then the
        // no-ratings message, then the sync note.
        String status = !details.ratingError.isEmpty() ? details.ratingError + " · Yenile ile tekrar dene" : !details.ratingsLoaded && LeaderboardData.find(name) == null ? "Dereceler yükleniyor…" : !details.history.isEmpty() ? "Son test: " + TierClient.label(details.history.get(0)[0]) + " · " + details.history.get(0)[1] + " · " + PlayerDetails.date(details.history.get(0)[2]) : ratings.isEmpty() ? "Henüz kayıtlı bir derece yok." : "Dereceler Rentarex Tierlist ile eşitlenir.";
        SiteTheme.small(context, field_22793, SiteTheme.fitSmall(field_22793, status, w - 28), field_22789 / 2, y + h - 44, details.ratingError.isEmpty() ? SiteTheme.MUTED : 0xFFE9A49B);
    }

    private void drawHistory(class_332 context, int mouseX, int mouseY) {
        List<String[]> list = filtered();
        // Clamps page to the last page. 13 entries at capacity 6 allow pages up to 12 / 6 = 2, and
        // an empty list allows only 0.
        page = Math.min(page, Math.max(0, (list.size() - 1) / capacity));
        SiteTheme.smallLeft(context, field_22793, "KİT / TIER", x + 20, y + 132, SiteTheme.MUTED);
        SiteTheme.small(context, field_22793, "TARİH", x + w / 2, y + 132, SiteTheme.MUTED);
        SiteTheme.smallRight(context, field_22793, "TESTER", x + w - 22, y + 132, SiteTheme.MUTED);
        for (int row = 0; row < capacity; row++) {
            int index = page * capacity + row, rowY = y + 146 + row * 24; boolean visible = index < list.size();
            // Matches the click handler's guard, so a row is active only when it exists and its
            // tester name is valid.
            entries.get(row).field_22763 = visible && TierClient.validName(list.get(index)[3]);
            if (!visible) continue;
            String[] entry = list.get(index);
            boolean hot = SiteTheme.hover(new int[]{x + 12, rowY, w - 24, 22}, mouseX, mouseY);
            SiteTheme.surface(context, x + 12, rowY, w - 24, 22, hot ? 0xFF242932 : 0xFF191D24, 0xFF30353D);
            // An unknown kit key yields index -1 from indexOf.
            SiteTheme.icon(context, field_22793, Arrays.asList(TierClient.KITS).indexOf(entry[0]), x + 27, rowY + 11);
            SiteTheme.smallLeft(context, field_22793, entry[1] + (w >= 390 ? " · " + TierClient.label(entry[0]) : ""), x + 43, rowY + 7, 0xFF000000 | TierClient.color(entry[1]));
            SiteTheme.small(context, field_22793, PlayerDetails.date(entry[2]), x + w / 2, rowY + 7, SiteTheme.MUTED);
            // The tester name is cut to w / 2 - 55 px, and a blank name shows a dash.
            SiteTheme.smallRight(context, field_22793, SiteTheme.fitSmall(field_22793, entry[3].isBlank() ? "–" : entry[3], w / 2 - 55), x + w - 22, rowY + 7, SiteTheme.WHITE);
        }
        // Error comes before loaded-but-empty, which comes before loading.
        if (list.isEmpty()) SiteTheme.small(context, field_22793, !details.historyError.isEmpty() ? "Geçmiş yüklenemedi · Yenile ile tekrar dene" : details.historyLoaded ? "Bu kit için test kaydı yok." : "Test geçmişi yükleniyor…", field_22789 / 2, y + 158, SiteTheme.MUTED);
        previous.field_22763 = page > 0;
        next.field_22763 = (page + 1) * capacity < list.size();
        control(context, x + 12, y + h - 49, 48, 18, "Önceki", mouseX, mouseY, false, previous.field_22763);
        control(context, x + 66, y + h - 49, 48, 18, "Sonraki", mouseX, mouseY, false, next.field_22763);
        // Ceiling division with a minimum of 1: 13 entries at capacity 6 gives (13 + 5) / 6 = 3,
        // shown as "3 / 3 · 13 test".
        SiteTheme.smallRight(context, field_22793, (page + 1) + " / " + Math.max(1, (list.size() + capacity - 1) / capacity) + " · " + list.size() + " test", x + w - 12, y + h - 43, SiteTheme.MUTED);
    }

    @Override
    public void method_25419() { field_22787.method_1507(parent); }
    @Override
    public boolean method_25421() { return false; }
}
