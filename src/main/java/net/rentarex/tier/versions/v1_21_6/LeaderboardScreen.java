/*
 * Shows a paged leaderboard that can be filtered by kit tab, region and name search, with a
 * three-slot podium above a table whose rows open a player's detail screen. method_25426 builds
 * the layout geometry and every clickable button once, from the window size. method_25394 runs
 * each frame: it re-reads LeaderboardData, drops kit or region filters that are no longer offered,
 * rebuilds the visible list, clamps the page, paints everything and sets each button's enabled
 * flag. Click handlers only change the shared filter and page fields, so their effect shows up on
 * the next frame.
 */
package net.rentarex.tier.versions.v1_21_6;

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
     * The value "all" means no kit or region filter. These three fields are passed to
     * LeaderboardData.rows on every frame.
     */
    private String kit = "all", query = "", region = "all";
    /**
     * Geometry is computed in init. page counts in units of capacity rows, and regionPage counts
     * in units of four regions.
     */
    private int page, regionPage, x, y, w, h, ph, tableY, capacity;
    private boolean regionsOpen;
    private class_342 search;
    /**
     * Holds the filtered list from the latest render. Podium and row click handlers read it, so a
     * click acts on what was last drawn.
     */
    private List<LeaderboardData.Player> visible = List.of();
    private final List<class_4185> tabs = new ArrayList<>();
    private final List<class_4185> podium = new ArrayList<>(), rows = new ArrayList<>(), regionOptions = new ArrayList<>();
    private class_4185 previous, next, regionPrevious, regionNext;

    /**
     * The non-forced refresh here is repeated by render each frame.
     */
    public LeaderboardScreen(class_437 parent) { super(class_2561.method_43470("Rentarex Sıralama")); this.parent = parent; LeaderboardData.refresh(false); }

    /**
     * Passes the built button through method_37063 and returns it, so callers can keep a reference
     * and toggle its enabled flag.
     */
    private class_4185 button(String label, int bx, int by, int bw, int bh, Runnable r) { return method_37063(class_4185.method_46430(class_2561.method_43470(label), b -> r.run()).method_46434(bx, by, bw, bh).method_46431()); }

    @Override protected void method_25426() {
        // The lists are cleared first so that a repeated init does not leave stale buttons at the
        // indexes that render reads with get(i).
        tabs.clear(); podium.clear(); rows.clear(); regionOptions.clear(); regionsOpen = false;
        // Example for a 400x250 window: w = 384, h = 234, x = y = 8, ph = 50 because h < 300,
        // tableY = 8+94+50+20 = 172, and capacity = (8+234-34-172)/24 = 1.
        w = Math.max(284, Math.min(740, field_22789 - 16)); h = Math.max(224, Math.min(420, field_22790 - 16)); x = (field_22789 - w) / 2; y = (field_22790 - h) / 2; ph = h < 300 ? 50 : 96; tableY = y + 94 + ph + 20; capacity = Math.max(1, (y + h - 34 - tableY) / 24);
        // Each slot shows entry regionPage*4+option. A click past the end of the list does
        // nothing, while a valid pick goes back to the first page and closes the dropdown.
        for (int index = 0; index < 4; index++) { final int option = index; regionOptions.add(button("Bölge seç " + index, x + 14, y + 92 + index * 20, 116, 19, () -> { List<String> items = LeaderboardData.regions(); int value = regionPage * 4 + option; if (value < items.size()) { region = items.get(value); page = 0; regionsOpen = false; } })); }
        regionPrevious = button("Bölge önceki", x + 14, y + 173, 54, 18, () -> regionPage = Math.max(0, regionPage - 1));
        // Moves forward only when another group of four exists. With 9 regions, regionPage runs
        // from 0 to 2.
        regionNext = button("Bölge sonraki", x + 76, y + 173, 54, 18, () -> { if ((regionPage + 1) * 4 < LeaderboardData.regions().size()) regionPage++; });
        int tabWidth = (w - 24) / 9;
        // Tab 0 is the unfiltered tab and tabs 1..8 map to KITS[0..7], so KITS needs at least
        // eight entries. Any click resets to the first page.
        for (int i = 0; i < 9; i++) { final int index = i; tabs.add(button(i == 0 ? "Genel" : TierClient.label(TierClient.KITS[i - 1]), x + 12 + i * tabWidth, y + 8, tabWidth - 3, 34, () -> { kit = index == 0 ? "all" : TierClient.KITS[index - 1]; page = 0; })); }
        button("Bölge filtresi", x + 12, y + 66, 98, 20, () -> { regionsOpen = !regionsOpen; regionPage = 0; });
        // The field starts from the current query, so typed text survives a re-init. Each edit
        // stores the query and returns to page 0.
        search = new class_342(field_22793, x + 123, y + 72, w - 211, 12, class_2561.method_43470("Oyuncu ara")); search.method_1858(false); search.method_1880(16); search.method_47404(SiteTheme.hint("Oyuncu ara…")); search.method_1852(query); method_37063(search); search.method_1863(value -> { query = value; page = 0; });
        button("Yenile", x + w - 74, y + 66, 62, 20, () -> LeaderboardData.refresh(true));
        int podiumWidth = (w - 36) / 3;
        // Podium slots are laid out left to right as 2nd, 1st, 3rd place.
        for (int i = 0; i < 3; i++) { final int place = i == 0 ? 2 : i == 1 ? 1 : 3; podium.add(button("#" + place, x + 12 + i * (podiumWidth + 6), y + 94, podiumWidth, ph, () -> { for (LeaderboardData.Player player : visible) if (player.position == place) { open(player); break; } })); }
        // Row i shows entry page*capacity+i. With capacity 5 on page 2, row 1 opens entry 11.
        // Empty rows ignore clicks.
        for (int i = 0; i < capacity; i++) { final int index = i; rows.add(button("Oyuncu " + i, x + 12, tableY + i * 24, w - 24, 22, () -> { int value = page * capacity + index; if (value < visible.size()) open(visible.get(value)); })); }
        previous = button("Önceki", x + 12, y + h - 26, 48, 18, () -> page = Math.max(0, page - 1));
        // Advances only while entries remain beyond the current page.
        next = button("Sonraki", x + 66, y + h - 26, 48, 18, () -> { if ((page + 1) * capacity < visible.size()) page++; });
        // Goes through method_25419, so with the dropdown open this closes the dropdown instead of
        // the screen.
        button("Geri", x + w - 72, y + h - 26, 60, 18, () -> method_25419());
    }

    /**
     * This screen is passed as the parent of the new PlayerScreen.
     */
    private void open(LeaderboardData.Player player) { field_22787.method_1507(new PlayerScreen(this, player.username)); }
    /**
     * A non-empty texture from the leaderboard is written into the object that ProfileData.get
     * returned, replacing its texture.
     */
    private ProfileData skin(LeaderboardData.Player player) { ProfileData data = ProfileData.get(player.username); if (!player.texture.isEmpty()) data.texture = player.texture; return data; }
    private void control(class_332 g, int cx, int cy, int cw, int ch, String label, int mx, int my, boolean active, boolean enabled) { SiteTheme.control(g, field_22793, new int[]{cx, cy, cw, ch}, label, mx, my, active, enabled); }

    @Override public void method_25394(class_332 g, int mx, int my, float delta) {
        LeaderboardData.refresh(false);
        // Filters that have disappeared since the last frame fall back to "all".
        if (!kit.equals("all") && !LeaderboardData.enabled(kit)) kit = "all";
        if (!LeaderboardData.regions().contains(region)) region = "all";
        visible = LeaderboardData.rows(kit, query, region);
        // Clamps the page to the last page. With 11 entries and capacity 5 the limit is 2. With 0
        // entries, (-1)/5 truncates to 0.
        page = Math.min(page, Math.max(0, (visible.size() - 1) / capacity));
        SiteTheme.backdrop(g, field_22789, field_22790); SiteTheme.surface(g, x, y, w, h, 0xFF111318, 0xFF30353D);
        int tabWidth = (w - 24) / 9;
        // The tab buttons themselves are drawn over here, and a tab is clickable only if its kit
        // is enabled and the dropdown is closed. Disabled tabs get a dimmer label.
        for (int i = 0; i < 9; i++) { int tx = x + 12 + i * tabWidth; boolean available = i == 0 || LeaderboardData.enabled(TierClient.KITS[i - 1]); tabs.get(i).field_22763 = available && !regionsOpen; boolean active = i == 0 ? kit.equals("all") : kit.equals(TierClient.KITS[i - 1]); control(g, tx, y + 8, tabWidth - 3, 34, "", mx, my, active, available); if (i == 0) SiteTheme.trophy(g, field_22793, tx + (tabWidth - 3) / 2, y + 19); else SiteTheme.icon(g, field_22793, i - 1, tx + (tabWidth - 3) / 2, y + 19); SiteTheme.small(g, field_22793, SiteTheme.fitSmall(field_22793, i == 0 ? "Genel" : TierClient.label(TierClient.KITS[i - 1]), tabWidth - 7), tx + (tabWidth - 3) / 2, y + 32, active ? SiteTheme.GOLD : available ? SiteTheme.MUTED : 0xFF555B65); }
        SiteTheme.textLeft(g, field_22793, kit.equals("all") ? "Genel Sıralama" : TierClient.label(kit) + " Sıralaması", x + 12, y + 49, SiteTheme.WHITE); SiteTheme.smallRight(g, field_22793, visible.size() + " / " + LeaderboardData.count() + " oyuncu", x + w - 12, y + 51, SiteTheme.MUTED); control(g, x + 12, y + 66, 98, 20, region.equals("all") ? "Tüm bölgeler ▾" : region + " ▾", mx, my, regionsOpen, true); SiteTheme.surface(g, x + 116, y + 66, w - 196, 20, 0xFF0C0F14, 0xFF30353D); search.method_25394(g, mx, my, delta); control(g, x + w - 74, y + 66, 62, 20, LeaderboardData.loading() ? "…" : "Yenile", mx, my, false, !LeaderboardData.loading());
        int podiumWidth = (w - 36) / 3;
        // Podium players are matched on their position field, not on list index, so under a filter
        // a slot is filled only if a visible player holds that rank. When ph < 70 a compact layout
        // puts the points next to the place and uses a smaller avatar.
        for (int i = 0; i < 3; i++) { int place = i == 0 ? 2 : i == 1 ? 1 : 3; LeaderboardData.Player player = null; for (LeaderboardData.Player candidate : visible) if (candidate.position == place) { player = candidate; break; } podium.get(i).field_22763 = player != null && !regionsOpen; int px = x + 12 + i * (podiumWidth + 6), py = y + 94; int accent = place == 1 ? SiteTheme.GOLD : place == 2 ? 0xFFB4C5D9 : 0xFFD4A27F; SiteTheme.surface(g, px, py, podiumWidth, ph, SiteTheme.blend(0xFF171A20, accent, place == 1 ? 0.10F : 0.025F), SiteTheme.blend(0xFF30353D, accent, 0.4F)); SiteTheme.small(g, field_22793, "#" + place + (ph < 70 && player != null ? " · " + player.points + " puan" : ""), px + podiumWidth / 2, py + 6, accent); if (player != null) { ProfileData data = skin(player); if (data.showSkin) ProfileData.avatar(g, px + podiumWidth / 2 - (ph < 70 ? 6 : 12), py + (ph < 70 ? 19 : 21), data, ph < 70 ? 12 : 24); SiteTheme.small(g, field_22793, SiteTheme.fitSmall(field_22793, player.name, podiumWidth - 10), px + podiumWidth / 2, py + (ph < 70 ? 35 : 51), accent); if (ph >= 70) { SiteTheme.text(g, field_22793, player.points + " puan", px + podiumWidth / 2, py + 64, SiteTheme.WHITE); SiteTheme.tiers(g, field_22793, player, px + podiumWidth / 2 - Math.min(3, player.ratings.size()) * 19, py + 84, 3); } } else SiteTheme.small(g, field_22793, LeaderboardData.loaded ? "–" : "Yükleniyor…", px + podiumWidth / 2, py + ph / 2, SiteTheme.MUTED); }
        int regionX = x + w / 2 - 8; SiteTheme.small(g, field_22793, "#", x + 23, tableY - 13, SiteTheme.MUTED); SiteTheme.smallLeft(g, field_22793, "OYUNCU", x + 54, tableY - 13, SiteTheme.MUTED); SiteTheme.small(g, field_22793, "BÖLGE", regionX, tableY - 13, SiteTheme.MUTED); SiteTheme.smallRight(g, field_22793, "DERECELER", x + w - 20, tableY - 13, SiteTheme.MUTED);
        // The number of tier badges shrinks with width. At w = 384 it is (192-24)/38 = 4, clamped
        // to 1..8. The hover highlight is suppressed while the dropdown is open.
        for (int i = 0; i < capacity; i++) { int value = page * capacity + i, ry = tableY + i * 24; boolean used = value < visible.size(); rows.get(i).field_22763 = used && !regionsOpen; if (!used) continue; LeaderboardData.Player player = visible.get(value); boolean hover = SiteTheme.hover(new int[]{x + 12, ry, w - 24, 22}, mx, my) && !regionsOpen; SiteTheme.surface(g, x + 12, ry, w - 24, 22, hover ? 0xFF242932 : i % 2 == 0 ? 0xFF191D24 : 0xFF151920, hover ? 0xFF62606A : 0xFF2A3039); SiteTheme.small(g, field_22793, String.valueOf(player.position), x + 23, ry + 7, SiteTheme.MUTED); ProfileData data = skin(player); if (data.showSkin) ProfileData.avatar(g, x + 36, ry + 5, data, 12); SiteTheme.textLeft(g, field_22793, SiteTheme.fit(field_22793, player.name, w / 2 - 82), x + 54, ry + 6, SiteTheme.WHITE); SiteTheme.small(g, field_22793, player.region, regionX, ry + 7, SiteTheme.MUTED); int count = Math.max(1, Math.min(8, (w / 2 - 24) / 38)); SiteTheme.tiers(g, field_22793, player, x + w / 2 + 18, ry + 11, count); }
        // The page total is rounded up: 11 entries at capacity 5 give 3 pages, and an empty list
        // still shows 1. A failure message is chosen by whether earlier data is still loaded.
        if (visible.isEmpty()) SiteTheme.small(g, field_22793, LeaderboardData.loaded ? "Bu filtrelere uygun oyuncu yok." : "Sıralama yükleniyor…", field_22789 / 2, tableY + 7, SiteTheme.MUTED); previous.field_22763 = page > 0 && !regionsOpen; next.field_22763 = (page + 1) * capacity < visible.size() && !regionsOpen; int py = y + h - 26; control(g, x + 12, py, 48, 18, "Önceki", mx, my, false, previous.field_22763); control(g, x + 66, py, 48, 18, "Sonraki", mx, my, false, next.field_22763); SiteTheme.small(g, field_22793, (page + 1) + " / " + Math.max(1, (visible.size() + capacity - 1) / capacity), field_22789 / 2, py + 5, SiteTheme.MUTED); control(g, x + w - 72, py, 60, 18, regionsOpen ? "Kapat" : "Geri", mx, my, false, true); if (LeaderboardData.failed()) SiteTheme.small(g, field_22793, LeaderboardData.loaded ? "Bağlantı kurulamadı · kayıtlı veriler gösteriliyor" : "Bağlantı kurulamadı · Yenile ile tekrar dene", field_22789 / 2, py - 11, 0xFFE9A49B);
        // Drawn last so the dropdown paints over the podium and table. regionPage is clamped in
        // case the region list shrank, and region buttons are enabled only while the dropdown is
        // open and their slot holds an entry.
        List<String> regions = LeaderboardData.regions(); regionPage = Math.min(regionPage, (regions.size() - 1) / 4); for (int i = 0; i < 4; i++) regionOptions.get(i).field_22763 = regionsOpen && regionPage * 4 + i < regions.size(); regionPrevious.field_22763 = regionsOpen && regionPage > 0; regionNext.field_22763 = regionsOpen && (regionPage + 1) * 4 < regions.size(); if (regionsOpen) { SiteTheme.surface(g, x + 10, y + 89, 124, 106, 0xFF1B2028, 0xFF5C6575); for (int i = 0; i < 4; i++) { int value = regionPage * 4 + i; if (value < regions.size()) { String item = regions.get(value); control(g, x + 14, y + 92 + i * 20, 116, 19, item.equals("all") ? "Tüm bölgeler" : item, mx, my, region.equals(item), true); } } control(g, x + 14, y + 173, 54, 18, "‹", mx, my, false, regionPrevious.field_22763); control(g, x + 76, y + 173, 54, 18, "›", mx, my, false, regionNext.field_22763); }
    }

    /**
     * The first close request only closes an open dropdown. A second one returns to the parent
     * screen.
     */
    @Override public void method_25419() { if (regionsOpen) regionsOpen = false; else field_22787.method_1507(parent); }
    @Override public boolean method_25421() { return false; }
}
