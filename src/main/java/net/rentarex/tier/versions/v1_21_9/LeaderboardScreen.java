/*
 * Shows a paged leaderboard with kit tabs, a region dropdown, a name search, a three-slot podium
 * and a table of rows, where clicking a podium slot or row opens a PlayerScreen for that player.
 * The layout method (method_25426) computes the panel geometry and registers buttons at fixed
 * positions whose actions only change filter, page or dropdown state. The render method
 * (method_25394) reloads the filtered rows from LeaderboardData every frame, clamps page and
 * regionPage, sets each button's field_22763 flag, and draws the visible controls itself through
 * SiteTheme. While the region dropdown is open, the tab, podium, row and paging buttons are
 * disabled.
 */
package net.rentarex.tier.versions.v1_21_9;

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
     * "all" means no kit filter; render falls back to it whenever the chosen kit is no longer
     * enabled.
     */
    private String kit = "all";
    private String query = "";
    /**
     * "all" means no region filter; render resets to it when the region disappears from
     * LeaderboardData.regions().
     */
    private String region = "all";
    /**
     * Zero-based page into visible, in steps of capacity rows.
     */
    private int page;
    /**
     * Zero-based page into the region list, four regions per page.
     */
    private int regionPage;
    private int x;
    private int y;
    private int w;
    private int h;
    private int ph;
    private int tableY;
    /**
     * Rows per table page, fixed at layout time and always at least 1, so the divisions by it in
     * render are safe.
     */
    private int capacity;
    private boolean regionsOpen;
    private class_342 search;
    /**
     * Replaced on every render, so podium and row actions act on the list from the last drawn
     * frame.
     */
    private List<LeaderboardData.Player> visible = List.of();
    private final List<class_4185> tabs = new ArrayList<>();
    private final List<class_4185> podium = new ArrayList<>();
    private final List<class_4185> rows = new ArrayList<>();
    private final List<class_4185> regionOptions = new ArrayList<>();
    private class_4185 previous;
    private class_4185 next;
    private class_4185 regionPrevious;
    private class_4185 regionNext;

    public LeaderboardScreen(class_437 parent) {
        super(class_2561.method_43470("Rentarex Sıralama"));
        this.parent = parent;
        // Requests a non-forced refresh; render repeats the same call on every frame.
        LeaderboardData.refresh(false);
    }

    /**
     * Builds the button, registers it through method_37063 and returns the registered result; the
     * click handler ignores its button argument and runs action.
     */
    private class_4185 button(String label, int x, int y, int width, int height, Runnable action) {
        return method_37063(class_4185.method_46430(class_2561.method_43470(label), ignored -> action.run())
                .method_46434(x, y, width, height)
                .method_46431());
    }

    @Override
    protected void method_25426() {
        // The lists are cleared first so that rerunning this method rebuilds them instead of
        // appending to the old buttons, and the dropdown starts closed.
        tabs.clear();
        podium.clear();
        rows.clear();
        regionOptions.clear();
        regionsOpen = false;
        // Clamps the panel to 284..740 wide with an 8-pixel margin: a screen 400 wide gives 384,
        // 1000 gives 740, and 250 gives 284, which is wider than the screen.
        w = Math.max(284, Math.min(740, field_22789 - 16));
        h = Math.max(224, Math.min(420, field_22790 - 16));
        x = (field_22789 - w) / 2;
        y = (field_22790 - h) / 2;
        // Short panels (height under 300) get a 50-pixel compact podium, taller ones get 96.
        ph = h < 300 ? 50 : 96;
        tableY = y + 94 + ph + 20;
        // Example: h = 300 gives ph = 96, tableY = y + 210 and capacity = (300 - 34 - 210) / 24 =
        // 2; the minimum h = 224 gives ph = 50, tableY = y + 164 and capacity = 26 / 24 = 1.
        capacity = Math.max(1, (y + h - 34 - tableY) / 24);

        for (int i = 0; i < 4; i++) {
            int index = i;
            regionOptions.add(button("Bölge seç " + i, x + 14, y + 92 + i * 20, 116, 19, () -> {
                List<String> regions = LeaderboardData.regions();
                // The target is computed from regionPage at click time, so the same four slots
                // serve every region page; a slot past the end of the list does nothing.
                int target = regionPage * 4 + index;
                if (target < regions.size()) {
                    region = regions.get(target);
                    // Choosing a region restarts paging and closes the dropdown.
                    page = 0;
                    regionsOpen = false;
                }
            }));
        }
        regionPrevious = button("Bölge önceki", x + 14, y + 173, 54, 18, () -> regionPage = Math.max(0, regionPage - 1));
        // Advances only if another group of four exists: with 9 regions the pages are 0..2, and on
        // page 2 the check 12 < 9 fails.
        regionNext = button("Bölge sonraki", x + 76, y + 173, 54, 18, () -> { if ((regionPage + 1) * 4 < LeaderboardData.regions().size()) regionPage++; });

        // Nine equal tabs: the first is the all-kits tab and tab i maps to TierClient.KITS[i - 1],
        // so KITS is read up to index 7; with w = 384 each cell is 40 and each tab 37 wide.
        int cellWidth = (w - 24) / 9;
        for (int i = 0; i < 9; i++) {
            int index = i;
            tabs.add(button(i == 0 ? "Genel" : TierClient.label(TierClient.KITS[i - 1]),
                    x + 12 + i * cellWidth, y + 8, cellWidth - 3, 34,
                    () -> { kit = index == 0 ? "all" : TierClient.KITS[index - 1]; page = 0; }));
        }
        // Toggling the dropdown always shows its first page.
        button("Bölge filtresi", x + 12, y + 66, 98, 20, () -> {
            regionsOpen = !regionsOpen;
            regionPage = 0;
        });
        search = new class_342(field_22793, x + 123, y + 72, w - 211, 12, class_2561.method_43470("Oyuncu ara"));
        search.method_1858(false);
        search.method_1880(16);
        search.method_47404(SiteTheme.hint("Oyuncu ara…"));
        search.method_1852(query);
        method_37063(search);
        // Every edit of the search text restarts paging at the first page.
        search.method_1863(value -> { query = value; page = 0; });
        button("Yenile", x + w - 74, y + 66, 62, 20, () -> LeaderboardData.refresh(true));

        int podiumWidth = (w - 36) / 3;
        for (int i = 0; i < 3; i++) {
            // Slots from left to right show positions 2, 1, 3, putting first place in the middle.
            int position = i == 0 ? 2 : i == 1 ? 1 : 3;
            podium.add(button("#" + position, x + 12 + i * (podiumWidth + 6), y + 94, podiumWidth, ph,
                    () -> { for (LeaderboardData.Player player : visible) if (player.position == position) { open(player); break; } }));
        }
        for (int i = 0; i < capacity; i++) {
            int index = i;
            rows.add(button("Oyuncu " + i, x + 12, tableY + i * 24, w - 24, 22,
                    () -> { int target = page * capacity + index; if (target < visible.size()) open(visible.get(target)); }));
        }
        previous = button("Önceki", x + 12, y + h - 26, 48, 18, () -> page = Math.max(0, page - 1));
        // Advances only if the next page has an entry: with 10 players and capacity 5, page 1
        // stays because 10 < 10 fails.
        next = button("Sonraki", x + 66, y + h - 26, 48, 18, () -> { if ((page + 1) * capacity < visible.size()) page++; });
        // Goes through method_25419, so an open dropdown is closed before the screen is left.
        button("Geri", x + w - 72, y + h - 26, 60, 18, this::method_25419);
    }

    private void open(LeaderboardData.Player player) {
        // Passes this screen as the parent of the new PlayerScreen.
        field_22787.method_1507(new PlayerScreen(this, player.username));
    }

    private ProfileData skin(LeaderboardData.Player player) {
        ProfileData data = ProfileData.get(player.username);
        // Overwrites the texture of the ProfileData returned by ProfileData.get with the
        // leaderboard's texture whenever that is non-empty, so the change lands on that object.
        if (!player.texture.isEmpty()) data.texture = player.texture;
        return data;
    }

    private void control(class_332 graphics, int x, int y, int width, int height, String label,
                         int mouseX, int mouseY, boolean selected, boolean enabled) {
        // Packs the bounds into an array in SiteTheme.control's x, y, width, height order.
        SiteTheme.control(graphics, field_22793, new int[] { x, y, width, height }, label, mouseX, mouseY, selected, enabled);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        LeaderboardData.refresh(false);
        if (!kit.equals("all") && !LeaderboardData.enabled(kit)) kit = "all";
        if (!LeaderboardData.regions().contains(region)) region = "all";
        visible = LeaderboardData.rows(kit, query, region);
        // Clamps page to the last page: 12 players with capacity 5 give a maximum of 11 / 5 = 2,
        // and an empty list gives (-1) / 5 = 0 because integer division truncates toward zero.
        page = Math.min(page, Math.max(0, (visible.size() - 1) / capacity));

        SiteTheme.backdrop(graphics, field_22789, field_22790);
        SiteTheme.surface(graphics, x, y, w, h, -15658216, -13617859);
        int cellWidth = (w - 24) / 9;
        for (int i = 0; i < 9; i++) {
            int cellX = x + 12 + i * cellWidth, cellY = y + 8;
            boolean active = i == 0 || LeaderboardData.enabled(TierClient.KITS[i - 1]);
            // Tabs of disabled kits stay drawn but are inactive and use the dim label colour.
            tabs.get(i).field_22763 = active && !regionsOpen;
            boolean selected = i == 0 ? kit.equals("all") : kit.equals(TierClient.KITS[i - 1]);
            control(graphics, cellX, cellY, cellWidth - 3, 34, "", mouseX, mouseY, selected, active);
            // The all-kits tab gets a trophy; kit tabs get icon number i - 1, matching their KITS
            // index.
            if (i == 0) SiteTheme.trophy(graphics, field_22793, cellX + (cellWidth - 3) / 2, y + 19);
            else SiteTheme.icon(graphics, field_22793, i - 1, cellX + (cellWidth - 3) / 2, y + 19);
            SiteTheme.small(graphics, field_22793, SiteTheme.fitSmall(field_22793, i == 0 ? "Genel" : TierClient.label(TierClient.KITS[i - 1]), cellWidth - 7),
                    cellX + (cellWidth - 3) / 2, y + 32, selected ? SiteTheme.GOLD : active ? SiteTheme.MUTED : -11183259);
        }

        SiteTheme.textLeft(graphics, field_22793, kit.equals("all") ? "Genel Sıralama" : TierClient.label(kit) + " Sıralaması", x + 12, y + 49, SiteTheme.WHITE);
        SiteTheme.smallRight(graphics, field_22793, visible.size() + " / " + LeaderboardData.count() + " oyuncu", x + w - 12, y + 51, SiteTheme.MUTED);
        control(graphics, x + 12, y + 66, 98, 20, region.equals("all") ? "Tüm bölgeler ▾" : region + " ▾", mouseX, mouseY, regionsOpen, true);
        SiteTheme.surface(graphics, x + 116, y + 66, w - 196, 20, -15986924, -13617859);
        search.method_25394(graphics, mouseX, mouseY, partialTick);
        // While LeaderboardData is loading, the refresh control shows an ellipsis and is drawn
        // disabled.
        control(graphics, x + w - 74, y + 66, 62, 20, LeaderboardData.loading() ? "…" : "Yenile", mouseX, mouseY, false, !LeaderboardData.loading());

        int podiumWidth = (w - 36) / 3;
        for (int i = 0; i < 3; i++) {
            int position = i == 0 ? 2 : i == 1 ? 1 : 3;
            LeaderboardData.Player player = null;
            // A linear search of visible for each slot, matching the click action's lookup.
            for (LeaderboardData.Player entry : visible) if (entry.position == position) { player = entry; break; }
            podium.get(i).field_22763 = player != null && !regionsOpen;
            int px = x + 12 + i * (podiumWidth + 6), py = y + 94;
            int accent = position == 1 ? SiteTheme.GOLD : position == 2 ? -4930087 : -2841985;
            // First place gets a stronger tint (0.1) than second and third (0.025).
            SiteTheme.surface(graphics, px, py, podiumWidth, ph, SiteTheme.blend(-15263200, accent, position == 1 ? 0.1f : 0.025f), SiteTheme.blend(-13617859, accent, 0.4f));
            // The compact podium (ph 50) puts the points into the header line and skips the
            // separate points and tier lines drawn below for ph >= 70.
            SiteTheme.small(graphics, field_22793, "#" + position + (ph < 70 && player != null ? " · " + player.points + " puan" : ""), px + podiumWidth / 2, py + 6, accent);
            if (player != null) {
                ProfileData data = skin(player);
                if (data.showSkin) ProfileData.avatar(graphics, px + podiumWidth / 2 - (ph < 70 ? 6 : 12), py + (ph < 70 ? 19 : 21), data, ph < 70 ? 12 : 24);
                SiteTheme.small(graphics, field_22793, SiteTheme.fitSmall(field_22793, player.name, podiumWidth - 10), px + podiumWidth / 2, py + (ph < 70 ? 35 : 51), accent);
                if (ph >= 70) {
                    SiteTheme.text(graphics, field_22793, player.points + " puan", px + podiumWidth / 2, py + 64, SiteTheme.WHITE);
                    // Centres up to three tier badges about 38 pixels apart by starting 19 pixels
                    // left per badge; three ratings start 57 left of centre.
                    SiteTheme.tiers(graphics, field_22793, player, px + podiumWidth / 2 - Math.min(3, player.ratings.size()) * 19, py + 84, 3);
                }
            } else SiteTheme.small(graphics, field_22793, LeaderboardData.loaded ? "–" : "Yükleniyor…", px + podiumWidth / 2, py + ph / 2, SiteTheme.MUTED);
        }

        // Centre of the region column, shared by its header and each row.
        int rx = x + w / 2 - 8;
        SiteTheme.small(graphics, field_22793, "#", x + 23, tableY - 13, SiteTheme.MUTED);
        SiteTheme.smallLeft(graphics, field_22793, "OYUNCU", x + 54, tableY - 13, SiteTheme.MUTED);
        SiteTheme.small(graphics, field_22793, "BÖLGE", rx, tableY - 13, SiteTheme.MUTED);
        SiteTheme.smallRight(graphics, field_22793, "DERECELER", x + w - 20, tableY - 13, SiteTheme.MUTED);
        for (int i = 0; i < capacity; i++) {
            int index = page * capacity + i, ry = tableY + i * 24;
            boolean present = index < visible.size();
            // Rows past the end of visible are disabled and left undrawn.
            rows.get(i).field_22763 = present && !regionsOpen;
            if (!present) continue;
            LeaderboardData.Player player = visible.get(index);
            // Hover highlighting is suppressed while the dropdown covers the panel.
            boolean hovered = SiteTheme.hover(new int[] { x + 12, ry, w - 24, 22 }, mouseX, mouseY) && !regionsOpen;
            // Unhovered rows alternate between two fills by their slot index on the page.
            SiteTheme.surface(graphics, x + 12, ry, w - 24, 22, hovered ? -14407374 : i % 2 == 0 ? -15131356 : -15394528, hovered ? -10330006 : -14012359);
            SiteTheme.small(graphics, field_22793, String.valueOf(player.position), x + 23, ry + 7, SiteTheme.MUTED);
            ProfileData data = skin(player);
            if (data.showSkin) ProfileData.avatar(graphics, x + 36, ry + 5, data, 12);
            SiteTheme.textLeft(graphics, field_22793, SiteTheme.fit(field_22793, player.name, w / 2 - 82), x + 54, ry + 6, SiteTheme.WHITE);
            SiteTheme.small(graphics, field_22793, player.region, rx, ry + 7, SiteTheme.MUTED);
            // Fits one tier badge per 38 pixels of half the panel, between 1 and 8: w = 384 gives
            // (192 - 24) / 38 = 4, and w = 740 gives 9, capped at 8.
            int limit = Math.max(1, Math.min(8, (w / 2 - 24) / 38));
            SiteTheme.tiers(graphics, field_22793, player, x + w / 2 + 18, ry + 11, limit);
        }
        // The empty-list text tells "no match" apart from "still loading" by
        // LeaderboardData.loaded.
        if (visible.isEmpty()) SiteTheme.small(graphics, field_22793, LeaderboardData.loaded ? "Bu filtrelere uygun oyuncu yok." : "Sıralama yükleniyor…", field_22789 / 2, tableY + 7, SiteTheme.MUTED);

        previous.field_22763 = page > 0 && !regionsOpen;
        // The same flags that enable the paging buttons are used to draw their controls below.
        next.field_22763 = (page + 1) * capacity < visible.size() && !regionsOpen;
        control(graphics, x + 12, y + h - 26, 48, 18, "Önceki", mouseX, mouseY, false, previous.field_22763);
        control(graphics, x + 66, y + h - 26, 48, 18, "Sonraki", mouseX, mouseY, false, next.field_22763);
        // The page count is rounded up: 12 players with capacity 5 give (12 + 4) / 5 = 3, and an
        // empty list still shows one page.
        SiteTheme.small(graphics, field_22793, (page + 1) + " / " + Math.max(1, (visible.size() + capacity - 1) / capacity), field_22789 / 2, y + h - 21, SiteTheme.MUTED);
        // The back control reads "Kapat" while the dropdown is open, because method_25419 then
        // only closes the dropdown.
        control(graphics, x + w - 72, y + h - 26, 60, 18, regionsOpen ? "Kapat" : "Geri", mouseX, mouseY, false, true);
        // The failure notice says whether previously loaded rows are still being shown.
        if (LeaderboardData.failed()) SiteTheme.small(graphics, field_22793, LeaderboardData.loaded ? "Bağlantı kurulamadı · kayıtlı veriler gösteriliyor" : "Bağlantı kurulamadı · Yenile ile tekrar dene", field_22789 / 2, y + h - 37, -1465189);

        List<String> regions = LeaderboardData.regions();
        // Keeps regionPage in range if the region list shrank; an empty list gives (-1) / 4 = 0.
        regionPage = Math.min(regionPage, (regions.size() - 1) / 4);
        // These flags are set before the early return, so a closed dropdown leaves all of its
        // buttons disabled.
        for (int i = 0; i < 4; i++) regionOptions.get(i).field_22763 = regionsOpen && regionPage * 4 + i < regions.size();
        regionPrevious.field_22763 = regionsOpen && regionPage > 0;
        regionNext.field_22763 = regionsOpen && (regionPage + 1) * 4 < regions.size();
        // The dropdown is drawn last so it lies over the podium and table.
        if (!regionsOpen) return;
        SiteTheme.surface(graphics, x + 10, y + 89, 124, 106, -14999512, -10721931);
        for (int i = 0; i < 4; i++) {
            int index = regionPage * 4 + i;
            if (index < regions.size()) {
                String option = regions.get(index);
                control(graphics, x + 14, y + 92 + i * 20, 116, 19, option.equals("all") ? "Tüm bölgeler" : option,
                        mouseX, mouseY, region.equals(option), true);
            }
        }
        control(graphics, x + 14, y + 173, 54, 18, "‹", mouseX, mouseY, false, regionPrevious.field_22763);
        control(graphics, x + 76, y + 173, 54, 18, "›", mouseX, mouseY, false, regionNext.field_22763);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25419() {
        // The first back action only closes the dropdown; the next one returns to the parent
        // screen.
        if (regionsOpen) {
            regionsOpen = false;
            return;
        }
        field_22787.method_1507(parent);
    }
}
