/*
 * Shows one player's profile: a banner with the player's name and style, then a tab with eight kit
 * ratings or a paged list of past tests that can be filtered by kit. The constructor gets the
 * details for the name and starts non-forced refreshes of both data sources. method_25426 lays out
 * the panel and registers buttons whose actions change the shared historyTab, page and kitFilter
 * state. method_25394 runs after it, because it uses the filter, previous, next and entries
 * buttons that method_25426 assigns. It repeats the refreshes on every frame, draws styled
 * controls over the buttons and turns each button's field_22763 flag on or off to match the
 * current tab and page.
 */
package net.rentarex.tier.versions.v1_21_1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class PlayerScreen extends class_437 {
    private final class_437 parent;
    public final String name;
    private final PlayerDetails details;
    private boolean historyTab;
    private int page;
    private int kitFilter = -1;
    /**
     * Panel rectangle and the number of history rows on one page; all are recomputed on each
     * method_25426 run.
     */
    private int x, y, w, h, capacity;
    /**
     * One invisible row button per visible history slot; the render pass enables each one only
     * when its slot holds a row.
     */
    private final List<class_4185> entries = new ArrayList<>();
    private class_4185 previous, next, filter;

    public PlayerScreen(class_437 parent, String name) {
        super(class_2561.method_43470("Oyuncu Profili"));
        this.parent = parent;
        this.name = name;
        // The refresh(false) calls here are the same ones the render pass repeats on every frame;
        // only the Yenile button passes true.
        this.details = PlayerDetails.get(name);
        LeaderboardData.refresh(false);
        this.details.refresh(name, false);
    }

    /**
     * Builds a button that calls action when pressed, passes it to method_37063 and returns it so
     * callers can keep a handle on it.
     */
    private class_4185 button(String label, int left, int top, int width, int height, Runnable action) {
        return method_37063(class_4185.method_46430(class_2561.method_43470(label), ignored -> action.run()).method_46434(left, top, width, height).method_46431());
    }

    @Override
    protected void method_25426() {
        // Cleared first so that running this again does not leave old buttons in entries next to
        // the new ones.
        entries.clear();
        // The width is the screen width minus 16, clamped to 284..560, and then centred; a
        // 400-wide screen gives w=384 and x=8.
        w = Math.max(284, Math.min(560, field_22789 - 16));
        h = Math.max(224, Math.min(350, field_22790 - 16));
        x = (field_22789 - w) / 2;
        y = (field_22790 - h) / 2;
        // Rows of 24 pixels between the header and the paging buttons: h=224 gives 31/24 = 1 row,
        // h=350 gives 157/24 = 6.
        // It is never below 1, so page maths never divides by zero.
        capacity = Math.max(1, (h - 193) / 24);
        // The banner opens the player's site profile card, whose Geri comes back here.
        button("Profil kartı", x + 12, y + 32, w - 24, 60, () -> field_22787.method_1507(new ProfileScreen(this, name)));
        button("Kit Tierleri", x + 12, y + 101, 100, 22, () -> {
            historyTab = false;
            page = 0;
        });
        button("Geçmiş", x + 112, y + 101, 68, 22, () -> {
            historyTab = true;
            page = 0;
        });
        // The render pass sets this button's field_22763 from historyTab, so it only acts on the
        // history tab.
        filter = button("Geçmiş kit filtresi", x + w - 100, y + 101, 88, 22, () -> {
            // cycles through -1 (all kits) and the kit indices 0..7
            kitFilter = (kitFilter + 2) % 9 - 1;
            page = 0;
        });
        for (int index = 0; index < capacity; index++) {
            final int entryIndex = index;
            // The slot maps to row page*capacity+index of the same filtered() list that
            // drawHistory shows; with capacity 3 on page 2, slot 1 is row 7. It opens a nested
            // profile for that row's tester, so that profile's Geri returns here.
            entries.add(button("Test kaydı " + index, x + 12, y + 146 + index * 24, w - 24, 22, () -> {
                List<String[]> list = filtered();
                int pos = page * capacity + entryIndex;
                if (pos < list.size() && TierClient.validName(list.get(pos)[3])) this.field_22787.method_1507(new PlayerScreen(this, list.get(pos)[3]));
            }));
        }
        // Pages only move forward while another row exists; with capacity 3 and 7 rows, page 1
        // advances (6 < 7) but page 2 does not (9 < 7 fails).
        previous = button("Önceki test", x + 12, y + h - 49, 48, 18, () -> page = Math.max(0, page - 1));
        next = button("Sonraki test", x + 66, y + h - 49, 48, 18, () -> {
            if ((page + 1) * capacity < filtered().size()) page++;
        });
        // Forces both sources to reload, unlike the refresh(false) calls made on every frame.
        button("Yenile", x + 12, y + h - 26, 70, 18, () -> {
            LeaderboardData.refresh(true);
            details.refresh(name, true);
        });
        button("Sıralama", x + 88, y + h - 26, 80, 18, () -> this.field_22787.method_1507(new LeaderboardScreen(this)));
        button("Geri", x + w - 72, y + h - 26, 60, 18, this::method_25419);
    }

    /**
     * Returns a new list on each call. A negative kitFilter keeps every row; otherwise a row is
     * kept only when row[0] equals the selected kit name. Rows use [0] kit, [1] tier, [2] date,
     * [3] tester.
     */
    private List<String[]> filtered() {
        List<String[]> list = new ArrayList<>();
        for (String[] row : details.history)
            if (kitFilter < 0 || row[0].equals(TierClient.KITS[kitFilter])) list.add(row);
        return list;
    }

    private void control(class_332 graphics, int left, int top, int width, int height, String label, int mouseX, int mouseY, boolean selected, boolean enabled) {
        SiteTheme.control(graphics, field_22793, new int[]{left, top, width, height}, label, mouseX, mouseY, selected, enabled);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        LeaderboardData.refresh(false);
        details.refresh(name, false);
        // A non-empty leaderboard texture is copied into the profile data, and the leaderboard
        // ratings win over the details ratings whenever the player is listed there.
        ProfileData data = ProfileData.get(name);
        LeaderboardData.Player player = LeaderboardData.find(name);
        if (player != null && !player.texture.isEmpty()) data.texture = player.texture;
        Map<String, String> ratings = player == null ? details.ratings : player.ratings;
        SiteTheme.backdrop(graphics, field_22789, field_22790);
        SiteTheme.surface(graphics, x, y, w, h, 0xFF111318, 0xFF30353D);
        SiteTheme.smallLeft(graphics, field_22793, "RENTAREX  /  OYUNCU PROFİLİ", x + 12, y + 12, SiteTheme.MUTED);
        SiteTheme.smallRight(graphics, field_22793, details.pending ? "Yükleniyor…" : details.historyError.isEmpty() && details.ratingError.isEmpty() ? "" : "Bağlantı hatası", x + w - 12, y + 12, SiteTheme.MUTED);
        // pulse moves between 0 and 1 on a sine of twice the elapsed seconds, so one cycle takes
        // about 3.14 seconds. The "pulse" animation mixes up to 22% white into the accent colour.
        float pulse = (float) ((1 + Math.sin(System.nanoTime() / 1_000_000_000D * 2)) / 2);
        int accent = data.animation.equals("pulse") ? SiteTheme.blend(data.accent, SiteTheme.WHITE, pulse * .22f) : data.accent;
        // glow/6 faint accent-coloured outlines, at most 4, each one pixel wider on every side;
        // for example glow 15 gives 2 layers.
        for (int layer = Math.min(4, data.glow / 6); layer > 0; layer--)
            SiteTheme.rounded(graphics, x + 12 - layer, y + 32 - layer, w - 24 + layer * 2, 60 + layer * 2, 0x09000000 | (accent & 0x00FFFFFF), 7);
        SiteTheme.surface(graphics, x + 12, y + 32, w - 24, 60, SiteTheme.blend(0xFF1A1D25, accent, .07f), SiteTheme.blend(0xFF30353D, accent, .5f));
        // Nine one-pixel dots: x is spread by particle*39 modulo (w-95), which is at least 189
        // because w is at least 284, and y climbs 4 pixels per second, wrapping every 50 pixels.
        if (data.animation.equals("shimmer")) for (int particle = 0; particle < 9; particle++) {
            int shimmerX = x + 69 + (particle * 39) % (w - 95);
            int shimmerY = y + 36 + (int) ((System.nanoTime() / 1_000_000_000D * 4 + particle * 11) % 50);
            graphics.method_25294(shimmerX, shimmerY, shimmerX + 1, shimmerY + 1, 0x309A83C2);
        }
        if (data.showSkin) {
            SiteTheme.surface(graphics, x + 22, y + 41, 38, 38, 0xFF0B0D12, accent);
            ProfileData.avatar(graphics, x + 25, y + 44, data, 32);
        }
        int nameX = x + (data.showSkin ? 72 : 25);
        int nameColor = data.animation.equals("shimmer") ? SiteTheme.blend(data.nameColor, SiteTheme.WHITE, pulse * .2f) : data.nameColor;
        // The name size is capped at 26 on panels narrower than 390 and at 32 otherwise.
        SiteTheme.nameText(graphics, field_22793, name, nameX, y + 42, Math.min(data.nameSize, w < 390 ? 26 : 32), nameColor);
        String role = SiteTheme.role(data.role);
        if (!role.isEmpty()) {
            // The role badge is 5 pixels per character plus 12 of padding, capped at 105.
            SiteTheme.surface(graphics, nameX, y + 62, Math.min(105, role.length() * 5 + 12), 16, SiteTheme.blend(0xFF20232B, accent, .1f), SiteTheme.blend(0xFF30353D, accent, .5f));
            SiteTheme.smallLeft(graphics, field_22793, role, nameX + 6, y + 66, SiteTheme.blend(accent, SiteTheme.WHITE, .4f));
        }
        SiteTheme.smallLeft(graphics, field_22793, player == null ? "Minecraft oyuncusu" : player.region + " · #" + player.position + " · " + player.points + " puan", nameX, y + 81, SiteTheme.MUTED);
        // The rank box appears only on wide panels, showing the leaderboard position, or the count
        // of rated kits out of 8 when the player is not listed.
        if (w >= 390) {
            SiteTheme.surface(graphics, x + w - 112, y + 43, 88, 34, 0xFF29251D, 0xFF67573E);
            SiteTheme.small(graphics, field_22793, player == null ? "Kayıtlı kitler" : "Genel Sıralama", x + w - 68, y + 48, SiteTheme.MUTED);
            SiteTheme.text(graphics, field_22793, player == null ? ratings.size() + " / 8" : "#" + player.position, x + w - 68, y + 62, SiteTheme.GOLD);
        }
        if (!name.equalsIgnoreCase("ExamplePlayer")) SiteTheme.roleIcon(graphics, x + w - 29, y + 32, data, accent);
        control(graphics, x + 12, y + 101, 100, 22, "Kit Tierleri", mouseX, mouseY, !historyTab, true);
        control(graphics, x + 112, y + 101, 68, 22, "Geçmiş", mouseX, mouseY, historyTab, true);
        // On the ratings tab the filter, row and paging buttons are switched off. On the history
        // tab, drawHistory sets the row and paging flags.
        filter.field_22763 = historyTab;
        if (!historyTab) {
            drawRatings(graphics, ratings, mouseX, mouseY);
            for (class_4185 entry : entries) entry.field_22763 = false;
            previous.field_22763 = false;
            next.field_22763 = false;
        } else {
            control(graphics, x + w - 100, y + 101, 88, 22, kitFilter < 0 ? "Tüm kitler" : TierClient.label(TierClient.KITS[kitFilter]), mouseX, mouseY, false, true);
            drawHistory(graphics, mouseX, mouseY);
        }
        control(graphics, x + 12, y + h - 26, 70, 18, "Yenile", mouseX, mouseY, false, !details.pending);
        control(graphics, x + 88, y + h - 26, 80, 18, "Sıralama", mouseX, mouseY, false, true);
        control(graphics, x + w - 72, y + h - 26, 60, 18, "Geri", mouseX, mouseY, false, true);
    }

    private void drawRatings(class_332 graphics, Map<String, String> ratings, int mouseX, int mouseY) {
        // Tall panels (h >= 300) use 4 columns in 2 rows; shorter ones put all 8 kits in one row.
        // At w=560 with 4 columns, cellWidth is (536-18)/4 = 129; at w=284 with 8 columns it is
        // (260-42)/8 = 27.
        int columns = h >= 300 ? 4 : 8;
        int rows = 8 / columns;
        int gap = 6;
        int cellWidth = (w - 24 - gap * (columns - 1)) / columns;
        // The cell height is the space left per row, clamped to 44..72; h=350 gives 152/2 = 76,
        // capped to 72, and h=224 gives 40, raised to 44.
        int max = Math.max(44, Math.min(72, (h - (h >= 300 ? 198 : 184)) / rows));
        for (int index = 0; index < 8; index++) {
            int cellX = x + 12 + (index % columns) * (cellWidth + gap);
            int cellY = y + 128 + (index / columns) * (max + 6);
            String rating = ratings.get(TierClient.KITS[index]);
            // Only values of the form HT1..HT5 or LT1..LT5 count as ratings; anything else shows a
            // dash in the muted colour.
            boolean hasRating = rating != null && rating.matches("[HL]T[1-5]");
            int color = hasRating ? 0xFF000000 | TierClient.color(rating) : SiteTheme.MUTED;
            SiteTheme.surface(graphics, cellX, cellY, cellWidth, max, 0xFF191D24, hasRating ? SiteTheme.blend(0xFF30353D, color, .25f) : 0xFF30353D);
            SiteTheme.icon(graphics, field_22793, index, cellX + cellWidth / 2, cellY + 11);
            SiteTheme.small(graphics, field_22793, hasRating ? rating : "–", cellX + cellWidth / 2, cellY + 23, color);
            // Cells at least 65 wide show the full kit label plus any leaderboard score; narrower
            // cells show only a label shortened to fit.
            if (cellWidth >= 65) {
                SiteTheme.small(graphics, field_22793, TierClient.label(TierClient.KITS[index]), cellX + cellWidth / 2, cellY + 39, SiteTheme.MUTED);
                LeaderboardData.Player player = LeaderboardData.find(name);
                if (player != null && player.scores.containsKey(TierClient.KITS[index])) SiteTheme.small(graphics, field_22793, player.scores.get(TierClient.KITS[index]) + " puan", cellX + cellWidth / 2, cellY + 53, SiteTheme.MUTED);
            } else SiteTheme.small(graphics, field_22793, SiteTheme.fitSmall(field_22793, TierClient.label(TierClient.KITS[index]), cellWidth - 2), cellX + cellWidth / 2, cellY + 33, SiteTheme.MUTED);
        }
        // Priority: a rating error first, then a loading notice while ratings are not loaded and
        // the player is not on the leaderboard, then the newest test (history[0]), then a
        // no-ratings notice, and finally the sync notice.
        String footer = !details.ratingError.isEmpty() ? details.ratingError + " · Yenile ile tekrar dene" : !details.ratingsLoaded && LeaderboardData.find(name) == null ? "Dereceler yükleniyor…" : !details.history.isEmpty() ? "Son test: " + TierClient.label(details.history.get(0)[0]) + " · " + details.history.get(0)[1] + " · " + PlayerDetails.date(details.history.get(0)[2]) : ratings.isEmpty() ? "Henüz kayıtlı bir derece yok." : "Dereceler Rentarex Tierlist ile eşitlenir.";
        SiteTheme.small(graphics, field_22793, SiteTheme.fitSmall(field_22793, footer, w - 28), field_22789 / 2, y + h - 44, details.ratingError.isEmpty() ? SiteTheme.MUTED : 0xFFE9A49B);
    }

    private void drawHistory(class_332 graphics, int mouseX, int mouseY) {
        List<String[]> list = filtered();
        // Pulls the page back when the list shrinks or the filter changes: 5 rows with capacity 3
        // allow pages 0..1, and an empty list forces page 0.
        page = Math.min(page, Math.max(0, (list.size() - 1) / capacity));
        SiteTheme.smallLeft(graphics, field_22793, "KİT / TIER", x + 20, y + 132, SiteTheme.MUTED);
        SiteTheme.small(graphics, field_22793, "TARİH", x + w / 2, y + 132, SiteTheme.MUTED);
        SiteTheme.smallRight(graphics, field_22793, "TESTER", x + w - 22, y + 132, SiteTheme.MUTED);
        for (int index = 0; index < capacity; index++) {
            int rowIndex = page * capacity + index;
            int rowY = y + 146 + index * 24;
            boolean hasRow = rowIndex < list.size();
            // This matches the check in the row button's action, so a row is clickable only when
            // its tester name passes validName.
            entries.get(index).field_22763 = hasRow && TierClient.validName(list.get(rowIndex)[3]);
            if (hasRow) {
                String[] row = list.get(rowIndex);
                boolean hover = SiteTheme.hover(new int[]{x + 12, rowY, w - 24, 22}, mouseX, mouseY);
                SiteTheme.surface(graphics, x + 12, rowY, w - 24, 22, hover ? 0xFF242932 : 0xFF191D24, 0xFF30353D);
                SiteTheme.icon(graphics, field_22793, Arrays.asList(TierClient.KITS).indexOf(row[0]), x + 27, rowY + 11);
                SiteTheme.smallLeft(graphics, field_22793, row[1] + (w >= 390 ? " · " + TierClient.label(row[0]) : ""), x + 43, rowY + 7, 0xFF000000 | TierClient.color(row[1]));
                SiteTheme.small(graphics, field_22793, PlayerDetails.date(row[2]), x + w / 2, rowY + 7, SiteTheme.MUTED);
                SiteTheme.smallRight(graphics, field_22793, SiteTheme.fitSmall(field_22793, row[3].isBlank() ? "–" : row[3], w / 2 - 55), x + w - 22, rowY + 7, SiteTheme.WHITE);
            }
        }
        // With no rows, a load error comes before the empty-filter notice, and the loading notice
        // shows until the history has loaded.
        if (list.isEmpty()) SiteTheme.small(graphics, field_22793, !details.historyError.isEmpty() ? "Geçmiş yüklenemedi · Yenile ile tekrar dene" : details.historyLoaded ? "Bu kit için test kaydı yok." : "Test geçmişi yükleniyor…", field_22789 / 2, y + 158, SiteTheme.MUTED);
        previous.field_22763 = page > 0;
        next.field_22763 = (page + 1) * capacity < list.size();
        control(graphics, x + 12, y + h - 49, 48, 18, "Önceki", mouseX, mouseY, false, previous.field_22763);
        control(graphics, x + 66, y + h - 49, 48, 18, "Sonraki", mouseX, mouseY, false, next.field_22763);
        // The page count rounds up and is never below 1; 7 rows at capacity 3 give "x / 3", and an
        // empty list gives "1 / 1".
        SiteTheme.smallRight(graphics, field_22793, page + 1 + " / " + Math.max(1, (list.size() + capacity - 1) / capacity) + " · " + list.size() + " test", x + w - 12, y + h - 43, SiteTheme.MUTED);
    }

    @Override
    public void method_25419() {
        // Closing returns to the screen that opened this one instead of leaving the menu chain.
        this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
