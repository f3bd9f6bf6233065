/*
 * Draws the themed panels of a PvP tier-list screen from static helpers: a color palette, size and
 * position math, rounded-rectangle and text primitives, and widgets such as buttons, toggles, kit
 * tiles and a player profile card. Each widget is built by layering calls in order, since each
 * later fill paints over the earlier ones. surface stacks a shadow, an edge and an inner fill, and
 * shell and profile build whole panels from those pieces. Animated widgets keep eased progress
 * values in two static maps keyed by their position, so a widget must be drawn at the same bounds
 * each frame to animate smoothly. Text is drawn in custom fonts from the rentarex_tier namespace.
 */
package net.rentarex.tier.versions.v1_21_7;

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

public final class SiteTheme {
    /**
     * Shared ARGB palette; each value has a full alpha byte, so colors drawn with them are opaque.
     */
    public static final int BG = 0xFF0F1215, CARD = 0xFF181D21, EDGE = 0xFF3F474D, GOLD = 0xFFFFD477, WHITE = 0xFFF3F2F0, MUTED = 0xFF9297A5;

    /**
     * Panel width is the screen width minus an 8 px margin per side, clamped to 240..460; for
     * example 300 gives 284, 1000 gives 460, and 200 gives 240, wider than the screen.
     */
    public static int width(int screen) {
        return Math.max(240, Math.min(460, screen - 16));
    }

    /**
     * Uses the same 232 px panel height that profile passes to shell, so this y lines up with the
     * action buttons profile draws and can be used for hit testing outside the draw call.
     */
    public static int profileButtonY(int screenHeight) {
        return top(screenHeight, 232) + 204;
    }

    /**
     * The avatar box in profile starts 21 px into the panel and is 44 px wide; a 32 px avatar
     * centered in it starts 21 + (44 - 32) / 2 = 27 px in.
     */
    public static int profileAvatarX(int screenWidth) {
        return (screenWidth - width(screenWidth)) / 2 + 27;
    }

    /**
     * Same centering as the x position: the box top at 55 plus 6 gives 61.
     */
    public static int profileAvatarY(int screenHeight) {
        return top(screenHeight, 232) + 61;
    }

    /**
     * Centers a block of the given height vertically, but never closer than 4 px to the top, so a
     * panel taller than the screen is pinned near the top instead of going off screen.
     */
    public static int top(int screen, int height) {
        return Math.max(4, (screen - height) / 2);
    }

    /**
     * Linear interpolation per byte, alpha included, with value clamped to 0..1; blend(0xFF000000,
     * 0xFFFFFFFF, .5f) rounds 127.5 to 128 in each color byte and returns 0xFF808080.
     */
    public static int blend(int from, int to, float value) {
        float v = Math.max(0, Math.min(1, value));
        int result = 0;
        // Four passes at shifts 0, 8, 16 and 24 handle the blue, green, red and alpha bytes; the
        // unsigned shift keeps the alpha byte from sign extending.
        for (int shift = 0; shift <= 24; shift += 8) {
            int f = from >>> shift & 255;
            int t = to >>> shift & 255;
            result |= Math.round(f * (1 - v) + t * v) << shift;
        }
        return result;
    }

    // Fraction of a corner pixel that lies inside the rounded edge.
    private static float coverage(int inset, int edge, int radius) {
        // dx and dy are the distances from the pixel's center to the corner circle's center;
        // coverage is how far the circle's edge, widened by half a pixel, reaches past that
        // distance, clamped to 0..1. With radius 6, the pixel at edge 5, inset 0 is about 5.52
        // away and gets about 0.98, while edge 0, inset 0 gets 0.
        double dx = radius - edge - .5D, dy = radius - inset - .5D;
        return (float) Math.max(0, Math.min(1, radius + .5D - Math.sqrt(dx * dx + dy * dy)));
    }

