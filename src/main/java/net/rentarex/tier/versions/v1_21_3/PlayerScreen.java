/*
 * Shows one player's profile as a panel with a banner, a kit tier tab and a paged test history
 * tab, built from PlayerDetails, ProfileData and LeaderboardData. The constructor looks up the
 * details and asks both data sources for a refresh. method_25426 then computes the panel box and
 * row capacity and creates every button, and method_25394 redraws each frame and sets button
 * enabled flags to match the current tab, page and filter. historyTab, page and kitFilter are
 * shared between button actions and drawing, and filtered() selects the history entries for both,
 * so a clicked row and the drawn row agree.
 */
package net.rentarex.tier.versions.v1_21_3;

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
     * True shows the paged history list; false shows the eight kit rating cards.
     */
    private boolean historyTab;
    /**
     * Zero-based page into the filtered history; the tab and filter buttons reset it to 0, and
     * drawHistory clamps it when the list shrinks.
     */
    private int page;
    /**
     * -1 means no kit filter; any other value indexes TierClient.KITS.
     */
    private int kitFilter = -1;
    /**
     * The panel box, recomputed in method_25426 and read by both layout and drawing, so the
     * buttons and the drawn controls line up.
     */
    private int x;
    private int y;
    private int w;
    private int h;
    private int capacity;
    /**
     * One button per history slot, indexed by slot number; drawHistory reads rows.get(row) for
     * every row below capacity.
     */
    private final List<class_4185> rows = new ArrayList<>();
    private class_4185 previous;
    private class_4185 next;
    private class_4185 filter;

    public PlayerScreen(class_437 parent, String name) {
        super(class_2561.method_43470("Oyuncu Profili"));
        this.parent = parent;
        this.name = name;
        this.details = PlayerDetails.get(name);
        LeaderboardData.refresh(false);
        // Both refreshes pass false here and on every frame; only the Yenile button passes true.
        details.refresh(name, false);
    }

    /**
     * Builds a button with the given label, box and action, registers it through method_37063 and
     * returns it, so callers can keep handles whose enabled flag they change later.
     */
    private class_4185 button(String label, int rx, int ry, int rw, int rh, Runnable action) {
        return method_37063(class_4185.method_46430(class_2561.method_43470(label), button -> action.run())
                .method_46434(rx, ry, rw, rh).method_46431());
    }

    @Override
    protected void method_25426() {
        // Clearing first keeps the list the same size as the new capacity when layout runs again,
        // instead of appending to stale buttons.
        rows.clear();
        // Width is the screen width minus 16, clamped to 284..560, and height is clamped the same
        // way to 224..350; e.g. a 400 px wide screen gives w = 384 and x = 8.
        w = Math.max(284, Math.min(560, field_22789 - 16));
        h = Math.max(224, Math.min(350, field_22790 - 16));
        x = (field_22789 - w) / 2;
        y = (field_22790 - h) / 2;
        // Rows start at y + 146 with a 24 px stride and must stay clear of the paging buttons. For
        // example h = 224 gives 1 row and h = 350 gives 6. The row count is never below 1, so
        // later divisions by capacity are safe.
        capacity = Math.max(1, (h - 193) / 24);
        // The banner opens the player's site profile card, whose Geri comes back here.
        button("Profil kartı", x + 12, y + 32, w - 24, 60, () -> field_22787.method_1507(new ProfileScreen(this, name)));
        // Switching tabs resets page so that a page number from the other view is not reused.
        button("Kit Tierleri", x + 12, y + 101, 100, 22, () -> {
            historyTab = false;
            page = 0;
        });
        button("Geçmiş", x + 112, y + 101, 68, 22, () -> {
            historyTab = true;
            page = 0;
        });
        // Cycles through -1 (all kits) and each kit index
        filter = button("Geçmiş kit filtresi", x + w - 100, y + 101, 88, 22, () -> {
            // Steps -1 → 0 → … → 7 → -1; e.g. from 7, (7 + 2) % 9 - 1 = -1.
            kitFilter = (kitFilter + 2) % 9 - 1;
            page = 0;
        });
        for (int index = 0; index < capacity; index++) {
            final int row = index;
            // The entry is resolved at click time from page and slot, so the button follows paging
            // without being rebuilt. It opens a nested profile for the tester in column 3 only
            // when the slot holds an entry and validName accepts the name.
            rows.add(button("Test kaydı " + index, x + 12, y + 146 + index * 24, w - 24, 22, () -> {
                List<String[]> visible = filtered();
                int selected = page * capacity + row;
                if (selected < visible.size() && TierClient.validName(visible.get(selected)[3])) {
                    field_22787.method_1507(new PlayerScreen(this, visible.get(selected)[3]));
                }
            }));
        }
        // Previous stops at page 0, and next advances only while the next page still starts inside
        // the filtered list; e.g. 13 entries with capacity 6 allow pages 0, 1 and 2.
        previous = button("Önceki test", x + 12, y + h - 49, 48, 18, () -> page = Math.max(0, page - 1));
        next = button("Sonraki test", x + 66, y + h - 49, 48, 18, () -> {
            if ((page + 1) * capacity < filtered().size()) {
                page++;
            }
        });
        button("Yenile", x + 12, y + h - 26, 70, 18, () -> {
            LeaderboardData.refresh(true);
            details.refresh(name, true);
        });
        button("Sıralama", x + 88, y + h - 26, 80, 18, () -> field_22787.method_1507(new LeaderboardScreen(this)));
        button("Geri", x + w - 72, y + h - 26, 60, 18, this::method_25419);
    }

    /**
     * Keeps the history order; with kitFilter -1 every entry passes, otherwise column 0 must equal
     * the selected kit name.
     */
    private List<String[]> filtered() {
        List<String[]> result = new ArrayList<>();
        for (String[] item : details.history) {
            if (kitFilter < 0 || item[0].equals(TierClient.KITS[kitFilter])) {
                result.add(item);
            }
        }
        return result;
    }

    private void control(class_332 context, int cx, int cy, int cw, int ch, String label,
            int mouseX, int mouseY, boolean selected, boolean active) {
        SiteTheme.control(context, field_22793, new int[] {cx, cy, cw, ch}, label, mouseX, mouseY, selected, active);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Each frame re-reads the profile and leaderboard entry, so data that arrives later shows
        // up without reopening the screen.
        LeaderboardData.refresh(false);
        details.refresh(name, false);
        ProfileData profile = ProfileData.get(name);
        LeaderboardData.Player official = LeaderboardData.find(name);
        // A non-empty leaderboard texture overwrites the profile's texture.
        if (official != null && !official.texture.isEmpty()) {
            profile.texture = official.texture;
        }
        // Ratings come from the leaderboard entry when the player is on it, otherwise from the
        // details.
        Map<String, String> ratings = official == null ? details.ratings : official.ratings;
        SiteTheme.backdrop(context, field_22789, field_22790);
        SiteTheme.surface(context, x, y, w, h, -15658216, -13617859);
        SiteTheme.smallLeft(context, field_22793, "RENTAREX  /  OYUNCU PROFİLİ", x + 12, y + 12, SiteTheme.MUTED);
        // Pending wins over errors; either error shows the connection message, and otherwise the
        // text is empty.
        SiteTheme.smallRight(context, field_22793,
                details.pending ? "Yükleniyor…" : details.historyError.isEmpty() && details.ratingError.isEmpty() ? "" : "Bağlantı hatası",
                x + w - 12, y + 12, SiteTheme.MUTED);

        // wave runs from 0 to 1 and back with a period of π seconds; the pulse animation blends
        // the accent up to 22% toward white.
        float wave = (float) ((1 + Math.sin(System.nanoTime() / 1_000_000_000.0 * 2)) / 2);
        int accent = profile.animation.equals("pulse") ? SiteTheme.blend(profile.accent, SiteTheme.WHITE, wave * 0.22F)
                : profile.accent;
        // The ring count is glow / 6, capped at 4; e.g. glow 30 gives 4 rings, each 1 px wider on
        // every side of the banner.
        for (int halo = Math.min(4, profile.glow / 6); halo > 0; halo--) {
            SiteTheme.rounded(context, x + 12 - halo, y + 32 - halo, w - 24 + halo * 2, 60 + halo * 2,
                    0x9000000 | accent & 0xFFFFFF, 7);
        }
        SiteTheme.surface(context, x + 12, y + 32, w - 24, 60, SiteTheme.blend(-15065819, accent, 0.07F),
                SiteTheme.blend(-13617859, accent, 0.5F));
        if (profile.animation.equals("shimmer")) {
            for (int star = 0; star < 9; star++) {
                // Stars spread across by multiples of 39 wrapped within w - 95, which stays
                // positive because w is at least 284. Each star climbs 4 px per second and wraps
                // every 50 px, offset by 11 px per star.
                int pxx = x + 69 + (star * 39) % (w - 95);
                int pyy = y + 36 + (int) ((System.nanoTime() / 1_000_000_000.0 * 4 + star * 11) % 50);
                context.method_25294(pxx, pyy, pxx + 1, pyy + 1, 815432642);
            }
        }

        if (profile.showSkin) {
            SiteTheme.surface(context, x + 22, y + 41, 38, 38, -16052974, accent);
            ProfileData.avatar(context, x + 25, y + 44, profile, 32);
        }
        // Text starts to the right of the avatar when the skin is shown.
        int textX = x + (profile.showSkin ? 72 : 25);
        int nameColor = profile.animation.equals("shimmer") ? SiteTheme.blend(profile.nameColor, SiteTheme.WHITE, wave * 0.2F)
                : profile.nameColor;
        // The name size is capped at 26 on panels narrower than 390 px and at 32 otherwise.
        SiteTheme.nameText(context, field_22793, name, textX, y + 42, Math.min(profile.nameSize, w < 390 ? 26 : 32),
                nameColor);
        String badge = SiteTheme.role(profile.role);
        if (!badge.isEmpty()) {
            // The badge is 5 px per character plus 12, at most 105 px wide.
            SiteTheme.surface(context, textX, y + 62, Math.min(105, badge.length() * 5 + 12), 16,
                    SiteTheme.blend(-14671061, accent, 0.1F), SiteTheme.blend(-13617859, accent, 0.5F));
            SiteTheme.smallLeft(context, field_22793, badge, textX + 6, y + 66, SiteTheme.blend(accent, SiteTheme.WHITE, 0.4F));
        }
        SiteTheme.smallLeft(context, field_22793,
                official == null ? "Minecraft oyuncusu" : official.region + " · #" + official.position + " · "
                        + official.points + " puan", textX, y + 81, SiteTheme.MUTED);
        // Only wide panels get the summary box: the count of rated kits out of 8 without a
        // leaderboard entry, otherwise the overall position.
        if (w >= 390) {
            SiteTheme.surface(context, x + w - 112, y + 43, 88, 34, -14080739, -10004674);
            SiteTheme.small(context, field_22793, official == null ? "Kayıtlı kitler" : "Genel Sıralama",
                    x + w - 68, y + 48, SiteTheme.MUTED);
            SiteTheme.text(context, field_22793, official == null ? ratings.size() + " / 8" : "#" + official.position,
                    x + w - 68, y + 62, SiteTheme.GOLD);
        }
        // The role icon is skipped for one hard-coded name.
        if (!name.equalsIgnoreCase("Telvoran")) {
            SiteTheme.roleIcon(context, x + w - 29, y + 32, profile, accent);
        }

        control(context, x + 12, y + 101, 100, 22, "Kit Tierleri", mouseX, mouseY, !historyTab, true);
        control(context, x + 112, y + 101, 68, 22, "Geçmiş", mouseX, mouseY, historyTab, true);
        // The filter is enabled only in the history tab; the ratings branch disables the rows and
        // paging buttons so that undrawn buttons cannot fire.
        filter.field_22763 = historyTab;
        if (!historyTab) {
            drawRatings(context, ratings, mouseX, mouseY);
            for (class_4185 row : rows) {
                row.field_22763 = false;
            }
            previous.field_22763 = false;
            next.field_22763 = false;
        } else {
            control(context, x + w - 100, y + 101, 88, 22,
                    kitFilter < 0 ? "Tüm kitler" : TierClient.label(TierClient.KITS[kitFilter]), mouseX, mouseY, false, true);
            drawHistory(context, mouseX, mouseY);
        }
        control(context, x + 12, y + h - 26, 70, 18, "Yenile", mouseX, mouseY, false, !details.pending);
        control(context, x + 88, y + h - 26, 80, 18, "Sıralama", mouseX, mouseY, false, true);
        control(context, x + w - 72, y + h - 26, 60, 18, "Geri", mouseX, mouseY, false, true);
    }

    private void drawRatings(class_332 context, Map<String, String> ratings, int mouseX, int mouseY) {
        // Eight cards, in 4 columns × 2 rows when h ≥ 300, else in 8 × 1. E.g. w = 560, h = 350
        // gives width (560 - 24 - 18) / 4 = 129 and height min(72, 152 / 2 = 76) = 72; w = 284, h
        // = 224 gives width 27 and height raised to 44.
        int columns = h >= 300 ? 4 : 8;
        int rowsCount = 8 / columns;
        int gap = 6;
        int cardWidth = (w - 24 - gap * (columns - 1)) / columns;
        int cardHeight = Math.max(44, Math.min(72, (h - (h >= 300 ? 198 : 184)) / rowsCount));
        for (int index = 0; index < 8; index++) {
            int cx = x + 12 + (index % columns) * (cardWidth + gap);
            int cy = y + 128 + (index / columns) * (cardHeight + 6);
            String rating = ratings.get(TierClient.KITS[index]);
            // Only values matching HT1–HT5 or LT1–LT5 count; anything else shows a dash in the
            // muted color.
            boolean present = rating != null && rating.matches("[HL]T[1-5]");
            int color = present ? 0xFF000000 | TierClient.color(rating) : SiteTheme.MUTED;
            SiteTheme.surface(context, cx, cy, cardWidth, cardHeight, -15131356,
                    present ? SiteTheme.blend(-13617859, color, 0.25F) : -13617859);
            SiteTheme.icon(context, field_22793, index, cx + cardWidth / 2, cy + 11);
            SiteTheme.small(context, field_22793, present ? rating : "–", cx + cardWidth / 2, cy + 23, color);
            // Cards at least 65 px wide get the full label and a score line; narrower cards get
            // the label fitted to the card width.
            if (cardWidth >= 65) {
                SiteTheme.small(context, field_22793, TierClient.label(TierClient.KITS[index]), cx + cardWidth / 2, cy + 39, SiteTheme.MUTED);
                LeaderboardData.Player player = LeaderboardData.find(name);
                if (player != null && player.scores.containsKey(TierClient.KITS[index])) {
                    SiteTheme.small(context, field_22793, player.scores.get(TierClient.KITS[index]) + " puan", cx + cardWidth / 2, cy + 53, SiteTheme.MUTED);
                }
            } else {
                SiteTheme.small(context, field_22793, SiteTheme.fitSmall(field_22793, TierClient.label(TierClient.KITS[index]), cardWidth - 2),
                        cx + cardWidth / 2, cy + 33, SiteTheme.MUTED);
            }
        }
        // Precedence: rating error, then loading (only when there is also no leaderboard entry),
        // then the latest test (history index 0), then no ratings, then the sync note.
        String footer;
        if (!details.ratingError.isEmpty()) {
            footer = details.ratingError + " · Yenile ile tekrar dene";
        } else if (!details.ratingsLoaded && LeaderboardData.find(name) == null) {
            footer = "Dereceler yükleniyor…";
        } else if (!details.history.isEmpty()) {
            String[] latest = details.history.get(0);
            footer = "Son test: " + TierClient.label(latest[0]) + " · " + latest[1] + " · " + PlayerDetails.date(latest[2]);
        } else if (ratings.isEmpty()) {
            footer = "Henüz kayıtlı bir derece yok.";
        } else {
            footer = "Dereceler Rentarex Tierlist ile eşitlenir.";
        }
        SiteTheme.small(context, field_22793, SiteTheme.fitSmall(field_22793, footer, w - 28), field_22789 / 2, y + h - 44,
                details.ratingError.isEmpty() ? SiteTheme.MUTED : -1465189);
    }

    private void drawHistory(class_332 context, int mouseX, int mouseY) {
        List<String[]> visible = filtered();

        // E.g. 13 entries with capacity 6 cap page at 2. An empty list gives 0, including capacity
        // 1, where -1 / 1 = -1 is raised by the max.
        page = Math.min(page, Math.max(0, (visible.size() - 1) / capacity));
        SiteTheme.smallLeft(context, field_22793, "KİT / TIER", x + 20, y + 132, SiteTheme.MUTED);
        SiteTheme.small(context, field_22793, "TARİH", x + w / 2, y + 132, SiteTheme.MUTED);
        SiteTheme.smallRight(context, field_22793, "TESTER", x + w - 22, y + 132, SiteTheme.MUTED);
        for (int row = 0; row < capacity; row++) {
            int index = page * capacity + row;
            int cy = y + 146 + row * 24;
            boolean occupied = index < visible.size();
            // Enabled only when the slot holds an entry with a valid tester name, the same check
            // the row action makes.
            rows.get(row).field_22763 = occupied && TierClient.validName(visible.get(index)[3]);
            if (occupied) {
                String[] item = visible.get(index);
                boolean hover = SiteTheme.hover(new int[] {x + 12, cy, w - 24, 22}, mouseX, mouseY);
                SiteTheme.surface(context, x + 12, cy, w - 24, 22, hover ? -14407374 : -15131356, -13617859);
                // The icon index is the kit's position in KITS, or -1 when column 0 is not in
                // KITS.
                SiteTheme.icon(context, field_22793, Arrays.asList(TierClient.KITS).indexOf(item[0]), x + 27, cy + 11);
                // Column 1 sets the tier color; the kit label is appended only on panels at least
                // 390 px wide.
                SiteTheme.smallLeft(context, field_22793, item[1] + (w >= 390 ? " · " + TierClient.label(item[0]) : ""),
                        x + 43, cy + 7, 0xFF000000 | TierClient.color(item[1]));
                SiteTheme.small(context, field_22793, PlayerDetails.date(item[2]), x + w / 2, cy + 7, SiteTheme.MUTED);
                SiteTheme.smallRight(context, field_22793,
                        SiteTheme.fitSmall(field_22793, item[3].isBlank() ? "–" : item[3], w / 2 - 55), x + w - 22, cy + 7, SiteTheme.WHITE);
            }
        }
        // Error first, then loaded but empty, else still loading.
        if (visible.isEmpty()) {
            SiteTheme.small(context, field_22793, !details.historyError.isEmpty() ? "Geçmiş yüklenemedi · Yenile ile tekrar dene"
                    : details.historyLoaded ? "Bu kit için test kaydı yok." : "Test geçmişi yükleniyor…", field_22789 / 2, y + 158, SiteTheme.MUTED);
        }
        // These flags use the same conditions as the button actions, and the controls below are
        // drawn from them.
        previous.field_22763 = page > 0;
        next.field_22763 = (page + 1) * capacity < visible.size();
        control(context, x + 12, y + h - 49, 48, 18, "Önceki", mouseX, mouseY, false, previous.field_22763);
        control(context, x + 66, y + h - 49, 48, 18, "Sonraki", mouseX, mouseY, false, next.field_22763);
        // The page total is a ceiling division, at least 1, so an empty list reads 1 / 1.
        SiteTheme.smallRight(context, field_22793, (page + 1) + " / " + Math.max(1, (visible.size() + capacity - 1) / capacity)
                + " · " + visible.size() + " test", x + w - 12, y + h - 43, SiteTheme.MUTED);
    }

    @Override
    public void method_25419() {
        // Closing, including through Geri, reopens the screen that created this one.
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
