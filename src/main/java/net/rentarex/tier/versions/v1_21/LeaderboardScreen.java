/*
 * Shows a paged player leaderboard with kit tabs, a region dropdown, a name search and a
 * three-place podium, where each entry opens a PlayerScreen. method_25426 works out the panel
 * layout from the window size and registers a button for every clickable area. method_25394 never
 * calls super: each frame it re-reads filtered rows from LeaderboardData, clamps both page
 * counters, switches every button's field_22763 on or off, and paints the look of each control
 * through SiteTheme at the same coordinates. Button lambdas and the render pass share kit, query,
 * region, page, regionPage and visible, so a click acts on the list built by the last frame. While
 * the region list is open, all other buttons are disabled.
 */
package net.rentarex.tier.versions.v1_21;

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
     * podium holds three buttons in screen order (second, first, third); rows holds capacity
     * buttons that are reused on every page.
     */
    private final List<class_4185> tabs = new ArrayList<>(), podium = new ArrayList<>(), rows = new ArrayList<>();
    private final List<class_4185> regionOptions = new ArrayList<>();
    private class_342 search;
    private class_4185 previous, next, regionPrevious, regionNext;
    /**
     * Rows left after the kit, query and region filters, rebuilt every frame; row and podium
     * clicks index into this list.
     */
    private List<LeaderboardData.Player> visible = List.of();
    private String kit = "all", query = "", region = "all";
    /**
     * page is zero-based and steps through visible in chunks of capacity; ph is the podium height
     * and tableY is the top of the first table row.
     */
    private int page, regionPage, x, y, w, h, ph, tableY, capacity;
    private boolean regionsOpen;

    /**
     * Asks for a non-forced LeaderboardData refresh so data can start loading before the first
     * frame.
     */
    public LeaderboardScreen(class_437 parent) { super(class_2561.method_43470("Norvane Sıralama")); this.parent = parent; LeaderboardData.refresh(false); }

    /**
     * Returns the registered button so callers can keep it and toggle its field_22763 flag from
     * the render pass.
     */
    private class_4185 button(String text, int bx, int by, int bw, int bh, Runnable run) { return method_37063(class_4185.method_46430(class_2561.method_43470(text), b -> run.run()).method_46434(bx,by,bw,bh).method_46431()); }

    /**
     * Clears every list and closes the region list first, so a repeated call builds a fresh set of
     * buttons instead of adding to stale ones.
     */
    @Override protected void method_25426() {
        tabs.clear(); podium.clear(); rows.clear(); regionOptions.clear(); regionsOpen = false;
        // The panel is clamped to 284–740 wide and 224–420 high with an 8px margin; for a 1000×600
        // window, w=740, h=420, x=130, y=90, and ph=96 because h is at least 300.
        w = Math.max(284, Math.min(740, field_22789 - 16)); h = Math.max(224, Math.min(420, field_22790 - 16));
        x = (field_22789 - w) / 2; y = (field_22790 - h) / 2; ph = h < 300 ? 50 : 96;
        // Continuing that example, tableY=90+94+96+20=300 and capacity=(90+420-34-300)/24=7 rows.
        tableY = y + 94 + ph + 20;
        // At least one row is kept, so the page math that divides by capacity here and in render
        // never divides by zero.
        capacity = Math.max(1, (y + h - 34 - tableY) / 24);

        for (int i = 0; i < 4; i++) {
            final int index = i;
            // Each of the four slots maps to region regionPage*4+index; picking one resets the
            // page and closes the list, and slots past the end of the list do nothing.
            regionOptions.add(button("Bölge seç " + i, x + 14, y + 92 + i*20, 116, 19, () -> {
                List<String> r = LeaderboardData.regions();
                int actual = regionPage * 4 + index;
                if (actual < r.size()) { region = r.get(actual); page = 0; regionsOpen = false; }
            }));
        }
        regionPrevious = button("Bölge önceki", x + 14, y + 173, 54, 18, () -> regionPage = Math.max(0, regionPage - 1));
        // Moves on only if another group of four exists; with 9 regions, regionPage can reach 2.
        regionNext = button("Bölge sonraki", x + 76, y + 173, 54, 18, () -> { if ((regionPage + 1) * 4 < LeaderboardData.regions().size()) regionPage++; });

        // Nine equal tabs: index 0 is the overall "all" view and index i maps to KITS[i-1], so
        // KITS needs at least eight entries.
        int tw = (w - 24) / 9;
        for (int i = 0; i < 9; i++) {
            final int kitIndex = i;
            tabs.add(button(i == 0 ? "Genel" : TierClient.label(TierClient.KITS[i - 1]), x + 12 + i * tw, y + 8, tw - 3, 34, () -> {
                kit = kitIndex == 0 ? "all" : TierClient.KITS[kitIndex - 1]; page = 0;
            }));
        }
        button("Bölge filtresi", x + 12, y + 66, 98, 20, () -> { regionsOpen = !regionsOpen; regionPage = 0; });
        search = new class_342(field_22793, x + 123, y + 72, w - 211, 12, class_2561.method_43470("Oyuncu ara"));
        search.method_1858(false); search.method_1880(16); search.method_47404(SiteTheme.hint("Oyuncu ara…")); search.method_1852(query); method_37063(search);
        // Each edit restarts at page 0 so the new filter is shown from its top.
        search.method_1863(v -> { query = v; page = 0; });
        // Passes true so the refresh runs even when a non-forced one would be skipped.
        button("Yenile", x + w - 74, y + 66, 62, 20, () -> LeaderboardData.refresh(true));

        int pw = (w - 36) / 3;
        // podium order: second, first, third
        for (int i = 0; i < 3; i++) {
            // Maps slot 0, 1, 2 to placement 2, 1, 3, which puts first place in the middle.
            final int placement = i == 0 ? 2 : i == 1 ? 1 : 3;
            podium.add(button("#" + placement, x + 12 + i * (pw + 6), y + 94, pw, ph, () -> {
                // Looks the placement up in the filtered list, so the podium follows the current
                // filters; if no player holds it, the click does nothing.
                for (LeaderboardData.Player p : visible) if (p.position == placement) { open(p); break; }
            }));
        }
        for (int i = 0; i < capacity; i++) {
            final int index = i; rows.add(button("Oyuncu " + i, x + 12, tableY + i * 24, w - 24, 22, () -> {
                // Turns the slot into a list index; page 2, capacity 7, slot 3 gives 17.
                int actual = page * capacity + index;
                if (actual < visible.size()) open(visible.get(actual));
            }));
        }
        previous = button("Önceki", x + 12, y + h - 26, 48, 18, () -> page = Math.max(0, page - 1));
        next = button("Sonraki", x + 66, y + h - 26, 48, 18, () -> { if ((page + 1) * capacity < visible.size()) page++; });
        // Goes through method_25419, so Back closes an open region list before it leaves the
        // screen.
        button("Geri", x + w - 72, y + h - 26, 60, 18, this::method_25419);
    }

    /**
     * Passes this as the parent so the player screen can come back here.
     */
    private void open(LeaderboardData.Player p) { field_22787.method_1507(new PlayerScreen(this, p.username)); }

    /**
     * When the leaderboard entry has a non-empty texture, it is written into the ProfileData
     * returned by get before drawing.
     */
    private ProfileData skin(LeaderboardData.Player p) { ProfileData d = ProfileData.get(p.username); if (!p.texture.isEmpty()) d.texture = p.texture; return d; }

    private void control(class_332 g, int bx, int by, int bw, int bh, String label, int mx, int my, boolean active, boolean enabled) { SiteTheme.control(g, field_22793, new int[]{bx,by,bw,bh}, label, mx, my, active, enabled); }

    @Override public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        LeaderboardData.refresh(false);
        // Falls back to "all" when the chosen kit has been disabled or the chosen region has
        // vanished since the last data load.
        if (!kit.equals("all") && !LeaderboardData.enabled(kit)) kit = "all";
        if (!LeaderboardData.regions().contains(region)) region = "all";
        visible = LeaderboardData.rows(kit, query, region);
        // Clamps page to the last page of the new list; 15 rows at capacity 7 allow page 2, and an
        // empty list gives (-1)/7=0 in Java, so page becomes 0.
        page = Math.min(page, Math.max(0, (visible.size() - 1) / capacity));
        SiteTheme.backdrop(g, field_22789, field_22790); SiteTheme.surface(g, x, y, w, h, 0xFF111318, 0xFF30353D);
        int tw = (w - 24) / 9;
        for (int i = 0; i < 9; i++) {
            int bx = x + 12 + i * tw; boolean avail = i == 0 || LeaderboardData.enabled(TierClient.KITS[i - 1]), selected = i == 0 ? kit.equals("all") : kit.equals(TierClient.KITS[i - 1]);
            // Tabs stay disabled for unavailable kits and while the region list is open.
            tabs.get(i).field_22763 = avail && !regionsOpen; control(g, bx, y + 8, tw - 3, 34, "", mouseX, mouseY, selected, avail);
            if (i == 0) SiteTheme.trophy(g, field_22793, bx + (tw - 3) / 2, y + 19); else SiteTheme.icon(g, field_22793, i - 1, bx + (tw - 3) / 2, y + 19);
            SiteTheme.small(g, field_22793, SiteTheme.fitSmall(field_22793, i == 0 ? "Genel" : TierClient.label(TierClient.KITS[i - 1]), tw - 7), bx + (tw - 3) / 2, y + 32, selected ? SiteTheme.GOLD : (avail ? SiteTheme.MUTED : 0xFF555B65));
        }
        SiteTheme.textLeft(g, field_22793, kit.equals("all") ? "Genel Sıralama" : TierClient.label(kit) + " Sıralaması", x + 12, y + 49, SiteTheme.WHITE);
        SiteTheme.smallRight(g, field_22793, visible.size() + " / " + LeaderboardData.count() + " oyuncu", x + w - 12, y + 51, SiteTheme.MUTED);
        control(g, x + 12, y + 66, 98, 20, region.equals("all") ? "Tüm bölgeler ▾" : region + " ▾", mouseX, mouseY, regionsOpen, true);
        SiteTheme.surface(g, x + 116, y + 66, w - 196, 20, 0xFF0C0F14, 0xFF30353D); search.method_25394(g, mouseX, mouseY, delta);
        // Shows an ellipsis and disables the look of the control while a load is running; the
        // button itself stays clickable.
        control(g, x + w - 74, y + 66, 62, 20, LeaderboardData.loading() ? "…" : "Yenile", mouseX, mouseY, false, !LeaderboardData.loading());

        int pw = (w - 36) / 3;
        for (int i = 0; i < 3; i++) {
            int placement = i == 0 ? 2 : i == 1 ? 1 : 3; LeaderboardData.Player p = null;
            for (LeaderboardData.Player e : visible) if (e.position == placement) { p = e; break; }
            // A podium slot is clickable only when some visible player holds that placement.
            podium.get(i).field_22763 = p != null && !regionsOpen;
            int px = x + 12 + i * (pw + 6), py = y + 94, accent = placement == 1 ? SiteTheme.GOLD : (placement == 2 ? 0xFFB4C5D9 : 0xFFD4A27F);
            SiteTheme.surface(g, px, py, pw, ph, SiteTheme.blend(0xFF171A20, accent, placement == 1 ? 0.10f : 0.025f), SiteTheme.blend(0xFF30353D, accent, 0.4f));
            // On short panels (ph=50), points go next to the placement and a smaller avatar is
            // used, because there is no room for separate lines.
            SiteTheme.small(g, field_22793, "#" + placement + (ph < 70 && p != null ? " · " + p.points + " puan" : ""), px + pw/2, py + 6, accent);
            if (p != null) {
                ProfileData d = skin(p); if (d.showSkin) ProfileData.avatar(g, px + pw/2 - (ph < 70 ? 6 : 12), py + (ph < 70 ? 19 : 21), d, ph < 70 ? 12 : 24);
                SiteTheme.small(g, field_22793, SiteTheme.fitSmall(field_22793, p.name, pw - 10), px + pw/2, py + (ph < 70 ? 35 : 51), accent);
                // Shifts left by 19px per tier, up to three, so the tier row sits roughly centred
                // under the name.
                if (ph >= 70) { SiteTheme.text(g, field_22793, p.points + " puan", px + pw/2, py + 64, SiteTheme.WHITE); SiteTheme.tiers(g, field_22793, p, px + pw/2 - Math.min(3, p.ratings.size()) * 19, py + 84, 3); }
            } else SiteTheme.small(g, field_22793, LeaderboardData.loaded ? "–" : "Yükleniyor…", px + pw/2, py + ph/2, SiteTheme.MUTED);
        }

        int regionX = x + w / 2 - 8; SiteTheme.small(g, field_22793, "#", x + 23, tableY - 13, SiteTheme.MUTED); SiteTheme.smallLeft(g, field_22793, "OYUNCU", x + 54, tableY - 13, SiteTheme.MUTED); SiteTheme.small(g, field_22793, "BÖLGE", regionX, tableY - 13, SiteTheme.MUTED); SiteTheme.smallRight(g, field_22793, "DERECELER", x + w - 20, tableY - 13, SiteTheme.MUTED);
        for (int i = 0; i < capacity; i++) {
            // Rows past the end of the list are disabled and left blank.
            int actual = page * capacity + i, ry = tableY + i * 24; boolean has = actual < visible.size(); rows.get(i).field_22763 = has && !regionsOpen;
            if (has) {
                // Hover highlighting is suppressed while the region list covers the table.
                LeaderboardData.Player p = visible.get(actual); boolean selected = SiteTheme.hover(new int[]{x+12, ry, w-24, 22}, mouseX, mouseY) && !regionsOpen;
                SiteTheme.surface(g, x + 12, ry, w - 24, 22, selected ? 0xFF242932 : (i % 2 == 0 ? 0xFF191D24 : 0xFF151920), selected ? 0xFF62606A : 0xFF2A3039);
                SiteTheme.small(g, field_22793, String.valueOf(p.position), x + 23, ry + 7, SiteTheme.MUTED); ProfileData d = skin(p); if (d.showSkin) ProfileData.avatar(g, x + 36, ry + 5, d, 12);
                SiteTheme.textLeft(g, field_22793, SiteTheme.fit(field_22793, p.name, w/2 - 82), x + 54, ry + 6, SiteTheme.WHITE); SiteTheme.small(g, field_22793, p.region, regionX, ry + 7, SiteTheme.MUTED);
                // Fits 38px tiers into the right half, between one and eight of them; w=740 gives
                // 9, which is capped to 8, and w=284 gives 3.
                int maxTiers = Math.max(1, Math.min(8, (w / 2 - 24) / 38)); SiteTheme.tiers(g, field_22793, p, x + w/2 + 18, ry + 11, maxTiers);
            }
        }
        if (visible.isEmpty()) SiteTheme.small(g, field_22793, LeaderboardData.loaded ? "Bu filtrelere uygun oyuncu yok." : "Sıralama yükleniyor…", field_22789 / 2, tableY + 7, SiteTheme.MUTED);
        previous.field_22763 = page > 0 && !regionsOpen; next.field_22763 = (page + 1) * capacity < visible.size() && !regionsOpen; int fy = y + h - 26;
        control(g, x + 12, fy, 48, 18, "Önceki", mouseX, mouseY, false, previous.field_22763); control(g, x + 66, fy, 48, 18, "Sonraki", mouseX, mouseY, false, next.field_22763);
        // Ceiling division for the page count, shown at least as 1; 15 rows at capacity 7 give
        // (15+6)/7=3 pages.
        SiteTheme.small(g, field_22793, (page + 1) + " / " + Math.max(1, (visible.size() + capacity - 1) / capacity), field_22789 / 2, fy + 5, SiteTheme.MUTED); control(g, x + w - 72, fy, 60, 18, regionsOpen ? "Kapat" : "Geri", mouseX, mouseY, false, true);
        // The error text depends on whether any data was loaded before the failure.
        if (LeaderboardData.failed()) SiteTheme.small(g, field_22793, LeaderboardData.loaded ? "Bağlantı kurulamadı · kayıtlı veriler gösteriliyor" : "Bağlantı kurulamadı · Yenile ile tekrar dene", field_22789 / 2, fy - 11, 0xFFE9A49B);

        // Clamps regionPage when the region list shrinks; an empty list gives (-1)/4=0.
        List<String> regions = LeaderboardData.regions(); regionPage = Math.min(regionPage, (regions.size() - 1) / 4);
        for (int i = 0; i < 4; i++) regionOptions.get(i).field_22763 = regionsOpen && regionPage * 4 + i < regions.size();
        regionPrevious.field_22763 = regionsOpen && regionPage > 0; regionNext.field_22763 = regionsOpen && (regionPage + 1) * 4 < regions.size();
        // Drawn last so the dropdown paints over the podium and table beneath it.
        if (regionsOpen) {
            int dy = y + 89; SiteTheme.surface(g, x + 10, dy, 124, 106, 0xFF1B2028, 0xFF5C6575);
            for (int i = 0; i < 4; i++) {
                int actual = regionPage * 4 + i; if (actual >= regions.size()) break; String value = regions.get(actual);
                control(g, x + 14, y + 92 + i*20, 116, 19, value.equals("all") ? "Tüm bölgeler" : value, mouseX, mouseY, region.equals(value), true);
            }
            control(g, x + 14, y + 173, 54, 18, "‹", mouseX, mouseY, false, regionPrevious.field_22763); control(g, x + 76, y + 173, 54, 18, "›", mouseX, mouseY, false, regionNext.field_22763);
        }
    }

    /**
     * The first close only folds the region list; the next one returns to the parent screen.
     */
    @Override public void method_25419() { if (regionsOpen) regionsOpen = false; else field_22787.method_1507(parent); }

    @Override public boolean method_25421() { return false; }
}