    // Draws one pixel row of a rounded rectangle, fading the corner pixels by coverage.
    private static void row(class_332 g, int x, int y, int width, int height, int row, int color, int radius) {
        // Inset is the distance to the nearer of the top and bottom edges, so the top and bottom
        // corners share the same profile.
        int inset = Math.min(row, height - 1 - row);
        // Rows outside the corner band, or any row when there is no radius, are one solid fill.
        if (inset >= radius || radius <= 0) {
            g.method_25294(x, y + row, x + width, y + row + 1, color);
            return;
        }
        // If no corner column reaches full coverage, the solid span starts after the whole radius.
        int leftInset = radius;
        // Walks from the outer edge inward; the first fully covered column ends the loop and marks
        // where the solid middle span begins.
        for (int column = 0; column < radius; column++) {
            float alpha = coverage(inset, column, radius);
            if (alpha >= 1) {
                leftInset = column;
                break;
            }
            if (alpha > 0) {
                // Only the alpha byte is scaled by coverage and the color bytes stay, so partly
                // covered pixels fade rather than darken; the same pixel is mirrored on the right
                // side.
                int blended = (Math.round((color >>> 24) * alpha) << 24) | (color & 0x00ffffff);
                g.method_25294(x + column, y + row, x + column + 1, y + row + 1, blended);
                g.method_25294(x + width - column - 1, y + row, x + width - column, y + row + 1, blended);
            }
        }
        // Skips the middle span when the two corner bands meet or overlap, so no fill is drawn
        // with a negative width.
        if (width > leftInset * 2) {
            g.method_25294(x + leftInset, y + row, x + width - leftInset, y + row + 1, color);
        }
    }

    public static void rounded(class_332 g, int x, int y, int width, int height, int color, int radius) {
        // Clamps the radius to half the smaller side, so a 7x7 rectangle asked for radius 4 uses
        // 3, and a negative radius becomes 0, giving square corners.
        int r = Math.max(0, Math.min(radius, Math.min(width, height) / 2));
        for (int row = 0; row < height; row++) {
            row(g, x, y, width, height, row, color, r);
        }
    }

    /**
     * Draws the same layered shadow, edge and fill as surface.
     */
    public static void box(class_332 g, int x, int y, int width, int height, int color, int edge) {
        surface(g, x, y, width, height, color, edge);
    }

    public static void text(class_332 g, class_327 f, String s, int x, int y, int c) {
        // Draws the string centered on x; method_27534 centers its text, which is why the left and
        // right variants shift x by half the measured width.
        g.method_27534(f, class_2561.method_43470(s).method_27694(style -> style.method_27704(
            class_2960.method_60655("rentarex_tier", "panel_text"))), x, y, c);
    }

    /**
     * Shifting by half the text width turns the centered draw into left alignment at x; integer
     * halving can move odd widths by one pixel.
     */
    public static void textLeft(class_332 g, class_327 f, String s, int x, int y, int c) {
        class_5250 value = class_2561.method_43470(s).method_27694(style -> style.method_27704(
            class_2960.method_60655("rentarex_tier", "panel_text")));
        g.method_27534(f, value, x + f.method_27525(value) / 2, y, c);
    }

    /**
     * The same shift in the other direction makes the text end at x.
     */
    public static void textRight(class_332 g, class_327 f, String s, int x, int y, int c) {
        class_5250 value = class_2561.method_43470(s).method_27694(style -> style.method_27704(
            class_2960.method_60655("rentarex_tier", "panel_text")));
        g.method_27534(f, value, x - f.method_27525(value) / 2, y, c);
    }

    /**
     * Draws one character at a time with one extra pixel after each, spreading the tagline wider
     * than the font's normal spacing; each character is centered on the cursor plus half its own
     * width.
     */
    public static void tagline(class_332 g, class_327 f, String s, int x, int y, int color) {
        int cursor = x;
        for (int index = 0; index < s.length(); index++) {
            class_5250 value = class_2561.method_43470(s.substring(index, index + 1)).method_27694(style -> style.method_27704(
                class_2960.method_60655("rentarex_tier", "panel_tagline")));
            int width = f.method_27525(value);
            g.method_27534(f, value, cursor + width / 2, y, color);
            cursor += width + 1;
        }
    }

    /**
     * Returns the panel_text styled component without drawing it, which fit uses to measure
     * strings in the same font they are drawn in.
     */
    public static class_2561 hint(String s) {
        return class_2561.method_43470(s).method_27694(style -> style.method_27704(
            class_2960.method_60655("rentarex_tier", "panel_text")));
    }

    /**
     * Same as text but in the panel_small font.
     */
    public static void small(class_332 g, class_327 f, String s, int x, int y, int c) {
        g.method_27534(f, class_2561.method_43470(s).method_27694(style -> style.method_27704(
            class_2960.method_60655("rentarex_tier", "panel_small"))), x, y, c);
    }

    public static class_2561 smallText(String s) {
        return class_2561.method_43470(s).method_27694(style -> style.method_27704(
            class_2960.method_60655("rentarex_tier", "panel_small")));
    }

