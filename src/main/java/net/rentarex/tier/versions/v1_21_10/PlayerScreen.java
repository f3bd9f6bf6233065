/*
 * Shows one player's profile as a banner built from ProfileData cosmetics, followed by either a
 * grid of eight kit tier tiles or a paged, kit-filterable test history from PlayerDetails.
 * method_25426 computes the panel geometry and creates clickable buttons at fixed offsets.
 * method_25394 then draws themed controls over those same rectangles, so offsets in both places
 * must change together. Drawing also keeps button state in step with the visible tab by toggling
 * each button's field_22763 flag, which stops hidden rows and paging buttons from reacting.
 */
package net.rentarex.tier.versions.v1_21_10;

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
    /**
     * One button per visible history slot; slot i here is the row that drawHistory draws at index
     * i, so the list length must equal capacity.
     */
    private final List<class_4185> entries = new ArrayList<>();
    /**
     * False shows the rating tiles and true shows the history list.
     */
    private boolean historyTab;
    /**
     * Zero-based history page; drawHistory clamps it when the filtered list shrinks.
     */
    private int page;
    /**
     * -1 means all kits, otherwise an index into TierClient.KITS.
     */
    private int kitFilter = -1;
    /**
     * Layout values written by method_25426 and read by every draw pass.
     */
    private int x, y, w, h, capacity;
    /**
     * Kept so the draw pass can switch these buttons on and off per tab.
     */
    private class_4185 previous, next, filter;

    public PlayerScreen(class_437 parent, String name) {
        super(class_2561.method_43470("Oyuncu Profili"));
        this.parent = parent;
        this.name = name;
        details = PlayerDetails.get(name);
        // Both refreshes are non-forced here; only Yenile passes true.
        LeaderboardData.refresh(false);
        details.refresh(name, false);
    }

    /**
     * Registers the button through method_37063 and returns it, so callers can keep references to
     * buttons they later toggle.
     */
    private class_4185 button(String text, int x, int y, int w, int h, Runnable action) {
        return method_37063(
                class_4185.method_46430(class_2561.method_43470(text), button -> action.run()).method_46434(x, y, w, h)
                        .method_46431());
    }

    @Override
    protected void method_25426() {
        // Buttons are rebuilt on every layout, so old row buttons must be dropped first.
        entries.clear();
        // The panel keeps an 8 px margin and is clamped to 284..560 px wide; for example, a 400 px
        // screen gives w = 384 and x = 8.
        w = Math.max(284, Math.min(560, field_22789 - 16));
        // For example, a 300 px tall screen gives h = 284, y = 8 and capacity (284 - 193) / 24 =
        // 3.
        h = Math.max(224, Math.min(350, field_22790 - 16));
        x = (field_22789 - w) / 2;
        y = (field_22790 - h) / 2;
        // Each history row takes 24 px below 193 px of header and footer, so h from 224 to 350
        // gives 1 to 6 rows. drawHistory divides by capacity, so it must stay at least 1.
        capacity = Math.max(1, (h - 193) / 24);
        // The banner opens the player's site profile card, whose Geri comes back here.
        button("Profil kartı", x + 12, y + 32, w - 24, 60, () -> field_22787.method_1507(new ProfileScreen(this, name)));
        // Both tab buttons reset page, so switching tabs always starts at the first page.
        button("Kit Tierleri", x + 12, y + 101, 100, 22, () -> {
            historyTab = false;
            page = 0;
        });
        button("Geçmiş", x + 112, y + 101, 68, 22, () -> {
            historyTab = true;
            page = 0;
        });
        filter = button("Geçmiş kit filtresi", x + w - 100, y + 101, 88, 22, () -> {
            // cycles -1 (all kits), 0 .. 7
            kitFilter = (kitFilter + 2) % 9 - 1;
            page = 0;
        });
        for (int i = 0; i < capacity; i++) {
            final int row = i;
            // The click handler recomputes the filtered list at click time, so it targets whatever
            // drawHistory currently shows in that slot.
            entries.add(button("Test kaydı " + i, x + 12, y + 146 + i * 24, w - 24, 22, () -> {
                List<String[]> rows = filtered();
                int index = page * capacity + row;
                // Column 3 holds the tester's name; the check matches the one in drawHistory that
                // enables the button, and the new screen returns here.
                if (index < rows.size() && TierClient.validName(rows.get(index)[3]))
                    field_22787.method_1507(new PlayerScreen(this, rows.get(index)[3]));
            }));
        }
        previous = button("Önceki test", x + 12, y + h - 49, 48, 18, () -> page = Math.max(0, page - 1));
        // Advances only while the next page has a first row; with capacity 3 and 7 rows, pages 0,
        // 1 and 2 are reachable.
        next = button("Sonraki test", x + 66, y + h - 49, 48, 18, () -> {
            if ((page + 1) * capacity < filtered().size())
                page++;
        });
        // Forces both sources to reload.
        button("Yenile", x + 12, y + h - 26, 70, 18, () -> {
            LeaderboardData.refresh(true);
            details.refresh(name, true);
        });
        button("Sıralama", x + 88, y + h - 26, 80, 18, () -> field_22787.method_1507(new LeaderboardScreen(this)));
        // Uses the same path as closing the screen.
        button("Geri", x + w - 72, y + h - 26, 60, 18, this::method_25419);
    }

    /**
     * Builds a new list from details.history in its original order, keeping rows whose kit (column
     * 0) equals the selected KITS entry, or every row when kitFilter is -1.
     */
    private List<String[]> filtered() {
        List<String[]> rows = new ArrayList<>();
        for (String[] row : details.history)
            if (kitFilter < 0 || row[0].equals(TierClient.KITS[kitFilter]))
                rows.add(row);
        return rows;
    }

    /**
     * Packs the bounds into the array SiteTheme.control takes; active marks the selected tab, and
     * enabled false draws the control dimmed.
     */
    private void control(class_332 ctx, int x, int y, int w, int h, String text,
            int mouseX, int mouseY, boolean active, boolean enabled) {
        SiteTheme.control(ctx, field_22793, new int[] { x, y, w, h }, text, mouseX, mouseY, active, enabled);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float partialTick) {
        // Each draw asks both sources to refresh without forcing, then reads this name's
        // leaderboard entry.
        LeaderboardData.refresh(false);
        details.refresh(name, false);
        ProfileData cosmetic = ProfileData.get(name);
        LeaderboardData.Player row = LeaderboardData.find(name);
        // A non-empty leaderboard skin texture is written into the object that ProfileData.get
        // returned.
        if (row != null && !row.texture.isEmpty())
            cosmetic.texture = row.texture;
        // Leaderboard ratings win when the player is listed; otherwise the per-player details are
        // used.
        Map<String, String> ratings = row == null ? details.ratings : row.ratings;
        SiteTheme.backdrop(ctx, field_22789, field_22790);
        SiteTheme.surface(ctx, x, y, w, h, 0xff111318, 0xff30353d);
        SiteTheme.smallLeft(ctx, field_22793, "RENTAREX  /  OYUNCU PROFİLİ", x + 12, y + 12, SiteTheme.MUTED);
        // Loading takes precedence over errors, and the slot stays blank when neither error text
        // is set.
        SiteTheme.smallRight(ctx, field_22793, details.pending ? "Yükleniyor…"
                : details.historyError.isEmpty() && details.ratingError.isEmpty() ? "" : "Bağlantı hatası",
                x + w - 12, y + 12, SiteTheme.MUTED);
        // Maps a sine of twice the elapsed seconds from -1..1 onto 0..1, which repeats roughly
        // every 3.14 s.
        float pulse = (float) ((Math.sin(System.nanoTime() / 1e9 * 2.0) + 1.0) / 2.0);
        // The pulse animation moves the accent up to 22% toward white.
        int profileAccent = cosmetic.animation.equals("pulse")
                ? SiteTheme.blend(cosmetic.accent, SiteTheme.WHITE, pulse * 0.22f) : cosmetic.accent;
        // Draws glow / 6 rings, capped at 4; for example, glow 15 gives 2 rings, each 1 px wider
        // per side and tinted with the accent at alpha 0x09, so they stack toward the banner.
        for (int glow = Math.min(4, cosmetic.glow / 6); glow > 0; glow--)
            SiteTheme.rounded(ctx, x + 12 - glow, y + 32 - glow, w - 24 + glow * 2, 60 + glow * 2,
                    0x09000000 | (profileAccent & 0xffffff), 7);
        SiteTheme.surface(ctx, x + 12, y + 32, w - 24, 60,
                SiteTheme.blend(0xff1a1d25, profileAccent, 0.07f), SiteTheme.blend(0xff30353d, profileAccent, 0.5f));
        if (cosmetic.animation.equals("shimmer"))
            for (int star = 0; star < 9; star++) {
                // Stars step 39 px apart modulo (w - 95) to stay inside the banner, and drift down
                // 4 px per second while wrapping within 50 px.
                int px = x + 69 + ((star * 39) % (w - 95)),
                        py = y + 36 + (int) ((System.nanoTime() / 1e9 * 4 + star * 11) % 50);
                ctx.method_25294(px, py, px + 1, py + 1, 0x309a83c2);
            }
        if (cosmetic.showSkin) {
            SiteTheme.surface(ctx, x + 22, y + 41, 38, 38, 0xff0b0d12, profileAccent);
            ProfileData.avatar(ctx, x + 25, y + 44, cosmetic, 32);
        }
        // The name shifts right past the avatar box only when the skin is shown.
        int textX = x + (cosmetic.showSkin ? 72 : 25), textY = y + 42;
        // Narrow panels cap the name size at 26 instead of 32.
        int sizeLimit = w < 390 ? 26 : 32;
        int nameColor = cosmetic.animation.equals("shimmer")
                ? SiteTheme.blend(cosmetic.nameColor, SiteTheme.WHITE, pulse * 0.2f) : cosmetic.nameColor;
        SiteTheme.nameText(ctx, field_22793, name, textX, textY, Math.min(cosmetic.nameSize, sizeLimit), nameColor);
        String rankRole = SiteTheme.role(cosmetic.role);
        if (!rankRole.isEmpty()) {
            // The badge grows 5 px per character plus 12, up to 105; a 6-character role gives 42
            // px.
            int roleX = textX, roleWidth = Math.min(105, rankRole.length() * 5 + 12);
            SiteTheme.surface(ctx, roleX, y + 62, roleWidth, 16, SiteTheme.blend(0xff20232b, profileAccent, .1f),
                    SiteTheme.blend(0xff30353d, profileAccent, .5f));
            SiteTheme.smallLeft(ctx, field_22793, rankRole, roleX + 6, y + 66,
                    SiteTheme.blend(profileAccent, SiteTheme.WHITE, .4f));
        }
        SiteTheme.smallLeft(ctx, field_22793, row == null ? "Minecraft oyuncusu" : row.region + " · #" + row.position
                + " · " + row.points + " puan", textX, y + 81, SiteTheme.MUTED);
        // The side box appears only on wide panels; without a leaderboard row, it counts how many
        // of the 8 kits have ratings.
        if (w >= 390) {
            SiteTheme.surface(ctx, x + w - 112, y + 43, 88, 34, 0xff29251d, 0xff67573e);
            SiteTheme.small(ctx, field_22793, row == null ? "Kayıtlı kitler" : "Genel Sıralama", x + w - 68, y + 48,
                    SiteTheme.MUTED);
            SiteTheme.text(ctx, field_22793, row == null ? ratings.size() + " / 8" : "#" + row.position,
                    x + w - 68, y + 62, SiteTheme.GOLD);
        }
        if (!name.equalsIgnoreCase("SampleOwner"))
            SiteTheme.roleIcon(ctx, x + w - 29, y + 32, cosmetic, profileAccent);
        control(ctx, x + 12, y + 101, 100, 22, "Kit Tierleri", mouseX, mouseY, !historyTab, true);
        control(ctx, x + 112, y + 101, 68, 22, "Geçmiş", mouseX, mouseY, historyTab, true);
        // The filter button is clickable only while the history tab is open.
        filter.field_22763 = historyTab;
        if (!historyTab) {
            drawRatings(ctx, ratings, mouseX, mouseY);
            // These buttons sit over the rating tiles, so they are disabled to keep clicks on
            // tiles from opening profiles or paging.
            for (class_4185 entry : entries)
                entry.field_22763 = false;
            previous.field_22763 = next.field_22763 = false;
        } else {
            control(ctx, x + w - 100, y + 101, 88, 22,
                    kitFilter < 0 ? "Tüm kitler" : TierClient.label(TierClient.KITS[kitFilter]), mouseX, mouseY, false, true);
            drawHistory(ctx, mouseX, mouseY);
        }
        // Drawn dimmed while a load is pending.
        control(ctx, x + 12, y + h - 26, 70, 18, "Yenile", mouseX, mouseY, false, !details.pending);
        control(ctx, x + 88, y + h - 26, 80, 18, "Sıralama", mouseX, mouseY, false, true);
        control(ctx, x + w - 72, y + h - 26, 60, 18, "Geri", mouseX, mouseY, false, true);
    }

    private void drawRatings(class_332 ctx, Map<String, String> ratings, int mouseX, int mouseY) {
        // Tall panels use 4 columns in 2 rows, others 8 in 1 row; w = 384 with 8 columns gives
        // (384 - 24 - 42) / 8 = 39 px tiles.
        int columns = h >= 300 ? 4 : 8, rows = 8 / columns,
                gap = 6, tileW = (w - 24 - gap * (columns - 1)) / columns;
        // Tile height is clamped to 44..72; h = 224 gives (224 - 184) / 1 = 40, raised to 44.
        int top = y + 128, bottom = h >= 300 ? 198 : 184, tileH = Math.max(44, Math.min(72, (h - bottom) / rows));
        for (int i = 0; i < 8; i++) {
            int tileX = x + 12 + (i % columns) * (tileW + gap), tileY = top + (i / columns) * (tileH + 6);
            String value = ratings.get(TierClient.KITS[i]);
            // Only values of the form HT1..LT5 count as a tier; anything else shows a dash in the
            // muted color.
            boolean seen = value != null && value.matches("[HL]T[1-5]");
            // The alpha byte is forced to opaque on the RGB that TierClient.color returns.
            int color = seen ? 0xff000000 | TierClient.color(value) : SiteTheme.MUTED;
            SiteTheme.surface(ctx, tileX, tileY, tileW, tileH, 0xff191d24,
                    seen ? SiteTheme.blend(0xff30353d, color, 0.25f) : 0xff30353d);
            SiteTheme.icon(ctx, field_22793, i, tileX + tileW / 2, tileY + 11);
            SiteTheme.small(ctx, field_22793, seen ? value : "–", tileX + tileW / 2, tileY + 23, color);
            // Tiles at least 65 px wide show the full label and the kit score; narrower tiles
            // shrink the label to tileW - 2.
            if (tileW >= 65) {
                SiteTheme.small(ctx, field_22793, TierClient.label(TierClient.KITS[i]), tileX + tileW / 2,
                        tileY + 39, SiteTheme.MUTED);
                LeaderboardData.Player player = LeaderboardData.find(name);
                if (player != null && player.scores.containsKey(TierClient.KITS[i]))
                    SiteTheme.small(ctx, field_22793, player.scores.get(TierClient.KITS[i]) + " puan",
                            tileX + tileW / 2, tileY + 53, SiteTheme.MUTED);
            } else {
                SiteTheme.small(ctx, field_22793, SiteTheme.fitSmall(field_22793, TierClient.label(TierClient.KITS[i]),
                        tileW - 2), tileX + tileW / 2, tileY + 33, SiteTheme.MUTED);
            }
        }
        // Priority: rating error, then loading (only when ratings are unloaded and the player is
        // not listed), then the newest history row's kit, tier and date, then an empty notice,
        // then a sync note.
        String info = !details.ratingError.isEmpty() ? details.ratingError + " · Yenile ile tekrar dene"
                : !details.ratingsLoaded && LeaderboardData.find(name) == null ? "Dereceler yükleniyor…"
                : !details.history.isEmpty() ? "Son test: " + TierClient.label(details.history.get(0)[0]) + " · "
                        + details.history.get(0)[1] + " · " + PlayerDetails.date(details.history.get(0)[2])
                : ratings.isEmpty() ? "Henüz kayıtlı bir derece yok."
                        : "Dereceler Rentarex Tierlist ile eşitlenir.";
        SiteTheme.small(ctx, field_22793, SiteTheme.fitSmall(field_22793, info, w - 28), field_22789 / 2, y + h - 44,
                details.ratingError.isEmpty() ? SiteTheme.MUTED : 0xffe9a49b);
    }

    private void drawHistory(class_332 ctx, int mouseX, int mouseY) {
        List<String[]> rows = filtered();
        // Clamps to the last page; 7 rows with capacity 3 allow at most (7 - 1) / 3 = 2, and an
        // empty list gives 0.
        page = Math.min(page, Math.max(0, (rows.size() - 1) / capacity));
        SiteTheme.smallLeft(ctx, field_22793, "KİT / TIER", x + 20, y + 132, SiteTheme.MUTED);
        SiteTheme.small(ctx, field_22793, "TARİH", x + w / 2, y + 132, SiteTheme.MUTED);
        SiteTheme.smallRight(ctx, field_22793, "TESTER", x + w - 22, y + 132, SiteTheme.MUTED);
        for (int i = 0; i < capacity; i++) {
            int index = page * capacity + i, rowY = y + 146 + i * 24;
            boolean exists = index < rows.size();
            // A slot is clickable only when it has a row and a valid tester name, the same check
            // the click handler makes.
            entries.get(i).field_22763 = exists && TierClient.validName(rows.get(index)[3]);
            if (!exists)
                continue;
            String[] row = rows.get(index);
            boolean hovered = SiteTheme.hover(new int[] { x + 12, rowY, w - 24, 22 }, mouseX, mouseY);
            SiteTheme.surface(ctx, x + 12, rowY, w - 24, 22, hovered ? 0xff242932 : 0xff191d24, 0xff30353d);
            // The icon index is the kit's position in KITS, which is -1 for a kit that is not
            // listed.
            SiteTheme.icon(ctx, field_22793, Arrays.asList(TierClient.KITS).indexOf(row[0]), x + 27, rowY + 11);
            // Tier text is colored by tier, and the kit label is appended only on panels at least
            // 390 px wide.
            SiteTheme.smallLeft(ctx, field_22793, row[1] + (w >= 390 ? " · " + TierClient.label(row[0]) : ""),
                    x + 43, rowY + 7, 0xff000000 | TierClient.color(row[1]));
            SiteTheme.small(ctx, field_22793, PlayerDetails.date(row[2]), x + w / 2, rowY + 7, SiteTheme.MUTED);
            // A blank tester shows a dash; names are shortened to fit half the panel minus 55 px.
            SiteTheme.smallRight(ctx, field_22793, SiteTheme.fitSmall(field_22793, row[3].isBlank() ? "–" : row[3],
                    w / 2 - 55), x + w - 22, rowY + 7, SiteTheme.WHITE);
        }
        if (rows.isEmpty())
            SiteTheme.small(ctx, field_22793, !details.historyError.isEmpty() ? "Geçmiş yüklenemedi · Yenile ile tekrar dene"
                    : details.historyLoaded ? "Bu kit için test kaydı yok." : "Test geçmişi yükleniyor…",
                    field_22789 / 2, y + 158, SiteTheme.MUTED);
        // These flags both gate the paging buttons and choose how their controls are drawn.
        previous.field_22763 = page > 0;
        next.field_22763 = (page + 1) * capacity < rows.size();
        control(ctx, x + 12, y + h - 49, 48, 18, "Önceki", mouseX, mouseY, false, previous.field_22763);
        control(ctx, x + 66, y + h - 49, 48, 18, "Sonraki", mouseX, mouseY, false, next.field_22763);
        // The page count is a ceiling division with a minimum of 1; for example, 7 rows with
        // capacity 3 read "1 / 3 · 7 test".
        SiteTheme.smallRight(ctx, field_22793, (page + 1) + " / " + Math.max(1, (rows.size() + capacity - 1) / capacity)
                + " · " + rows.size() + " test", x + w - 12, y + h - 43, SiteTheme.MUTED);
    }

    @Override
    public void method_25419() {
        // Closing returns to the screen that opened this one instead of leaving it empty.
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
