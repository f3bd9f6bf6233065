/*
 * A player profile screen that shows a banner, a grid of eight kit tiers and a paged,
 * kit-filterable test history, drawing the data from PlayerDetails, LeaderboardData and
 * ProfileData. Init lays out the panel and creates every button once. Render then redraws the
 * visuals with SiteTheme each frame and switches the real buttons' field_22763 flag on or off to
 * match the current tab, page and rows. Tab, page and kit filter are plain fields that the button
 * actions change and render reads, and renderHistory clamps the page after the rows shrink.
 * Clicking a history row opens another PlayerScreen for that row's tester name.
 */
package net.rentarex.tier.versions.v1_21_7;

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
     * kitFilter is -1 for all kits, otherwise an index into TierClient.KITS. entries holds one row
     * button per visible history slot, in slot order.
     */
    private final class_437 parent; public final String name; private final PlayerDetails details; private boolean historyTab; private int page, kitFilter = -1; private int x, y, w, h, capacity; private final List<class_4185> entries = new ArrayList<>(); private class_4185 previous, next, filter;
    /**
     * Both loads are requested with false here, and the Yenile button repeats them with true.
     */
    public PlayerScreen(class_437 parent, String name) { super(class_2561.method_43470("Oyuncu Profili")); this.parent = parent; this.name = name; details = PlayerDetails.get(name); LeaderboardData.refresh(false); details.refresh(name, false); }
    /**
     * The underscore lambda ignores the pressed button and runs the action. The built button goes
     * through method_37063, and its result is returned so callers can keep a handle on it.
     */
    private class_4185 button(String label, int x, int y, int w, int h, Runnable action) { return method_37063(class_4185.method_46430(class_2561.method_43470(label), __ -> action.run()).method_46434(x, y, w, h).method_46431()); }
    @Override protected void method_25426() {
        // Clearing entries keeps a repeated init from leaving stale buttons at the indices
        // renderHistory uses. The panel is clamped to 284–560 by 224–350 with an 8px margin.
        // capacity is (h-193)/24, so h=224 gives 1 row and h=350 gives 6. The minimum of 1 keeps
        // the page division from being by zero.
        entries.clear(); w = Math.max(284, Math.min(560, field_22789 - 16)); h = Math.max(224, Math.min(350, field_22790 - 16)); x = (field_22789 - w) / 2; y = (field_22790 - h) / 2; capacity = Math.max(1, (h - 193) / 24);
        // The banner opens the player's site profile card, whose Geri comes back here.
        button("Profil kartı", x + 12, y + 32, w - 24, 60, () -> field_22787.method_1507(new ProfileScreen(this, name)));
        // Switching tab resets page, so a page index from one list is never applied to the other.
        button("Kit Tierleri", x + 12, y + 101, 100, 22, () -> { historyTab = false; page = 0; });
        button("Geçmiş", x + 112, y + 101, 68, 22, () -> { historyTab = true; page = 0; });
        // Cycles -1 (all kits) through the kit indices
        filter = button("Geçmiş kit filtresi", x + w - 100, y + 101, 88, 22, () -> { kitFilter = ((kitFilter + 2) % 9) - 1; page = 0; });
        // The click recomputes the filtered rows at press time. With capacity 3, page 2 and slot 1
        // it opens row 7, but only if that row exists and its tester name (index 3) passes
        // TierClient.validName, the same test renderHistory uses to enable the button.
        for (int i = 0; i < capacity; i++) { int slot = i; entries.add(button("Test kaydı " + i, x + 12, y + 146 + i * 24, w - 24, 22, () -> { var rows = filtered(); int row = page * capacity + slot; if (row < rows.size() && TierClient.validName(rows.get(row)[3])) field_22787.method_1507(new PlayerScreen(this, rows.get(row)[3])); })); }
        // Next only advances while a further row exists. With 7 rows and capacity 3, pages 0–2 are
        // reachable.
        previous = button("Önceki test", x + 12, y + h - 49, 48, 18, () -> page = Math.max(0, page - 1)); next = button("Sonraki test", x + 66, y + h - 49, 48, 18, () -> { if ((page + 1) * capacity < filtered().size()) page++; });
        button("Yenile", x + 12, y + h - 26, 70, 18, () -> { LeaderboardData.refresh(true); details.refresh(name, true); }); button("Sıralama", x + 88, y + h - 26, 80, 18, () -> field_22787.method_1507(new LeaderboardScreen(this)));
        button("Geri", x + w - 72, y + h - 26, 60, 18, this::method_25419);
    }
    /**
     * Builds a new list on every call, keeping the history's order. Index 0 of a row is matched
     * against the kit key, and kitFilter -1 keeps every row.
     */
    private List<String[]> filtered() { List<String[]> rows = new ArrayList<>(); for (String[] row : details.history) if (kitFilter < 0 || row[0].equals(TierClient.KITS[kitFilter])) rows.add(row); return rows; }
    /**
     * Packs the rectangle into the int array that SiteTheme.control takes.
     */
    private void control(class_332 g, int cx, int cy, int cw, int ch, String text, int mx, int my, boolean selected, boolean enabled) { SiteTheme.control(g, field_22793, new int[]{cx, cy, cw, ch}, text, mx, my, selected, enabled); }
    @Override public void method_25394(class_332 g, int mx, int my, float delta) {
        // A non-empty leaderboard texture overwrites the profile texture each frame. Tiers come
        // from the leaderboard entry when the player is ranked, and from details.ratings
        // otherwise.
        LeaderboardData.refresh(false); details.refresh(name, false); ProfileData profile = ProfileData.get(name); LeaderboardData.Player rank = LeaderboardData.find(name); if (rank != null && !rank.texture.isEmpty()) profile.texture = rank.texture; Map<String, String> tiers = rank == null ? details.ratings : rank.ratings;
        SiteTheme.backdrop(g, field_22789, field_22790); SiteTheme.surface(g, x, y, w, h, 0xFF111318, 0xFF30353D);
        SiteTheme.smallLeft(g, field_22793, "RENTAREX  /  OYUNCU PROFİLİ", x + 12, y + 12, SiteTheme.MUTED);
        SiteTheme.smallRight(g, field_22793, details.pending ? "Yükleniyor…" : details.historyError.isEmpty() && details.ratingError.isEmpty() ? "" : "Bağlantı hatası", x + w - 12, y + 12, SiteTheme.MUTED);
        // pulse maps a sine of elapsed seconds × 2 into 0–1, giving a period of about 3.14 s. The
        // pulse animation lightens the accent by up to 22% toward white.
        float pulse = (float) ((1.0 + Math.sin(System.nanoTime() / 1_000_000_000.0 * 2.0)) / 2.0); int accent = profile.animation.equals("pulse") ? SiteTheme.blend(profile.accent, SiteTheme.WHITE, pulse * .22F) : profile.accent;
        // The ring count is glow/6 capped at 4, so glow 15 gives 2 rings. Each ring is drawn with
        // alpha 0x09 over the accent's RGB, from the outermost inward.
        for (int ring = Math.min(4, profile.glow / 6); ring > 0; ring--) SiteTheme.rounded(g, x + 12 - ring, y + 32 - ring, w - 24 + ring * 2, 60 + ring * 2, 0x09000000 | accent & 0xFFFFFF, 7);
        SiteTheme.surface(g, x + 12, y + 32, w - 24, 60, SiteTheme.blend(0xFF1A1D25, accent, .070F), SiteTheme.blend(0xFF30353D, accent, .50F));
        // Java evaluates spark * 39 % (w - 95) left to right, so each spark's x wraps inside the
        // banner. Its y climbs 4 px per second, offset by 11 px per spark and wrapping every 50
        // px.
        if (profile.animation.equals("shimmer")) for (int spark = 0; spark < 9; spark++) { int sx = x + 69 + spark * 39 % (w - 95); int sy = y + 36 + (int)((System.nanoTime() / 1_000_000_000.0 * 4 + spark * 11) % 50); g.method_25294(sx, sy, sx + 1, sy + 1, 0x309A83C2); }
        if (profile.showSkin) { SiteTheme.surface(g, x + 22, y + 41, 38, 38, 0xFF0B0D12, accent); ProfileData.avatar(g, x + 25, y + 44, profile, 32); }
        // Text shifts right past the avatar when the skin is shown. The name size is capped at 26
        // below a width of 390 and at 32 otherwise.
        int profileX = x + (profile.showSkin ? 72 : 25); int baseColor = profile.animation.equals("shimmer") ? SiteTheme.blend(profile.nameColor, SiteTheme.WHITE, pulse * .20F) : profile.nameColor; SiteTheme.nameText(g, field_22793, name, profileX, y + 42, Math.min(profile.nameSize, w < 390 ? 26 : 32), baseColor);
        // The badge width grows 5 px per character plus 12, up to 105.
        String role = SiteTheme.role(profile.role); if (!role.isEmpty()) { SiteTheme.surface(g, profileX, y + 62, Math.min(105, role.length() * 5 + 12), 16, SiteTheme.blend(0xFF20232B, accent, .10F), SiteTheme.blend(0xFF30353D, accent, .50F)); SiteTheme.smallLeft(g, field_22793, role, profileX + 6, y + 66, SiteTheme.blend(accent, SiteTheme.WHITE, .40F)); }
        SiteTheme.smallLeft(g, field_22793, rank == null ? "Minecraft oyuncusu" : rank.region + " · #" + rank.position + " · " + rank.points + " puan", profileX, y + 81, SiteTheme.MUTED);
        // The stat box is only drawn at widths of 390 or more. For unranked players it shows the
        // count of tier entries out of 8.
        if (w >= 390) { SiteTheme.surface(g, x + w - 112, y + 43, 88, 34, 0xFF29251D, 0xFF67573E); SiteTheme.small(g, field_22793, rank == null ? "Kayıtlı kitler" : "Genel Sıralama", x + w - 68, y + 48, SiteTheme.MUTED); SiteTheme.text(g, field_22793, rank == null ? tiers.size() + " / 8" : "#" + rank.position, x + w - 68, y + 62, SiteTheme.GOLD); }
        if (!name.equalsIgnoreCase("SampleOwner")) SiteTheme.roleIcon(g, x + w - 29, y + 32, profile, accent);
        // The filter button is enabled only on the history tab, while the tab buttons are drawn
        // over by control each frame.
        control(g, x + 12, y + 101, 100, 22, "Kit Tierleri", mx, my, !historyTab, true); control(g, x + 112, y + 101, 68, 22, "Geçmiş", mx, my, historyTab, true); filter.field_22763 = historyTab;
        // On the ratings tab every history row and paging button is disabled, so their invisible
        // areas take no clicks.
        if (!historyTab) { renderRatings(g, tiers, mx, my); entries.forEach(entry -> entry.field_22763 = false); previous.field_22763 = false; next.field_22763 = false; } else { control(g, x + w - 100, y + 101, 88, 22, kitFilter < 0 ? "Tüm kitler" : TierClient.label(TierClient.KITS[kitFilter]), mx, my, false, true); renderHistory(g, mx, my); }
        control(g, x + 12, y + h - 26, 70, 18, "Yenile", mx, my, false, !details.pending); control(g, x + 88, y + h - 26, 80, 18, "Sıralama", mx, my, false, true); control(g, x + w - 72, y + h - 26, 60, 18, "Geri", mx, my, false, true);
    }
    private void renderRatings(class_332 g, Map<String, String> tiers, int mx, int my) {
        // Eight cards lay out as 2×4 when h ≥ 300, else 1×8. At w=560 and h=350 a card is
        // (536−18)/4 = 129 wide, and (350−198)/2 = 76 clamped to 72 tall. At w=284 and h=224 the
        // width is 218/8 = 27 and the height is 40 raised to 44.
        int columns = h >= 300 ? 4 : 8, rows = 8 / columns, gap = 6, cardW = (w - 24 - gap * (columns - 1)) / columns, cardH = Math.max(44, Math.min(72, (h - (h >= 300 ? 198 : 184)) / rows));
        // Only values of the form HT1–HT5 or LT1–LT5 count as filled. Cards narrower than 65 px
        // show a truncated label and no points line.
        for (int i = 0; i < 8; i++) { int cx = x + 12 + (i % columns) * (cardW + gap), cy = y + 128 + (i / columns) * (cardH + 6); String tier = tiers.get(TierClient.KITS[i]); boolean filled = tier != null && tier.matches("[HL]T[1-5]"); int color = filled ? 0xFF000000 | TierClient.color(tier) : SiteTheme.MUTED; SiteTheme.surface(g, cx, cy, cardW, cardH, 0xFF191D24, filled ? SiteTheme.blend(0xFF30353D, color, .25F) : 0xFF30353D); SiteTheme.icon(g, field_22793, i, cx + cardW / 2, cy + 11); SiteTheme.small(g, field_22793, filled ? tier : "–", cx + cardW / 2, cy + 23, color); if (cardW >= 65) { SiteTheme.small(g, field_22793, TierClient.label(TierClient.KITS[i]), cx + cardW / 2, cy + 39, SiteTheme.MUTED); var rankedPlayer = LeaderboardData.find(name); if (rankedPlayer != null && rankedPlayer.scores.containsKey(TierClient.KITS[i])) SiteTheme.small(g, field_22793, rankedPlayer.scores.get(TierClient.KITS[i]) + " puan", cx + cardW / 2, cy + 53, SiteTheme.MUTED); } else SiteTheme.small(g, field_22793, SiteTheme.fitSmall(field_22793, TierClient.label(TierClient.KITS[i]), cardW - 2), cx + cardW / 2, cy + 33, SiteTheme.MUTED); }
        // The note is chosen in priority order: rating error, still loading with no leaderboard
        // entry, newest history row (index 0), then an empty or synced message.
        String note; if (!details.ratingError.isEmpty()) note = details.ratingError + " · Yenile ile tekrar dene"; else if (!details.ratingsLoaded && LeaderboardData.find(name) == null) note = "Dereceler yükleniyor…"; else if (!details.history.isEmpty()) { var latest = details.history.get(0); note = "Son test: " + TierClient.label(latest[0]) + " · " + latest[1] + " · " + PlayerDetails.date(latest[2]); } else note = tiers.isEmpty() ? "Henüz kayıtlı bir derece yok." : "Dereceler Rentarex Tierlist ile eşitlenir.";
        SiteTheme.small(g, field_22793, SiteTheme.fitSmall(field_22793, note, w - 28), field_22789 / 2, y + h - 44, details.ratingError.isEmpty() ? SiteTheme.MUTED : 0xFFE9A49B);
    }
    private void renderHistory(class_332 g, int mx, int my) {
        // The page is clamped to the last page. 7 rows at capacity 3 give a maximum of 2, and an
        // empty list gives 0.
        var rows = filtered(); page = Math.min(page, Math.max(0, (rows.size() - 1) / capacity)); SiteTheme.smallLeft(g, field_22793, "KİT / TIER", x + 20, y + 132, SiteTheme.MUTED); SiteTheme.small(g, field_22793, "TARİH", x + w / 2, y + 132, SiteTheme.MUTED); SiteTheme.smallRight(g, field_22793, "TESTER", x + w - 22, y + 132, SiteTheme.MUTED);
        // Each slot's button is enabled only for a visible row with a valid tester name, matching
        // the click check in init. An unknown kit makes indexOf pass -1 to SiteTheme.icon.
        for (int i = 0; i < capacity; i++) { int row = page * capacity + i, cy = y + 146 + i * 24; boolean visible = row < rows.size(); entries.get(i).field_22763 = visible && TierClient.validName(rows.get(row)[3]); if (!visible) continue; var item = rows.get(row); boolean hovered = SiteTheme.hover(new int[]{x + 12, cy, w - 24, 22}, mx, my); SiteTheme.surface(g, x + 12, cy, w - 24, 22, hovered ? 0xFF242932 : 0xFF191D24, 0xFF30353D); SiteTheme.icon(g, field_22793, Arrays.asList(TierClient.KITS).indexOf(item[0]), x + 27, cy + 11); SiteTheme.smallLeft(g, field_22793, item[1] + (w >= 390 ? " · " + TierClient.label(item[0]) : ""), x + 43, cy + 7, 0xFF000000 | TierClient.color(item[1])); SiteTheme.small(g, field_22793, PlayerDetails.date(item[2]), x + w / 2, cy + 7, SiteTheme.MUTED); SiteTheme.smallRight(g, field_22793, SiteTheme.fitSmall(field_22793, item[3].isBlank() ? "–" : item[3], w / 2 - 55), x + w - 22, cy + 7, SiteTheme.WHITE); }
        if (rows.isEmpty()) SiteTheme.small(g, field_22793, !details.historyError.isEmpty() ? "Geçmiş yüklenemedi · Yenile ile tekrar dene" : details.historyLoaded ? "Bu kit için test kaydı yok." : "Test geçmişi yükleniyor…", field_22789 / 2, y + 158, SiteTheme.MUTED);
        // The total page count is rounded up, so 7 rows at capacity 3 give 3. It is at least 1,
        // which shows "1 / 1" when the list is empty.
        previous.field_22763 = page > 0; next.field_22763 = (page + 1) * capacity < rows.size(); control(g, x + 12, y + h - 49, 48, 18, "Önceki", mx, my, false, previous.field_22763); control(g, x + 66, y + h - 49, 48, 18, "Sonraki", mx, my, false, next.field_22763); SiteTheme.smallRight(g, field_22793, (page + 1) + " / " + Math.max(1, (rows.size() + capacity - 1) / capacity) + " · " + rows.size() + " test", x + w - 12, y + h - 43, SiteTheme.MUTED);
    }
    /**
     * Closing returns to the screen that opened this one instead of dismissing it. method_25421 is
     * overridden to return false.
     */
    @Override public void method_25419() { field_22787.method_1507(parent); } @Override public boolean method_25421() { return false; }
}
