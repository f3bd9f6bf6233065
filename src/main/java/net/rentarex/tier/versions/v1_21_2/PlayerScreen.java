/*
 * Shows one player's profile: a banner with skin, name, role and leaderboard standing, then either
 * a grid of eight kit ratings or a paged test history that can be filtered by kit. method_25426
 * works out the panel bounds and row capacity from the window size and creates every button once.
 * method_25394 runs each frame: it re-requests data without forcing, draws the banner, and sets
 * each button's field_22763 flag for the current tab. The entries list holds one button per
 * history slot, so slot i on the current page matches entries.get(i), and drawHistory expects
 * exactly capacity of them. Clicking a history row opens a new PlayerScreen for that row's tester,
 * with this one as parent.
 */
package net.rentarex.tier.versions.v1_21_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class PlayerScreen extends class_437 {
    /**
     * Opened again by method_25419 when the player leaves, which includes the Geri button.
     */
    private final class_437 parent;
    public final String name;
    /**
     * Each history row is used as kit, tier, date and tester name at indices 0 to 3.
     */
    private final PlayerDetails details;
    private boolean historyTab;
    private int page;
    /**
     * -1 shows every kit; any other value is an index into TierClient.KITS.
     */
    private int kitFilter = -1;
    /**
     * Panel bounds and the number of history rows per page, all set in method_25426 and read while
     * drawing.
     */
    private int x, y, w, h, capacity;
    private final List<class_4185> entries = new ArrayList<>();
    private class_4185 previous, next, filter;

    public PlayerScreen(class_437 parent, String name) {
        super(class_2561.method_43470("Oyuncu Profili"));
        this.parent = parent;
        this.name = name;
        // Passes false to both refresh calls, as each frame does; only the Yenile button passes
        // true.
        details = PlayerDetails.get(name);
        LeaderboardData.refresh(false);
        details.refresh(name, false);
    }

    /**
     * Builds a button with the given label and bounds that runs the runnable when pressed, passes
     * it to method_37063 and returns that result so callers can keep a reference.
     */
    private class_4185 button(String label, int left, int top, int width, int height, Runnable runnable) {
        return method_37063(class_4185.method_46430(class_2561.method_43470(label), press -> runnable.run())
                .method_46434(left, top, width, height).method_46431());
    }

    @Override protected void method_25426() {
        entries.clear();
        // The width is the window width minus 16, held between 284 and 560, and the panel is
        // centred: a 400-wide window gives w = 384 and x = 8. The height follows the same rule
        // between 224 and 350.
        w = Math.max(284, Math.min(560, field_22789 - 16));
        h = Math.max(224, Math.min(350, field_22790 - 16));
        x = (field_22789 - w) / 2;
        y = (field_22790 - h) / 2;
        // Row slots start 146 below the top and are 24 apart. h = 224 gives 1 slot and h = 350
        // gives 6, never fewer than 1.
        capacity = Math.max(1, (h - 193) / 24);
        // The banner opens the player's site profile card, whose Geri comes back here.
        button("Profil kartı", x + 12, y + 32, w - 24, 60, () -> field_22787.method_1507(new ProfileScreen(this, name)));
        button("Kit Tierleri", x + 12, y + 101, 100, 22, () -> { historyTab = false; page = 0; });
        button("Geçmiş", x + 112, y + 101, 68, 22, () -> { historyTab = true; page = 0; });
        // cycles from -1 (all kits) through each kit index
        filter = button("Geçmiş kit filtresi", x + w - 100, y + 101, 88, 22, () -> { kitFilter = ((kitFilter + 2) % 9) - 1; page = 0; });
        for (int index = 0; index < capacity; index++) {
            final int slot = index;
            // Each handler reads the filtered list and page only when clicked, so one set of slot
            // buttons serves every page. It opens a profile only when the row exists and its
            // tester name passes validName, which is the same test drawHistory uses for the flag.
            entries.add(button("Test kaydı " + index, x + 12, y + 146 + index * 24, w - 24, 22, () -> {
                List<String[]> list = filtered(); int item = page * capacity + slot;
                if (item < list.size() && TierClient.validName(list.get(item)[3]))
                    field_22787.method_1507(new PlayerScreen(this, list.get(item)[3]));
            }));
        }
        // Previous stops at page 0. Next advances only if rows remain past the current page: with
        // 13 rows and capacity 6, page 1 moves to page 2 because 12 < 13, and page 2 stays put
        // because 18 is not below 13.
        previous = button("Önceki test", x + 12, y + h - 49, 48, 18, () -> page = Math.max(0, page - 1));
        next = button("Sonraki test", x + 66, y + h - 49, 48, 18, () -> { if ((page + 1) * capacity < filtered().size()) page++; });
        // Forces both the leaderboard and this player's details to reload.
        button("Yenile", x + 12, y + h - 26, 70, 18, () -> { LeaderboardData.refresh(true); details.refresh(name, true); });
        button("Sıralama", x + 88, y + h - 26, 80, 18, () -> field_22787.method_1507(new LeaderboardScreen(this)));
        button("Geri", x + w - 72, y + h - 26, 60, 18, this::method_25419);
    }

    /**
     * Builds a new list on every call and keeps the order of details.history, matching each row's
     * kit against the selected KITS entry.
     */
    private List<String[]> filtered() {
        List<String[]> list = new ArrayList<>();
        for (String[] row : details.history)
            if (kitFilter < 0 || row[0].equals(TierClient.KITS[kitFilter])) list.add(row);
        return list;
    }

    private void control(class_332 graphics, int left, int top, int width, int height, String label, int mouseX, int mouseY, boolean active, boolean enabled) {
        SiteTheme.control(graphics, field_22793, new int[] { left, top, width, height }, label, mouseX, mouseY, active, enabled);
    }

    @Override public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // The ratings map comes from the player's leaderboard entry and falls back to
        // details.ratings when the name has no entry. A non-empty leaderboard texture overwrites
        // data.texture.
        LeaderboardData.refresh(false); details.refresh(name, false);
        ProfileData data = ProfileData.get(name);
        LeaderboardData.Player player = LeaderboardData.find(name);
        if (player != null && !player.texture.isEmpty()) data.texture = player.texture;
        Map<String, String> map = player == null ? details.ratings : player.ratings;
        SiteTheme.backdrop(graphics, field_22789, field_22790);
        SiteTheme.surface(graphics, x, y, w, h, 0xFF111318, 0xFF30353D);
        SiteTheme.smallLeft(graphics, field_22793, "RENTAREX  /  OYUNCU PROFİLİ", x + 12, y + 12, SiteTheme.MUTED);
        // A pending load wins over errors; otherwise either non-empty error string shows the
        // connection error.
        SiteTheme.smallRight(graphics, field_22793, details.pending ? "Yükleniyor…" : details.historyError.isEmpty() && details.ratingError.isEmpty() ? "" : "Bağlantı hatası", x + w - 12, y + 12, SiteTheme.MUTED);
        // pulse runs between 0 and 1 on sin(seconds × 2), one cycle about every 3.14 s. bloom
        // reaches 0.22 only for the "pulse" animation.
        float pulse = (float) ((1 + Math.sin(System.nanoTime() / 1_000_000_000D * 2)) / 2), bloom = data.animation.equals("pulse") ? pulse * 0.22F : 0;
        int accent = data.animation.equals("pulse") ? SiteTheme.blend(data.accent, SiteTheme.WHITE, bloom) : data.accent;
        // Draws min(4, glow / 6) rounded rings around the banner in the accent colour at alpha
        // 0x09, so overlapping rings build up. glow 12 gives 2 rings, and 24 or more gives 4.
        for (int a = Math.min(4, data.glow / 6); a > 0; a--) SiteTheme.rounded(graphics, x + 12 - a, y + 32 - a, w - 24 + a * 2, 60 + a * 2, 0x09000000 | (accent & 0xFFFFFF), 7);
        SiteTheme.surface(graphics, x + 12, y + 32, w - 24, 60, SiteTheme.blend(0xFF1A1D25, accent, 0.07F), SiteTheme.blend(0xFF30353D, accent, 0.5F));
        if (data.animation.equals("shimmer")) for (int b = 0; b < 9; b++) {
            // Nine one-pixel sparkles: x spreads by b × 39 modulo w - 95, and y climbs 4 px per
            // second through a 50 px band, offset by b × 11.
            int px = x + 69 + (b * 39) % (w - 95), py = y + 36 + (int) ((System.nanoTime() / 1e9 * 4 + b * 11) % 50);
            graphics.method_25294(px, py, px + 1, py + 1, 0x309A83C2);
        }
        if (data.showSkin) { SiteTheme.surface(graphics, x + 22, y + 41, 38, 38, 0xFF0B0D12, accent); ProfileData.avatar(graphics, x + 25, y + 44, data, 32); }
        // The name starts 72 px in when the skin is shown and 25 px in when it is not.
        int nx = x + (data.showSkin ? 72 : 25), color = data.animation.equals("shimmer") ? SiteTheme.blend(data.nameColor, SiteTheme.WHITE, pulse * 0.2F) : data.nameColor;
        // The name size is capped at 26 below a panel width of 390 and at 32 otherwise.
        SiteTheme.nameText(graphics, field_22793, name, nx, y + 42, Math.min(data.nameSize, w < 390 ? 26 : 32), color);
        String role = SiteTheme.role(data.role);
        // The role badge is 5 px per character plus 12, at most 105: a 6-character role gives 42.
        if (!role.isEmpty()) { SiteTheme.surface(graphics, nx, y + 62, Math.min(105, role.length() * 5 + 12), 16, SiteTheme.blend(0xFF20232B, accent, 0.1F), SiteTheme.blend(0xFF30353D, accent, 0.5F)); SiteTheme.smallLeft(graphics, field_22793, role, nx + 6, y + 66, SiteTheme.blend(accent, SiteTheme.WHITE, 0.4F)); }
        SiteTheme.smallLeft(graphics, field_22793, player == null ? "Minecraft oyuncusu" : player.region + " · #" + player.position + " · " + player.points + " puan", nx, y + 81, SiteTheme.MUTED);
        if (w >= 390) {
            SiteTheme.surface(graphics, x + w - 112, y + 43, 88, 34, 0xFF29251D, 0xFF67573E);
            SiteTheme.small(graphics, field_22793, player == null ? "Kayıtlı kitler" : "Genel Sıralama", x + w - 68, y + 48, SiteTheme.MUTED);
            // Without a leaderboard entry this shows how many kits have a rating out of the eight
            // tiles.
            SiteTheme.text(graphics, field_22793, player == null ? map.size() + " / 8" : "#" + player.position, x + w - 68, y + 62, SiteTheme.GOLD);
        }
        if (!name.equalsIgnoreCase("SampleOwner")) SiteTheme.roleIcon(graphics, x + w - 29, y + 32, data, accent);
        control(graphics, x + 12, y + 101, 100, 22, "Kit Tierleri", mouseX, mouseY, !historyTab, true);
        control(graphics, x + 112, y + 101, 68, 22, "Geçmiş", mouseX, mouseY, historyTab, true);
        filter.field_22763 = historyTab;
        // The slot and paging buttons sit in the area the rating tiles use, so their flags are
        // cleared on this tab.
        if (!historyTab) { drawRatings(graphics, map, mouseX, mouseY); for (class_4185 item : entries) item.field_22763 = false; previous.field_22763 = next.field_22763 = false; }
        else { control(graphics, x + w - 100, y + 101, 88, 22, kitFilter < 0 ? "Tüm kitler" : TierClient.label(TierClient.KITS[kitFilter]), mouseX, mouseY, false, true); drawHistory(graphics, mouseX, mouseY); }
        // Drawn disabled while details.pending is set.
        control(graphics, x + 12, y + h - 26, 70, 18, "Yenile", mouseX, mouseY, false, !details.pending);
        control(graphics, x + 88, y + h - 26, 80, 18, "Sıralama", mouseX, mouseY, false, true);
        control(graphics, x + w - 72, y + h - 26, 60, 18, "Geri", mouseX, mouseY, false, true);
    }

    private void drawRatings(class_332 graphics, Map<String, String> map, int mouseX, int mouseY) {
        // Panels at least 300 high use 4 columns by 2 rows, and shorter ones use 8 by 1. w = 560
        // with 4 columns gives tiles (536 - 18) / 4 = 129 wide.
        int columns = h >= 300 ? 4 : 8, rows = 8 / columns, gap = 6, tileWidth = (w - 24 - gap * (columns - 1)) / columns;
        // h = 350 gives (350 - 198) / 2 = 76, capped to 72; h = 224 gives 40, raised to 44.
        int tileHeight = Math.max(44, Math.min(72, (h - (h >= 300 ? 198 : 184)) / rows));
        for (int i = 0; i < 8; i++) {
            int tx = x + 12 + (i % columns) * (tileWidth + gap), ty = y + 128 + (i / columns) * (tileHeight + 6);
            // A rating counts as ranked only if it matches H or L, then T, then 1 to 5, such as
            // "HT3". Anything else shows a dash in the muted colour.
            String rating = map.get(TierClient.KITS[i]); boolean ranked = rating != null && rating.matches("[HL]T[1-5]"); int rating_color = ranked ? 0xFF000000 | TierClient.color(rating) : SiteTheme.MUTED;
            SiteTheme.surface(graphics, tx, ty, tileWidth, tileHeight, 0xFF191D24, ranked ? SiteTheme.blend(0xFF30353D, rating_color, 0.25F) : 0xFF30353D);
            SiteTheme.icon(graphics, field_22793, i, tx + tileWidth / 2, ty + 11);
            SiteTheme.small(graphics, field_22793, ranked ? rating : "–", tx + tileWidth / 2, ty + 23, rating_color);
            // Tiles at least 65 wide show the full kit label and the player's score for that kit.
            // Narrower tiles show the label cut to the tile width minus 2.
            if (tileWidth >= 65) {
                SiteTheme.small(graphics, field_22793, TierClient.label(TierClient.KITS[i]), tx + tileWidth / 2, ty + 39, SiteTheme.MUTED);
                LeaderboardData.Player player = LeaderboardData.find(name);
                if (player != null && player.scores.containsKey(TierClient.KITS[i]))
                    SiteTheme.small(graphics, field_22793, player.scores.get(TierClient.KITS[i]) + " puan", tx + tileWidth / 2, ty + 53, SiteTheme.MUTED);
            } else SiteTheme.small(graphics, field_22793, SiteTheme.fitSmall(field_22793, TierClient.label(TierClient.KITS[i]), tileWidth - 2), tx + tileWidth / 2, ty + 33, SiteTheme.MUTED);
        }
        // Status priority is: rating error, loading (only while ratings are unloaded and the name
        // has no leaderboard entry), the row at history index 0 as the latest test, no ratings,
        // then the sync note.
        String status = !details.ratingError.isEmpty() ? details.ratingError + " · Yenile ile tekrar dene"
                : !details.ratingsLoaded && LeaderboardData.find(name) == null ? "Dereceler yükleniyor…"
                : !details.history.isEmpty() ? "Son test: " + TierClient.label(details.history.get(0)[0]) + " · " + details.history.get(0)[1] + " · " + PlayerDetails.date(details.history.get(0)[2])
                : map.isEmpty() ? "Henüz kayıtlı bir derece yok." : "Dereceler Rentarex Tierlist ile eşitlenir.";
        SiteTheme.small(graphics, field_22793, SiteTheme.fitSmall(field_22793, status, w - 28), field_22789 / 2, y + h - 44, details.ratingError.isEmpty() ? SiteTheme.MUTED : 0xFFE9A49B);
    }

    private void drawHistory(class_332 graphics, int mouseX, int mouseY) {
        // The filter or a refresh can shrink the list under the current page, so the page is
        // pulled back to the last one that exists. For example, 15 rows with capacity 6 allow
        // pages 0..2, and 0 rows allow page 0.
        List<String[]> list = filtered(); page = Math.min(page, Math.max(0, (list.size() - 1) / capacity));
        SiteTheme.smallLeft(graphics, field_22793, "KİT / TIER", x + 20, y + 132, SiteTheme.MUTED);
        SiteTheme.small(graphics, field_22793, "TARİH", x + w / 2, y + 132, SiteTheme.MUTED);
        SiteTheme.smallRight(graphics, field_22793, "TESTER", x + w - 22, y + 132, SiteTheme.MUTED);
        for (int i = 0; i < capacity; i++) {
            int item = page * capacity + i, ty = y + 146 + i * 24;
            boolean present = item < list.size();
            // Shares its test with the row click handler, so a row only takes clicks when a valid
            // tester name would open.
            entries.get(i).field_22763 = present && TierClient.validName(list.get(item)[3]);
            if (!present) continue;
            String[] row = list.get(item); boolean selected = SiteTheme.hover(new int[] { x + 12, ty, w - 24, 22 }, mouseX, mouseY);
            SiteTheme.surface(graphics, x + 12, ty, w - 24, 22, selected ? 0xFF242932 : 0xFF191D24, 0xFF30353D);
            // indexOf returns -1 when row[0] is not in KITS.
            SiteTheme.icon(graphics, field_22793, Arrays.asList(TierClient.KITS).indexOf(row[0]), x + 27, ty + 11);
            // The tier colour is forced fully opaque, and the kit label is appended only on panels
            // at least 390 wide.
            SiteTheme.smallLeft(graphics, field_22793, row[1] + (w >= 390 ? " · " + TierClient.label(row[0]) : ""), x + 43, ty + 7, 0xFF000000 | TierClient.color(row[1]));
            SiteTheme.small(graphics, field_22793, PlayerDetails.date(row[2]), x + w / 2, ty + 7, SiteTheme.MUTED);
            // The tester name is cut to w / 2 - 55 px, and a blank name shows a dash.
            SiteTheme.smallRight(graphics, field_22793, SiteTheme.fitSmall(field_22793, row[3].isBlank() ? "–" : row[3], w / 2 - 55), x + w - 22, ty + 7, SiteTheme.WHITE);
        }
        // Message priority is: load error, loaded but empty for this filter, still loading.
        if (list.isEmpty()) SiteTheme.small(graphics, field_22793, !details.historyError.isEmpty() ? "Geçmiş yüklenemedi · Yenile ile tekrar dene" : details.historyLoaded ? "Bu kit için test kaydı yok." : "Test geçmişi yükleniyor…", field_22789 / 2, y + 158, SiteTheme.MUTED);
        // Uses the same tests as the paging button handlers, recomputed each frame after the page
        // clamp.
        previous.field_22763 = page > 0; next.field_22763 = (page + 1) * capacity < list.size();
        control(graphics, x + 12, y + h - 49, 48, 18, "Önceki", mouseX, mouseY, false, previous.field_22763);
        control(graphics, x + 66, y + h - 49, 48, 18, "Sonraki", mouseX, mouseY, false, next.field_22763);
        // Ceiling division with a floor of 1, so an empty list reads "1 / 1". 15 rows over 6 slots
        // reads "/ 3".
        SiteTheme.smallRight(graphics, field_22793, (page + 1) + " / " + Math.max(1, (list.size() + capacity - 1) / capacity) + " · " + list.size() + " test", x + w - 12, y + h - 43, SiteTheme.MUTED);
    }

    /**
     * Opens the parent instead of leaving the parent chain.
     */
    @Override public void method_25419() { field_22787.method_1507(parent); }
    /**
     * Always returns false.
     */
    @Override public boolean method_25421() { return false; }
}
