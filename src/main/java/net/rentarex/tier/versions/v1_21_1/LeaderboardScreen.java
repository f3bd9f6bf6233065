/*
 * Shows a paged, filterable leaderboard. method_25426 lays out a centred panel and registers click
 * targets: kit tabs, a region dropdown, a search field, three podium slots, table rows and paging.
 * method_25394 redraws the whole panel itself every frame from LeaderboardData, recomputes the
 * visible rows and sets each target's field_22763 flag to match. The two methods share the layout
 * fields and button lists, so every drawn rectangle must equal the registered one, and each list
 * must hold as many entries as the render loops index. Picking a podium slot or a row opens a
 * PlayerScreen; while the dropdown is open, the tabs, podium, rows and paging are inactive.
 */
package net.rentarex.tier.versions.v1_21_1;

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
     * Filter state read by LeaderboardData.rows each frame, with "all" as the unfiltered value for
     * kit and region; these fields survive a rerun of method_25426, which only rebuilds the
     * buttons.
     */
    private String kit = "all", query = "", region = "all";
    /**
     * page is the zero-based table page and regionPage the zero-based dropdown page of four
     * regions; x, y, w, h is the panel, ph the podium height, tableY the first row's top and
     * capacity the rows per page, all set in method_25426.
     */
    private int page, regionPage, x, y, w, h, ph, tableY, capacity;
    private boolean regionsOpen;
    private class_342 search;
    /**
     * Rows matching the current filters, replaced each frame in method_25394 and read by the
     * podium and row click handlers.
     */
    private List<LeaderboardData.Player> visible = List.of();
    /**
     * method_25394 reads these lists by index (9 tabs, 3 podium slots, capacity rows, 4 region
     * options), so each size must match the loop that fills it.
     */
    private final List<class_4185> tabs = new ArrayList<>(), podium = new ArrayList<>(), rows = new ArrayList<>(), regionOptions = new ArrayList<>();
    private class_4185 previous, next, regionPrevious, regionNext;

    public LeaderboardScreen(class_437 parent) {
        super(class_2561.method_43470("Rentarex Sıralama"));
        this.parent = parent;
        // Uses force false, the same call the render loop makes every frame; only the Refresh
        // button passes true.
        LeaderboardData.refresh(false);
    }

    /**
     * Registers the button through method_37063 and returns it, so callers can keep it and switch
     * its field_22763 flag later.
     */
    private class_4185 button(String label, int left, int top, int width, int height, Runnable action) {
        return method_37063(class_4185.method_46430(class_2561.method_43470(label), b -> action.run()).method_46434(left, top, width, height).method_46431());
    }

    @Override protected void method_25426() {
        // Clears every list first because this method can run again on the same screen, and stale
        // buttons would shift the indices used in method_25394; the dropdown also starts closed.
        tabs.clear(); podium.clear(); rows.clear(); regionOptions.clear(); regionsOpen = false;
        // The panel is the window less a 16-pixel margin, clamped to 284–740 wide and 224–420
        // tall, then centred.
        w = Math.max(284, Math.min(740, field_22789 - 16)); h = Math.max(224, Math.min(420, field_22790 - 16));
        x = (field_22789 - w) / 2; y = (field_22790 - h) / 2;
        // Short panels get a 50-pixel podium, otherwise 96; capacity counts 24-pixel rows between
        // tableY and the footer, at least one. Example: h=224 gives ph=50, tableY=y+164 and
        // (224-34-164)/24 = 1 row; h=420 gives ph=96, tableY=y+210 and 176/24 = 7 rows.
        ph = h < 300 ? 50 : 96; tableY = y + 94 + ph + 20; capacity = Math.max(1, (y + h - 34 - tableY) / 24);
        // Each of the four slots maps to regions[regionPage*4+slot]; a slot past the end does
        // nothing, and a pick returns the table to page 0 and closes the dropdown.
        for (int i = 0; i < 4; i++) { final int slot=i; regionOptions.add(button("Bölge seç "+i, x+14, y+92+i*20, 116, 19, () -> { List<String> regions = LeaderboardData.regions(); int index = regionPage*4+slot; if (index < regions.size()) { region = regions.get(index); page = 0; regionsOpen = false; } })); }
        regionPrevious = button("Bölge önceki", x+14, y+173, 54, 18, () -> regionPage = Math.max(0, regionPage-1));
        // Advances only if the next page would start inside the list, so 9 regions allow pages
        // 0–2.
        regionNext = button("Bölge sonraki", x+76, y+173, 54, 18, () -> { if ((regionPage+1)*4 < LeaderboardData.regions().size()) regionPage++; });
        // Nine equal tabs share the width minus 24 pixels; tab 0 is the overall ranking and tab i
        // is KITS[i-1], so KITS needs at least eight entries.
        int width = (w-24)/9;
        for (int i = 0; i < 9; i++) { final int tab = i; tabs.add(button(i == 0 ? "Genel" : TierClient.label(TierClient.KITS[i-1]), x+12+i*width, y+8, width-3, 34, () -> { kit = tab == 0 ? "all" : TierClient.KITS[tab-1]; page = 0; })); }
        // Toggles the dropdown and always reopens it on its first page; this button is not kept in
        // a field, so it stays clickable while the dropdown is open.
        button("Bölge filtresi", x+12, y+66, 98, 20, () -> { regionsOpen = !regionsOpen; regionPage = 0; });
        search = new class_342(field_22793, x+123, y+72, w-211, 12, class_2561.method_43470("Oyuncu ara"));
        // Every edit stores the text in query and returns to page 0, so the next frame filters by
        // it.
        search.method_1858(false); search.method_1880(16); search.method_47404(SiteTheme.hint("Oyuncu ara…")); search.method_1852(query); method_37063(search); search.method_1863(value -> { query = value; page = 0; });
        button("Yenile", x+w-74, y+66, 62, 20, () -> LeaderboardData.refresh(true));
        int panelWidth = (w-36)/3;
        for (int i = 0; i < 3; i++) {
            // podium order from left to right: second, first, third
            int position = i == 0 ? 2 : i == 1 ? 1 : 3;
            // Slots are resolved by ranking position rather than list index, because filters can
            // leave any of positions 1–3 out of visible; a missing position makes the click a
            // no-op.
            podium.add(button("#"+position, x+12+i*(panelWidth+6), y+94, panelWidth, ph, () -> {
                for (LeaderboardData.Player player : visible) if (player.position == position) { open(player); break; }
            }));
        }
        for (int i = 0; i < capacity; i++) {
            final int row = i;
            // Row i on page p opens visible[p*capacity+i]; rows past the end do nothing.
            rows.add(button("Oyuncu "+i, x+12, tableY+i*24, w-24, 22, () -> { int index = page*capacity+row; if (index < visible.size()) open(visible.get(index)); }));
        }
        previous = button("Önceki", x+12, y+h-26, 48, 18, () -> page = Math.max(0, page-1));
        // Moves on only while the next page would still start within visible.
        next = button("Sonraki", x+66, y+h-26, 48, 18, () -> { if ((page+1)*capacity < visible.size()) page++; });
        // Routes through method_25419, so with the dropdown open it closes the dropdown instead of
        // leaving.
        button("Geri", x+w-72, y+h-26, 60, 18, this::method_25419);
    }

    /**
     * Passes this screen as the parent of the profile screen.
     */
    private void open(LeaderboardData.Player player) { field_22787.method_1507(new PlayerScreen(this, player.username)); }
    /**
     * Takes the texture carried by the leaderboard entry when it has one, writing it over what
     * ProfileData holds for that username.
     */
    private ProfileData skin(LeaderboardData.Player player) { ProfileData data = ProfileData.get(player.username); if (!player.texture.isEmpty()) data.texture = player.texture; return data; }

    private void control(class_332 graphics, int left, int top, int width, int height, String label, int pointerX, int pointerY, boolean selected, boolean enabled) {
        SiteTheme.control(graphics, field_22793, new int[]{left, top, width, height}, label, pointerX, pointerY, selected, enabled);
    }

    @Override public void method_25394(class_332 g, int mx, int my, float pt) {
        LeaderboardData.refresh(false);
        // A kit that has become disabled or a region no longer listed falls back to "all" before
        // filtering.
        if (!kit.equals("all") && !LeaderboardData.enabled(kit)) kit = "all";
        if (!LeaderboardData.regions().contains(region)) region = "all";
        // Clamps page to the last page: 10 rows at capacity 4 allow pages 0–2, and an empty list
        // gives (-1)/4 = 0 under Java's truncating division.
        visible = LeaderboardData.rows(kit, query, region); page = Math.min(page, Math.max(0, (visible.size()-1)/capacity));
        SiteTheme.backdrop(g, field_22789, field_22790);
        SiteTheme.surface(g, x, y, w, h, 0xFF111318, 0xFF30353D);
        int width = (w-24)/9;
        for (int i = 0; i < 9; i++) {
            // Disabled kits, and every tab while the dropdown is open, lose their active flag;
            // disabled kits are also drawn greyed.
            int left = x+12+i*width; boolean enabled = i == 0 || LeaderboardData.enabled(TierClient.KITS[i-1]); tabs.get(i).field_22763 = enabled && !regionsOpen;
            boolean selected = i == 0 ? kit.equals("all") : kit.equals(TierClient.KITS[i-1]); control(g, left, y+8, width-3, 34, "", mx, my, selected, enabled);
            if (i == 0) SiteTheme.trophy(g, field_22793, left+(width-3)/2, y+19); else SiteTheme.icon(g, field_22793, i-1, left+(width-3)/2, y+19);
            SiteTheme.small(g, field_22793, SiteTheme.fitSmall(field_22793, i == 0 ? "Genel" : TierClient.label(TierClient.KITS[i-1]), width-7), left+(width-3)/2, y+32, selected ? SiteTheme.GOLD : enabled ? SiteTheme.MUTED : 0xFF555B65);
        }
        SiteTheme.textLeft(g, field_22793, kit.equals("all") ? "Genel Sıralama" : TierClient.label(kit)+" Sıralaması", x+12, y+49, SiteTheme.WHITE);
        SiteTheme.smallRight(g, field_22793, visible.size()+" / "+LeaderboardData.count()+" oyuncu", x+w-12, y+51, SiteTheme.MUTED);
        control(g, x+12, y+66, 98, 20, region.equals("all") ? "Tüm bölgeler ▾" : region+" ▾", mx, my, regionsOpen, true);
        SiteTheme.surface(g, x+116, y+66, w-196, 20, 0xFF0C0F14, 0xFF30353D); search.method_25394(g, mx, my, pt);
        control(g, x+w-74, y+66, 62, 20, LeaderboardData.loading() ? "…" : "Yenile", mx, my, false, !LeaderboardData.loading());
        int panelWidth = (w-36)/3;
        for (int i = 0; i < 3; i++) {
            int position = i == 0 ? 2 : i == 1 ? 1 : 3; LeaderboardData.Player player = null;
            for (LeaderboardData.Player candidate : visible) if (candidate.position == position) { player = candidate; break; }
            // Uses the same position lookup as the click handler, so a panel without a player is
            // inactive and shows a dash once data is loaded, or a loading note before that.
            podium.get(i).field_22763 = player != null && !regionsOpen; int left = x+12+i*(panelWidth+6), top = y+94;
            int accent = position == 1 ? SiteTheme.GOLD : position == 2 ? 0xFFB4C5D9 : 0xFFD4A27F;
            SiteTheme.surface(g, left, top, panelWidth, ph, SiteTheme.blend(0xFF171A20, accent, position == 1 ? 0.10F : 0.025F), SiteTheme.blend(0xFF30353D, accent, 0.4F));
            // In the compact podium (ph below 70, which is the 50-pixel case), points move into
            // the header and the avatar shrinks to 12 pixels.
            SiteTheme.small(g, field_22793, "#"+position+(ph < 70 && player != null ? " · "+player.points+" puan" : ""), left+panelWidth/2, top+6, accent);
            if (player != null) {
                ProfileData data = skin(player); if (data.showSkin) ProfileData.avatar(g, left+panelWidth/2-(ph < 70 ? 6 : 12), top+(ph < 70 ? 19 : 21), data, ph < 70 ? 12 : 24);
                SiteTheme.small(g, field_22793, SiteTheme.fitSmall(field_22793, player.name, panelWidth-10), left+panelWidth/2, top+(ph < 70 ? 35 : 51), accent);
                // The larger layout adds points and up to three tier badges, started 19 pixels
                // left of centre per shown rating so the row stays centred.
                if (ph >= 70) { SiteTheme.text(g, field_22793, player.points + " puan", left+panelWidth/2, top+64, SiteTheme.WHITE); SiteTheme.tiers(g, field_22793, player, left+panelWidth/2-Math.min(3, player.ratings.size())*19, top+84, 3); }
            } else SiteTheme.small(g, field_22793, LeaderboardData.loaded ? "–" : "Yükleniyor…", left+panelWidth/2, top+ph/2, SiteTheme.MUTED);
        }
        int regionX = x+w/2-8;
        SiteTheme.small(g, field_22793, "#", x+23, tableY-13, SiteTheme.MUTED); SiteTheme.smallLeft(g, field_22793, "OYUNCU", x+54, tableY-13, SiteTheme.MUTED); SiteTheme.small(g, field_22793, "BÖLGE", regionX, tableY-13, SiteTheme.MUTED); SiteTheme.smallRight(g, field_22793, "DERECELER", x+w-20, tableY-13, SiteTheme.MUTED);
        for (int i = 0; i < capacity; i++) {
            // Rows beyond the data are inactive and left blank; hover highlighting is suppressed
            // while the dropdown covers the table.
            int index = page*capacity+i, top = tableY+i*24; int has = index < visible.size() ? 1 : 0; rows.get(i).field_22763 = has != 0 && !regionsOpen;
            if (has != 0) {
                LeaderboardData.Player player = visible.get(index); boolean hover = SiteTheme.hover(new int[]{x+12, top, w-24, 22}, mx, my) && !regionsOpen;
                SiteTheme.surface(g, x+12, top, w-24, 22, hover ? 0xFF242932 : i%2==0 ? 0xFF191D24 : 0xFF151920, hover ? 0xFF62606A : 0xFF2A3039);
                SiteTheme.small(g, field_22793, String.valueOf(player.position), x+23, top+7, SiteTheme.MUTED); ProfileData data = skin(player); if (data.showSkin) ProfileData.avatar(g, x+36, top+5, data, 12);
                // Tier columns take 38 pixels each in the right half, clamped to 1–8: w=740 gives
                // 346/38 = 9, capped to 8, and w=284 gives 118/38 = 3.
                SiteTheme.textLeft(g, field_22793, SiteTheme.fit(field_22793, player.name, w/2-82), x+54, top+6, SiteTheme.WHITE); SiteTheme.small(g, field_22793, player.region, regionX, top+7, SiteTheme.MUTED); int columns = Math.max(1, Math.min(8, (w/2-24)/38)); SiteTheme.tiers(g, field_22793, player, x+w/2+18, top+11, columns);
            }
        }
        if (visible.isEmpty()) SiteTheme.small(g, field_22793, LeaderboardData.loaded ? "Bu filtrelere uygun oyuncu yok." : "Sıralama yükleniyor…", field_22789/2, tableY+7, SiteTheme.MUTED);
        // The paging flags are set first and then passed to the drawn controls, so what is shown
        // matches what is clickable.
        previous.field_22763 = page > 0 && !regionsOpen; next.field_22763 = (page+1)*capacity < visible.size() && !regionsOpen;
        int footerY = y+h-26; control(g, x+12, footerY, 48, 18, "Önceki", mx, my, false, previous.field_22763); control(g, x+66, footerY, 48, 18, "Sonraki", mx, my, false, next.field_22763);
        // Page count is a ceiling division with a floor of one: 10 rows at capacity 4 show 3
        // pages, and an empty list shows 1 / 1.
        SiteTheme.small(g, field_22793, page+1+" / "+Math.max(1, (visible.size()+capacity-1)/capacity), field_22789/2, footerY+5, SiteTheme.MUTED);
        control(g, x+w-72, footerY, 60, 18, regionsOpen ? "Kapat" : "Geri", mx, my, false, true);
        if (LeaderboardData.failed()) SiteTheme.small(g, field_22793, LeaderboardData.loaded ? "Bağlantı kurulamadı · kayıtlı veriler gösteriliyor" : "Bağlantı kurulamadı · Yenile ile tekrar dene", field_22789/2, footerY-11, 0xFFE9A49B);
        // Clamps the dropdown page in case the region list shrank; an empty list yields page 0.
        List<String> regions = LeaderboardData.regions(); regionPage = Math.min(regionPage, (regions.size()-1)/4);
        for (int i = 0; i < 4; i++) regionOptions.get(i).field_22763 = regionsOpen && regionPage*4+i < regions.size();
        regionPrevious.field_22763 = regionsOpen && regionPage > 0; regionNext.field_22763 = regionsOpen && (regionPage+1)*4 < regions.size();
        // Drawn last so the dropdown sits over the podium and table it overlaps.
        if (regionsOpen) {
            SiteTheme.surface(g, x+10, y+89, 124, 106, 0xFF1B2028, 0xFF5C6575);
            for (int i = 0; i < 4; i++) { int index = regionPage*4+i; if (index < regions.size()) { String option = regions.get(index); control(g, x+14, y+92+i*20, 116, 19, option.equals("all") ? "Tüm bölgeler" : option, mx, my, region.equals(option), true); } }
            control(g, x+14, y+173, 54, 18, "‹", mx, my, false, regionPrevious.field_22763); control(g, x+76, y+173, 54, 18, "›", mx, my, false, regionNext.field_22763);
        }
    }

    /**
     * The first back action only closes an open dropdown; a second one returns to parent.
     */
    @Override public void method_25419() { if (regionsOpen) { regionsOpen = false; return; } field_22787.method_1507(parent); }
    @Override public boolean method_25421() { return false; }
}