    /**
     * Left and right aligned counterparts of small, using the same half-width shift as textLeft
     * and textRight.
     */
    public static void smallLeft(class_332 g, class_327 f, String s, int x, int y, int c) {
        class_2561 value = smallText(s);
        g.method_27534(f, value, x + f.method_27525(value) / 2, y, c);
    }

    public static void smallRight(class_332 g, class_327 f, String s, int x, int y, int c) {
        class_2561 value = smallText(s);
        g.method_27534(f, value, x - f.method_27525(value) / 2, y, c);
    }

    /**
     * Measures in the small font; if the string is too wide, characters are removed from the end
     * until the string plus an ellipsis fits. If even the ellipsis alone is too wide, the loop
     * empties the string and the result is just the ellipsis.
     */
    public static String fitSmall(class_327 f, String s, int width) {
        if (f.method_27525(smallText(s)) <= width) return s;
        String value = s;
        while (!value.isEmpty() && f.method_27525(smallText(value + "…")) > width)
            value = value.substring(0, value.length() - 1);
        return value + "…";
    }

    /**
     * Maps a role key to its Turkish label; unknown keys, including an empty key, give an empty
     * string.
     */
    public static String role(String key) {
        return switch (key) {
            case "founder" -> "Kurucu";
            case "tier_manager" -> "Tier Yöneticisi";
            case "moderator" -> "Moderatör";
            case "tester" -> "Tester";
            case "support" -> "Destek";
            case "helper" -> "Yardımcı";
            default -> "";
        };
    }

    /**
     * Full-screen translucent dark fill for use behind panels.
     */
    public static void backdrop(class_332 g, int width, int height) {
        g.method_25294(0, 0, width, height, 0xEE080A10);
    }

    /**
     * Three layers in order: a faint shadow 2 px lower, a full rectangle in the edge color, and
     * the fill inset by 1 px with a radius one smaller, which leaves a 1 px edge ring. Reordering
     * them would paint the shadow or edge over the fill.
     */
    public static void surface(class_332 g, int x, int y, int width, int height, int color, int edge) {
        rounded(g, x, y + 2, width, height, 0x32000000, 6);
        rounded(g, x, y, width, height, edge, 6);
        rounded(g, x + 1, y + 1, width - 2, height - 2, color, 5);
    }

    /**
     * b holds x, y, width and height. Colors pick active first, then hover, then idle; a disabled
     * control never shows hover.
     */
    public static void control(class_332 g, class_327 f, int[] b, String text, int mx, int my, boolean active, boolean enabled) {
        boolean hov = enabled && hover(b, mx, my);
        surface(g, b[0], b[1], b[2], b[3], active ? 0xFF302A1E : hov ? 0xFF282E38 : 0xFF1B2028,
            active ? 0xFF9B8047 : hov ? 0xFF687384 : 0xFF343C48);
        // Small text is placed (height - 8) / 2 below the top, for example 6 px down in a 20 px
        // control.
        small(g, f, text, b[0] + b[2] / 2, b[1] + (b[3] - 8) / 2, enabled ? (active ? GOLD : WHITE) : 0xFF626A77);
    }

    /**
     * Draws up to limit kit ratings in a row, highest score first, 38 px apart; each icon sits 8
     * px into its slot with the rating text left aligned 12 px after it.
     */
    public static void tiers(class_332 g, class_327 f, LeaderboardData.Player p, int x, int y, int limit) {
        List<String> kits = new ArrayList<>(p.ratings.keySet());
        // The comparator's arguments are swapped to sort by score in descending order.
        kits.sort((a, b) -> Integer.compare(p.scores.get(b), p.scores.get(a)));
        int index = 0;
        for (String kit : kits) {
            if (index >= limit) break;
            icon(g, f, Arrays.asList(TierClient.KITS).indexOf(kit), x + index * 38 + 8, y);
            String rating = p.ratings.get(kit);
            // The rating color is forced opaque by setting the alpha byte.
            smallLeft(g, f, rating, x + index * 38 + 20, y - 3, 0xFF000000 | TierClient.color(rating));
            index++;
        }
    }
    public static void trophy(class_332 g, class_327 f, int x, int y) {
        // Draws the glyph for index 8 of the panel_kits character range, shifted 1 px left and 9
        // px up.
        g.method_27534(f, icon(8), x - 1, y - 9, WHITE);
    }

