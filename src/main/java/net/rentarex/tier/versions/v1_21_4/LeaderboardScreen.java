/*
 * Shows a paged leaderboard with kit tabs, a region drop-down, a name search and a three-slot
 * podium, and reads its rows from LeaderboardData again on every frame. method_25426 computes the
 * layout and registers class_4185 buttons whose callbacks only change filter state (kit, query,
 * region, page, regionPage, regionsOpen). method_25394 then fetches fresh rows, clamps that state,
 * draws themed controls over the same rectangles and sets each button's field_22763 flag. Clicking
 * a podium slot or a table row opens a PlayerScreen. Closing first collapses the region list, and
 * only a second close returns to parent.
 */
package net.rentarex.tier.versions.v1_21_4;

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
     * This is the filter state shared by the button callbacks and method_25394. "all" means no kit
     * filter or no region filter, and query lives here so a rebuilt search field can be refilled
     * with it.
     */
    private String kit = "all", query = "", region = "all";
    /**
     * These layout values are computed once in method_25426 and reused by method_25394, so the
     * drawn controls line up with the click areas. capacity is the number of table rows per page,
     * and page and regionPage are zero-based.
     */
    private int page, regionPage, x, y, w, h, ph, tableY, capacity;
    private boolean regionsOpen;
    private class_342 search;
    /**
     * This holds the filtered rows from the last rendered frame, and the click callbacks index
     * into it, so a click acts on what was last drawn.
     */
    private List<LeaderboardData.Player> visible = List.of();
    private final List<class_4185> tabs = new ArrayList<>(), podium = new ArrayList<>(), rows = new ArrayList<>(),
        regionOptions = new ArrayList<>();
    private class_4185 previous, next, regionPrevious, regionNext;

    public LeaderboardScreen(class_437 parent) {
        super(class_2561.method_43470("Rentarex Sıralama"));
        this.parent = parent;
        // refresh(false) is called again at the start of every frame, and only the Yenile button
        // passes true.
        LeaderboardData.refresh(false);
    }

    /**
     * Registers a class_4185 at the given rectangle that runs action when pressed, and returns it
     * so method_25394 can later toggle its field_22763.
     */
    private class_4185 button(String label, int left, int top, int width, int height, Runnable action) {
        return method_37063(class_4185.method_46430(class_2561.method_43470(label), button -> action.run())
            .method_46434(left, top, width, height).method_46431());
    }

    @Override protected void method_25426() {
        // Clearing the lists lets a repeated call start fresh instead of appending a second set of
        // buttons. A second set would break the index-based get(i) lookups in method_25394.
        tabs.clear(); podium.clear(); rows.clear(); regionOptions.clear(); regionsOpen = false;
        // The panel is the available area minus a 16px margin, clamped to 284..740 wide and
        // 224..420 tall, then centred. A 1000x500 area gives w=740, h=420, x=130 and y=40.
        w = Math.max(284, Math.min(740, field_22789 - 16));
        h = Math.max(224, Math.min(420, field_22790 - 16));
        x = (field_22789 - w) / 2;
        y = (field_22790 - h) / 2;
        // Short panels get a compact 50px podium, and method_25394 switches its layout on ph < 70.
        ph = h < 300 ? 50 : 96;
        tableY = y + 94 + ph + 20;
        // Rows sit 24px apart, with 34px kept for the bottom bar. With y=40, h=420 and ph=96,
        // tableY is 250 and capacity is (40+420-34-250)/24 = 7. The floor of 1 keeps the divisions
        // by capacity away from zero.
        capacity = Math.max(1, (y + h - 34 - tableY) / 24);
        // Four fixed drop-down slots map to region index regionPage*4+row. Picking one sets the
        // filter, goes back to page 0 and closes the list.
        for (int i = 0; i < 4; i++) {
            int row = i;
            regionOptions.add(button("Bölge seç " + i, x + 14, y + 92 + i * 20, 116, 19, () -> {
                List<String> regions = LeaderboardData.regions();
                int selected = regionPage * 4 + row;
                if (selected < regions.size()) { region = regions.get(selected); page = 0; regionsOpen = false; }
            }));
        }
        regionPrevious = button("Bölge önceki", x + 14, y + 173, 54, 18, () -> regionPage = Math.max(0, regionPage - 1));
        regionNext = button("Bölge sonraki", x + 76, y + 173, 54, 18, () -> {
            // This advances only if the next group of four would start inside the list. With 6
            // regions it goes from page 0 to page 1, since 4 < 6, and stops there.
            if ((regionPage + 1) * 4 < LeaderboardData.regions().size()) regionPage++;
        });
        // There are nine equal tabs: index 0 is the overall board and index i maps to
        // TierClient.KITS[i-1]. Each tab is drawn 3px narrower than its stride to leave a gap.
        int tabWidth = (w - 24) / 9;
        for (int i = 0; i < 9; i++) {
            int current = i;
            tabs.add(button(i == 0 ? "Genel" : TierClient.label(TierClient.KITS[i - 1]), x + 12 + i * tabWidth, y + 8, tabWidth - 3, 34, () -> {
                kit = current == 0 ? "all" : TierClient.KITS[current - 1]; page = 0;
            }));
        }
        // Toggling always resets the drop-down to its first group of regions.
        button("Bölge filtresi", x + 12, y + 66, 98, 20, () -> { regionsOpen = !regionsOpen; regionPage = 0; });
        search = new class_342(field_22793, x + 123, y + 72, w - 211, 12, class_2561.method_43470("Oyuncu ara"));
        search.method_1858(false); search.method_1880(16);
        search.method_47404(SiteTheme.hint("Oyuncu ara…")); search.method_1852(query); method_37063(search);
        // Every edit updates query, which the next frame uses to filter, and goes back to the
        // first page.
        search.method_1863(value -> { query = value; page = 0; });
        button("Yenile", x + w - 74, y + 66, 62, 20, () -> LeaderboardData.refresh(true));
        for (int i = 0; i < 3; i++) {
            // Slots are laid out left to right as positions 2, 1 and 3, so first place sits in the
            // middle. method_25394 uses the same mapping.
            int position = i == 0 ? 2 : i == 1 ? 1 : 3;
            podium.add(button("#" + position, x + 12 + i * ((w - 36) / 3 + 6), y + 94, (w - 36) / 3, ph, () -> {
                // The player is found by its position field within the filtered rows, not by
                // index. If no visible player holds that position, the click does nothing.
                for (LeaderboardData.Player player : visible) if (player.position == position) { open(player); break; }
            }));
        }
        for (int i = 0; i < capacity; i++) {
            int row = i;
            rows.add(button("Oyuncu " + i, x + 12, tableY + i * 24, w - 24, 22, () -> {
                // The row index counts across pages, so on page 2 with capacity 7, row 3 opens
                // visible.get(17).
                int selected = page * capacity + row;
                if (selected < visible.size()) open(visible.get(selected));
            }));
        }
        previous = button("Önceki", x + 12, y + h - 26, 48, 18, () -> page = Math.max(0, page - 1));
        next = button("Sonraki", x + 66, y + h - 26, 48, 18, () -> {
            if ((page + 1) * capacity < visible.size()) page++;
        });
        // Geri goes through method_25419, so it closes an open region list before leaving.
        button("Geri", x + w - 72, y + h - 26, 60, 18, this::method_25419);
    }

    private void open(LeaderboardData.Player player) {
        field_22787.method_1507(new PlayerScreen(this, player.username));
    }

    /**
     * A texture carried by the leaderboard row replaces the texture on the shared ProfileData
     * object, so the avatar matches the list data.
     */
    private ProfileData skin(LeaderboardData.Player player) {
        ProfileData profile = ProfileData.get(player.username);
        if (!player.texture.isEmpty()) profile.texture = player.texture;
        return profile;
    }

    private void control(class_332 ctx, int left, int top, int width, int height, String label, int mouseX, int mouseY, boolean active, boolean enabled) {
        SiteTheme.control(ctx, field_22793, new int[]{ left, top, width, height }, label, mouseX, mouseY, active, enabled);
    }

    @Override public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The state is checked again each frame. A kit that is no longer enabled or a region that
        // has vanished falls back to "all" before the rows are fetched.
        LeaderboardData.refresh(false);
        if (!kit.equals("all") && !LeaderboardData.enabled(kit)) kit = "all";
        if (!LeaderboardData.regions().contains(region)) region = "all";
        visible = LeaderboardData.rows(kit, query, region);
        // This clamps page to the last page that has rows. With 15 players and capacity 7, pages
        // 0..2 are allowed, and an empty list gives (−1)/7 = 0, so page 0.
        page = Math.min(page, Math.max(0, (visible.size() - 1) / capacity));
        SiteTheme.backdrop(ctx, field_22789, field_22790);
        SiteTheme.surface(ctx, x, y, w, h, -15658216, -13617859);
        int tabWidth = (w - 24) / 9;
        for (int i = 0; i < 9; i++) {
            int left = x + 12 + i * tabWidth;
            boolean enabled = i == 0 || LeaderboardData.enabled(TierClient.KITS[i - 1]);
            // Every list button is switched off while the region overlay is open, so clicks
            // beneath it do nothing. Disabled kits also get a greyed label.
            tabs.get(i).field_22763 = enabled && !regionsOpen;
            boolean active = i == 0 ? kit.equals("all") : kit.equals(TierClient.KITS[i - 1]);
            control(ctx, left, y + 8, tabWidth - 3, 34, "", mouseX, mouseY, active, enabled);
            if (i == 0) SiteTheme.trophy(ctx, field_22793, left + (tabWidth - 3) / 2, y + 19);
            else SiteTheme.icon(ctx, field_22793, i - 1, left + (tabWidth - 3) / 2, y + 19);
            SiteTheme.small(ctx, field_22793, SiteTheme.fitSmall(field_22793, i == 0 ? "Genel" : TierClient.label(TierClient.KITS[i - 1]), tabWidth - 7), left + (tabWidth - 3) / 2, y + 32, active ? SiteTheme.GOLD : enabled ? SiteTheme.MUTED : -11183259);
        }
        SiteTheme.textLeft(ctx, field_22793, (kit.equals("all") ? "Genel Sıralama" : TierClient.label(kit) + " Sıralaması"), x + 12, y + 49, SiteTheme.WHITE);
        SiteTheme.smallRight(ctx, field_22793, visible.size() + " / " + LeaderboardData.count() + " oyuncu", x + w - 12, y + 51, SiteTheme.MUTED);
        control(ctx, x + 12, y + 66, 98, 20, region.equals("all") ? "Tüm bölgeler ▾" : region + " ▾", mouseX, mouseY, regionsOpen, true);
        SiteTheme.surface(ctx, x + 116, y + 66, w - 196, 20, -15986924, -13617859);
        search.method_25394(ctx, mouseX, mouseY, delta);
        control(ctx, x + w - 74, y + 66, 62, 20, LeaderboardData.loading() ? "…" : "Yenile", mouseX, mouseY, false, !LeaderboardData.loading());
        for (int i = 0; i < 3; i++) {
            int position = i == 0 ? 2 : i == 1 ? 1 : 3;
            LeaderboardData.Player player = null;
            for (LeaderboardData.Player candidate : visible) if (candidate.position == position) { player = candidate; break; }
            podium.get(i).field_22763 = player != null && !regionsOpen;
            // This uses the same geometry as method_25426: three panels of (w-36)/3 with 6px gaps.
            int left = x + 12 + i * ((w - 36) / 3 + 6), top = y + 94, panelWidth = (w - 36) / 3;
            int accent = position == 1 ? SiteTheme.GOLD : position == 2 ? -4930087 : -2841985;
            SiteTheme.surface(ctx, left, top, panelWidth, ph, SiteTheme.blend(-15263200, accent, position == 1 ? .1F : .025F), SiteTheme.blend(-13617859, accent, .4F));
            // Compact panels put the points on the header line, because the separate points text
            // is drawn only when ph >= 70.
            SiteTheme.small(ctx, field_22793, "#" + position + (ph < 70 && player != null ? " · " + player.points + " puan" : ""), left + panelWidth / 2, top + 6, accent);
            if (player != null) {
                ProfileData profile = skin(player);
                if (profile.showSkin) ProfileData.avatar(ctx, left + panelWidth / 2 - (ph < 70 ? 6 : 12), top + (ph < 70 ? 19 : 21), profile, ph < 70 ? 12 : 24);
                SiteTheme.small(ctx, field_22793, SiteTheme.fitSmall(field_22793, player.name, panelWidth - 10), left + panelWidth / 2, top + (ph < 70 ? 35 : 51), accent);
                if (ph >= 70) {
                    SiteTheme.text(ctx, field_22793, player.points + " puan", left + panelWidth / 2, top + 64, SiteTheme.WHITE);
                    // Up to three tier badges are centred by shifting left 19px for each badge
                    // shown.
                    SiteTheme.tiers(ctx, field_22793, player, left + panelWidth / 2 - Math.min(3, player.ratings.size()) * 19, top + 84, 3);
                }
            } else SiteTheme.small(ctx, field_22793, LeaderboardData.loaded ? "–" : "Yükleniyor…", left + panelWidth / 2, top + ph / 2, SiteTheme.MUTED);
        }
        // The region column is centred just left of the panel's midpoint, and the tier badges
        // start just right of it.
        int regionX = x + w / 2 - 8;
        SiteTheme.small(ctx, field_22793, "#", x + 23, tableY - 13, SiteTheme.MUTED);
        SiteTheme.smallLeft(ctx, field_22793, "OYUNCU", x + 54, tableY - 13, SiteTheme.MUTED);
        SiteTheme.small(ctx, field_22793, "BÖLGE", regionX, tableY - 13, SiteTheme.MUTED);
        SiteTheme.smallRight(ctx, field_22793, "DERECELER", x + w - 20, tableY - 13, SiteTheme.MUTED);
        for (int i = 0; i < capacity; i++) {
            int index = page * capacity + i, top = tableY + i * 24;
            boolean visibleRow = index < visible.size();
            rows.get(i).field_22763 = visibleRow && !regionsOpen;
            if (!visibleRow) continue;
            LeaderboardData.Player player = visible.get(index);
            // The hover highlight is suppressed while the overlay is open, to match the disabled
            // row buttons.
            boolean hovered = SiteTheme.hover(new int[]{ x + 12, top, w - 24, 22 }, mouseX, mouseY) && !regionsOpen;
            SiteTheme.surface(ctx, x + 12, top, w - 24, 22, hovered ? -14407374 : i % 2 == 0 ? -15131356 : -15394528, hovered ? -10330006 : -14012359);
            SiteTheme.small(ctx, field_22793, String.valueOf(player.position), x + 23, top + 7, SiteTheme.MUTED);
            ProfileData profile = skin(player);
            if (profile.showSkin) ProfileData.avatar(ctx, x + 36, top + 5, profile, 12);
            SiteTheme.textLeft(ctx, field_22793, SiteTheme.fit(field_22793, player.name, w / 2 - 82), x + 54, top + 6, SiteTheme.WHITE);
            SiteTheme.small(ctx, field_22793, player.region, regionX, top + 7, SiteTheme.MUTED);
            // The badge count is half the panel width divided by 38px, clamped to 1..8. For w=740
            // that is (370-24)/38 = 9, capped to 8, and for w=284 it is 3.
            int size = Math.max(1, Math.min(8, (w / 2 - 24) / 38));
            SiteTheme.tiers(ctx, field_22793, player, x + w / 2 + 18, top + 11, size);
        }
        if (visible.isEmpty()) SiteTheme.small(ctx, field_22793, LeaderboardData.loaded ? "Bu filtrelere uygun oyuncu yok." : "Sıralama yükleniyor…", field_22789 / 2, tableY + 7, SiteTheme.MUTED);
        previous.field_22763 = page > 0 && !regionsOpen;
        // This is the same test the Sonraki callback uses before it increments page.
        next.field_22763 = (page + 1) * capacity < visible.size() && !regionsOpen;
        int navTop = y + h - 26;
        control(ctx, x + 12, navTop, 48, 18, "Önceki", mouseX, mouseY, false, previous.field_22763);
        control(ctx, x + 66, navTop, 48, 18, "Sonraki", mouseX, mouseY, false, next.field_22763);
        // The page count is ceil(size/capacity) with a minimum of 1, so an empty list reads 1 / 1.
        SiteTheme.small(ctx, field_22793, (page + 1) + " / " + Math.max(1, (visible.size() + capacity - 1) / capacity), field_22789 / 2, navTop + 5, SiteTheme.MUTED);
        // The label shows what method_25419 will do on the next close.
        control(ctx, x + w - 72, navTop, 60, 18, regionsOpen ? "Kapat" : "Geri", mouseX, mouseY, false, true);
        // If a fetch failed after data had loaded, the earlier rows stay on screen and the message
        // says so.
        if (LeaderboardData.failed()) SiteTheme.small(ctx, field_22793, LeaderboardData.loaded ? "Bağlantı kurulamadı · kayıtlı veriler gösteriliyor" : "Bağlantı kurulamadı · Yenile ile tekrar dene", field_22789 / 2, navTop - 11, -1465189);
        List<String> regions = LeaderboardData.regions();
        // This clamps regionPage in case the region list shrank; an empty list gives (−1)/4 = 0.
        regionPage = Math.min(regionPage, (regions.size() - 1) / 4);
        // The drop-down buttons are only live while the list is open and only for slots that have
        // a region.
        for (int i = 0; i < 4; i++) regionOptions.get(i).field_22763 = regionsOpen && regionPage * 4 + i < regions.size();
        regionPrevious.field_22763 = regionsOpen && regionPage > 0;
        regionNext.field_22763 = regionsOpen && (regionPage + 1) * 4 < regions.size();
        // The overlay is drawn last so that it covers the podium and the table beneath it.
        if (regionsOpen) {
            SiteTheme.surface(ctx, x + 10, y + 89, 124, 106, -14999512, -10721931);
            for (int i = 0; i < 4; i++) {
                int index = regionPage * 4 + i;
                if (index < regions.size()) {
                    String option = regions.get(index);
                    control(ctx, x + 14, y + 92 + i * 20, 116, 19, option.equals("all") ? "Tüm bölgeler" : option, mouseX, mouseY, region.equals(option), true);
                }
            }
            control(ctx, x + 14, y + 173, 54, 18, "‹", mouseX, mouseY, false, regionPrevious.field_22763);
            control(ctx, x + 76, y + 173, 54, 18, "›", mouseX, mouseY, false, regionNext.field_22763);
        }
    }

    @Override public void method_25419() {
        // The first close only collapses the region list, and the next close returns to parent.
        if (regionsOpen) regionsOpen = false;
        else field_22787.method_1507(parent);
    }

    @Override public boolean method_25421() {
        return false;
    }
}
