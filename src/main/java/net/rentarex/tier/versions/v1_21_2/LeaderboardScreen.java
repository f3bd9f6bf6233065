/*
 * Draws a paged, filterable leaderboard with kit tabs, a region dropdown, a name search, a
 * three-slot podium and a table of player rows, and opens a PlayerScreen for a clicked player.
 * method_25426 computes the layout and builds the buttons, and method_25394 redraws everything
 * each frame. On each frame it re-reads the filtered rows from LeaderboardData, clamps the page
 * state and sets each button's field_22763 flag so that only buttons with content respond. Both
 * methods share the layout fields and must agree on coordinates, because buttons are placed in one
 * and painted over with control in the other. While the region dropdown is open, the tab, podium,
 * row and paging buttons are switched off so they do not take clicks meant for the dropdown.
 */
package net.rentarex.tier.versions.v1_21_2;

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
     * The value "all" means no filter for kit and region, and query holds the current search text.
     */
    private String kit = "all", query = "", region = "all";
    private List<LeaderboardData.Player> visible = List.of();
    /**
     * page and regionPage are zero-based, ph is the podium height and tableY is the top of the
     * first table row.
     */
    private int page, regionPage, x, y, w, h, ph, tableY;
    /**
     * Rows per page, never below 1, so the paging divisions by it cannot divide by zero.
     */
    private int capacity;
    private boolean regionsOpen;
    private class_342 search;
    private final List<class_4185> tabs = new ArrayList<>(), podium = new ArrayList<>(), rows = new ArrayList<>(), regionOptions = new ArrayList<>();
    private class_4185 previous, next, regionPrevious, regionNext;

    public LeaderboardScreen(class_437 parent) { super(class_2561.method_43470("Rentarex S\u0131ralama")); this.parent = parent; LeaderboardData.refresh(false); }

    /**
     * Builds a button with the given label, bounds and action, passes it to method_37063, and
     * returns it so callers can keep a handle and toggle field_22763 later.
     */
    private class_4185 button(String label, int px, int py, int pw, int ph, Runnable action) { return method_37063(class_4185.method_46430(class_2561.method_43470(label), b -> action.run()).method_46434(px, py, pw, ph).method_46431()); }

    @Override protected void method_25426() {
        // The lists are emptied first so that a repeated call does not leave stale buttons,
        // because render looks buttons up by list position.
        tabs.clear(); podium.clear(); rows.clear(); regionOptions.clear(); regionsOpen = false;
        // Panel size is the screen size minus 16, clamped to 284..740 wide and 224..420 high. For
        // example, a 1000x400 screen gives w=740 and h=384, centred at x=130, y=8.
        w = Math.max(284, Math.min(740, this.field_22789 - 16)); h = Math.max(224, Math.min(420, this.field_22790 - 16));
        x = (this.field_22789 - w) / 2; y = (this.field_22790 - h) / 2;
        // Short panels (h < 300) get a 50-pixel compact podium, otherwise 96; the table starts
        // below the header, podium and a 20-pixel column header band.
        int podiumHeight = h < 300 ? 50 : 96; ph = podiumHeight; tableY = y + 94 + podiumHeight + 20;
        // Rows are 24 pixels apart with 34 pixels kept for the footer. With h=384 and ph=96:
        // (384-34-210)/24 = 140/24 = 5 rows.
        capacity = Math.max(1, (y + h - 34 - tableY) / 24);
        // Option i shows regions entry regionPage*4+i. A click past the end of the list does
        // nothing, and a valid pick resets page and closes the dropdown.
        for (int i = 0; i < 4; i++) { int row = i; regionOptions.add(button("B\u00f6lge se\u00e7 " + i, x + 14, y + 92 + i * 20, 116, 19, () -> { var list = LeaderboardData.regions(); int index = regionPage * 4 + row; if (index < list.size()) { region = list.get(index); page = 0; regionsOpen = false; } })); }
        regionPrevious = button("B\u00f6lge \u00f6nceki", x + 14, y + 173, 54, 18, () -> regionPage = Math.max(0, regionPage - 1));
        // Advances only while another page of four exists. For example, 9 regions allow regionPage
        // 0, 1 and 2.
        regionNext = button("B\u00f6lge sonraki", x + 76, y + 173, 54, 18, () -> { if ((regionPage + 1) * 4 < LeaderboardData.regions().size()) regionPage++; });
        int tabWidth = (w - 24) / 9;
        // Tab 0 is the unfiltered "all" view and tab i maps to KITS[i-1]; with w=740 each tab is
        // (740-24)/9 = 79 pixels wide. Switching kit resets page.
        for (int i = 0; i < 9; i++) { int px = x + 12 + i * tabWidth, index = i; tabs.add(button(i == 0 ? "Genel" : TierClient.label(TierClient.KITS[i - 1]), px, y + 8, tabWidth - 3, 34, () -> { kit = index == 0 ? "all" : TierClient.KITS[index - 1]; page = 0; })); }
        // Toggling also returns the dropdown to its first page of regions.
        button("B\u00f6lge filtresi", x + 12, y + 66, 98, 20, () -> { regionsOpen = !regionsOpen; regionPage = 0; });
        // The change callback stores the text in query and resets page, so a new search always
        // starts on the first page.
        search = new class_342(field_22793, x + 123, y + 72, w - 211, 12, class_2561.method_43470("Oyuncu ara")); search.method_1858(false); search.method_1880(16); search.method_47404(SiteTheme.hint("Oyuncu ara\u2026")); search.method_1852(query); method_37063(search); search.method_1863(value -> { query = value; page = 0; });
        button("Yenile", x + w - 74, y + 66, 62, 20, () -> LeaderboardData.refresh(true));
        int podiumWidth = (w - 36) / 3;
        // podium slots from left to right: second, first, third place
        for (int i = 0; i < 3; i++) { int place = i == 0 ? 2 : i == 1 ? 1 : 3; podium.add(button("#" + place, x + 12 + i * (podiumWidth + 6), y + 94, podiumWidth, ph, () -> { for (var player : visible) if (player.position == place) { open(player); break; } })); }
        // Row r on page p opens visible[p*capacity+r]. For example, page 2, capacity 5, row 1
        // opens index 11, and an index past the list end is ignored.
        for (int i = 0; i < capacity; i++) { int row = i; rows.add(button("Oyuncu " + i, x + 12, tableY + row * 24, w - 24, 22, () -> { int index = page * capacity + row; if (index < visible.size()) open(visible.get(index)); })); }
        previous = button("\u00d6nceki", x + 12, y + h - 26, 48, 18, () -> page = Math.max(0, page - 1));
        // Moves forward only when a later row exists. With 11 rows and capacity 5, page 2 is the
        // last.
        next = button("Sonraki", x + 66, y + h - 26, 48, 18, () -> { if ((page + 1) * capacity < visible.size()) page++; });
        // Goes through method_25419, so the first press only closes an open dropdown.
        button("Geri", x + w - 72, y + h - 26, 60, 18, this::method_25419);
    }
    private void open(LeaderboardData.Player player) { field_22787.method_1507(new PlayerScreen(this, player.username)); }
    /**
     * Starts from ProfileData for the username and, if the leaderboard row carries a non-empty
     * texture, writes it into that data before returning it.
     */
    private ProfileData skin(LeaderboardData.Player player) { ProfileData data = ProfileData.get(player.username); if (!player.texture.isEmpty()) data.texture = player.texture; return data; }
    private void control(class_332 g, int px, int py, int pw, int ph, String label, int mouseX, int mouseY, boolean selected, boolean active) { SiteTheme.control(g, field_22793, new int[]{px, py, pw, ph}, label, mouseX, mouseY, selected, active); }

    /**
     * Filters and rows are re-read on every frame, so a refresh that lands between frames is shown
     * without any extra notification.
     */
    @Override public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        LeaderboardData.refresh(false);
        // A kit that is no longer enabled, or a region no longer listed, falls back to "all" so
        // the view never filters on a value that cannot be chosen.
        if (!kit.equals("all") && !LeaderboardData.enabled(kit)) kit = "all";
        if (!LeaderboardData.regions().contains(region)) region = "all";
        visible = LeaderboardData.rows(kit, query, region);
        // Keeps page within the last existing page. With 11 rows and capacity 5, (11-1)/5 = 2;
        // with no rows, (0-1)/5 is 0 in Java integer division, so page becomes 0.
        page = Math.min(page, Math.max(0, (visible.size() - 1) / capacity));
        SiteTheme.backdrop(g, this.field_22789, this.field_22790); SiteTheme.surface(g, x, y, w, h, 0xFF111318, 0xFF30353D);
        int tabWidth = (w - 24) / 9;
        // Tab 0 is never locked; other tabs are locked when their kit is not enabled, and locked
        // tabs are drawn dimmed and made inactive.
        for (int i = 0; i < 9; i++) { int px = x + 12 + i * tabWidth; boolean locked = !(i == 0 || LeaderboardData.enabled(TierClient.KITS[i - 1])); tabs.get(i).field_22763 = !locked && !regionsOpen; boolean selected = i == 0 ? kit.equals("all") : kit.equals(TierClient.KITS[i - 1]); control(g, px, y + 8, tabWidth - 3, 34, "", mouseX, mouseY, selected, !locked); if (i == 0) SiteTheme.trophy(g, field_22793, px + (tabWidth - 3) / 2, y + 19); else SiteTheme.icon(g, field_22793, i - 1, px + (tabWidth - 3) / 2, y + 19); SiteTheme.small(g, field_22793, SiteTheme.fitSmall(field_22793, i == 0 ? "Genel" : TierClient.label(TierClient.KITS[i - 1]), tabWidth - 7), px + (tabWidth - 3) / 2, y + 32, selected ? SiteTheme.GOLD : locked ? 0xFF555B65 : SiteTheme.MUTED); }
        SiteTheme.textLeft(g, field_22793, kit.equals("all") ? "Genel S\u0131ralama" : TierClient.label(kit) + " S\u0131ralamas\u0131", x + 12, y + 49, SiteTheme.WHITE);
        SiteTheme.smallRight(g, field_22793, visible.size() + " / " + LeaderboardData.count() + " oyuncu", x + w - 12, y + 51, SiteTheme.MUTED);
        control(g, x + 12, y + 66, 98, 20, region.equals("all") ? "T\u00fcm b\u00f6lgeler \u25be" : region + " \u25be", mouseX, mouseY, regionsOpen, true);
        SiteTheme.surface(g, x + 116, y + 66, w - 196, 20, 0xFF0C0F14, 0xFF30353D); search.method_25394(g, mouseX, mouseY, delta);
        control(g, x + w - 74, y + 66, 62, 20, LeaderboardData.loading() ? "\u2026" : "Yenile", mouseX, mouseY, false, !LeaderboardData.loading());
        int podiumWidth = (w - 36) / 3;
        // In the compact podium (ph < 70) the points go on the header line with a 12-pixel avatar;
        // the tall podium uses a 24-pixel avatar with points and up to three tier icons, shifted
        // left by 19 per icon to stay centred.
        for (int slot = 0; slot < 3; slot++) { int place = slot == 0 ? 2 : slot == 1 ? 1 : 3; LeaderboardData.Player player = null; for (var candidate : visible) if (candidate.position == place) { player = candidate; break; } podium.get(slot).field_22763 = player != null && !regionsOpen; int px = x + 12 + slot * (podiumWidth + 6), py = y + 94; int accent = place == 1 ? SiteTheme.GOLD : place == 2 ? 0xFFB4C5D9 : 0xFFD4A27F; SiteTheme.surface(g, px, py, podiumWidth, ph, SiteTheme.blend(0xFF171A20, accent, place == 1 ? 0.1f : 0.025f), SiteTheme.blend(0xFF30353D, accent, 0.4f)); SiteTheme.small(g, field_22793, "#" + place + (ph < 70 && player != null ? " \u00b7 " + player.points + " puan" : ""), px + podiumWidth / 2, py + 6, accent); if (player != null) { ProfileData skin = skin(player); if (skin.showSkin) ProfileData.avatar(g, px + podiumWidth / 2 - (ph < 70 ? 6 : 12), py + (ph < 70 ? 19 : 21), skin, ph < 70 ? 12 : 24); SiteTheme.small(g, field_22793, SiteTheme.fitSmall(field_22793, player.name, podiumWidth - 10), px + podiumWidth / 2, py + (ph < 70 ? 35 : 51), accent); if (ph >= 70) { SiteTheme.text(g, field_22793, player.points + " puan", px + podiumWidth / 2, py + 64, SiteTheme.WHITE); SiteTheme.tiers(g, field_22793, player, px + podiumWidth / 2 - Math.min(3, player.ratings.size()) * 19, py + 84, 3); } } else SiteTheme.small(g, field_22793, LeaderboardData.loaded ? "\u2013" : "Y\u00fckleniyor\u2026", px + podiumWidth / 2, py + ph / 2, SiteTheme.MUTED); }
        int playerX = x + w / 2 - 8; SiteTheme.small(g, field_22793, "#", x + 23, tableY - 13, SiteTheme.MUTED); SiteTheme.smallLeft(g, field_22793, "OYUNCU", x + 54, tableY - 13, SiteTheme.MUTED); SiteTheme.small(g, field_22793, "B\u00d6LGE", playerX, tableY - 13, SiteTheme.MUTED); SiteTheme.smallRight(g, field_22793, "DERECELER", x + w - 20, tableY - 13, SiteTheme.MUTED);
        // maxIcons is (w/2-24)/38, clamped to 1..8. w=740 gives 346/38 = 9, so 8; w=284 gives
        // 118/38 = 3. Hover highlighting is suppressed while the dropdown is open.
        for (int row = 0; row < capacity; row++) { int index = page * capacity + row, py = tableY + row * 24; boolean exists = index < visible.size(); rows.get(row).field_22763 = exists && !regionsOpen; if (!exists) continue; LeaderboardData.Player player = visible.get(index); boolean hover = SiteTheme.hover(new int[]{x + 12, py, w - 24, 22}, mouseX, mouseY) && !regionsOpen; SiteTheme.surface(g, x + 12, py, w - 24, 22, hover ? 0xFF242932 : row % 2 == 0 ? 0xFF191D24 : 0xFF151920, hover ? 0xFF62606A : 0xFF2A3039); SiteTheme.small(g, field_22793, String.valueOf(player.position), x + 23, py + 7, SiteTheme.MUTED); ProfileData skin = skin(player); if (skin.showSkin) ProfileData.avatar(g, x + 36, py + 5, skin, 12); SiteTheme.textLeft(g, field_22793, SiteTheme.fit(field_22793, player.name, w / 2 - 82), x + 54, py + 6, SiteTheme.WHITE); SiteTheme.small(g, field_22793, player.region, playerX, py + 7, SiteTheme.MUTED); int maxIcons = Math.max(1, Math.min(8, (w / 2 - 24) / 38)); SiteTheme.tiers(g, field_22793, player, x + w / 2 + 18, py + 11, maxIcons); }
        if (visible.isEmpty()) SiteTheme.small(g, field_22793, LeaderboardData.loaded ? "Bu filtrelere uygun oyuncu yok." : "S\u0131ralama y\u00fckleniyor\u2026", this.field_22789 / 2, tableY + 7, SiteTheme.MUTED);
        // The page count is a ceiling division with at least 1 page. For example, 11 rows and
        // capacity 5 give (11+4)/5 = 3.
        previous.field_22763 = page > 0 && !regionsOpen; next.field_22763 = (page + 1) * capacity < visible.size() && !regionsOpen; int footer = y + h - 26; control(g, x + 12, footer, 48, 18, "\u00d6nceki", mouseX, mouseY, false, previous.field_22763); control(g, x + 66, footer, 48, 18, "Sonraki", mouseX, mouseY, false, next.field_22763); SiteTheme.small(g, field_22793, page + 1 + " / " + Math.max(1, (visible.size() + capacity - 1) / capacity), this.field_22789 / 2, footer + 5, SiteTheme.MUTED); control(g, x + w - 72, footer, 60, 18, regionsOpen ? "Kapat" : "Geri", mouseX, mouseY, false, true);
        if (LeaderboardData.failed()) SiteTheme.small(g, field_22793, LeaderboardData.loaded ? "Ba\u011flant\u0131 kurulamad\u0131 \u00b7 kay\u0131tl\u0131 veriler g\u00f6steriliyor" : "Ba\u011flant\u0131 kurulamad\u0131 \u00b7 Yenile ile tekrar dene", this.field_22789 / 2, footer - 11, 0xFFE9A49B);
        // Clamps regionPage when the region list shrinks; an empty list gives (0-1)/4 = 0.
        var regions = LeaderboardData.regions(); regionPage = Math.min(regionPage, (regions.size() - 1) / 4);
        for (int i = 0; i < 4; i++) regionOptions.get(i).field_22763 = regionsOpen && regionPage * 4 + i < regions.size();
        regionPrevious.field_22763 = regionsOpen && regionPage > 0; regionNext.field_22763 = regionsOpen && (regionPage + 1) * 4 < regions.size();
        // The dropdown is painted after the podium and table so that it covers them.
        if (regionsOpen) { SiteTheme.surface(g, x + 10, y + 89, 124, 106, 0xFF1B2028, 0xFF5C6575); for (int i = 0; i < 4; i++) { int index = regionPage * 4 + i; if (index < regions.size()) { String value = regions.get(index); control(g, x + 14, y + 92 + i * 20, 116, 19, value.equals("all") ? "T\u00fcm b\u00f6lgeler" : value, mouseX, mouseY, region.equals(value), true); } } control(g, x + 14, y + 173, 54, 18, "\u2039", mouseX, mouseY, false, regionPrevious.field_22763); control(g, x + 76, y + 173, 54, 18, "\u203a", mouseX, mouseY, false, regionNext.field_22763); }
    }
    @Override public boolean method_25421() { return false; }
    /**
     * Closing first folds an open dropdown, and only a second close returns to parent.
     */
    @Override public void method_25419() { if (regionsOpen) regionsOpen = false; else field_22787.method_1507(parent); }
}
