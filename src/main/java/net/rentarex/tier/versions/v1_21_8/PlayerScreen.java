/*
 * Shows one player's profile: a banner with skin, name, role and leaderboard standing, then either
 * a grid of eight kit ratings or a paged, kit-filterable list of test history. method_25426 sizes
 * a centred panel to the window and registers click buttons on fixed rectangles. method_25394
 * redraws matching visuals on each call and sets each button's field_22763 flag from the current
 * tab, page and data. Ratings and history come from PlayerDetails, LeaderboardData and
 * ProfileData, refreshed without force on construction and on each draw, and with force by Yenile.
 * The button actions and draw methods share historyTab, page and kitFilter, and both read history
 * rows through filtered().
 */
package net.rentarex.tier.versions.v1_21_8;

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
     * Screen that method_25419 passes to method_1507, so Geri returns to whatever opened this
     * profile.
     */
    private final class_437 parent;
    public final String name;
    private final PlayerDetails details;
    private boolean historyTab;
    private int page;
    /**
     * -1 means no filter; any other value is an index into TierClient.KITS.
     */
    private int kitFilter = -1;
    /**
     * Panel rectangle and history slot count, recomputed by method_25426 from the window size and
     * read by every draw method.
     */
    private int x;
    private int y;
    private int w;
    private int h;
    private int capacity;
    /**
     * One row button per history slot; the list index equals the slot index that drawHistory uses
     * to enable each row.
     */
    private final List<class_4185> entries = new ArrayList<>();
    /**
     * Kept in fields so method_25394 and drawHistory can flip their field_22763 flags each draw.
     */
    private class_4185 previous;
    private class_4185 next;
    private class_4185 filter;

    public PlayerScreen(class_437 parent, String name) {
        super(class_2561.method_43470("Oyuncu Profili"));
        this.parent = parent;
        this.name = name;
        // The details object is kept for the screen's lifetime; only its contents change on
        // refresh.
        this.details = PlayerDetails.get(name);
        LeaderboardData.refresh(false);
        this.details.refresh(name, false);
    }

    /**
     * Wraps the Runnable as the press handler, builds the button at the given rectangle, hands it
     * to method_37063 and returns that result, so callers can keep it for later flag changes.
     */
    private class_4185 button(String text, int left, int top, int width, int height, Runnable action) {
        return method_37063(class_4185.method_46430(class_2561.method_43470(text), press -> action.run())
                .method_46434(left, top, width, height).method_46431());
    }

    @Override
    protected void method_25426() {
        // Cleared first so that a rebuilt layout does not leave old row buttons at the front of
        // the list, where drawHistory would index them by slot.
        entries.clear();
        // Panel is the window minus 8 px per side, clamped to 284..560 by 224..350; a 400-wide
        // window gives w = 384 and x = 8.
        w = Math.max(284, Math.min(560, field_22789 - 16));
        h = Math.max(224, Math.min(350, field_22790 - 16));
        x = (field_22789 - w) / 2;
        y = (field_22790 - h) / 2;
        // One 24 px history row per slot within the space left above the paging buttons by the
        // 193 px of fixed layout, at least one; h = 224 gives 1 and h = 350 gives 6.
        capacity = Math.max(1, (h - 193) / 24);
        // These click areas sit on the same rectangles that method_25394 draws with control(), so
        // both sets of coordinates must change together.
        // The banner opens the player's site profile card, whose Geri comes back here.
        button("Profil kartı", x + 12, y + 32, w - 24, 60, () -> field_22787.method_1507(new ProfileScreen(this, name)));
        // Switching tabs resets paging so the history view always opens on its first page.
        button("Kit Tierleri", x + 12, y + 101, 100, 22, () -> {
            historyTab = false;
            page = 0;
        });
        button("Geçmiş", x + 112, y + 101, 68, 22, () -> {
            historyTab = true;
            page = 0;
        });
        filter = button("Geçmiş kit filtresi", x + w - 100, y + 101, 88, 22, () -> {
            // cycles from -1 (all kits) through every kit index and back
            kitFilter = (kitFilter + 2) % 9 - 1;
            // Resetting the page keeps a shorter filtered list from starting past its end.
            page = 0;
        });
        for (int index = 0; index < capacity; index++) {
            int entryIndex = index;
            // The label is only a placeholder; drawHistory paints the row content over this
            // rectangle.
            entries.add(button("Test kaydı " + index, x + 12, y + 146 + index * 24, w - 24, 22, () -> {
                // The list and slot are recomputed at click time, and the bounds check repeats
                // here, because the data or filter may have changed since the last draw.
                List<String[]> list = filtered();
                int slot = page * capacity + entryIndex;
                if (slot < list.size() && TierClient.validName(list.get(slot)[3])) {
                    // Opens the profile of the row's fourth field, which drawHistory shows under
                    // TESTER, with this screen as parent.
                    field_22787.method_1507(new PlayerScreen(this, list.get(slot)[3]));
                }
            }));
        }
        previous = button("Önceki test", x + 12, y + h - 49, 48, 18, () -> page = Math.max(0, page - 1));
        next = button("Sonraki test", x + 66, y + h - 49, 48, 18, () -> {
            // Advances only while a later slot exists; with 13 rows and capacity 6, page 2 is the
            // last.
            if ((page + 1) * capacity < filtered().size()) {
                page++;
            }
        });
        button("Yenile", x + 12, y + h - 26, 70, 18, () -> {
            LeaderboardData.refresh(true);
            // Forces both data sources to reload; the Yenile control is drawn disabled while
            // details.pending is set.
            details.refresh(name, true);
        });
        button("Sıralama", x + 88, y + h - 26, 80, 18, () -> field_22787.method_1507(new LeaderboardScreen(this)));
        button("Geri", x + w - 72, y + h - 26, 60, 18, this::method_25419);
    }

    /**
     * Builds a fresh list on each call in details.history order, keeping every row when kitFilter
     * is -1 and otherwise only rows whose first field equals that kit name.
     */
    private List<String[]> filtered() {
        List<String[]> list = new ArrayList<>();
        for (String[] row : details.history) {
            if (kitFilter < 0 || row[0].equals(TierClient.KITS[kitFilter])) {
                list.add(row);
            }
        }
        return list;
    }

    /**
     * Draws the visual for a button rectangle; active marks the selected tab and enabled greys out
     * unusable controls.
     */
    private void control(class_332 context, int left, int top, int width, int height,
            String label, int mouseX, int mouseY, boolean active, boolean enabled) {
        SiteTheme.control(context, field_22793, new int[] {left, top, width, height},
                label, mouseX, mouseY, active, enabled);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Refreshing here without force keeps stale data updating while the screen stays open.
        LeaderboardData.refresh(false);
        details.refresh(name, false);
        ProfileData data = ProfileData.get(name);
        LeaderboardData.Player player = LeaderboardData.find(name);
        // A non-empty leaderboard texture overrides the profile data's texture so the avatar
        // matches the leaderboard entry.
        if (player != null && !player.texture.isEmpty()) {
            data.texture = player.texture;
        }
        // Leaderboard ratings win when the player is listed; otherwise the player's own rating map
        // is used.
        Map<String, String> map = player == null ? details.ratings : player.ratings;
        SiteTheme.backdrop(context, field_22789, field_22790);
        SiteTheme.surface(context, x, y, w, h, 0xff111318, 0xff30353d);
        SiteTheme.smallLeft(context, field_22793, "RENTAREX  /  OYUNCU PROFİLİ", x + 12, y + 12, SiteTheme.MUTED);
        SiteTheme.smallRight(context, field_22793,
                details.pending ? "Yükleniyor…" : details.historyError.isEmpty() && details.ratingError.isEmpty() ? "" : "Bağlantı hatası",
                x + w - 12, y + 12, SiteTheme.MUTED);

        // Oscillates between 0 and 1 with a period of pi seconds, driving the pulse and shimmer
        // tints.
        float pulse = (float) ((1.0 + Math.sin((System.nanoTime() / 1_000_000_000.0) * 2.0)) / 2.0);
        int accent = data.animation.equals("pulse")
                ? SiteTheme.blend(data.accent, SiteTheme.WHITE, pulse * 0.22F)
                : data.accent;
        // One faint ring per 6 glow points, at most 4; glow 18 draws rings spread 3, 2 and 1 whose
        // low alpha stacks towards the banner edge.
        for (int spread = Math.min(4, data.glow / 6); spread > 0; spread--) {
            SiteTheme.rounded(context, x + 12 - spread, y + 32 - spread,
                    w - 24 + spread * 2, 60 + spread * 2,
                    0x09000000 | (accent & 0x00ffffff), 7);
        }
        SiteTheme.surface(context, x + 12, y + 32, w - 24, 60,
                SiteTheme.blend(0xff1a1d25, accent, 0.07F), SiteTheme.blend(0xff30353d, accent, 0.50F));
        if (data.animation.equals("shimmer")) {
            for (int k = 0; k < 9; k++) {
                // Dots spread across the banner width by wrapping; with w = 284 the span is 189,
                // so k = 5 lands 6 px right of the start.
                int dotX = x + 69 + (k * 39) % (w - 95);
                // Each dot drifts down 4 px per second inside a 50 px band, offset by k * 11 so
                // the dots are staggered.
                int dotY = y + 36 + (int) (((System.nanoTime() / 1_000_000_000.0) * 4.0 + k * 11) % 50);
                context.method_25294(dotX, dotY, dotX + 1, dotY + 1, 0x309a83c2);
            }
        }
        if (data.showSkin) {
            SiteTheme.surface(context, x + 22, y + 41, 38, 38, 0xff0b0d12, accent);
            ProfileData.avatar(context, x + 25, y + 44, data, 32);
        }
        int nameX = x + (data.showSkin ? 72 : 25);
        int nameTint = data.animation.equals("shimmer")
                ? SiteTheme.blend(data.nameColor, SiteTheme.WHITE, pulse * 0.20F)
                : data.nameColor;
        SiteTheme.nameText(context, field_22793, name, nameX, y + 42,
                Math.min(data.nameSize, w < 390 ? 26 : 32), nameTint);
        String role = SiteTheme.role(data.role);
        if (!role.isEmpty()) {
            // Badge width grows 5 px per character plus padding, capped at 105 px.
            SiteTheme.surface(context, nameX, y + 62, Math.min(105, role.length() * 5 + 12), 16,
                    SiteTheme.blend(0xff20232b, accent, 0.10F), SiteTheme.blend(0xff30353d, accent, 0.50F));
            SiteTheme.smallLeft(context, field_22793, role, nameX + 6, y + 66,
                    SiteTheme.blend(accent, SiteTheme.WHITE, 0.40F));
        }
        SiteTheme.smallLeft(context, field_22793,
                player == null ? "Minecraft oyuncusu" : player.region + " · #" + player.position + " · " + player.points + " puan",
                nameX, y + 81, SiteTheme.MUTED);
        // The standing box appears only at widths of 390 or more, where it does not overlap the
        // name line.
        if (w >= 390) {
            SiteTheme.surface(context, x + w - 112, y + 43, 88, 34, 0xff29251d, 0xff67573e);
            SiteTheme.small(context, field_22793, player == null ? "Kayıtlı kitler" : "Genel Sıralama",
                    x + w - 68, y + 48, SiteTheme.MUTED);
            SiteTheme.text(context, field_22793,
                    player == null ? map.size() + " / 8" : "#" + player.position,
                    x + w - 68, y + 62, SiteTheme.GOLD);
        }
        if (!name.equalsIgnoreCase("ExampleOwner")) {
            SiteTheme.roleIcon(context, x + w - 29, y + 32, data, accent);
        }

        control(context, x + 12, y + 101, 100, 22, "Kit Tierleri", mouseX, mouseY, !historyTab, true);
        control(context, x + 112, y + 101, 68, 22, "Geçmiş", mouseX, mouseY, historyTab, true);
        // The filter button is clickable only on the history tab; on the ratings tab every row and
        // paging button is switched off too.
        filter.field_22763 = historyTab;
        if (!historyTab) {
            drawRatings(context, map, mouseX, mouseY);
            for (class_4185 entry : entries) {
                entry.field_22763 = false;
            }
            previous.field_22763 = false;
            next.field_22763 = false;
        } else {
            control(context, x + w - 100, y + 101, 88, 22, kitFilter < 0 ? "Tüm kitler" : TierClient.label(TierClient.KITS[kitFilter]), mouseX, mouseY, false, true);
            drawHistory(context, mouseX, mouseY);
        }
        control(context, x + 12, y + h - 26, 70, 18, "Yenile", mouseX, mouseY, false, !details.pending);
        control(context, x + 88, y + h - 26, 80, 18, "Sıralama", mouseX, mouseY, false, true);
        control(context, x + w - 72, y + h - 26, 60, 18, "Geri", mouseX, mouseY, false, true);
    }

    private void drawRatings(class_332 context, Map<String, String> map, int mouseX, int mouseY) {
        // Eight kits fill either one row of 8 cells or, on taller panels, two rows of 4.
        int columns = h >= 300 ? 4 : 8;
        int rows = 8 / columns;
        int gap = 6;
        // At w = 560 with 4 columns each cell is (536 - 18) / 4 = 129 px; at w = 284 with 8
        // columns it is 27 px.
        int cellWidth = (w - 24 - gap * (columns - 1)) / columns;
        // Cell height is the space left per row, clamped to 44..72; h = 350 gives 76, clamped to
        // 72.
        int max = Math.max(44, Math.min(72, (h - (h >= 300 ? 198 : 184)) / rows));
        for (int k = 0; k < 8; k++) {
            int cellX = x + 12 + (k % columns) * (cellWidth + gap);
            int cellY = y + 128 + (k / columns) * (max + 6);
            String score = map.get(TierClient.KITS[k]);
            // Only scores of the form HT1..HT5 or LT1..LT5 count as ratings; anything else shows a
            // dash in muted colour.
            boolean hasRating = score != null && score.matches("[HL]T[1-5]");
            // The tier colour gets a full alpha byte before drawing.
            int color = hasRating ? 0xff000000 | TierClient.color(score) : SiteTheme.MUTED;
            SiteTheme.surface(context, cellX, cellY, cellWidth, max, 0xff191d24,
                    hasRating ? SiteTheme.blend(0xff30353d, color, 0.25F) : 0xff30353d);
            SiteTheme.icon(context, field_22793, k, cellX + cellWidth / 2, cellY + 11);
            SiteTheme.small(context, field_22793, hasRating ? score : "–", cellX + cellWidth / 2,
                    cellY + 23, color);
            // With 8 columns a cell never reaches 65 px, since w stays at most 560, so the one-row
            // layout always uses the fitted short label.
            if (cellWidth >= 65) {
                SiteTheme.small(context, field_22793, TierClient.label(TierClient.KITS[k]),
                        cellX + cellWidth / 2, cellY + 39, SiteTheme.MUTED);
                LeaderboardData.Player player = LeaderboardData.find(name);
                if (player != null && player.scores.containsKey(TierClient.KITS[k])) {
                    SiteTheme.small(context, field_22793, player.scores.get(TierClient.KITS[k]) + " puan",
                            cellX + cellWidth / 2, cellY + 53, SiteTheme.MUTED);
                }
            } else {
                SiteTheme.small(context, field_22793,
                        SiteTheme.fitSmall(field_22793, TierClient.label(TierClient.KITS[k]), cellWidth - 2),
                        cellX + cellWidth / 2, cellY + 33, SiteTheme.MUTED);
            }
        }
        String status;
        // Status priority is error, then loading, then the first history row as the last test,
        // then an empty or filled ratings note.
        if (!details.ratingError.isEmpty()) {
            status = details.ratingError + " · Yenile ile tekrar dene";
        } else if (!details.ratingsLoaded && LeaderboardData.find(name) == null) {
            status = "Dereceler yükleniyor…";
        } else if (!details.history.isEmpty()) {
            String[] last = details.history.get(0);
            status = "Son test: " + TierClient.label(last[0]) + " · " + last[1] + " · " + PlayerDetails.date(last[2]);
        } else {
            status = map.isEmpty() ? "Henüz kayıtlı bir derece yok." : "Dereceler Rentarex Tierlist ile eşitlenir.";
        }
        SiteTheme.small(context, field_22793, SiteTheme.fitSmall(field_22793, status, w - 28),
                field_22789 / 2, y + h - 44,
                details.ratingError.isEmpty() ? SiteTheme.MUTED : 0xffe9a49b);
    }

    private void drawHistory(class_332 context, int mouseX, int mouseY) {
        List<String[]> list = filtered();
        // Clamps the page after the list shrinks; with 13 rows and capacity 6 the highest page is
        // 2, and an empty list gives (-1) / 6 = 0.
        page = Math.min(page, Math.max(0, (list.size() - 1) / capacity));
        SiteTheme.smallLeft(context, field_22793, "KİT / TIER", x + 20, y + 132, SiteTheme.MUTED);
        SiteTheme.small(context, field_22793, "TARİH", x + w / 2, y + 132, SiteTheme.MUTED);
        SiteTheme.smallRight(context, field_22793, "TESTER", x + w - 22, y + 132, SiteTheme.MUTED);
        for (int slot = 0; slot < capacity; slot++) {
            int index = page * capacity + slot;
            int rowY = y + 146 + slot * 24;
            boolean hasRow = index < list.size();
            // A row button is enabled only when its slot has data and a tester name that
            // TierClient.validName accepts, matching the check in its click action.
            entries.get(slot).field_22763 = hasRow && TierClient.validName(list.get(index)[3]);
            if (hasRow) {
                String[] ss = list.get(index);
                boolean hover = SiteTheme.hover(new int[] {x + 12, rowY, w - 24, 22}, mouseX, mouseY);
                SiteTheme.surface(context, x + 12, rowY, w - 24, 22,
                        hover ? 0xff242932 : 0xff191d24, 0xff30353d);
                // A kit missing from TierClient.KITS passes -1 as the icon index.
                SiteTheme.icon(context, field_22793, Arrays.asList(TierClient.KITS).indexOf(ss[0]),
                        x + 27, rowY + 11);
                SiteTheme.smallLeft(context, field_22793,
                        ss[1] + (w >= 390 ? " · " + TierClient.label(ss[0]) : ""), x + 43, rowY + 7,
                        0xff000000 | TierClient.color(ss[1]));
                SiteTheme.small(context, field_22793, PlayerDetails.date(ss[2]), x + w / 2, rowY + 7, SiteTheme.MUTED);
                SiteTheme.smallRight(context, field_22793,
                        SiteTheme.fitSmall(field_22793, ss[3].isBlank() ? "–" : ss[3], w / 2 - 55),
                        x + w - 22, rowY + 7, SiteTheme.WHITE);
            }
        }
        if (list.isEmpty()) {
            SiteTheme.small(context, field_22793, !details.historyError.isEmpty()
                    ? "Geçmiş yüklenemedi · Yenile ile tekrar dene"
                    : details.historyLoaded ? "Bu kit için test kaydı yok." : "Test geçmişi yükleniyor…", field_22789 / 2, y + 158, SiteTheme.MUTED);
        }
        previous.field_22763 = page > 0;
        next.field_22763 = (page + 1) * capacity < list.size();
        control(context, x + 12, y + h - 49, 48, 18, "Önceki", mouseX, mouseY, false, previous.field_22763);
        control(context, x + 66, y + h - 49, 48, 18, "Sonraki", mouseX, mouseY, false, next.field_22763);
        SiteTheme.smallRight(context, field_22793, (page + 1) + " / "
                + Math.max(1, (list.size() + capacity - 1) / capacity) + " · " + list.size() + " test",
                x + w - 12, y + h - 43, SiteTheme.MUTED);
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
