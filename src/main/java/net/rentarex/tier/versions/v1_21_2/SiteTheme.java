/*
 * Draws the shared look of the tier panels: colours, rounded cards, styled text, kit icons,
 * animated buttons and switches, and the full player profile panel. Every shape comes from a
 * rectangle fill on the graphics context, and every string comes from a text draw centred on its
 * x. The left and right text helpers measure the width first and shift the centre to match.
 * Rectangles are passed as int arrays of {x, y, width, height}. The only shared state is the two
 * static maps of animation progress, which advance by real elapsed time, so callers must redraw
 * each frame with the same rectangle for an animation to progress. profile() places everything
 * through width() and top() with a fixed height of 232, and the profile position helpers use the
 * same values.
 */
package net.rentarex.tier.versions.v1_21_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5250;

/** Shared visual language for Rentarex Tier panels; rendering only, no tier logic. */
public final class SiteTheme {
    public static final int BG = 0xFF0F1215;
    public static final int CARD = 0xFF181D21;
    public static final int EDGE = 0xFF3F474D;
    public static final int MUTED = 0xFF9297A5;
    public static final int WHITE = 0xFFF3F2F0;
    public static final int GOLD = 0xFFFFD477;
    /**
     * Hover progress keyed by a packed rectangle; each value is {progress 0..1, last update time
     * in seconds}.
     */
    private static final Map<Long, double[]> MOTION = new HashMap<>();
    /**
     * Switch knob progress keyed by packed track x/y, stored in the same {progress, seconds} shape
     * as MOTION.
     */
    private static final Map<Long, double[]> SWITCHES = new HashMap<>();

    /**
     * Panel width is the screen width minus an 8 px margin per side, clamped to 240..460. For
     * example, a screen 300 wide gives 284, a 100-wide screen still gives 240, and a 1000-wide
     * screen gives 460.
     */
    public static int width(int screenWidth) {
        return Math.max(240, Math.min(460, screenWidth - 16));
    }

    /**
     * Must stay in step with profile(), which uses the same 232 panel height and draws its buttons
     * at this y.
     */
    public static int profileButtonY(int screenHeight) {
        return top(screenHeight, 232) + 204;
    }

    /**
     * Equals the profile panel's x + 27, which puts a 32 px avatar 6 px inside the 44 px skin box
     * drawn at x + 21.
     */
    public static int profileAvatarX(int screenWidth) {
        return (screenWidth - width(screenWidth)) / 2 + 27;
    }

    /**
     * Equals panel top + 61, which is 6 px inside the skin box drawn at top + 55.
     */
    public static int profileAvatarY(int screenHeight) {
        return top(screenHeight, 232) + 61;
    }

    /**
     * Centres a block of the given height vertically, but never above y = 4. For example, a
     * 200-high screen with a 232-high panel gives -16, so 4 is used.
     */
    public static int top(int screenHeight, int height) {
        return Math.max(4, (screenHeight - height) / 2);
    }

