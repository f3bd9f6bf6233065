/*
 * Shows a paged, filterable leaderboard. Kit tabs, a region popup and a player search narrow the
 * rows that LeaderboardData returns, a three-card podium shows places 1–3, and a table lists the
 * rows page by page. method_25426 computes the layout, creates every button and keeps the geometry
 * in fields. method_25394 then re-reads the data on each draw, clamps the page state, sets each
 * button's enabled flag and paints matching SiteTheme controls over it. While the region popup is
 * open, tabs, podium cards, rows and paging buttons are disabled. Clicking a card or row opens
 * PlayerScreen.
 */
package net.rentarex.tier.versions.v1_21_10;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class LeaderboardScreen extends class_437 {
    private final class_437 parent;
    private String kit = "all", query = "", region = "all";
    /**
     * Layout fields are set in method_25426 and reused by the draw method; capacity is how many
     * table rows fit, and page and regionPage index the table and popup pages.
     */
    private int page, regionPage, x, y, w, h, ph, tableY, capacity;
    private boolean regionsOpen;
    private class_342 search;
    /**
     * Filtered rows from the latest draw; the click handlers read this list, so they act on what
     * was last shown.
     */
    private List<LeaderboardData.Player> visible = List.of();
    private final List<class_4185> tabs = new ArrayList<>(), podium = new ArrayList<>(), rows = new ArrayList<>(), regionOptions = new ArrayList<>();
    private class_4185 previous, next, regionPrevious, regionNext;

    public LeaderboardScreen(class_437 parent) {
        super(class_2561.method_43470("Rentarex Sıralama"));
        this.parent = parent;
        // Requests data without forcing, the same call the draw method repeats; only the Yenile
        // button passes true.
        LeaderboardData.refresh(false);
    }

    private class_4185 button(String text, int left, int top, int width, int height, Runnable action) {
        return method_37063(class_4185.method_46430(class_2561.method_43470(text), b -> action.run()).method_46434(left, top, width, height).method_46431());
    }

    @Override
    protected void method_25426() {
        // Every button is rebuilt here, and the draw method indexes tabs, podium, rows and
        // regionOptions by position, so stale entries would break that mapping; the popup is
        // closed as well.
        tabs.clear(); podium.clear(); rows.clear(); regionOptions.clear(); regionsOpen = false;
        // Panel size is clamped to 284–740 by 224–420 and centred; a 400×260 window gives w=384,
        // h=244, x=y=8, ph=50 (compact podium), tableY=172 and capacity=(8+244-34-172)/24=1 row.
        w = Math.max(284, Math.min(740, field_22789 - 16));
        h = Math.max(224, Math.min(420, field_22790 - 16));
        x = (field_22789 - w) / 2; y = (field_22790 - h) / 2; ph = h < 300 ? 50 : 96;
        tableY = y + 94 + ph + 20;
        // At least one row is kept so the page arithmetic never divides by zero.
        capacity = Math.max(1, (y + h - 34 - tableY) / 24);
        for (int i = 0; i < 4; i++) {
            final int value = i;
            // The region list is read at click time, so slot value maps to index
            // regionPage*4+value; a slot past the end does nothing, and picking a region resets
            // the table page and closes the popup.
            regionOptions.add(button("Bölge seç " + i, x + 14, y + 92 + i * 20, 116, 19, () -> { List<String> list = LeaderboardData.regions(); int idx = regionPage * 4 + value; if (idx < list.size()) { region = list.get(idx); page = 0; regionsOpen = false; } }));
        }
        regionPrevious = button("Bölge önceki", x + 14, y + 173, 54, 18, () -> regionPage = Math.max(0, regionPage - 1));
        // Advances only while a further group of four exists, so 9 regions allow regionPage 0–2.
        regionNext = button("Bölge sonraki", x + 76, y + 173, 54, 18, () -> { if ((regionPage + 1) * 4 < LeaderboardData.regions().size()) regionPage++; });
        // Nine equal tabs share the inner width: "Genel" for all kits, then TierClient.KITS[i-1],
        // so KITS needs at least eight entries; w=384 gives tbW=40 with 3 px gaps.
        int tbW = (w - 24) / 9;
        for (int i = 0; i < 9; i++) {
            final int value = i;
            tabs.add(button(i == 0 ? "Genel" : TierClient.label(TierClient.KITS[i - 1]), x + 12 + i * tbW, y + 8, tbW - 3, 34, () -> { kit = value == 0 ? "all" : TierClient.KITS[value - 1]; page = 0; }));
        }
        button("Bölge filtresi", x + 12, y + 66, 98, 20, () -> { regionsOpen = !regionsOpen; regionPage = 0; });
        search = new class_342(field_22793, x + 123, y + 72, w - 211, 12, class_2561.method_43470("Oyuncu ara"));
        // The current query is written back so the text survives a rebuild; the change listener is
        // attached afterwards, so restoring it cannot reset page.
        search.method_1858(false); search.method_1880(16); search.method_47404(SiteTheme.hint("Oyuncu ara…")); search.method_1852(query);
        method_37063(search);
        search.method_1863(v -> { query = v; page = 0; });
        button("Yenile", x + w - 74, y + 66, 62, 20, () -> LeaderboardData.refresh(true));
        int cardW = (w - 36) / 3;
        for (int i = 0; i < 3; i++) {
            // Cards are ordered 2, 1, 3 so first place sits in the middle; a click searches
            // visible for that position and does nothing if filtering removed the player.
            final int pos = i == 0 ? 2 : i == 1 ? 1 : 3;
            podium.add(button("#" + pos, x + 12 + i * (cardW + 6), y + 94, cardW, ph, () -> {
                for (var p : visible) if (p.position == pos) { open(p); break; }
            }));
        }
        for (int i = 0; i < capacity; i++) {
            final int value = i;
            // Rows are fixed slots; the handler maps slot value to visible index
            // page*capacity+value at click time.
            rows.add(button("Oyuncu " + i, x + 12, tableY + i * 24, w - 24, 22, () -> {
                int idx = page * capacity + value;
                if (idx < visible.size()) open(visible.get(idx));
            }));
        }
        previous = button("Önceki", x + 12, y + h - 26, 48, 18, () -> page = Math.max(0, page - 1));
        next = button("Sonraki", x + 66, y + h - 26, 48, 18, () -> { if ((page + 1) * capacity < visible.size()) page++; });
        button("Geri", x + w - 72, y + h - 26, 60, 18, this::method_25419);
    }

    private void open(LeaderboardData.Player player) {
        field_22787.method_1507(new PlayerScreen(this, player.username));
    }

    /**
     * Returns the shared ProfileData cache entry, overwriting its texture with the leaderboard's
     * whenever that is non-empty.
     */
    private ProfileData skin(LeaderboardData.Player player) {
        var cached = ProfileData.get(player.username);
        if (!player.texture.isEmpty()) cached.texture = player.texture;
        return cached;
    }

    private void control(class_332 g, int left, int top, int width, int height, String text, int mx, int my, boolean active, boolean enabled) {
        SiteTheme.control(g, field_22793, new int[] {left, top, width, height}, text, mx, my, active, enabled);
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float delta) {
        // A kit that is no longer enabled, or a region no longer listed, falls back to "all"
        // before the rows are fetched.
        LeaderboardData.refresh(false);
        if (!kit.equals("all") && !LeaderboardData.enabled(kit)) kit = "all";
        if (!LeaderboardData.regions().contains(region)) region = "all";
        visible = LeaderboardData.rows(kit, query, region);
        // Clamps page to the last existing page: 23 rows at capacity 10 give (23-1)/10=2; with no
        // rows the quotient is 0 or -1 and max keeps 0.
        page = Math.min(page, Math.max(0, (visible.size() - 1) / capacity));
        SiteTheme.backdrop(g, field_22789, field_22790);
        SiteTheme.surface(g, x, y, w, h, 0xFF111318, 0xFF30353D);
        int tbW = (w - 24) / 9;
        for (int i = 0; i < 9; i++) {
            int left = x + 12 + i * tbW; boolean unlocked = i == 0 || LeaderboardData.enabled(TierClient.KITS[i - 1]);
            // A tab is clickable only when it is "all" or an enabled kit and the popup is closed;
            // locked tabs are still drawn, greyed.
            tabs.get(i).field_22763 = unlocked && !regionsOpen; boolean active = i == 0 ? kit.equals("all") : kit.equals(TierClient.KITS[i - 1]);
            control(g, left, y + 8, tbW - 3, 34, "", mx, my, active, unlocked);
            if (i == 0) SiteTheme.trophy(g, field_22793, left + (tbW - 3) / 2, y + 19); else SiteTheme.icon(g, field_22793, i - 1, left + (tbW - 3) / 2, y + 19);
            SiteTheme.small(g, field_22793, SiteTheme.fitSmall(field_22793, i == 0 ? "Genel" : TierClient.label(TierClient.KITS[i - 1]), tbW - 7), left + (tbW - 3) / 2, y + 32, active ? SiteTheme.GOLD : unlocked ? SiteTheme.MUTED : 0xFF555B65);
        }
        SiteTheme.textLeft(g, field_22793, kit.equals("all") ? "Genel Sıralama" : TierClient.label(kit) + " Sıralaması", x + 12, y + 49, SiteTheme.WHITE);
        SiteTheme.smallRight(g, field_22793, visible.size() + " / " + LeaderboardData.count() + " oyuncu", x + w - 12, y + 51, SiteTheme.MUTED);
        control(g, x + 12, y + 66, 98, 20, region.equals("all") ? "Tüm bölgeler ▾" : region + " ▾", mx, my, regionsOpen, true);
        SiteTheme.surface(g, x + 116, y + 66, w - 196, 20, 0xFF0C0F14, 0xFF30353D); search.method_25394(g, mx, my, delta);
        control(g, x + w - 74, y + 66, 62, 20, LeaderboardData.loading() ? "…" : "Yenile", mx, my, false, !LeaderboardData.loading());

        int cw = (w - 36) / 3;
        for (int i = 0; i < 3; i++) {
            // Positions are looked up in the filtered list, so an empty card shows "–" once data
            // is loaded, or a loading text before.
            int pos = i == 0 ? 2 : i == 1 ? 1 : 3; LeaderboardData.Player player = visible.stream().filter(v -> v.position == pos).findFirst().orElse(null);
            podium.get(i).field_22763 = player != null && !regionsOpen; int left = x + 12 + i * (cw + 6), top = y + 94, colour = pos == 1 ? SiteTheme.GOLD : pos == 2 ? 0xFFB4C5D9 : 0xFFD4A27F;
            SiteTheme.surface(g, left, top, cw, ph, SiteTheme.blend(0xFF171A20, colour, pos == 1 ? .10f : .025f), SiteTheme.blend(0xFF30353D, colour, .40f));
            SiteTheme.small(g, field_22793, "#" + pos + (ph < 70 && player != null ? " · " + player.points + " puan" : ""), left + cw / 2, top + 6, colour);
            if (player != null) {
                ProfileData data = skin(player); boolean compact = ph < 70;
                if (data.showSkin) ProfileData.avatar(g, left + cw / 2 - (compact ? 6 : 12), top + (compact ? 19 : 21), data, compact ? 12 : 24);
                SiteTheme.small(g, field_22793, SiteTheme.fitSmall(field_22793, player.name, cw - 10), left + cw / 2, top + (compact ? 35 : 51), colour);
                if (!compact) {
                    SiteTheme.text(g, field_22793, player.points + " puan", left + cw / 2, top + 64, SiteTheme.WHITE);
                    // Centres up to three tier badges by shifting 19 px left per badge; two
                    // ratings start 38 px left of the card centre.
                    SiteTheme.tiers(g, field_22793, player, left + cw / 2 - Math.min(3, player.ratings.size()) * 19, top + 84, 3);
                }
            } else SiteTheme.small(g, field_22793, LeaderboardData.loaded ? "–" : "Yükleniyor…", left + cw / 2, top + ph / 2, SiteTheme.MUTED);
        }

        // priority is the x of the region column, just left of the panel centre; tiers start at
        // x+w/2+18.
        int priority = x + w / 2 - 8; SiteTheme.small(g, field_22793, "#", x + 23, tableY - 13, SiteTheme.MUTED); SiteTheme.smallLeft(g, field_22793, "OYUNCU", x + 54, tableY - 13, SiteTheme.MUTED);
        SiteTheme.small(g, field_22793, "BÖLGE", priority, tableY - 13, SiteTheme.MUTED); SiteTheme.smallRight(g, field_22793, "DERECELER", x + w - 20, tableY - 13, SiteTheme.MUTED);
        for (int i = 0; i < capacity; i++) {
            // index is the visible row for this slot; slots past the end get a disabled button and
            // nothing drawn.
            int index = page * capacity + i, top = tableY + i * 24; boolean has = index < visible.size();
            rows.get(i).field_22763 = has && !regionsOpen;
            if (!has) continue;
            LeaderboardData.Player p = visible.get(index);
            boolean hover = SiteTheme.hover(new int[] {x + 12, top, w - 24, 22}, mx, my) && !regionsOpen;
            SiteTheme.surface(g, x + 12, top, w - 24, 22, hover ? 0xFF242932 : (i % 2 == 0 ? 0xFF191D24 : 0xFF151920), hover ? 0xFF62606A : 0xFF2A3039);
            SiteTheme.small(g, field_22793, String.valueOf(p.position), x + 23, top + 7, SiteTheme.MUTED);
            ProfileData pd = skin(p); if (pd.showSkin) ProfileData.avatar(g, x + 36, top + 5, pd, 12);
            SiteTheme.textLeft(g, field_22793, SiteTheme.fit(field_22793, p.name, w / 2 - 82), x + 54, top + 6, SiteTheme.WHITE);
            SiteTheme.small(g, field_22793, p.region, priority, top + 7, SiteTheme.MUTED);
            // Fits about one 38 px badge per step across the right half, clamped to 1–8: w=384
            // gives (192-24)/38=4.
            int maxTiers = Math.max(1, Math.min(8, (w / 2 - 24) / 38));
            SiteTheme.tiers(g, field_22793, p, x + w / 2 + 18, top + 11, maxTiers);
        }
        if (visible.isEmpty()) SiteTheme.small(g, field_22793, LeaderboardData.loaded ? "Bu filtrelere uygun oyuncu yok." : "Sıralama yükleniyor…", field_22789 / 2, tableY + 7, SiteTheme.MUTED);
        // These flags mirror the limits the paging handlers enforce, and both are off under the
        // popup.
        previous.field_22763 = page > 0 && !regionsOpen; next.field_22763 = (page + 1) * capacity < visible.size() && !regionsOpen;
        int footerY = y + h - 26;
        control(g, x + 12, footerY, 48, 18, "Önceki", mx, my, false, previous.field_22763); control(g, x + 66, footerY, 48, 18, "Sonraki", mx, my, false, next.field_22763);
        // Page total rounds up with a minimum of one: 23 rows at capacity 10 give (23+9)/10=3.
        SiteTheme.small(g, field_22793, (page + 1) + " / " + Math.max(1, (visible.size() + capacity - 1) / capacity), field_22789 / 2, footerY + 5, SiteTheme.MUTED);
        control(g, x + w - 72, footerY, 60, 18, regionsOpen ? "Kapat" : "Geri", mx, my, false, true);
        // The failure text depends on whether earlier loaded data is still on show.
        if (LeaderboardData.failed()) SiteTheme.small(g, field_22793, LeaderboardData.loaded ? "Bağlantı kurulamadı · kayıtlı veriler gösteriliyor" : "Bağlantı kurulamadı · Yenile ile tekrar dene", field_22789 / 2, footerY - 11, 0xFFE9A49B);

        // Clamps regionPage to the last group of four in case the region list shrank; an empty
        // list gives (-1)/4=0.
        List<String> regions = LeaderboardData.regions(); regionPage = Math.min(regionPage, (regions.size() - 1) / 4);
        for (int i = 0; i < 4; i++) regionOptions.get(i).field_22763 = regionsOpen && regionPage * 4 + i < regions.size();
        regionPrevious.field_22763 = regionsOpen && regionPage > 0;
        regionNext.field_22763 = regionsOpen && (regionPage + 1) * 4 < regions.size();
        // The popup is painted last so it covers the tabs, podium and table it overlaps.
        if (regionsOpen) {
            SiteTheme.surface(g, x + 10, y + 89, 124, 106, 0xFF1B2028, 0xFF5C6575);
            for (int i = 0; i < 4; i++) {
                int index = regionPage * 4 + i;
                if (index < regions.size()) control(g, x + 14, y + 92 + i * 20, 116, 19, regions.get(index).equals("all") ? "Tüm bölgeler" : regions.get(index), mx, my, region.equals(regions.get(index)), true);
            }
            control(g, x + 14, y + 173, 54, 18, "‹", mx, my, false, regionPrevious.field_22763);
            control(g, x + 76, y + 173, 54, 18, "›", mx, my, false, regionNext.field_22763);
        }
    }

    @Override
    public void method_25419() {
        // With the popup open, closing only collapses it; a second close returns to parent.
        if (regionsOpen) {
            regionsOpen = false;
            return;
        }
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
