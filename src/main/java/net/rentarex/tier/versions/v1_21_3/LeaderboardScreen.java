/*
 * Shows a paged, filterable player ranking and opens a PlayerScreen for the player clicked. The
 * screen has kit tabs, a region dropdown, a name search, a three-place podium and a table of rows.
 * method_25426 creates every clickable button with fixed rectangles. method_25394 re-reads
 * LeaderboardData each frame, clamps the page and paints each control itself through SiteTheme at
 * those same rectangles, then recomputes each button's field_22763 flag from the same conditions.
 * The fields kit, query, region, page and regionPage carry filter state between button callbacks
 * and drawing, and while regionsOpen is true the main controls are blocked.
 */
package net.rentarex.tier.versions.v1_21_3;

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
     * "all" means no kit filter and is passed unchanged to LeaderboardData.rows; region uses the
     * same value for no region filter.
     */
    private String kit = "all";
    private String query = "";
    private String region = "all";
    /**
     * x, y, w and h bound the centred panel; tableY and capacity (rows per page) are set in
     * method_25426 and read by the paging math in every callback and frame.
     */
    private int page, regionPage, x, y, w, h, podiumHeight, tableY, capacity;
    private boolean regionsOpen;
    private class_342 search;
    /**
     * Filtered rows from the latest frame; podium and row callbacks index into this list, so a
     * click acts on what was last drawn.
     */
    private List<LeaderboardData.Player> visible = List.of();
    private final List<class_4185> tabs = new ArrayList<>(), podium = new ArrayList<>(), rows = new ArrayList<>();
    private final List<class_4185> regionOptions = new ArrayList<>();
    private class_4185 previous, next, regionPrevious, regionNext;

    public LeaderboardScreen(class_437 parent) {
        super(class_2561.method_43470("Rentarex S\u0131ralama"));
        this.parent = parent;
        // Non-forced load; the same call repeats every frame in method_25394, and only the Yenile
        // button passes true.
        LeaderboardData.refresh(false);
    }

    private class_4185 button(String label, int x, int y, int width, int height, Runnable action) {
        // Creates and registers a button whose press ignores its argument and runs action; the
        // text seen on screen comes from method_25394, which draws its own control at the button's
        // rectangle.
        return method_37063(class_4185.method_46430(class_2561.method_43470(label), ignored -> action.run()).method_46434(x, y, width, height).method_46431());
    }

    @Override
    protected void method_25426() {
        // Clearing the lists first keeps their indices aligned with tab, podium and row slots when
        // the layout is rebuilt, and the dropdown always starts closed.
        tabs.clear();
        podium.clear();
        rows.clear();
        regionOptions.clear();
        regionsOpen = false;
        // The panel is the screen less a 16-pixel margin, clamped to 284..740 wide and 224..420
        // tall, then centred; a 1000×300 screen gives w=740, h=284, x=130, y=8.
        w = Math.max(284, Math.min(740, field_22789 - 16));
        h = Math.max(224, Math.min(420, field_22790 - 16));
        x = (field_22789 - w) / 2;
        y = (field_22790 - h) / 2;
        // Panels under 300 tall get a 50-pixel podium, others 96; continuing the example, h=284
        // gives 50, tableY=8+94+50+20=172 and capacity=(8+284-34-172)/24=3, never below 1.
        podiumHeight = h < 300 ? 50 : 96;
        tableY = y + 94 + podiumHeight + 20;
        capacity = Math.max(1, (y + h - 34 - tableY) / 24);
        // Four region slots per dropdown page; slot n selects regions() index regionPage*4+n, so
        // page 1 slot 1 is index 5, and a slot past the list end does nothing.
        for (int region = 0; region < 4; region++) {
            int option = region;
            regionOptions.add(button("B\u00f6lge se\u00e7 " + region, x + 14, y + 92 + region * 20, 116, 19, () -> {
                List<String> options = LeaderboardData.regions();
                int selected = regionPage * 4 + option;
                if (selected < options.size()) {
                    this.region = options.get(selected);
                    page = 0;
                    regionsOpen = false;
                }
            }));
        }
        // Region paging stops at page 0 and at the last page that still starts with an entry.
        regionPrevious = button("B\u00f6lge \u00f6nceki", x + 14, y + 173, 54, 18, () -> regionPage = Math.max(0, regionPage - 1));
        regionNext = button("B\u00f6lge sonraki", x + 76, y + 173, 54, 18, () -> {
            if ((regionPage + 1) * 4 < LeaderboardData.regions().size()) regionPage++;
        });
        // Nine equal tabs: tab 0 is the overall ranking and tab n selects TierClient.KITS[n-1], so
        // KITS must hold at least eight entries.
        int tabWidth = (w - 24) / 9;
        for (int tab = 0; tab < 9; tab++) {
            int index = tab;
            tabs.add(button(tab == 0 ? "Genel" : TierClient.label(TierClient.KITS[tab - 1]), x + 12 + tab * tabWidth, y + 8, tabWidth - 3, 34, () -> {
                kit = index == 0 ? "all" : TierClient.KITS[index - 1];
                // Any filter change returns to page 0, since the old page may lie past the end of
                // the new list.
                page = 0;
            }));
        }
        button("B\u00f6lge filtresi", x + 12, y + 66, 98, 20, () -> {
            regionsOpen = !regionsOpen;
            // Each toggle restarts the region list at its first page.
            regionPage = 0;
        });
        search = method_37063(new class_342(field_22793, x + 123, y + 72, w - 211, 12, class_2561.method_43470("Oyuncu ara")));
        search.method_1858(false);
        search.method_1880(16);
        search.method_47404(SiteTheme.hint("Oyuncu ara\u2026"));
        // A rebuilt layout creates a new field, so the kept query is put back; the listener then
        // resets to page 0 on every edit.
        search.method_1852(query);
        search.method_1863(value -> {
            query = value;
            page = 0;
        });
        // The only forced refresh on this screen.
        button("Yenile", x + w - 74, y + 66, 62, 20, () -> LeaderboardData.refresh(true));
        int podiumWidth = (w - 36) / 3;
        for (int place = 0; place < 3; place++) {
            // Columns map to ranks 2, 1, 3, putting first place in the middle.
            int rank = place == 0 ? 2 : place == 1 ? 1 : 3;
            podium.add(button("#" + rank, x + 12 + place * (podiumWidth + 6), y + 94, podiumWidth, podiumHeight, () -> {
                // Finds the player by ranking position within the filtered list, so a podium place
                // stays empty when that rank is filtered out.
                for (LeaderboardData.Player player : visible) if (player.position == rank) { open(player); return; }
            }));
        }
        for (int row = 0; row < capacity; row++) {
            int slot = row;
            rows.add(button("Oyuncu " + slot, x + 12, tableY + slot * 24, w - 24, 22, () -> {
                // Slot n maps to list index page*capacity+n; page 2, capacity 3, slot 1 is index
                // 7.
                int selected = page * capacity + slot;
                if (selected < visible.size()) open(visible.get(selected));
            }));
        }
        previous = button("\u00d6nceki", x + 12, y + h - 26, 48, 18, () -> page = Math.max(0, page - 1));
        next = button("Sonraki", x + 66, y + h - 26, 48, 18, () -> {
            // Advances only when the next page would start inside the list.
            if ((page + 1) * capacity < visible.size()) page++;
        });
        button("Geri", x + w - 72, y + h - 26, 60, 18, this::method_25419);
    }

    private void open(LeaderboardData.Player player) {
        field_22787.method_1507(new PlayerScreen(this, player.username));
    }

    /**
     * Copies the leaderboard texture into the profile returned by ProfileData.get when it is
     * non-empty, so later draws of that profile use it too.
     */
    private ProfileData skin(LeaderboardData.Player player) {
        ProfileData profile = ProfileData.get(player.username);
        if (!player.texture.isEmpty()) profile.texture = player.texture;
        return profile;
    }

    private void control(class_332 graphics, int x, int y, int width, int height, String label, int mouseX, int mouseY, boolean active, boolean enabled) {
        SiteTheme.control(graphics, field_22793, new int[] { x, y, width, height }, label, mouseX, mouseY, active, enabled);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        // Filters are revalidated every frame: a kit whose data is disabled or a region no longer
        // in regions() falls back to "all" before visible is recomputed.
        LeaderboardData.refresh(false);
        if (!kit.equals("all") && !LeaderboardData.enabled(kit)) kit = "all";
        if (!LeaderboardData.regions().contains(region)) region = "all";
        visible  = LeaderboardData.rows(kit, query, region);
        // Clamps to the last page: 7 rows at capacity 3 allow at most (7-1)/3=2; an empty list
        // gives -1/capacity, which truncates to 0 or -1 and Math.max raises to 0.
        page = Math.min(page, Math.max(0, (visible.size() - 1) / capacity));
        SiteTheme.backdrop(graphics, field_22789, field_22790);
        SiteTheme.surface(graphics, x, y, w, h, -15658216, -13617859);
        int tabWidth = (w - 24) / 9;
        for (int tab = 0; tab < 9; tab++) {
            int tabX = x + 12 + tab * tabWidth;
            boolean enabled = tab == 0 || LeaderboardData.enabled(TierClient.KITS[tab - 1]);
            // A tab is clickable only for an enabled kit and while the dropdown is closed,
            // matching the enabled look drawn next.
            tabs.get(tab).field_22763 = enabled && !regionsOpen;
            boolean selected = tab == 0 ? kit.equals("all") : kit.equals(TierClient.KITS[tab - 1]);
            control(graphics, tabX, y + 8, tabWidth - 3, 34, "", mouseX, mouseY, selected, enabled);
            if (tab == 0) SiteTheme.trophy(graphics, field_22793, tabX + (tabWidth - 3) / 2, y + 19);
            else SiteTheme.icon(graphics, field_22793, tab - 1, tabX + (tabWidth - 3) / 2, y + 19);
            String label = tab == 0 ? "Genel" : TierClient.label(TierClient.KITS[tab - 1]);
            SiteTheme.small(graphics, field_22793, SiteTheme.fitSmall(field_22793, label, tabWidth - 7), tabX + (tabWidth - 3) / 2, y + 32,
                    selected ? SiteTheme.GOLD : enabled ? SiteTheme.MUTED : -11183259);
        }
        SiteTheme.textLeft(graphics, field_22793, kit.equals("all") ? "Genel S\u0131ralama" : TierClient.label(kit) + " S\u0131ralamas\u0131", x + 12, y + 49, SiteTheme.WHITE);
        SiteTheme.smallRight(graphics, field_22793, visible.size() + " / " + LeaderboardData.count() + " oyuncu", x + w - 12, y + 51, SiteTheme.MUTED);
        control(graphics, x + 12, y + 66, 98, 20, region.equals("all") ? "T\u00fcm b\u00f6lgeler \u25be" : region + " \u25be", mouseX, mouseY, regionsOpen, true);
        SiteTheme.surface(graphics, x + 116, y + 66, w - 196, 20, -15986924, -13617859);
        search.method_25394(graphics, mouseX, mouseY, delta);
        control(graphics, x + w - 74, y + 66, 62, 20, LeaderboardData.loading() ? "\u2026" : "Yenile", mouseX, mouseY, false, !LeaderboardData.loading());
        int podiumWidth = (w - 36) / 3;
        for (int place = 0; place < 3; place++) {
            int rank = place == 0 ? 2 : place == 1 ? 1 : 3;
            LeaderboardData.Player player = null;
            // Same position lookup as the podium callback, so what is drawn and what is clicked
            // agree.
            for (LeaderboardData.Player candidate : visible) if (candidate.position == rank) { player = candidate; break; }
            podium.get(place).field_22763 = player != null && !regionsOpen;
            int placeX = x + 12 + place * (podiumWidth + 6), placeY = y + 94;
            int color = rank == 1 ? SiteTheme.GOLD : rank == 2 ? -4930087 : -2841985;
            SiteTheme.surface(graphics, placeX, placeY, podiumWidth, podiumHeight, SiteTheme.blend(-15263200, color, rank == 1 ? 0.1F : .025F), SiteTheme.blend(-13617859, color, .4F));
            // In the 50-pixel podium the points share the rank line, because the separate points
            // and tier lines of the tall layout do not fit.
            SiteTheme.small(graphics, field_22793, "#" + rank + (podiumHeight < 70 && player != null ? " \u00b7 " + player.points + " puan" : ""), placeX + podiumWidth / 2, placeY + 6, color);
            if (player != null) {
                ProfileData profile = skin(player);
                // The avatar is 12 or 24 pixels and shifted left by half its size to centre it.
                if (profile.showSkin) ProfileData.avatar(graphics, placeX + podiumWidth / 2 - (podiumHeight < 70 ? 6 : 12), placeY + (podiumHeight < 70 ? 19 : 21), profile, podiumHeight < 70 ? 12 : 24);
                SiteTheme.small(graphics, field_22793, SiteTheme.fitSmall(field_22793, player.name, podiumWidth - 10), placeX + podiumWidth / 2, placeY + (podiumHeight < 70 ? 35 : 51), color);
                if (podiumHeight >= 70) {
                    SiteTheme.text(graphics, field_22793, player.points + " puan", placeX + podiumWidth / 2, placeY + 64, SiteTheme.WHITE);
                    // Centres up to three tier badges by shifting left 19 pixels per badge.
                    SiteTheme.tiers(graphics, field_22793, player, placeX + podiumWidth / 2 - Math.min(3, player.ratings.size()) * 19, placeY + 84, 3);
                }
            } else SiteTheme.small(graphics, field_22793, LeaderboardData.loaded ? "\u2013" : "Y\u00fckleniyor\u2026", placeX + podiumWidth / 2, placeY + podiumHeight / 2, SiteTheme.MUTED);
        }
        int regionX = x + w / 2 - 8;
        SiteTheme.small(graphics, field_22793, "#", x + 23, tableY - 13, SiteTheme.MUTED);
        SiteTheme.smallLeft(graphics, field_22793, "OYUNCU", x + 54, tableY - 13, SiteTheme.MUTED);
        SiteTheme.small(graphics, field_22793, "B\u00d6LGE", regionX, tableY - 13, SiteTheme.MUTED);
        SiteTheme.smallRight(graphics, field_22793, "DERECELER", x + w - 20, tableY - 13, SiteTheme.MUTED);
        for (int slot = 0; slot < capacity; slot++) {
            // Uses the same page*capacity+slot index as the row callbacks.
            int selected = page * capacity + slot, rowY = tableY + slot * 24;
            boolean exists = selected < visible.size();
            rows.get(slot).field_22763 = exists && !regionsOpen;
            if (!exists) continue;
            LeaderboardData.Player player = visible.get(selected);
            // Hover highlighting is suppressed while the dropdown covers the table.
            boolean hovered = SiteTheme.hover(new int[] { x + 12, rowY, w - 24, 22 }, mouseX, mouseY) && !regionsOpen;
            SiteTheme.surface(graphics, x + 12, rowY, w - 24, 22, hovered ? -14407374 : slot % 2 == 0 ? -15131356 : -15394528, hovered ? -10330006 : -14012359);
            SiteTheme.small(graphics, field_22793, String.valueOf(player.position), x + 23, rowY + 7, SiteTheme.MUTED);
            ProfileData profile = skin(player);
            if (profile.showSkin) ProfileData.avatar(graphics, x + 36, rowY + 5, profile, 12);
            SiteTheme.textLeft(graphics, field_22793, SiteTheme.fit(field_22793, player.name, w / 2 - 82), x + 54, rowY + 6, SiteTheme.WHITE);
            SiteTheme.small(graphics, field_22793, player.region, regionX, rowY + 7, SiteTheme.MUTED);
            // Tier columns take 38 pixels each in the right half, clamped to 1..8: w=740 gives
            // (370-24)/38=9, capped at 8; w=284 gives 3.
            int ratings = Math.max(1, Math.min(8, (w / 2 - 24) / 38));
            SiteTheme.tiers(graphics, field_22793, player, x + w / 2 + 18, rowY + 11, ratings);
        }
        if (visible.isEmpty()) SiteTheme.small(graphics, field_22793, LeaderboardData.loaded ? "Bu filtrelere uygun oyuncu yok." : "S\u0131ralama y\u00fckleniyor\u2026", field_22789 / 2, tableY + 7, SiteTheme.MUTED);
        previous.field_22763 = page > 0 && !regionsOpen;
        next.field_22763 = (page + 1) * capacity < visible.size() && !regionsOpen;
        int bottom = y + h - 26;
        control(graphics, x + 12, bottom, 48, 18, "\u00d6nceki", mouseX, mouseY, false, previous.field_22763);
        control(graphics, x + 66, bottom, 48, 18, "Sonraki", mouseX, mouseY, false, next.field_22763);
        // Page count is the ceiling of size/capacity, at least 1; 7 rows at 3 per page shows "/
        // 3".
        SiteTheme.small(graphics, field_22793, page + 1 + " / " + Math.max(1, (visible.size() + capacity - 1) / capacity), field_22789 / 2, bottom + 5, SiteTheme.MUTED);
        control(graphics, x + w - 72, bottom, 60, 18, regionsOpen ? "Kapat" : "Geri", mouseX, mouseY, false, true);
        if (LeaderboardData.failed()) SiteTheme.small(graphics, field_22793, LeaderboardData.loaded ? "Ba\u011flant\u0131 kurulamad\u0131 \u00b7 kay\u0131tl\u0131 veriler g\u00f6steriliyor" : "Ba\u011flant\u0131 kurulamad\u0131 \u00b7 Yenile ile tekrar dene", field_22789 / 2, bottom - 11, -1465189);

        List<String> regions = LeaderboardData.regions();
        // Pulls regionPage back if the region list shrank; 6 regions allow at most page (6-1)/4=1.
        regionPage = Math.min(regionPage, (regions.size() - 1) / 4);
        // Dropdown buttons are clickable only while it is open and their slot holds an entry.
        for (int slot = 0; slot < 4; slot++) regionOptions.get(slot).field_22763 = regionsOpen && regionPage * 4 + slot < regions.size();
        regionPrevious.field_22763 = regionsOpen && regionPage > 0;
        regionNext.field_22763 = regionsOpen && (regionPage + 1) * 4 < regions.size();
        // Drawn last so the dropdown lies over the podium and table beneath it.
        if (regionsOpen) {
            SiteTheme.surface(graphics, x + 10, y + 89, 124, 106, -14999512, -10721931);
            for (int slot = 0; slot < 4; slot++) {
                int option = regionPage * 4 + slot;
                if (option < regions.size()) {
                    String value = regions.get(option);
                    control(graphics, x + 14, y + 92 + slot * 20, 116, 19, value.equals("all") ? "T\u00fcm b\u00f6lgeler" : value, mouseX, mouseY, region.equals(value), true);
                }
            }
            control(graphics, x + 14, y + 173, 54, 18, "\u2039", mouseX, mouseY, false, regionPrevious.field_22763);
            control(graphics, x + 76, y + 173, 54, 18, "\u203a", mouseX, mouseY, false, regionNext.field_22763);
        }
    }

    @Override
    public void method_25419() {
        // An open dropdown is collapsed first, matching the "Kapat" label; only the next close
        // returns to parent.
        if (regionsOpen) { regionsOpen = false; return; }
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