    /**
     * Interpolates all four 8-bit channels, alpha included, after clamping progress to 0..1. For
     * example, blending 0xFF000000 with 0xFFFFFFFF at 0.5 rounds each colour channel from 127.5 to
     * 128, giving 0xFF808080.
     */
    public static int blend(int from, int to, float progress) {
        float value = Math.max(0f, Math.min(1f, progress));
        int result = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int a = (from >>> shift) & 0xFF;
            int b = (to >>> shift) & 0xFF;
            // Each channel is rounded back to 0..255 and ORed into its own byte, so no channel can
            // carry into the next.
            int channel = Math.round(a * (1f - value) + b * value);
            result |= channel << shift;
        }
        return result;
    }

    /**
     * Returns how much of pixel (x, y) lies inside a circle of the given radius centred at
     * (radius, radius), measured from pixel centres and clamped to 0..1. With radius 6, pixel (0,
     * 0) is about 7.78 from the centre and gives 0, while pixel (5, 5) gives 1.
     */
    private static float coverage(int x, int y, int radius) {
        double dx = radius - x - .5;
        double dy = radius - y - .5;
        double inside = radius + .5 - Math.sqrt(dx * dx + dy * dy);
        return (float) Math.max(0, Math.min(1, inside));
    }

    /**
     * Draws one horizontal line of a rounded rectangle. Rows far enough from the top and bottom
     * are filled solid; corner rows get faded edge pixels mirrored on both sides and then a solid
     * middle span.
     */
    private static void row(class_332 g, int x, int y, int width, int height, int row, int fill, int radius) {
        // Distance of this row from the nearer of the top and bottom edges; the same circle test
        // serves both the upper and the lower corners.
        int drawRadius = Math.min(row, height - 1 - row);
        if (drawRadius >= radius || radius <= 0) {
            g.method_25294(x, y + row, x + width, y + row + 1, fill);
            return;
        }
        // If no column in the corner reaches full coverage, the solid span starts after the whole
        // radius.
        int flatLeft = radius;
        for (int i = 0; i < radius; i++) {
            float edge = coverage(i, drawRadius, radius);
            // The first fully covered column ends the corner, and everything from there to the
            // mirrored column is filled solid in one call.
            if (edge >= 1f) {
                flatLeft = i;
                break;
            }
            if (edge > 0) {
                // Edge pixels keep the fill's RGB and scale only its alpha by the coverage, so
                // partly transparent fills stay proportionally faint.
                int alpha = Math.round((fill >>> 24) * edge);
                int pixel = (alpha << 24) | (fill & 0xFFFFFF);
                g.method_25294(x + i, y + row, x + i + 1, y + row + 1, pixel);
                g.method_25294(x + width - i - 1, y + row, x + width - i, y + row + 1, pixel);
            }
        }
        // Skipped when the two corner spans meet or overlap, which stops the solid span from
        // getting a negative width.
        if (width > flatLeft * 2) g.method_25294(x + flatLeft, y + row, x + width - flatLeft, y + row + 1, fill);
    }

    /** Anti-aliased pixel radius instead of blocky four-corner cuts. */
    public static void rounded(class_332 g, int x, int y, int width, int height, int fill, int radius) {
        // The radius is clamped to half the smaller side and to at least 0, so the left and right
        // corner spans in row() cannot cross.
        radius = Math.max(0, Math.min(radius, Math.min(width, height) / 2));
        for (int row = 0; row < height; row++) row(g, x, y, width, height, row, fill, radius);
    }

    /**
     * Kept as a second name for surface(), so a box gets the same shadow, edge and inset fill.
     */
    public static void box(class_332 g, int x, int y, int width, int height, int fill, int edge) {
        surface(g, x, y, width, height, fill, edge);
    }

    /**
     * The text is styled with the panel_text font and drawn centred on cx.
     */
    public static void text(class_332 g, class_327 f, String s, int cx, int y, int color) {
        g.method_27534(f, class_2561.method_43470(s).method_27694(s2 -> s2.method_27704(class_2960.method_60655("rentarex_tier", "panel_text"))), cx, y, color);
    }

    /**
     * The centred draw is shifted by half the measured width, so the left edge lands at x; integer
     * division can move odd widths half a pixel left.
     */
    public static void textLeft(class_332 g, class_327 f, String s, int x, int y, int color) {
        class_5250 c = class_2561.method_43470(s).method_27694(s1 -> s1.method_27704(class_2960.method_60655("rentarex_tier", "panel_text")));
        g.method_27534(f, c, x + f.method_27525(c) / 2, y, color);
    }

    /**
     * Mirror of textLeft: shifting the centre back by half the width puts the right edge at right.
     */
    public static void textRight(class_332 g, class_327 f, String s, int right, int y, int color) {
        class_5250 c = class_2561.method_43470(s).method_27694(s1 -> s1.method_27704(class_2960.method_60655("rentarex_tier", "panel_text")));
        g.method_27534(f, c, right - f.method_27525(c) / 2, y, color);
    }

    /** Manual per-glyph drawing keeps fixed tracking without changing the pixel font. */
    public static void tagline(class_332 g, class_327 f, String s, int x, int y, int color) {
        // One pixel of extra gap after each glyph, on top of the glyph's own measured width.
        int spacing = 1;
        // Each character is measured and drawn on its own in the panel_tagline font, then x moves
        // on by its width plus the spacing.
        for (int i = 0; i < s.length(); i++) {
            String glyph = s.substring(i, i + 1);
            class_5250 component = class_2561.method_43470(glyph).method_27694(item -> item.method_27704(class_2960.method_60655("rentarex_tier", "panel_tagline")));
            int width = f.method_27525(component);
            g.method_27534(f, component, x + width / 2, y, color);
            x += width + spacing;
        }
    }

    /**
     * Styled the same as text(), so fit() measures with exactly the width that text() will draw.
     */
    public static class_2561 hint(String s) {
        return class_2561.method_43470(s).method_27694(s1 -> s1.method_27704(class_2960.method_60655("rentarex_tier", "panel_text")));
    }

    public static void small(class_332 g, class_327 f, String s, int cx, int y, int color) {
        g.method_27534(f, class_2561.method_43470(s).method_27694(s1 -> s1.method_27704(class_2960.method_60655("rentarex_tier", "panel_small"))), cx, y, color);
    }

    /**
     * Shared by smallLeft, smallRight and fitSmall, so measuring and drawing use the same
     * panel_small style.
     */
    public static class_2561 smallText(String s) {
        return class_2561.method_43470(s).method_27694(item -> item.method_27704(class_2960.method_60655("rentarex_tier", "panel_small")));
    }

    public static void smallLeft(class_332 g, class_327 f, String s, int x, int y, int color) {
        class_2561 c = smallText(s);
        g.method_27534(f, c, x + f.method_27525(c) / 2, y, color);
    }

    public static void smallRight(class_332 g, class_327 f, String s, int right, int y, int color) {
        class_2561 c = smallText(s);
        g.method_27534(f, c, right - f.method_27525(c) / 2, y, color);
    }

    /**
     * Returns the value unchanged if it fits. Otherwise it drops the last character until the
     * value plus an ellipsis fits; if nothing fits, only the ellipsis is returned, even when that
     * alone is wider than maxWidth.
     */
    public static String fitSmall(class_327 f, String value, int maxWidth) {
        if (f.method_27525(smallText(value)) <= maxWidth) return value;
        String result = value;
        while (!result.isEmpty() && f.method_27525(smallText(result + "…")) > maxWidth) result = result.substring(0, result.length() - 1);
        return result + "…";
    }

    /**
     * Maps a known role id to its display label; any other id, including the empty string, maps to
     * "".
     */
    public static String role(String role) { return switch (role) {case "founder" -> "Kurucu"; case "tier_manager" -> "Tier Yöneticisi"; case "moderator" -> "Moderatör"; case "tester" -> "Tester"; case "helper" -> "Yardımcı"; case "support" -> "Destek"; default -> ""; }; }

    /**
     * Dims the whole screen with one translucent full-screen fill.
     */
    public static void backdrop(class_332 g, int width, int height) { g.method_25294(0, 0, width, height, 0xEE080A10); }

    public static void surface(class_332 g, int x, int y, int width, int height, int fill, int edge) {
        // Layers are drawn in order: a translucent shadow 2 px lower, then the edge colour, then
        // the fill inset by 1 px with a radius one smaller. What stays visible of the edge layer
        // is a 1 px rounded border.
        rounded(g, x, y + 2, width, height, 0x32000000, 6); rounded(g, x, y, width, height, edge, 6);
        rounded(g, x + 1, y + 1, width - 2, height - 2, fill, 5);
    }

    /** Stateless toolbar control. */
    public static void control(class_332 g, class_327 f, int[] r, String text, int mx, int my, boolean active, boolean enabled) {
        // A disabled control never shows hover.
        boolean hovered = enabled && hover(r, mx, my);
        // Active takes priority over hover, and hover over the default colour. Both the fill and
        // the border follow the same three-way choice.
        surface(g, r[0], r[1], r[2], r[3], active ? 0xFF302A1E : hovered ? 0xFF282E38 : 0xFF1B2028, active ? 0xFF9B8047 : hovered ? 0xFF687384 : 0xFF343C48);
        // The text top is placed at (height - 8) / 2, which centres an 8 px line. Disabled text is
        // grey; enabled text is gold when active and white otherwise.
        small(g, f, text, r[0] + r[2] / 2, r[1] + (r[3] - 8) / 2, enabled ? active ? GOLD : WHITE : 0xFF626A77);
    }

    /** Draw each rated kit on one compact row, highest score first. */
    public static void tiers(class_332 g, class_327 f, LeaderboardData.Player p, int x, int y, int maximum) {
        // Only kits with a rating are listed, and their order comes from the scores map rather
        // than the ratings map.
        List<String> kits = new ArrayList<>(p.ratings.keySet());
        // Arguments are compared as (b, a), so the highest score sorts first.
        kits.sort((a, b) -> Integer.compare(p.scores.get(b), p.scores.get(a)));
        int shown = 0;
        for (String kit : kits) {
            if (shown >= maximum) break;
            // The kit's position in TierClient.KITS selects its icon glyph and the bounds in
            // icon().
            int index = Arrays.asList(TierClient.KITS).indexOf(kit);
            // Each shown kit takes a fixed 38 px cell, so maximum cells need maximum * 38 px of
            // width.
            int cell = x + shown * 38;
            icon(g, f, index, cell + 8, y);
            String rating = p.ratings.get(kit);
            // ORing in 0xFF000000 makes the colour returned for the rating fully opaque before it
            // is drawn.
            smallLeft(g, f, rating, cell + 20, y - 3, 0xFF000000 | TierClient.color(rating));
            shown++;
        }
    }

    /** Draws the compact trophy glyph. */
    public static void trophy(class_332 g, class_327 f, int x, int y) {
        // icon(8) produces the same glyph that shell() draws in its header badge.
        g.method_27534(f, icon(8), x - 1, y - 9, WHITE);
    }

    /**
     * Same trimming as fitSmall, but measured in the panel_text style used by text() and hint().
     */
    public static String fit(class_327 f, String s, int width) {
        if (f.method_27525(hint(s)) <= width) return s;
        String out = s; while (!out.isEmpty() && f.method_27525(hint(out + "…")) > width) out = out.substring(0, out.length() - 1);
        // After the early return above, the trimmed string never equals s, so the ellipsis is
        // always appended here.
        return out.equals(s) ? s : out + "…";
    }

    public static void title(class_332 g, class_327 f, String s, int cx, int y, int color) {
        g.method_27534(f, class_2561.method_43470(s).method_27694(s1 -> s1.method_27704(class_2960.method_60655("rentarex_tier", "panel_title"))), cx, y, color);
    }

    public static void hero(class_332 g, class_327 f, String s, int cx, int y, int color) {
        g.method_27534(f, class_2561.method_43470(s).method_27694(s1 -> s1.method_27704(class_2960.method_60655("rentarex_tier", "panel_hero"))), cx, y, color);
    }

    /**
     * Kit glyphs are consecutive characters from 0xE001 in the panel_kits font, so kit n maps to
     * 0xE001 + n.
     */
    public static class_2561 icon(int kit) { return class_2561.method_43470(String.valueOf((char)(0xE001 + kit))).method_27694(s -> s.method_27704(class_2960.method_60655("rentarex_tier", "panel_kits"))); }

    public static void icon(class_332 g, class_327 f, int kit, int cx, int y) {
        // Per-kit visible bounds as {left, top, right, bottom} in 32-unit artwork space. Both
        // arrays have eight entries, so kit must be 0..7.
        int[][] bounds = {{3,2,30,30},{4,2,28,30},{3,2,29,30},{4,2,28,28},{5,4,27,28},{3,4,29,28},{5,6,27,26},{3,2,31,30}};
        int[] artworkSize = {16,16,16,17,19,17,20,16};
        // Converts artwork units to drawn pixels; a 16 px artwork halves every bound.
        float scale = artworkSize[kit] / 32f;
        int[] b = bounds[kit];
        int scaledWidth = Math.round(b[2] * scale);
        // Moves the draw position so the visible bounds, not the glyph box, are centred on cx. For
        // kit 4 the scale is 19/32 and the scaled width is 16, so 17 / 2 = 8 minus 9.5 gives -1.5,
        // which rounds to -1.
        int contentCenterX = Math.round((scaledWidth + 1) / 2 - (b[0] + b[2]) * scale / 2f);
        // Lifts the glyph by half of top + bottom, so the visible middle sits at y. For kit 0 this
        // is 32 * 0.5 / 2 = 8.
        int contentCenterY = Math.round((b[1] + b[3]) * scale / 2f);
        g.method_27534(f, icon(kit), cx + contentCenterX, y - contentCenterY, WHITE);
    }

    /** Center each icon on its measured visible glyph bounds. */
    public static void showcaseIcon(class_332 g, class_327 f, int kit, int cx, int y) {
        // Uses the same bounds as icon() with larger artwork sizes and the panel_showcase font.
        int[][] glyphBounds = {{3,2,30,30},{4,2,28,30},{3,2,29,30},{4,2,28,28},{5,4,27,28},{3,4,29,28},{5,6,27,26},{3,2,31,30}};
        int[] artworkSize = {24,24,24,26,29,26,30,24};
        int[] b = glyphBounds[kit];
        float scale = artworkSize[kit] / 32f;
        // Uses the same centring formula as icon(). For kit 6 at scale 30/32 it gives 26 / 2 = 13
        // minus 15 = -2, and centeredY is 15.
        int adjustedX = Math.round((Math.round(b[2] * scale) + 1) / 2 - (b[0] + b[2]) * scale / 2f);
        int centeredY = Math.round((b[1] + b[3]) * scale / 2f);
        g.method_27534(f, class_2561.method_43470(String.valueOf((char)(0xE001 + kit))).method_27694(s -> s.method_27704(class_2960.method_60655("rentarex_tier", "panel_showcase"))), cx + adjustedX, y - centeredY, WHITE);
    }

    public static void shell(class_332 g, class_327 f, int screenWidth, int screenHeight, int height, String mode, String version) {
        // The panel's width, left edge and top come from the same helpers that profile() uses, so
        // the two layouts line up.
        int w = width(screenWidth), x = (screenWidth - w) / 2, y = top(screenHeight, height);
        // Dims the screen behind the panel before anything else is drawn.
        g.method_25294(0, 0, screenWidth, screenHeight, 0xD008090C);
        // Six faint layers, from offset 7 down to 2, each widened by twice its offset and moved
        // down by it. Their stacked low alpha gives a soft shadow that is darkest near the panel.
        for (int offset = 7; offset >= 2; offset--) rounded(g, x - offset, y + offset, w + offset * 2, height, 0x08000000, 9);
        box(g, x, y, w, height, BG, 0xFF82714B);
        // A header band 40 px tall inside the 1 px border; giving the fill and edge the same
        // colour hides its border.
        box(g, x + 1, y + 1, w - 2, 40, 0xFF141519, 0xFF141519);
        // A 29 px square badge with a 1 px lighter rim around a darker 27 px inner square.
        rounded(g, x + 10, y + 7, 29, 29, 0xFFB39250, 7); rounded(g, x + 11, y + 8, 27, 27, 0xFF2B261B, 6);
        g.method_27534(f, class_2561.method_43470("\ue009").method_27694(s -> s.method_27704(class_2960.method_60655("rentarex_tier", "panel_kits"))), x + 24, y + 12, WHITE);
        g.method_27534(f, class_2561.method_43470("RENTAREX").method_27694(s -> s.method_27704(class_2960.method_60655("rentarex_tier", "panel_brand"))), x + 79, y + 10, WHITE);
        tagline(g, f, "PVP TIERLIST", x + 46, y + 27, 0xFFE3BC63);
        textRight(g, f, mode, x + w - 14, y + 12, WHITE);
        // A version longer than 22 characters is cut to 19 plus an ellipsis, 20 characters in all.
        textRight(g, f, version.length() > 22 ? version.substring(0, 19) + "…" : version, x + w - 14, y + 25, MUTED);
        // A full-width divider under the header, then a short accent segment drawn over its left
        // part.
        g.method_25294(x + 10, y + 41, x + w - 10, y + 42, EDGE); g.method_25294(x + 11, y + 41, x + 92, y + 42, 0xFF8D774F);
    }

    /**
     * The test is half-open: the right and bottom edges belong to the next rectangle.
     */
    public static boolean hover(int[] r, int mx, int my) { return mx >= r[0] && my >= r[1] && mx < r[0] + r[2] && my < r[1] + r[3]; }

    /** Eased hover progress per rectangle, advanced by elapsed real time. */
    private static float motion(int[] r, boolean hover) {
        // Packs x, y, width and height into one long with shifts of 48, 32, 16 and 0, so a
        // rectangle redrawn with the same values reuses its progress.
        long key = ((long)r[0] << 48) ^ ((long)r[1] << 32) ^ ((long)r[2] << 16) ^ r[3];
        double now = System.nanoTime() / 1_000_000_000.0;
        // When more than 160 rectangles are tracked, the cache is emptied wholesale and every
        // hover animation restarts from 0.
        if (MOTION.size() > 160) MOTION.clear();
        // A new entry starts at progress 0 with the current time, so its first call has a delta of
        // 0 and does not move.
        double[] state = MOTION.computeIfAbsent(key, ignored -> new double[] {0, now});
        // Frame time is capped at 50 ms, so after a pause the progress jumps at most 1 - e^-0.9 ≈
        // 59% of the way.
        double delta = Math.min(.05, Math.max(0, now - state[1]));
        // Exponential easing toward 1 or 0. A 16 ms frame covers 1 - e^-0.288 ≈ 25% of the
        // remaining distance.
        state[0] += ((hover ? 1 : 0) - state[0]) * (1 - Math.exp(-delta * 18));
        state[1] = now;
        return (float)state[0];
    }

    public static void button(class_332 g, class_327 f, int[] r, String s, int mx, int my, boolean action, boolean enabled) {
        // Hover only counts when enabled, so a disabled button eases back to 0.
        float hover = motion(r, enabled && hover(r, mx, my));
        // The disabled fill replaces only the resting colour, which is harmless because hover
        // stays 0 while disabled.
        int normalFill = !enabled ? 0xFF15161B : action ? 0xFF3F3520 : CARD, hoverFill = action ? 0xFF463A27 : 0xFF30333D;
        int normalBorder = action ? 0xFFD6B36D : EDGE, hoverBorder = action ? 0xFFC7A96E : 0xFF777C8C;
        int fill = blend(normalFill, hoverFill, hover);
        int edge = !enabled ? 0xFF292B33 : blend(normalBorder, hoverBorder, hover);
        // The gold halo appears only on enabled action buttons once hover passes 5%; its alpha
        // grows with hover to at most 27.
        if (enabled && action && hover > .05f) { int haloAlpha = (int)(hover * 27); rounded(g, r[0]-1, r[1]-1, r[2]+2, r[3]+2, (haloAlpha << 24) | 0xE4BA62, 7); }
        box(g, r[0], r[1], r[2], r[3], fill, edge);
        // The text top sits at (height - 10) / 2, centring a 10 px line.
        text(g, f, s, r[0] + r[2] / 2, r[1] + (r[3] - 10) / 2, !enabled ? 0xFF5D626E : action ? GOLD : WHITE);
    }

    private static float switchPosition(int x, int y, boolean on) {
        // Packs x into the high 32 bits and y into the low 32 bits; masking y stops its sign bit
        // from spreading over x.
        long key = ((long)x << 32) ^ (y & 0xFFFFFFFFL);
        double now = System.nanoTime() / 1_000_000_000.0;
        // More than 64 tracked switches clears the whole map.
        if (SWITCHES.size() > 64) SWITCHES.clear();
        // A new switch starts at its current state, so it appears already settled instead of
        // sliding in.
        double[] state = SWITCHES.computeIfAbsent(key, ignored -> new double[] {on ? 1 : 0, now});
        double delta = Math.max(0, Math.min(.05, now - state[1]));
        // Same capped exponential easing as motion(), slightly faster at a rate of 20 per second.
        state[0] += ((on ? 1 : 0) - state[0]) * (1 - Math.exp(-delta * 20));
        state[1] = now;
        return (float)state[0];
    }

    /** Compact labelled switch with an animated knob. */
    public static void toggle(class_332 g, class_327 f, int[] r, String label, int mx, int my, boolean on, boolean enabled) {
        float hover = motion(r, enabled && hover(r,mx,my));
        box(g,r[0],r[1],r[2],r[3], blend(CARD, 0xFF292D36, hover), blend(EDGE, 0xFF666D7B, hover));
        // Only the text before the first " · " is shown.
        textLeft(g,f,label.split(" · ",2)[0],r[0]+10,r[1]+5,WHITE);
        // The 25 px track sits 6 px from the card's right edge and 4 px below its top.
        int trackX=r[0]+r[2]-31, trackY=r[1]+4;
        // Keyed by track position, so the same toggle drawn at the same place keeps its knob
        // animation.
        float position = switchPosition(trackX, trackY, on);
        int fill=blend(0xFF949BA8,0xFFFFF1D2,position);
        // The outer track colour, then a 1 px inset inner track, both blended from off to on
        // colours by the knob position.
        rounded(g,trackX,trackY,25,13,blend(0xFF454B54,0xFFE1B45A,position),6);
        rounded(g,trackX+1,trackY+1,23,11,blend(0xFF242A30,0xFF8F743F,position),5);
        // The knob travels 0..12 px. Starting 3 px into the track, the 7 px knob ends 3 px from
        // the right end of the 25 px track.
        int knobX = Math.round(position * 12);
        // The knob's shadow is the same circle drawn 1 px lower.
        rounded(g,trackX+3+knobX,trackY+4,7,7,0x50000000,4); rounded(g,trackX+3+knobX,trackY+3,7,7,fill,4);
    }

    /** Kit card with hover animation and a check badge when selected. */
    public static void kit(class_332 g, class_327 f, int kit, int[] r, int mx, int my, boolean selected, boolean large) {
        // Unlike button and toggle, hover here is not gated by an enabled flag.
        float hover = motion(r, hover(r,mx,my));
        box(g,r[0],r[1],r[2],r[3], blend(selected ? 0xFF342E23 : CARD, selected ? 0xFF493C28 : 0xFF2B303A, hover), blend(selected ? 0xFFDEB968 : EDGE, selected ? 0xFFD5B677 : 0xFF757B89, hover));
        // Large cards put the icon 20 px from the top to make room for the label; small cards
        // centre it vertically.
        showcaseIcon(g,f,kit,r[0]+r[2]/2,r[1]+(large?20:r[3]/2));
        if (large) text(g,f,TierClient.label(TierClient.KITS[kit]),r[0]+r[2]/2,r[1]+40,selected?GOLD:MUTED);
        // The underline width follows hover, up to the card width minus 12; selected cards always
        // show the full width.
        int accent=(int)((r[2] - 12) * (selected ? 1f : hover));
        if (accent > 0) g.method_25294(r[0]+(r[2]-accent)/2,r[1]+r[3]-3,r[0]+(r[2]+accent)/2,r[1]+r[3]-2, selected ? 0xFFD8B879 : 0xFF686F7E);
        // A 10 px circular badge near the top-right corner, with three 2×2 white blocks stepping
        // up and right to form a check mark.
        if (selected) { int cx=r[0]+r[2]-9, cy=r[1]+8; rounded(g,cx-5,cy-5,10,10,0xFFBC9349,5); g.method_25294(cx-3,cy,cx-1,cy+2,WHITE); g.method_25294(cx-1,cy+1,cx+1,cy+3,WHITE); g.method_25294(cx+1,cy-1,cx+3,cy+1,WHITE); }
    }

    /** Picks one of the sized name fonts for the requested name size. */
    public static void nameText(class_332 g, class_327 f, String name, int x, int y, int size, int color) {
        class_5250 text = class_2561.method_43470(name);
        // The font band is half the size, rounded up and clamped to 8..16. For example, size 20
        // gives band 10 (panel_sizec), and size 1 still gives band 8.
        int band = Math.max(8, Math.min(16, (size + 1) / 2));
        if (band == 8) text = text.method_27694(s -> s.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizea")));
        else if (band == 9) text = text.method_27694(s -> s.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizeb")));
        else if (band == 10) text = text.method_27694(s -> s.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizec")));
        else if (band == 11) text = text.method_27694(s -> s.method_27704(class_2960.method_60655("rentarex_tier", "panel_sized")));
        else if (band == 12) text = text.method_27694(s -> s.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizee")));
        else if (band == 13) text = text.method_27694(s -> s.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizef")));
        else if (band == 14) text = text.method_27694(s -> s.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizeg")));
        else if (band == 15) text = text.method_27694(s -> s.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizeh")));
        else if (band == 16) text = text.method_27694(s -> s.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizei")));
        // lineHeight is not clamped like band, so only sizes below 32 get a vertical offset.
        int lineHeight = (size + 1) / 2;
        // Drawn left-aligned at x and centred within a 16 px row. Size 20 gives lineHeight 10 and
        // an offset of 3; size 40 gives -2, which is raised to 0.
        g.method_27534(f, text, x + f.method_27525(text) / 2, y + Math.max(0, (16 - lineHeight) / 2), color);
    }

    /** Draws a small pixel mark for the player's role or chosen icon. */
    public static void roleIcon(class_332 g, int x, int y, ProfileData data, int color) {
        // A chosen icon wins over the role unless it is "default". Kinds other than the three
        // below draw nothing.
        String kind = "default".equals(data.icon) ? data.role : data.icon;
        if ("founder".equals(kind)) {
            // A 10×3 base bar with three 2 px spikes at -4, 0 and +4 rising from it.
            g.method_25294(x - 5, y + 4, x + 5, y + 7, color);
            for (int spike = -1; spike <= 1; spike++) g.method_25294(x + spike * 4 - 1, y + 1, x + spike * 4 + 1, y + 5, color);
        } else if ("tier_manager".equals(kind)) {
            for (int row = 0; row < 9; row++) {
                // The first five rows are 10 px wide, then the rows narrow by 2 px each (8, 6, 4,
                // 2) toward the point.
                int half = row < 5 ? 5 : 9 - row;
                g.method_25294(x - half, y + row, x + half, y + row + 1, color);
            }
        } else if ("tester".equals(kind)) {
            for (int row = 0; row < 9; row++) {
                // Two 2 px diagonal strokes moving in opposite directions, crossing near the
                // middle row.
                g.method_25294(x - 4 + row, y + row, x - 2 + row, y + row + 1, color);
                g.method_25294(x + 3 - row, y + row, x + 5 - row, y + row + 1, color);
            }
        }
    }

    public static void profile(class_332 g, class_327 f, int sw, int sh, String player, String role, String status, Map<String, String> ratings, int mx, int my) {
        // The 232 height here must match profileButtonY, profileAvatarX and profileAvatarY.
        int w = width(sw), x = (sw - w) / 2, y = top(sh, 232);
        ProfileData data = ProfileData.get(player);
        // Wide panels, at least 350 px, also get the ranking summary box on the right.
        boolean wide = w >= 350;
        // Custom appearance or any role turns on the accent tint and the shimmer sparkles.
        boolean useAppearance = data.custom || !data.role.isEmpty();
        shell(g,f,sw,sh,232,"Oyuncu Profili","Kit dereceleri");
        // Phase swings between 0 and 1 along a sine wave with a period of π seconds.
        float phase = (float)((1 + Math.sin(System.nanoTime() / 1_000_000_000.0 * 2.0)) / 2.0);
        int accent = "pulse".equals(data.animation) ? blend(data.accent, WHITE, phase * .30f) : data.accent;
        // Up to five faint accent rings, one per 5 glow points. For example, glow 17 gives 3
        // rings.
        for (int ring=Math.min(5,data.glow/5); ring>0; ring--) rounded(g,x+12-ring,y+49-ring,w-24+ring*2,57+ring*2,0x0C_000000|(accent&0xFFFFFF),7);
        // The header card's fill takes 8.5% of the accent only when appearance is in use.
        box(g,x+12,y+49,w-24,57,blend(0xFF20212A,accent,useAppearance ? .085f : 0), accent);
        if (useAppearance && "shimmer".equals(data.animation)) {
            double animationTime = System.nanoTime() / 1_000_000_000.0;
            for (int i = 0; i < 11; i++) {
                // Eleven sparkles, spread by steps of 37 wrapped to the card width minus 90, which
                // is at least 150 because width() never goes below 240.
                int px = x + 65 + ((i * 37) % (w - 90));
                // Each sparkle falls at 4 px per second and wraps within 49 rows of the card.
                int py = y + 52 + ((int)((animationTime * 4 + i * 13) % 49));
                // Alpha pulses between 38 and 90 with a different phase per sparkle.
                g.method_25294(px,py,px+1,py+1,((int)(38+26*(1+Math.sin(animationTime*1.1+i))) << 24) | (data.accent & 0xFFFFFF));
            }
        }
        // The 32 px avatar lands 6 px inside the 44 px box, because profileAvatarX and
        // profileAvatarY add 27 and 61 to the panel origin.
        if (data.showSkin) { box(g,x+21,y+55,44,44,0xFF121418,accent); ProfileData.avatar(g,profileAvatarX(sw),profileAvatarY(sh),data,32); }
        // The name colour shimmers toward white by up to 25%, following the same phase as the
        // pulse accent.
        int displayName = "shimmer".equals(data.animation) ? blend(data.nameColor, WHITE, phase * .25f) : data.nameColor;
        nameText(g,f,player,x + 78,y+58,data.nameSize,displayName);
        if (!player.equalsIgnoreCase("ExamplePlayer")) roleIcon(g,x+w-30,y+50,data,accent);
        // A known role id becomes its label; otherwise the caller's role string is shown as given.
        String labelRole = switch(data.role) { case "moderator" -> "Moderatör"; case "support" -> "Destek"; case "helper" -> "Yardımcı"; case "tester" -> "Tester"; case "tier_manager" -> "Tier Yöneticisi"; case "founder" -> "Kurucu"; default -> role; };
        if (labelRole.length() > 22) labelRole = labelRole.substring(0, 19) + "…";
        if (!data.role.isEmpty()) {
            // The badge width is about 5 px per character plus padding, clamped to 42..105.
            box(g,x+78,y+82,Math.min(105,Math.max(42,labelRole.length() * 5 + 12)),17,blend(CARD,accent,.15f),blend(EDGE,accent,.55f)); textLeft(g,f,labelRole,x+84,y+87,blend(accent,WHITE,.55f));
        } else {
            textLeft(g,f,labelRole,x+78, y+85,MUTED);
        }
        if (wide) {
            box(g,x+w-119,y+60,95,34,0xFF2D2922,0xFF64543D);
            LeaderboardData.Player ladder = LeaderboardData.find(player);
            // Without a leaderboard entry, the box shows the number of rated kits out of 8 instead
            // of rank and points.
            small(g,f,ladder == null ? "Kayıtlı dereceler" : "Genel Sıralama",x+w-71,y+65,MUTED); text(g,f,ladder == null ? ratings.size() + " / 8 kit" : "#" + ladder.position + " · " + ladder.points + " puan",x+w-71,y+80,GOLD);
        }
        textLeft(g,f,"KIT DERECELERİ",x+12,y+112,MUTED);
        // Eight cards with seven 3 px gaps fill the panel width minus 24 px of margins. A 460 px
        // panel gives cards 51 wide, and a 240 px panel gives 24.
        int gap = 3, card = (w - 24 - gap * 7) / 8, start = x + 12;
        for (int kit = 0; kit < TierClient.KITS.length; kit++) {
            int cx = start + kit * (card + gap), cc = cx + card / 2; box(g,cx,y+124,card,56,CARD,EDGE);
            // Only a value matching H or L, then T, then a digit 1–5, counts as known; anything
            // else shows a muted dash.
            String value = ratings.get(TierClient.KITS[kit]); boolean known = value != null && value.matches("[HL]T[1-5]"); int tier = known ? WHITE : MUTED;
            // The rating pill is at most 28 px wide and stays 1 px inside narrow cards.
            icon(g,f,kit,cc,y+139); box(g,cc - Math.min(14,(card-2)/2),y+153,Math.min(28,card-2),16,known?blend(CARD,tier,.14f):0xFF22252C,known?blend(EDGE,tier,.38f):EDGE); text(g,f,known?value:"–",cc,y+157,tier);
            // Kit names appear only when cards are at least 39 px wide, which needs a panel of
            // about 357 px or more.
            if (card >= 39) text(g,f,TierClient.label(TierClient.KITS[kit]),cc,y+169,MUTED);
        }
        // The note is cut to maxLength - 3 characters plus an ellipsis, with maxLength at least
        // 28. A 460 px panel allows 87 characters.
        box(g,x + Math.max(12,w/6),y+188,w-Math.max(24,w/3),16,0xFF14181C,EDGE); String note = status.isEmpty() ? "Dereceler Rentarex Tierlist'ten alınır." : status; int maxLength=Math.max(28,(w-24)/5); text(g,f,note.length()>maxLength?note.substring(0,maxLength-3)+"…":note,sw/2,y+192,MUTED);
        // Two equal buttons with 10 px outer margins and a 10 px gap between them.
        int actionY = profileButtonY(sh), actionWidth = (w - 30) / 2;
        button(g,f,new int[]{x + 10,actionY,actionWidth,20},"Site profili  ↗",mx,my,true,true);
        button(g,f,new int[]{x + 20 + actionWidth,actionY,actionWidth,20},"Geri",mx,my,false,true);
    }
}
