/*
 * Shows a paged, filterable leaderboard with kit tabs, a region drop-down, a name search, a
 * three-place podium and a row table, all fed by LeaderboardData. method_25426 computes the layout
 * and creates one class_4185 per clickable area. The callbacks of these buttons only change the
 * shared fields kit, region, query, page and regionPage. On every frame, method_25394 refreshes
 * the data, resets those fields when they no longer fit, and recomputes visible. It then paints
 * each area with SiteTheme at the same rectangles and sets field_22763 on each button from the
 * same conditions, and a click on a podium place or row opens a PlayerScreen for that player.
 */
package net.rentarex.tier.versions.v1_21_5;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class LeaderboardScreen extends class_437 {
    private final class_437 parent;
    private String kit = "all";
    private String query = "", region = "all";
    /**
     * page and regionPage are zero-based page indexes; x, y, w and h are the panel bounds, ph the
     * podium height, tableY the first row's top and capacity the rows per page, all set in
     * method_25426.
     */
    private int page, regionPage, x, y, w, h, ph, tableY, capacity;
    private boolean regionsOpen;
    private class_342 search;
    /**
     * Filtered rows from the last method_25394 call; the button callbacks index into it, so a
     * click acts on what was last drawn.
     */
    private List<LeaderboardData.Player> visible = List.of();
    /**
     * These lists are cleared at the start of method_25426 so a repeated call does not keep old
     * buttons, and method_25394 addresses them by position.
     */
    private final List<class_4185> tabs = new ArrayList<>(), podium = new ArrayList<>(), rows = new ArrayList<>(), regionOptions = new ArrayList<>();
    private class_4185 previous, next, regionPrevious, regionNext;

    public LeaderboardScreen(class_437 parent) {
        super(class_2561.method_43470("Rentarex Sıralama"));
        this.parent = parent;
        // Starts a non-forced data refresh as soon as the screen is created, so rows may already
        // be loading before the first frame.
        LeaderboardData.refresh(false);
    }

    /**
     * Every clickable area is built here: a class_4185 with the given rectangle whose press runs
     * action, passed to method_37063, whose result is returned.
     */
    private class_4185 button(String text, int left, int top, int width, int height, Runnable action) {
        return method_37063(class_4185.method_46430(class_2561.method_43470(text), button -> action.run()).method_46434(left, top, width, height).method_46431());
    }

    @Override protected void method_25426() {
        tabs.clear(); podium.clear(); rows.clear(); regionOptions.clear();
        // Panel size is the window size minus 16, clamped: a 1000 by 600 window gives w 740 and h
        // 420, while a 250 by 200 window still gives 284 by 224, so the panel can exceed a small
        // window.
        regionsOpen = false; w = Math.max(284, Math.min(740, field_22789 - 16)); h = Math.max(224, Math.min(420, field_22790 - 16));
        x = (field_22789 - w) / 2; y = (field_22790 - h) / 2; ph = h < 300 ? 50 : 96; tableY = y + 94 + ph + 20;
        // With h 420, ph is 96, tableY is y + 210 and capacity is (420 - 34 - 210) / 24 = 7; with
        // h 224, ph is 50 and the division gives 1, and the max keeps capacity at least 1 so page
        // arithmetic never divides by zero.
        capacity = Math.max(1, (y + h - 34 - tableY) / 24);
        // Slot s shows index regionPage * 4 + s of LeaderboardData.regions(), so on regionPage 1
        // slot 2 picks index 6; choosing a region returns to the first leaderboard page and closes
        // the list.
        for (int i = 0; i < 4; i++) { final int slot = i; regionOptions.add(button("Bölge seç " + i, x + 14, y + 92 + slot * 20, 116, 19, () -> { var values = LeaderboardData.regions(); int index = regionPage * 4 + slot; if (index < values.size()) { region = values.get(index); page = 0; regionsOpen = false; } })); }
        regionPrevious = button("Bölge önceki", x + 14, y + 173, 54, 18, () -> regionPage = Math.max(0, regionPage - 1));
        // Advances only when the next page would start inside the list: with 9 regions it moves
        // from page 1 to page 2 but not beyond.
        regionNext = button("Bölge sonraki", x + 76, y + 173, 54, 18, () -> { if ((regionPage + 1) * 4 < LeaderboardData.regions().size()) regionPage++; });
        int tabWidth = (w - 24) / 9;
        // Tab 0 selects "all" and tab i selects TierClient.KITS[i - 1]; any kit change restarts at
        // page 0.
        for (int i = 0; i < 9; i++) { final int selected = i; class_4185 tab = button(i == 0 ? "Genel" : TierClient.label(TierClient.KITS[i - 1]), x + 12 + i * tabWidth, y + 8, tabWidth - 3, 34, () -> { kit = selected == 0 ? "all" : TierClient.KITS[selected - 1]; page = 0; }); tabs.add(tab); }
        // Toggling the list always resets it to its first page.
        button("Bölge filtresi", x + 12, y + 66, 98, 20, () -> { regionsOpen = !regionsOpen; regionPage = 0; });
        // The box is filled with the current query so a rebuild keeps the typed text; every change
        // filters again from page 0.
        search = new class_342(field_22793, x + 123, y + 72, w - 211, 12, class_2561.method_43470("Oyuncu ara")); search.method_1858(false); search.method_1880(16); search.method_47404(SiteTheme.hint("Oyuncu ara…")); search.method_1852(query); method_37063(search); search.method_1863(value -> { query = value; page = 0; });
        // The only forced refresh; the calls made every frame are non-forced.
        button("Yenile", x + w - 74, y + 66, 62, 20, () -> LeaderboardData.refresh(true));
        int podiumWidth = (w - 36) / 3;
        // Podium boxes run 2, 1, 3 from left to right; a click looks in visible for the player
        // whose position equals that rank, so a place missing from the filtered rows does nothing.
        for (int i = 0; i < 3; i++) { int rank = i == 0 ? 2 : i == 1 ? 1 : 3; podium.add(button("#" + rank, x + 12 + i * (podiumWidth + 6), y + 94, podiumWidth, ph, () -> { for (LeaderboardData.Player player : visible) if (player.position == rank) { open(player); break; } })); }
        // Row i on page p opens visible[p * capacity + i]: with capacity 7, the third row of page
        // 2 is index 16, and clicks past the end of visible are ignored.
        for (int i = 0; i < capacity; i++) { final int row = i; rows.add(button("Oyuncu " + i, x + 12, tableY + i * 24, w - 24, 22, () -> { int index = page * capacity + row; if (index < visible.size()) open(visible.get(index)); })); }
        previous = button("Önceki", x + 12, y + h - 26, 48, 18, () -> page = Math.max(0, page - 1));
        next = button("Sonraki", x + 66, y + h - 26, 48, 18, () -> { if ((page + 1) * capacity < visible.size()) page++; });
        // Goes through method_25419, so the first press closes an open region list instead of
        // leaving.
        button("Geri", x + w - 72, y + h - 26, 60, 18, this::method_25419);
    }

    private void open(LeaderboardData.Player player) { field_22787.method_1507(new PlayerScreen(this, player.username)); }
    /**
     * When the leaderboard row carries a non-empty texture, it is written into the ProfileData
     * fetched by username before drawing.
     */
    private ProfileData skin(LeaderboardData.Player player) { ProfileData data = ProfileData.get(player.username); if (!player.texture.isEmpty()) data.texture = player.texture; return data; }

    private void control(class_332 graphics, int left, int top, int width, int height, String text, int mouseX, int mouseY, boolean active, boolean enabled) {
        SiteTheme.control(graphics, field_22793, new int[]{left, top, width, height}, text, mouseX, mouseY, active, enabled);
    }

    @Override public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Each frame requests a non-forced refresh, then falls back to "all" if the selected kit
        // is no longer enabled or the selected region has left the region list.
        LeaderboardData.refresh(false); if (!kit.equals("all") && !LeaderboardData.enabled(kit)) kit = "all"; if (!LeaderboardData.regions().contains(region)) region = "all";
        // Clamps page after filtering: with 15 rows and capacity 7 the last page is (15 - 1) / 7 =
        // 2, and with no rows Java's truncating division gives -1 / 7 = 0.
        visible = LeaderboardData.rows(kit, query, region); page = Math.min(page, Math.max(0, (visible.size() - 1) / capacity));
        SiteTheme.backdrop(graphics, field_22789, field_22790); SiteTheme.surface(graphics, x, y, w, h, 0xFF111318, 0xFF30353D);
        int tabWidth = (w - 24) / 9;
        for (int i = 0; i < 9; i++) {
            int left = x + 12 + i * tabWidth; boolean active = i == 0 ? kit.equals("all") : kit.equals(TierClient.KITS[i - 1]); boolean enabled = i == 0 || LeaderboardData.enabled(TierClient.KITS[i - 1]);
            // Disabled kits, and every tab while the region list is open, get field_22763 false.
            tabs.get(i).field_22763 = enabled && !regionsOpen;
            control(graphics, left, y + 8, tabWidth - 3, 34, "", mouseX, mouseY, active, enabled);
            if (i == 0) SiteTheme.trophy(graphics, field_22793, left + (tabWidth - 3) / 2, y + 19);
            else SiteTheme.icon(graphics, field_22793, i - 1, left + (tabWidth - 3) / 2, y + 19);
            SiteTheme.small(graphics, field_22793, SiteTheme.fitSmall(field_22793, i == 0 ? "Genel" : TierClient.label(TierClient.KITS[i - 1]), tabWidth - 7), left + (tabWidth - 3) / 2, y + 32, active ? SiteTheme.GOLD : enabled ? SiteTheme.MUTED : 0xFF555B65);
        }
        SiteTheme.textLeft(graphics, field_22793, kit.equals("all") ? "Genel Sıralama" : TierClient.label(kit) + " Sıralaması", x + 12, y + 49, SiteTheme.WHITE);
        SiteTheme.smallRight(graphics, field_22793, visible.size() + " / " + LeaderboardData.count() + " oyuncu", x + w - 12, y + 51, SiteTheme.MUTED);
        control(graphics, x + 12, y + 66, 98, 20, region.equals("all") ? "Tüm bölgeler ▾" : region + " ▾", mouseX, mouseY, regionsOpen, true);
        SiteTheme.surface(graphics, x + 116, y + 66, w - 196, 20, 0xFF0C0F14, 0xFF30353D); search.method_25394(graphics, mouseX, mouseY, partialTick);
        // Shows an ellipsis and is drawn disabled while a load is running.
        control(graphics, x + w - 74, y + 66, 62, 20, LeaderboardData.loading() ? "…" : "Yenile", mouseX, mouseY, false, !LeaderboardData.loading());
        int podiumWidth = (w - 36) / 3;
        for (int i = 0; i < 3; i++) {
            // Uses the same 2, 1, 3 order and position lookup as the podium buttons, so each drawn
            // box matches its click target.
            int rank = i == 0 ? 2 : i == 1 ? 1 : 3; LeaderboardData.Player player = null; for (var item : visible) if (item.position == rank) { player = item; break; }
            podium.get(i).field_22763 = player != null && !regionsOpen; int left = x + 12 + i * (podiumWidth + 6), top = y + 94, color = rank == 1 ? SiteTheme.GOLD : rank == 2 ? 0xFFB4C5D9 : 0xFFD4A27F;
            SiteTheme.surface(graphics, left, top, podiumWidth, ph, SiteTheme.blend(0xFF171A20, color, rank == 1 ? 0.10F : 0.025F), SiteTheme.blend(0xFF30353D, color, 0.40F));
            // In the 50-high podium the points follow the rank on one line; the 96-high podium
            // prints them separately below the name.
            SiteTheme.small(graphics, field_22793, "#" + rank + (ph < 70 && player != null ? " · " + player.points + " puan" : ""), left + podiumWidth / 2, top + 6, color);
            if (player == null) { SiteTheme.small(graphics, field_22793, LeaderboardData.loaded ? "–" : "Yükleniyor…", left + podiumWidth / 2, top + ph / 2, SiteTheme.MUTED); continue; }
            // The avatar is 12 or 24 wide and is shifted left by half its width to centre it.
            ProfileData data = skin(player); if (data.showSkin) ProfileData.avatar(graphics, left + podiumWidth / 2 - (ph < 70 ? 6 : 12), top + (ph < 70 ? 19 : 21), data, ph < 70 ? 12 : 24);
            SiteTheme.small(graphics, field_22793, SiteTheme.fitSmall(field_22793, player.name, podiumWidth - 10), left + podiumWidth / 2, top + (ph < 70 ? 35 : 51), color);
            // Shows up to three tiers, starting 19 left of centre per tier shown, so 57 left for
            // three ratings.
            if (ph >= 70) { SiteTheme.text(graphics, field_22793, player.points + " puan", left + podiumWidth / 2, top + 64, SiteTheme.WHITE); SiteTheme.tiers(graphics, field_22793, player, left + podiumWidth / 2 - Math.min(3, player.ratings.size()) * 19, top + 84, 3); }
        }
        int regionX = x + w / 2 - 8; SiteTheme.small(graphics, field_22793, "#", x + 23, tableY - 13, SiteTheme.MUTED); SiteTheme.smallLeft(graphics, field_22793, "OYUNCU", x + 54, tableY - 13, SiteTheme.MUTED); SiteTheme.small(graphics, field_22793, "BÖLGE", regionX, tableY - 13, SiteTheme.MUTED); SiteTheme.smallRight(graphics, field_22793, "DERECELER", x + w - 20, tableY - 13, SiteTheme.MUTED);
        for (int i = 0; i < capacity; i++) {
            // Rows past the end of visible are neither drawn nor clickable, so the last page can
            // be short.
            int index = page * capacity + i, top = tableY + i * 24; boolean filled = index < visible.size(); rows.get(i).field_22763 = filled && !regionsOpen; if (!filled) continue;
            LeaderboardData.Player player = visible.get(index); boolean hover = SiteTheme.hover(new int[]{x + 12, top, w - 24, 22}, mouseX, mouseY) && !regionsOpen;
            SiteTheme.surface(graphics, x + 12, top, w - 24, 22, hover ? 0xFF242932 : i % 2 == 0 ? 0xFF191D24 : 0xFF151920, hover ? 0xFF62606A : 0xFF2A3039);
            SiteTheme.small(graphics, field_22793, String.valueOf(player.position), x + 23, top + 7, SiteTheme.MUTED); ProfileData data = skin(player); if (data.showSkin) ProfileData.avatar(graphics, x + 36, top + 5, data, 12);
            // The tier column fits (w / 2 - 24) / 38 entries, clamped between 1 and 8: this gives
            // 8 for w 740 and 3 for w 284.
            SiteTheme.textLeft(graphics, field_22793, SiteTheme.fit(field_22793, player.name, w / 2 - 82), x + 54, top + 6, SiteTheme.WHITE); SiteTheme.small(graphics, field_22793, player.region, regionX, top + 7, SiteTheme.MUTED); SiteTheme.tiers(graphics, field_22793, player, x + w / 2 + 18, top + 11, Math.max(1, Math.min(8, (w / 2 - 24) / 38)));
        }
        // Tells a list that is still loading apart from a loaded list with no match for the
        // filters.
        if (visible.isEmpty()) SiteTheme.small(graphics, field_22793, LeaderboardData.loaded ? "Bu filtrelere uygun oyuncu yok." : "Sıralama yükleniyor…", field_22789 / 2, tableY + 7, SiteTheme.MUTED);
        // These conditions match the pager callbacks, so a pager that cannot move is also drawn
        // disabled.
        previous.field_22763 = page > 0 && !regionsOpen; next.field_22763 = (page + 1) * capacity < visible.size() && !regionsOpen; int footer = y + h - 26;
        // The page count is size divided by capacity rounded up, but never below 1, so an empty
        // list reads 1 / 1.
        control(graphics, x + 12, footer, 48, 18, "Önceki", mouseX, mouseY, false, previous.field_22763); control(graphics, x + 66, footer, 48, 18, "Sonraki", mouseX, mouseY, false, next.field_22763); SiteTheme.small(graphics, field_22793, (page + 1) + " / " + Math.max(1, (visible.size() + capacity - 1) / capacity), field_22789 / 2, footer + 5, SiteTheme.MUTED); control(graphics, x + w - 72, footer, 60, 18, regionsOpen ? "Kapat" : "Geri", mouseX, mouseY, false, true);
        // After a failed load, the message says whether earlier rows are still shown or a retry
        // through Yenile is needed.
        if (LeaderboardData.failed()) SiteTheme.small(graphics, field_22793, LeaderboardData.loaded ? "Bağlantı kurulamadı · kayıtlı veriler gösteriliyor" : "Bağlantı kurulamadı · Yenile ile tekrar dene", field_22789 / 2, footer - 11, 0xFFE9A49B);
        // Clamps regionPage if the region list shrank; an empty list gives -1 / 4 = 0.
        var regions = LeaderboardData.regions(); regionPage = Math.min(regionPage, (regions.size() - 1) / 4);
        for (int i = 0; i < 4; i++) regionOptions.get(i).field_22763 = regionsOpen && regionPage * 4 + i < regions.size(); regionPrevious.field_22763 = regionsOpen && regionPage > 0; regionNext.field_22763 = regionsOpen && (regionPage + 1) * 4 < regions.size();
        // The drop-down is painted after the table so it covers the rows beneath, whose buttons
        // were switched off above while it is open.
        if (regionsOpen) { SiteTheme.surface(graphics, x + 10, y + 89, 124, 106, 0xFF1B2028, 0xFF5C6575);
            for (int i = 0; i < 4; i++) { int index = regionPage * 4 + i; if (index < regions.size()) { String value = regions.get(index); control(graphics, x + 14, y + 92 + i * 20, 116, 19, value.equals("all") ? "Tüm bölgeler" : value, mouseX, mouseY, region.equals(value), true); } }
            control(graphics, x + 14, y + 173, 54, 18, "‹", mouseX, mouseY, false, regionPrevious.field_22763); control(graphics, x + 76, y + 173, 54, 18, "›", mouseX, mouseY, false, regionNext.field_22763);
        }
    }

    /**
     * A close first collapses an open region list; only a second close passes parent to
     * method_1507.
     */
    @Override public void method_25419() { if (regionsOpen) regionsOpen = false; else field_22787.method_1507(parent); }
    @Override public boolean method_25421() { return false; }
}