    public static String fit(class_327 f, String s, int max) {
        // A string that fits is returned whole; otherwise it is cut until it fits with "…".
        if (f.method_27525(hint(s)) <= max) return s;
        String value = s;
        while (!value.isEmpty() && f.method_27525(hint(value + "…")) > max)
            value = value.substring(0, value.length() - 1);
        return value.equals(s) ? s : value + "…";
    }

    /**
     * Centered text in the panel_title font; hero below does the same with panel_hero.
     */
    public static void title(class_332 g, class_327 f, String s, int x, int y, int c) {
        g.method_27534(f, class_2561.method_43470(s).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_title"))), x, y, c);
    }

    public static void hero(class_332 g, class_327 f, String s, int x, int y, int c) {
        g.method_27534(f, class_2561.method_43470(s).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_hero"))), x, y, c);
    }
    /**
     * The glyph is chosen by adding the kit index to a fixed character code in the panel_kits
     * font, so each kit index selects its own character.
     */
    public static class_2561 icon(int kit) { return class_2561.method_43470(String.valueOf((char)(57345 + kit))).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_kits"))); }
    public static void icon(class_332 g, class_327 f, int kit, int x, int y) {
        // Per-kit table of four numbers per kit: adjustX uses the first and third, adjustY the
        // second and fourth.
        int[][] b = {{3,2,30,30},{4,2,28,30},{3,2,29,30},{4,2,28,28},{5,4,27,28},{3,4,29,28},{5,6,27,26},{3,2,31,30}};
        // Per-kit draw size; scale is that size divided by 32.
        int s = new int[]{16,16,16,17,19,17,20,16}[kit];
        float scale = s / 32f;
        // Worked for kit 0: size 16 gives scale .5, so (round(30 * .5) + 1) / 2 is 8 by integer
        // division, minus (3 + 30) * .5 / 2 = 8.25, rounding to 0; adjustY is round((2 + 30) * .5
        // / 2) = 8, so the glyph is drawn 8 px above y.
        int adjustX = Math.round((Math.round(b[kit][2] * scale) + 1) / 2 - (b[kit][0] + b[kit][2]) * scale / 2f);
        int adjustY = Math.round((b[kit][1] + b[kit][3]) * scale / 2f);
        g.method_27534(f, icon(kit), x + adjustX, y - adjustY, WHITE);
    }
    public static void showcaseIcon(class_332 g, class_327 f, int kit, int x, int y) {
        int[][] b = {{3,2,30,30},{4,2,28,30},{3,2,29,30},{4,2,28,28},{5,4,27,28},{3,4,29,28},{5,6,27,26},{3,2,31,30}};
        // Same table and offset formulas as icon, but with larger sizes and the panel_showcase
        // font.
        int[] display = {24,24,24,26,29,26,30,24};
        float scale = display[kit] / 32f;
        int adjustX = Math.round((Math.round(b[kit][2] * scale) + 1) / 2 - (b[kit][0] + b[kit][2]) * scale / 2f);
        int adjustY = Math.round((b[kit][1] + b[kit][3]) * scale / 2f);
        g.method_27534(f, class_2561.method_43470(String.valueOf((char)(57345 + kit))).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_showcase"))), x + adjustX, y - adjustY, WHITE);
    }

    public static void shell(class_332 g, class_327 f, int screen, int screenHeight, int height, String badge, String subtitle) {
        // Layout shared with profile: left centers the panel horizontally and top centers it
        // vertically by the given height.
        int width = width(screen), left = (screen - width) / 2, top = top(screenHeight, height);
        g.method_25294(0, 0, screen, screenHeight, 0xD008090C);
        // Six shadow layers, widest and lowest first; each adds a little alpha, so overlapping
        // layers darken toward the panel.
        for (int offset = 7; offset >= 2; offset--)
            rounded(g, left - offset, top + offset, width + offset * 2, height, 0x08000000, 9);
        // Panel body, then a 40 px header strip inset by 1 px that covers the top of the body.
        box(g, left, top, width, height, BG, 0xFF82714B);
        box(g, left + 1, top + 1, width - 2, 40, 0xFF141519, 0xFF141519);
        // Logo tile: a 29 px frame with a 27 px inner fill over it, leaving a 1 px ring.
        rounded(g, left + 10, top + 7, 29, 29, 0xFFB39250, 7);
        rounded(g, left + 11, top + 8, 27, 27, 0xFF2B261B, 6);
        g.method_27534(f, class_2561.method_43470("\ue009").method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_kits"))), left + 24, top + 12, WHITE);
        g.method_27534(f, class_2561.method_43470("RENTAREX").method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_brand"))), left + 79, top + 10, WHITE);
        tagline(g, f, "PVP TIERLIST", left + 46, top + 27, 0xFFE3BC63);
        textRight(g, f, badge, left + width - 14, top + 12, WHITE);
        // Subtitles longer than 22 characters are cut to 19 plus an ellipsis, 20 characters in
        // all.
        textRight(g, f, subtitle.length() > 22 ? subtitle.substring(0, 19) + "…" : subtitle, left + width - 14, top + 25, MUTED);
        // Divider under the header; the accent segment drawn next overwrites its left part.
        g.method_25294(left + 10, top + 41, left + width - 10, top + 42, EDGE);
        g.method_25294(left + 11, top + 41, left + 92, top + 42, 0xFF8D774F);
    }

    /**
     * Half-open bounds: the pixel at x + width or y + height is outside.
     */
    public static boolean hover(int[] b, int mx, int my) {
        return mx >= b[0] && my >= b[1] && mx < b[0] + b[2] && my < b[1] + b[3];
    }

    /**
     * Eased hover progress per widget, stored as {progress, last time in seconds}; shared by every
     * caller of these helpers.
     */
    private static final Map<Long, double[]> MOTION = new HashMap<>();
    /**
     * Eased toggle knob position per switch, stored the same way.
     */
    private static final Map<Long, double[]> SWITCHES = new HashMap<>();

    // Eased hover progress per widget bounds; the cache is dropped once it grows large.
    private static float motion(int[] b, boolean hov) {
        // Packs x, y, width and height into one long with 16-bit shifts, so each widget on screen
        // keeps its own entry across frames.
        long id = ((long)b[0] << 48) ^ ((long)b[1] << 32) ^ ((long)b[2] << 16) ^ (long)b[3];
        double now = System.nanoTime() / 1_000_000_000.0;
        // Clearing the whole map once it exceeds 160 entries bounds its size; widgets then restart
        // from zero progress.
        if (MOTION.size() > 160) MOTION.clear();
        double[] value = MOTION.computeIfAbsent(id, ignored -> new double[]{0, now});
        // Exponential easing with the frame time capped at 0.05 s: at 60 frames per second dt is
        // about 0.0167 and each frame covers 1 - e^-0.3, about 26%, of the remaining distance;
        // after a long pause one step covers at most about 59%. A new entry has dt 0 and does not
        // move on its first frame.
        double s = 1 - Math.exp(-Math.min(.05, Math.max(0, now - value[1])) * 18);
        value[0] += ((hov?1:0) - value[0]) * s; value[1] = now; return (float)value[0];
    }
    public static void button(class_332 g, class_327 f, int[] b, String text, int mx, int my, boolean active, boolean enabled) {
        float p = motion(b, enabled && hover(b, mx, my));
        // Fill and edge fade from their idle to their hover colors by the hover progress; a
        // disabled button uses fixed dark colors.
        int fill = blend(enabled ? (active ? 0xFF3F3520 : CARD) : 0xFF15161B, active ? 0xFF463A27 : 0xFF30333D, p), edge = enabled ? blend(active ? 0xFFD6B36D : EDGE, active ? 0xFFC7A96E : 0xFF777C8C, p) : 0xFF292B33;
        // Active buttons get a glow ring 1 px outside their bounds whose alpha grows with hover
        // progress, up to 27 at full hover.
        if (enabled && active && p>.05f) rounded(g,b[0]-1,b[1]-1,b[2]+2,b[3]+2,((int)(p*27)<<24)|0xe4ba62,7);
        box(g, b[0], b[1], b[2], b[3], fill, edge);
        // Text is placed (height - 10) / 2 below the top, 5 px down in a 20 px button.
        text(g, f, text, b[0] + b[2] / 2, b[1] + (b[3] - 10) / 2, enabled ? (active ? GOLD : WHITE) : 0xFF5D626E);
    }

    private static float switchPosition(int x, int y, boolean on) {
        // Key from the track position only: x in the high 32 bits, y in the low 32.
        long id = ((long) x << 32) ^ ((long) y & 0xffffffffL);
        double now = System.nanoTime() / 1_000_000_000.0;
        // Same reset rule as motion, with a limit of 64 entries.
        if (SWITCHES.size() > 64) {
            SWITCHES.clear();
        }
        // A new switch starts at its current state, so it appears already on or off instead of
        // sliding in; easing runs slightly faster than hover, at rate 20.
        double[] value = SWITCHES.computeIfAbsent(id, ignored -> new double[]{on ? 1 : 0, now});
        double delta = Math.max(0, Math.min(.05, now - value[1]));
        double ease = 1 - Math.exp(-delta * 20);
        value[0] += ((on ? 1 : 0) - value[0]) * ease;
        value[1] = now;
        return (float) value[0];
    }

    public static void toggle(class_332 g, class_327 font, int[] b, String text, int mx, int my, boolean on, boolean enabled) {
        float progress = motion(b, enabled && hover(b, mx, my));
        box(g, b[0], b[1], b[2], b[3], blend(CARD, 0xFF292D36, progress), blend(EDGE, 0xFF666D7B, progress));
        // Only the part before the first " · " separator is shown as the label.
        textLeft(g, font, text.split(" · ", 2)[0], b[0] + 10, b[1] + 5, WHITE);

        // The 25 px track ends 6 px before the right edge and sits 4 px below the top.
        int trackX = b[0] + b[2] - 31, trackY = b[1] + 4;
        float p = switchPosition(trackX, trackY, on);
        rounded(g, trackX, trackY, 25, 13, blend(0xFF454B54, 0xFFE1B45A, p), 6);
        rounded(g, trackX + 1, trackY + 1, 23, 11, blend(0xFF242A30, 0xFF8F743F, p), 5);
        // The 7 px knob slides 12 px, from 3 px into the track when off to 15 px when on, keeping
        // a 2 px gap to the inner track's edge at both ends.
        int knobX = trackX + 3 + Math.round(12 * p);
        // Shadow copy 1 px lower, drawn first so the knob covers all but its bottom row.
        rounded(g, knobX, trackY + 4, 7, 7, 0x50000000, 4);
        rounded(g, knobX, trackY + 3, 7, 7, blend(0xFF949BA8, 0xFFFFF1D2, p), 4);
    }

    /**
     * Hover eases the tile's fill and edge; featured tiles place the icon 20 px down with a label
     * at 40 px, others center the icon vertically.
     */
    public static void kit(class_332 g, class_327 f, int i, int[] b, int mx, int my, boolean active, boolean featured) {
        boolean hov = hover(b, mx, my);
        float p = motion(b, hov);
        box(g, b[0], b[1], b[2], b[3], blend(active ? 0xFF342E23 : CARD, active ? 0xFF493C28 : 0xFF2B303A, p), blend(active ? 0xFFDEB968 : EDGE, active ? 0xFFD5B677 : 0xFF757B89, p));
        showcaseIcon(g, f, i, b[0] + b[2] / 2, b[1] + (featured ? 20 : b[3] / 2));
        if (featured) text(g, f, TierClient.label(TierClient.KITS[i]), b[0] + b[2] / 2, b[1] + 40, active ? GOLD : MUTED);
        // The underline grows with hover progress and is always full for the active kit: at most
        // 12 px narrower than the tile, centered, 3 px above the bottom.
        int w = (int)((b[2] - 12) * (active ? 1 : p));
        if (w > 0) g.method_25294(b[0] + (b[2] - w) / 2, b[1] + b[3] - 3, b[0] + (b[2] + w) / 2, b[1] + b[3] - 2, active ? 0xFFD8B879 : 0xFF686F7E);
        // Active tiles get a 10 px round badge near the top-right corner with three 2x2 white
        // squares in a stepped diagonal on it.
        if (active) {
            int x = b[0] + b[2] - 9, y = b[1] + 8;
            rounded(g, x - 5, y - 5, 10, 10, 0xFFBC9349, 5);
            g.method_25294(x - 3, y, x - 1, y + 2, WHITE);
            g.method_25294(x - 1, y + 1, x + 1, y + 3, WHITE);
            g.method_25294(x + 1, y - 1, x + 3, y + 1, WHITE);
        }
    }
    public static void nameText(class_332 g, class_327 f, String s, int x, int y, int size, int color) {
        // Maps the requested size to one of nine fonts by (size + 1) / 2 clamped to 8..16; size 20
        // gives 10 and panel_sizec. The clamp means the null default is never reached.
        class_5250 component = class_2561.method_43470(s).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", switch (Math.max(8, Math.min(16, (size + 1) / 2))) {
            case 8 -> "panel_sizea"; case 9 -> "panel_sizeb"; case 10 -> "panel_sizec"; case 11 -> "panel_sized";
            case 12 -> "panel_sizee"; case 13 -> "panel_sizef"; case 14 -> "panel_sizeg"; case 15 -> "panel_sizeh";
            case 16 -> "panel_sizei"; default -> null; })));
        // Left aligned like textLeft, and smaller fonts are pushed down by half their gap to 16:
        // index 10 moves the text 3 px down.
        g.method_27534(f, component, x + f.method_27525(component) / 2, y + Math.max(0, (16 - (size + 1) / 2) / 2), color);
    }
    public static void roleIcon(class_332 g, int x, int y, ProfileData p, int color) {
        // The role is used as the icon kind when the profile's icon is "default", otherwise the
        // chosen icon; kinds without a branch below draw nothing.
        String kind = "default".equals(p.icon) ? p.role : p.icon;
        if ("founder".equals(kind)) {
            // Founder: a 10x3 bar with three 2 px wide uprights at x - 4, x and x + 4.
            g.method_25294(x - 5, y + 4, x + 5, y + 7, color);
            for (int spike = -1; spike <= 1; spike++) g.method_25294(x + spike * 4 - 1, y + 1, x + spike * 4 + 1, y + 5, color);
        } else if ("tier_manager".equals(kind)) {
            // Tier manager: rows 0 to 4 are 10 px wide, then half-widths 4, 3, 2 and 1 taper to a
            // point.
            for (int row = 0; row < 9; row++) {
                int width = row < 5 ? 5 : 9 - row;
                g.method_25294(x - width, y + row, x + width, y + row + 1, color);
            }
        } else if ("tester".equals(kind)) {
            // Tester: two 2 px bars stepping one pixel per row in opposite directions, crossing
            // near the middle.
            for (int row = 0; row < 9; row++) {
                g.method_25294(x - 4 + row, y + row, x - 2 + row, y + row + 1, color);
                g.method_25294(x + 3 - row, y + row, x + 5 - row, y + row + 1, color);
            }
        }
    }
    public static void profile(class_332 g, class_327 f, int screen, int screenHeight, String name, String role, String footer, Map<String,String> ratings, int mx, int my) {
        // The card is decorated, meaning tinted, when the profile is custom or has a role.
        int width = width(screen), left = (screen - width) / 2, top = top(screenHeight, 232); ProfileData p = ProfileData.get(name); boolean decorated = p.custom || !p.role.isEmpty();
        shell(g, f, screen, screenHeight, 232, "Oyuncu Profili", "Kit dereceleri");
        // wave swings between 0 and 1 about every 3.1 s and drives the pulse and shimmer tints.
        float wave = (float)((1 + Math.sin(System.nanoTime() / 1_000_000_000.0 * 2)) / 2);
        int accent = "pulse".equals(p.animation) ? blend(p.accent, WHITE, wave * .3f) : p.accent;
        // Glow layers: glow / 5 capped at 5, so glow 12 draws 2; each layer is 1 px larger on
        // every side with alpha 0x0c, stacking darker toward the card.
        for (int i = Math.min(5, p.glow / 5); i > 0; i--) rounded(g, left + 12 - i, top + 49 - i, width - 24 + i * 2, 57 + i * 2, (0xc << 24) | (accent & 0xffffff), 7);
        box(g, left + 12, top + 49, width - 24, 57, blend(0xFF20212A, accent, decorated?.085f:0), accent);
        // Shimmer: 11 one-pixel dots spread across the card by (i * 37) mod (width - 90),
        // scrolling down at 4 px per second and wrapping every 49 px, with alpha pulsing between
        // 38 and 90.
        if (decorated && "shimmer".equals(p.animation)) { double t = System.nanoTime() / 1_000_000_000.0; for (int i=0; i<11; i++) { int sx = left + 65 + (i * 37) % (width - 90), sy = top + 52 + (int)((t * 4 + i * 13) % 49); g.method_25294(sx, sy, sx + 1, sy + 1, ((int)(38 + 26 * (1 + Math.sin(t * 1.1 + i))) << 24) | (p.accent & 0xffffff)); } }
        if (p.showSkin) {
            box(g, left + 21, top + 55, 44, 44, 0xFF121418, accent);
            ProfileData.avatar(g, profileAvatarX(screen), profileAvatarY(screenHeight), p, 32);
        }
        int name_color = "shimmer".equals(p.animation) ? blend(p.nameColor, WHITE, wave * .25f) : p.nameColor;
        nameText(g, f, name, left + 78, top + 58, p.nameSize, name_color);
        // Draws the role icon near the top right for every name except one fixed name, compared
        // ignoring case.
        if (!name.equalsIgnoreCase("NovaQuill")) roleIcon(g, left + width - 30, top + 50, p, accent);
        // Unlike role, an unknown role key falls back to the role string passed in.
        String label = switch (p.role) {
            case "founder" -> "Kurucu"; case "tier_manager" -> "Tier Yöneticisi"; case "moderator" -> "Moderatör";
            case "tester" -> "Tester"; case "support" -> "Destek"; case "helper" -> "Yardımcı"; default -> role;
        };
        // Same cut to 19 characters plus an ellipsis as the shell subtitle.
        if (label.length() > 22) label = label.substring(0, 19) + "…";
        if (!p.role.isEmpty()) {
            // Plate width estimates 5 px per character plus 12, clamped to 42..105; a 9 character
            // label gives 57.
            int plate = Math.min(105, Math.max(42, label.length() * 5 + 12));
            box(g, left + 78, top + 82, plate, 17, blend(CARD, p.accent, .15f), blend(EDGE, p.accent, .55f));
            textLeft(g, f, label, left + 84, top + 87, blend(p.accent, WHITE, .55f));
        } else textLeft(g, f, label, left + 78, top + 85, MUTED);
        // The summary box needs at least 350 px of panel width; without a leaderboard entry it
        // shows the number of rated kits out of 8 instead of the rank.
        if (width >= 350) {
            box(g, left + width - 119, top + 60, 95, 34, 0xFF2D2922, 0xFF64543D);
            LeaderboardData.Player player = LeaderboardData.find(name);
            small(g, f, player == null ? "Kayıtlı dereceler" : "Genel Sıralama", left + width - 71, top + 65, MUTED);
            text(g, f, player == null ? ratings.size() + " / 8 kit" : "#" + player.position + " · " + player.points + " puan", left + width - 71, top + 80, GOLD);
        }

        textLeft(g, f, "KIT DERECELERİ", left + 12, top + 112, MUTED);
        int gap = 3;
        // Eight cells with 3 px gaps across the width minus 12 px margins; width 460 gives cells
        // of (460 - 24 - 21) / 8 = 51 px.
        int cellWidth = (width - 24 - gap * 7) / 8;
        int x = left + 12;
        for (int i = 0; i < TierClient.KITS.length; i++) {
            int cx = x + i * (cellWidth + gap) + cellWidth / 2;
            box(g, x + i * (cellWidth + gap), top + 124, cellWidth, 56, CARD, EDGE);
            String grade = ratings.get(TierClient.KITS[i]);
            // Only grades of the form HT or LT followed by 1 to 5 count as rated; anything else,
            // or no entry, shows a dash in the muted color.
            boolean rated = grade != null && grade.matches("[HL]T[1-5]");
            int cellColor = rated ? WHITE : MUTED;
            icon(g, f, i, cx, top + 139);
            // The grade plate is at most 28 px wide and 2 px narrower than narrow cells, centered
            // on the cell.
            box(g, cx - Math.min(14, (cellWidth - 2) / 2), top + 153, Math.min(28, cellWidth - 2), 16,
                    rated ? blend(CARD, cellColor, .14f) : 0xFF22252C, rated ? blend(EDGE, cellColor, .38f) : EDGE);
            text(g, f, rated ? grade : "–", cx, top + 157, cellColor);
            // The kit name is shown only in cells of 39 px or more, which needs a panel about 357
            // px wide.
            if (cellWidth >= 39) text(g, f, TierClient.label(TierClient.KITS[i]), cx, top + 169, MUTED);
        }
        // The note box is centered, inset by width / 6 on each side but at least 12 px.
        box(g, left + Math.max(12, width / 6), top + 188, width - Math.max(24, width / 3), 16, 0xFF14181C, EDGE);
        String note = footer.isEmpty() ? "Dereceler Rentarex Tierlist'ten alınır." : footer;
        // About 5 px per character: width 460 allows 87 characters before the note is cut to 84
        // plus an ellipsis.
        int noteLimit = Math.max(28, (width - 24) / 5);
        text(g, f, note.length() > noteLimit ? note.substring(0, noteLimit - 3) + "…" : note, screen / 2, top + 192, MUTED);
        int actionY = profileButtonY(screenHeight);
        // Two equal buttons with 10 px outer margins and a 10 px gap; profileButtonY gives their
        // row.
        int half = (width - 30) / 2;
        button(g, f, new int[]{left + 10, actionY, half, 20}, "Site profili  ↗", mx, my, true, true);
        button(g, f, new int[]{left + 20 + half, actionY, half, 20}, "Geri", mx, my, false, true);
    }
}
