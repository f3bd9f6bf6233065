/*
 * Builds a paged leaderboard screen with a kit tab bar, a region dropdown, a name search, a
 * three-place podium and a row list, all sized from the window. The setup method lays out fixed
 * click buttons once. The draw method re-reads LeaderboardData every frame, recomputes the
 * filtered `visible` list, clamps the pages and switches each button's `field_22763` flag on or
 * off, so clicks only land on slots that currently hold data. State shared by both is `kit`,
 * `query`, `region`, `page`, `regionPage` and `regionsOpen`. While the dropdown is open, every
 * other list control is switched off.
 */
package net.rentarex.tier.versions.v1_21_11;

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
    private int page, regionPage, px, py, pw, ph, podiumHeight, rowsY, perPage;
    private boolean regionsOpen;
    private class_342 search;
    private List<LeaderboardData.Player> visible = List.of();
    private final List<class_4185> tabs = new ArrayList<>(), podium = new ArrayList<>(), rows = new ArrayList<>(), regionOptions = new ArrayList<>();
    private class_4185 previous, next, regionPrevious, regionNext;

    /**
     * Starts a non-forced data refresh as soon as the screen is created, so rows may already be
     * loading before the first draw.
     */
    public LeaderboardScreen(class_437 parent) { super(class_2561.method_43470("Rentarex Sıralama")); this.parent = parent; LeaderboardData.refresh(false); }

    /**
     * Creates a button, registers it with the screen and returns it, so callers can keep it in a
     * list and toggle it each frame.
     */
    private class_4185 button(String label, int x, int y, int width, int height, Runnable action) { return method_37063(class_4185.method_46430(class_2561.method_43470(label), button -> action.run()).method_46434(x, y, width, height).method_46431()); }

    @Override protected void method_25426() {
        // Clears the button lists and closes the dropdown, then clamps the panel to 284–740 by
        // 224–420 and centres it. For a 400×300 window: pw = max(284, min(740, 384)) = 384, px =
        // 8; ph = 284, py = 8.
        tabs.clear(); podium.clear(); rows.clear(); regionOptions.clear(); regionsOpen = false; pw = Math.max(284, Math.min(740, field_22789 - 16)); ph = Math.max(224, Math.min(420, field_22790 - 16)); px = (field_22789 - pw) / 2; py = (field_22790 - ph) / 2;
        // Short panels get a 50 px podium, others 96 px. Rows are 24 px apart and stop 34 px above
        // the panel bottom, with at least one row. With ph = 284 and py = 8: rowsY = 8+94+50+20 =
        // 172, perPage = (258−172)/24 = 3.
        podiumHeight = ph < 300 ? 50 : 96; rowsY = py + 94 + podiumHeight + 20; perPage = Math.max(1, (py + ph - 34 - rowsY) / 24);
        // Four dropdown slots are created once; each click computes its region index from the
        // current `regionPage`, ignores empty slots, and on a hit resets to page 0 and closes the
        // dropdown.
        for (int i = 0; i < 4; i++) { int slot = i; regionOptions.add(button("Bölge seç " + i, px + 14, py + 92 + i * 20, 116, 19, () -> { var all = LeaderboardData.regions(); int option = regionPage * 4 + slot; if (option < all.size()) { region = all.get(option); page = 0; regionsOpen = false; } })); }
        // Next only advances while another group of four regions exists, so `regionPage` never
        // points past the list.
        regionPrevious = button("Bölge önceki", px + 14, py + 173, 54, 18, () -> regionPage = Math.max(0, regionPage - 1)); regionNext = button("Bölge sonraki", px + 76, py + 173, 54, 18, () -> { if ((regionPage + 1) * 4 < LeaderboardData.regions().size()) regionPage++; });
        int kitWidth = (pw - 24) / 9;
        // Tab 0 is the overall board ("all"); tabs 1–8 read `TierClient.KITS[i-1]`, so KITS must
        // hold at least eight entries. Choosing a tab returns to the first page.
        for (int i = 0; i < 9; i++) { int tab = i; tabs.add(button(i == 0 ? "Genel" : TierClient.label(TierClient.KITS[i - 1]), px + 12 + i * kitWidth, py + 8, kitWidth - 3, 34, () -> { kit = tab == 0 ? "all" : TierClient.KITS[tab - 1]; page = 0; })); }
        // This toggle is not kept in a field, so it is never switched off; opening it always
        // starts at the first region group.
        button("Bölge filtresi", px + 12, py + 66, 98, 20, () -> { regionsOpen = !regionsOpen; regionPage = 0; });
        search = new class_342(field_22793, px + 123, py + 72, pw - 211, 12, class_2561.method_43470("Oyuncu ara"));
        // The field is capped at 16 characters and refilled with the saved `query`, so the search
        // text survives when the layout is rebuilt.
        search.method_1858(false); search.method_1880(16); search.method_47404(SiteTheme.hint("Oyuncu ara…")); search.method_1852(query); method_37063(search);
        // Every edit updates the filter and jumps back to the first page.
        search.method_1863(value -> { query = value; page = 0; });
        button("Yenile", px + pw - 74, py + 66, 62, 20, () -> LeaderboardData.refresh(true));
        int width1 = (pw - 36) / 3;
        // Podium slots show ranks 2, 1, 3 from left to right
        for (int i = 0; i < 3; i++) { int ranking = i == 0 ? 2 : i == 1 ? 1 : 3; podium.add(button("#" + ranking, px + 12 + i * (width1 + 6), py + 94, width1, podiumHeight, () -> { for (LeaderboardData.Player value : visible) if (value.position == ranking) { open(value); break; } })); }
        // Each row maps to `page * perPage + slot`; a click past the end of `visible` does
        // nothing.
        for (int row = 0; row < perPage; row++) { final int slot = row; rows.add(button("Oyuncu " + row, px + 12, rowsY + row * 24, pw - 24, 22, () -> { int option = page * perPage + slot; if (option < visible.size()) open(visible.get(option)); })); }
        // Next only advances while `(page + 1) * perPage` is still inside `visible`.
        previous = button("Önceki", px + 12, py + ph - 26, 48, 18, () -> page = Math.max(0, page - 1)); next = button("Sonraki", px + 66, py + ph - 26, 48, 18, () -> { if ((page + 1) * perPage < visible.size()) page++; });
        // Goes through the close method, so the first press closes an open dropdown rather than
        // leaving.
        button("Geri", px + pw - 72, py + ph - 26, 60, 18, this::method_25419);
    }

    /**
     * Opens the profile by `username` with this screen as its parent.
     */
    private void open(LeaderboardData.Player player) { field_22787.method_1507(new PlayerScreen(this, player.username)); }

    /**
     * Writes the leaderboard texture onto the profile object only when the row has one; otherwise
     * the profile's own texture is kept.
     */
    private ProfileData skin(LeaderboardData.Player player) { ProfileData data = ProfileData.get(player.username); if (!player.texture.isEmpty()) data.texture = player.texture; return data; }

    private void control(class_332 graphics, int x, int y, int width, int height, String label, int mouseX, int mouseY, boolean active, boolean enabled) { SiteTheme.control(graphics, field_22793, new int[] { x, y, width, height }, label, mouseX, mouseY, active, enabled); }

    @Override public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Runs on every frame: kit and region fall back to "all" once they are disabled or gone,
        // the filtered list is rebuilt, and `page` is clamped. With 7 rows and perPage 3, the last
        // page is 6/3 = 2. With no rows, (−1)/3 truncates to 0.
        LeaderboardData.refresh(false); if (!kit.equals("all") && !LeaderboardData.enabled(kit)) kit = "all"; if (!LeaderboardData.regions().contains(region)) region = "all"; visible = LeaderboardData.rows(kit, query, region); page = Math.min(page, Math.max(0, (visible.size() - 1) / perPage));
        SiteTheme.backdrop(graphics, field_22789, field_22790); SiteTheme.surface(graphics, px, py, pw, ph, 0xFF111318, 0xFF30353D);
        int width1 = (pw - 24) / 9;
        for (int i = 0; i < 9; i++) {
            // The overall tab is always enabled. Kit tabs follow `LeaderboardData.enabled`, and
            // all tabs go inert while the dropdown is open.
            int x = px + 12 + i * width1; boolean enabled = i == 0 || LeaderboardData.enabled(TierClient.KITS[i - 1]); tabs.get(i).field_22763 = enabled && !regionsOpen;
            boolean selected = i == 0 ? kit.equals("all") : kit.equals(TierClient.KITS[i - 1]);
            control(graphics, x, py + 8, width1 - 3, 34, "", mouseX, mouseY, selected, enabled);
            if (i == 0) SiteTheme.trophy(graphics, field_22793, x + (width1 - 3) / 2, py + 19); else SiteTheme.icon(graphics, field_22793, i - 1, x + (width1 - 3) / 2, py + 19);
            SiteTheme.small(graphics, field_22793, SiteTheme.fitSmall(field_22793, i == 0 ? "Genel" : TierClient.label(TierClient.KITS[i - 1]), width1 - 7), x + (width1 - 3) / 2, py + 32, selected ? SiteTheme.GOLD : enabled ? SiteTheme.MUTED : 0xFF555B65);
        }
        SiteTheme.textLeft(graphics, field_22793, kit.equals("all") ? "Genel Sıralama" : TierClient.label(kit) + " Sıralaması", px + 12, py + 49, SiteTheme.WHITE);
        SiteTheme.smallRight(graphics, field_22793, visible.size() + " / " + LeaderboardData.count() + " oyuncu", px + pw - 12, py + 51, SiteTheme.MUTED);
        control(graphics, px + 12, py + 66, 98, 20, region.equals("all") ? "Tüm bölgeler ▾" : region + " ▾", mouseX, mouseY, regionsOpen, true);
        // While loading, the refresh control shows a placeholder label and is drawn disabled.
        SiteTheme.surface(graphics, px + 116, py + 66, pw - 196, 20, 0xFF0C0F14, 0xFF30353D); search.method_25394(graphics, mouseX, mouseY, partialTick); control(graphics, px + pw - 74, py + 66, 62, 20, LeaderboardData.loading() ? "…" : "Yenile", mouseX, mouseY, false, !LeaderboardData.loading());
        int width2 = (pw - 36) / 3;
        for (int i = 0; i < 3; i++) {
            // The podium is looked up again by rank each frame, and its button is only live when
            // such a player exists.
            int ranking = i == 0 ? 2 : i == 1 ? 1 : 3; LeaderboardData.Player user = null; for (var item : visible) if (item.position == ranking) { user = item; break; } podium.get(i).field_22763 = user != null && !regionsOpen;
            int cx = px + 12 + i * (width2 + 6), cy = py + 94, accent = ranking == 1 ? SiteTheme.GOLD : ranking == 2 ? 0xFFB4C5D9 : 0xFFD4A27F;
            // A compact podium (< 70 px) puts the points in the header line, because there is no
            // room below the name.
            SiteTheme.surface(graphics, cx, cy, width2, podiumHeight, SiteTheme.blend(0xFF171A20, accent, ranking == 1 ? 0.1F : 0.025F), SiteTheme.blend(0xFF30353D, accent, 0.4F)); SiteTheme.small(graphics, field_22793, "#" + ranking + (podiumHeight < 70 && user != null ? " · " + user.points + " puan" : ""), cx + width2 / 2, cy + 6, accent);
            if (user != null) {
                // The avatar is 12 px in a compact podium and 24 px otherwise, centred by
                // subtracting half its size.
                ProfileData skin = skin(user); if (skin.showSkin) ProfileData.avatar(graphics, cx + width2 / 2 - (podiumHeight < 70 ? 6 : 12), cy + (podiumHeight < 70 ? 19 : 21), skin, podiumHeight < 70 ? 12 : 24);
                SiteTheme.small(graphics, field_22793, SiteTheme.fitSmall(field_22793, user.name, width2 - 10), cx + width2 / 2, cy + (podiumHeight < 70 ? 35 : 51), accent); if (podiumHeight >= 70) { SiteTheme.text(graphics, field_22793, user.points + " puan", cx + width2 / 2, cy + 64, SiteTheme.WHITE); SiteTheme.tiers(graphics, field_22793, user, cx + width2 / 2 - Math.min(3, user.ratings.size()) * 19, cy + 84, 3); }
            } else SiteTheme.small(graphics, field_22793, LeaderboardData.loaded ? "–" : "Yükleniyor…", cx + width2 / 2, cy + podiumHeight / 2, SiteTheme.MUTED);
        }
        // The region column sits just left of the panel's centre; the header labels share the row
        // offsets used below.
        int regionX = px + pw / 2 - 8; SiteTheme.small(graphics, field_22793, "#", px + 23, rowsY - 13, SiteTheme.MUTED); SiteTheme.smallLeft(graphics, field_22793, "OYUNCU", px + 54, rowsY - 13, SiteTheme.MUTED); SiteTheme.small(graphics, field_22793, "BÖLGE", regionX, rowsY - 13, SiteTheme.MUTED); SiteTheme.smallRight(graphics, field_22793, "DERECELER", px + pw - 20, rowsY - 13, SiteTheme.MUTED);
        for (int row = 0; row < perPage; row++) {
            // Row buttons with no data are switched off, and their slots are skipped in the
            // drawing.
            int index = page * perPage + row, y = rowsY + row * 24; boolean visibleRow = index < visible.size(); rows.get(row).field_22763 = visibleRow && !regionsOpen;
            // Hover is suppressed while the dropdown is open, because the dropdown is drawn over
            // the rows.
            if (!visibleRow) continue; var user = visible.get(index); boolean hovered = SiteTheme.hover(new int[] { px + 12, y, pw - 24, 22 }, mouseX, mouseY) && !regionsOpen;
            SiteTheme.surface(graphics, px + 12, y, pw - 24, 22, hovered ? 0xFF242932 : row % 2 == 0 ? 0xFF191D24 : 0xFF151920, hovered ? 0xFF62606A : 0xFF2A3039); SiteTheme.small(graphics, field_22793, String.valueOf(user.position), px + 23, y + 7, SiteTheme.MUTED);
            // The number of tier badges fits 38 px each into the right half, clamped to 1–8. For
            // pw = 384: (192−24)/38 = 4.
            ProfileData skin = skin(user); if (skin.showSkin) ProfileData.avatar(graphics, px + 36, y + 5, skin, 12); SiteTheme.textLeft(graphics, field_22793, SiteTheme.fit(field_22793, user.name, pw / 2 - 82), px + 54, y + 6, SiteTheme.WHITE); SiteTheme.small(graphics, field_22793, user.region, regionX, y + 7, SiteTheme.MUTED); int count = Math.max(1, Math.min(8, (pw / 2 - 24) / 38)); SiteTheme.tiers(graphics, field_22793, user, px + pw / 2 + 18, y + 11, count);
        }
        if (visible.isEmpty()) SiteTheme.small(graphics, field_22793, LeaderboardData.loaded ? "Bu filtrelere uygun oyuncu yok." : "Sıralama yükleniyor…", field_22789 / 2, rowsY + 7, SiteTheme.MUTED);
        // The page total is a ceiling division with at least 1: 7 rows at perPage 3 gives (7+2)/3
        // = 3. The back control is labelled as a close control while the dropdown is open.
        previous.field_22763 = page > 0 && !regionsOpen; next.field_22763 = (page + 1) * perPage < visible.size() && !regionsOpen; int lower = py + ph - 26; control(graphics, px + 12, lower, 48, 18, "Önceki", mouseX, mouseY, false, previous.field_22763); control(graphics, px + 66, lower, 48, 18, "Sonraki", mouseX, mouseY, false, next.field_22763); SiteTheme.small(graphics, field_22793, (page + 1) + " / " + Math.max(1, (visible.size() + perPage - 1) / perPage), field_22789 / 2, lower + 5, SiteTheme.MUTED); control(graphics, px + pw - 72, lower, 60, 18, regionsOpen ? "Kapat" : "Geri", mouseX, mouseY, false, true);
        // The message differs depending on whether earlier loaded data is still being shown.
        if (LeaderboardData.failed()) SiteTheme.small(graphics, field_22793, LeaderboardData.loaded ? "Bağlantı kurulamadı · kayıtlı veriler gösteriliyor" : "Bağlantı kurulamadı · Yenile ile tekrar dene", field_22789 / 2, lower - 11, 0xFFE9A49B);
        // Clamps `regionPage` when the region list shrinks; with an empty list, (−1)/4 truncates
        // to 0.
        var allRegions = LeaderboardData.regions(); regionPage = Math.min(regionPage, (allRegions.size() - 1) / 4);
        for (int i = 0; i < 4; i++) regionOptions.get(i).field_22763 = regionsOpen && regionPage * 4 + i < allRegions.size(); regionPrevious.field_22763 = regionsOpen && regionPage > 0; regionNext.field_22763 = regionsOpen && (regionPage + 1) * 4 < allRegions.size();
        // The dropdown is drawn last so it covers the podium and rows; "all" is shown with a
        // readable label.
        if (regionsOpen) { SiteTheme.surface(graphics, px + 10, py + 89, 124, 106, 0xFF1B2028, 0xFF5C6575); for (int i = 0; i < 4; i++) { int option = regionPage * 4 + i; if (option < allRegions.size()) { String value = allRegions.get(option); control(graphics, px + 14, py + 92 + i * 20, 116, 19, value.equals("all") ? "Tüm bölgeler" : value, mouseX, mouseY, region.equals(value), true); } } control(graphics, px + 14, py + 173, 54, 18, "‹", mouseX, mouseY, false, regionPrevious.field_22763); control(graphics, px + 76, py + 173, 54, 18, "›", mouseX, mouseY, false, regionNext.field_22763); }
    }

    /**
     * Closing first collapses the dropdown and only returns to `parent` on a second close.
     */
    @Override public void method_25419() { if (regionsOpen) regionsOpen = false; else field_22787.method_1507(parent); }
    @Override public boolean method_25421() { return false; }
}
