/*
 * Static drawing helpers for a dark, gold-accented panel interface, built on the game's GUI draw
 * context and on text styled with fonts from the rentarex_tier namespace. Higher-level pieces are
 * built from lower ones: rounded() draws antialiased rounded rectangles one row at a time,
 * surface() and box() stack three of those into a bordered card, and buttons, toggles, kit cards,
 * shell() and profile() combine cards, text and glyphs. Hover and switch animations keep
 * per-control state in two static maps, keyed by control geometry and advanced by wall-clock time
 * on each draw. width(), top() and the profile* position helpers repeat the layout arithmetic that
 * the drawing code uses, so both sides must change together.
 */
package net.rentarex.tier.versions.v1_21_4;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5250;

public final class SiteTheme {
    /**
     * Colours are ARGB ints with the alpha byte highest; all six theme colours are fully opaque.
     */
    public static final int BG = 0xFF0F1215;
    public static final int CARD = 0xFF181D21;
    public static final int EDGE = 0xFF3F474D;
    public static final int MUTED = 0xFF9297A5;
    public static final int WHITE = 0xFFF3F2F0;
    public static final int GOLD = 0xFFFFD477;

    /**
     * Panel width is the screen width minus a 16 px margin, clamped to 240..460: sw=300 gives 284,
     * sw=1000 gives 460, and sw=200 still gives 240.
     */
    public static int width(int sw) { return Math.max(240, Math.min(460, sw - 16)); }
    /**
     * Centres a block of height h vertically but never starts above y=4: sh=300 and h=232 give 34.
     */
    public static int top(int sh, int h) { return Math.max(4, (sh - h) / 2); }

    /** Fraction of a corner pixel that lies inside a circle of radius r. */
    private static float coverage(int x, int y, int r) {
        // The circle's centre sits at (r, r) from the corner and the pixel's centre at (x+0.5,
        // y+0.5); coverage is how far r+0.5 exceeds that distance, clamped to 0..1. With r=6 on
        // row 0, columns 0-2 give 0, column 3 about 0.46, column 4 about 0.80 and column 5 about
        // 0.98.
        double dx = (r - x) - 0.5; double dy = (r - y) - 0.5;
        return (float) Math.max(0, Math.min(1, r + 0.5 - Math.sqrt(dx * dx + dy * dy)));
    }

    /** Fills one row of a rounded rectangle, antialiasing the corner pixels. */
    private static void row(class_332 c, int x, int y, int w, int h, int y0, int color, int r) {
        // Rows counted from the nearer of the top and bottom edges, so both corners of a column
        // are shaped by the same code.
        int distance = Math.min(y0, h - 1 - y0);
        // Rows outside the corner band, or any row when the radius is zero or negative, are one
        // plain full-width fill.
        if (distance >= r || r <= 0) {
            c.method_25294(x, y + y0, x + w, y + y0 + 1, color);
            return;
        }
        // If no corner column reaches full coverage, the solid middle span starts at column r; in
        // the r=6, row 0 example it starts at column 6.
        int opaque = r;
        // Columns are scanned from the outer edge inwards; the first fully covered column ends the
        // scan, and columns with zero coverage are left undrawn.
        for (int px = 0; px < r; px++) {
            float alpha = coverage(px, distance, r);
            if (alpha >= 1) {
                opaque = px;
                break;
            }
            if (alpha <= 0) continue;
            // Only the alpha byte is scaled by coverage and the RGB is kept: an opaque colour at
            // coverage 0.46 gets alpha round(255*0.46)=117.
            int edge = Math.round((color >>> 24) * alpha) << 24 | (color & 0xFFFFFF);
            c.method_25294(x + px, y + y0, x + px + 1, y + y0 + 1, edge);
            // The same pixel is mirrored at the right edge, so both corners in this row match.
            c.method_25294(x + w - px - 1, y + y0, x + w - px, y + y0 + 1, edge);
        }
        // When the rectangle is no wider than twice the opaque column, no middle span is drawn and
        // only the edge pixels appear.
        if (w > (opaque * 2)) c.method_25294(x + opaque, y + y0, x + w - opaque, y + y0 + 1, color);
    }

    public static void rounded(class_332 c, int x, int y, int w, int h, int color, int r) {
        // The radius is clamped to 0..half the shorter side: w=10, h=10 and r=6 give 5, and a
        // negative r gives square corners.
        int clamped = Math.max(0, Math.min(r, Math.min(w, h) / 2));
        for (int row = 0; row < h; ++row) row(c, x, y, w, h, row, color, clamped);
    }

    public static void box(class_332 c, int x, int y, int w, int h, int fill, int line) {
        // Every box goes through surface(), so it carries that method's shadow, border and fixed
        // corner radii.
        surface(c, x, y, w, h, fill, line);
    }

    /**
     * The draw call centres the text on cx; textLeft() and textRight() below shift its x by half
     * the measured width to get other alignments.
     */
    public static void text(class_332 c, class_327 f, String s, int cx, int y, int color) {
        c.method_27534(f, class_2561.method_43470(s).method_27694(style -> style.method_27704(
                class_2960.method_60655("rentarex_tier", "panel_text"))), cx, y, color);
    }

    public static void textLeft(class_332 c, class_327 f, String s, int centerX, int y, int color) {
        class_5250 component = class_2561.method_43470(s).method_27694(style -> style.method_27704(
                class_2960.method_60655("rentarex_tier", "panel_text")));
        // Adding half the measured width makes the text start at the given x, not centre on it.
        c.method_27534(f, component, centerX + f.method_27525(component) / 2, y, color);
    }

    public static void textRight(class_332 c, class_327 f, String s, int centerX, int y, int color) {
        class_5250 component = class_2561.method_43470(s).method_27694(style -> style.method_27704(
                class_2960.method_60655("rentarex_tier", "panel_text")));
        // Subtracting half the measured width makes the text end at the given x.
        c.method_27534(f, component, centerX - f.method_27525(component) / 2, y, color);
    }

    /**
     * Draws the text one character at a time, leaving an extra 1px gap after each character.
     */
    public static void tagline(class_332 c, class_327 f, String s, int centerX, int y, int color) {
        // Drawing starts at centerX, which becomes the left edge of the first character; each
        // character is centred on x + advance/2.
        int x = centerX;
        for (int i = 0; i < s.length(); i++) {
            int advance = f.method_27525(class_2561.method_43470(s.substring(i, i + 1)).method_27694(style -> style.method_27704(
                    class_2960.method_60655("rentarex_tier", "panel_tagline"))));
            c.method_27534(f, class_2561.method_43470(s.substring(i, i + 1)).method_27694(style -> style.method_27704(
                    class_2960.method_60655("rentarex_tier", "panel_tagline"))), x + advance / 2, y, color);
            // Each step moves by the character's measured width plus 1 px, so a 20-character line
            // ends up 20 px wider than drawing it in one piece.
            x += advance + 1;
        }
    }

    /**
     * Same font as text(); fit() measures with it so that its widths match what text() draws.
     */
    public static class_2561 hint(String s) {
        return class_2561.method_43470(s).method_27694(style -> style.method_27704(
                class_2960.method_60655("rentarex_tier", "panel_text")));
    }

    public static void small(class_332 c, class_327 f, String s, int cx, int y, int color) {
        c.method_27534(f, class_2561.method_43470(s).method_27694(style -> style.method_27704(
                class_2960.method_60655("rentarex_tier", "panel_small"))), cx, y, color);
    }

    public static class_2561 smallText(String s) {
        return class_2561.method_43470(s).method_27694(style -> style.method_27704(
                class_2960.method_60655("rentarex_tier", "panel_small")));
    }

    public static void smallLeft(class_332 c, class_327 f, String s, int centerX, int y, int color) {
        class_2561 l = smallText(s);
        c.method_27534(f, l, centerX + f.method_27525(l) / 2, y, color);
    }

    public static void smallRight(class_332 c, class_327 f, String s, int centerX, int y, int color) {
        class_2561 l = smallText(s);
        c.method_27534(f, l, centerX - f.method_27525(l) / 2, y, color);
    }

    public static String fitSmall(class_327 f, String s, int max) {
        // Strings that already fit in max pixels in the small font are returned unchanged.
        if (f.method_27525(smallText(s)) <= max) return s;
        String v = s;
        while (!v.isEmpty() && f.method_27525(smallText(v + "\u2026")) > max) v = v.substring(0, v.length() - 1);
        return v + "\u2026";
    }

    public static String role(String role) {
        // Maps role keys to display labels; any other key, including an empty one, gives an empty
        // string.
        return switch (role) {
            case "founder" -> "Kurucu";
            case "tier_manager" -> "Tier Y\u00f6neticisi";
            case "moderator" -> "Moderat\u00f6r";
            case "helper" -> "Yard\u0131mc\u0131";
            case "support" -> "Destek";
            case "tester" -> "Tester";
            default -> "";
        };
    }

    /**
     * A full-screen fill with a mostly opaque dark colour, dimming everything drawn before it.
     */
    public static void backdrop(class_332 c, int sw, int sh) { c.method_25294(0, 0, sw, sh, 0xEE080A10); }

    public static void surface(class_332 c, int x, int y, int w, int h, int fill, int line) {
        // Soft shadow below, then the border, then the inner fill.
        rounded(c, x, y + 2, w, h, 0x32000000, 6);
        rounded(c, x, y, w, h, line, 6);
        // The fill is inset by 1 px with a radius one smaller, so the colour drawn before it shows
        // as a 1 px ring.
        rounded(c, x + 1, y + 1, w - 2, h - 2, fill, 5);
    }

    /** Compact selectable control with small text; disabled controls ignore hovering. */
    public static void control(class_332 c, class_327 f, int[] bounds, String label, int mx, int my,
                        boolean selected, boolean enabled) {
        // Hover only counts when the control is enabled; bounds are {x, y, width, height}, the
        // same layout hover() reads.
        boolean active = enabled && hover(bounds, mx, my);
        // Selection wins over hover, and hover wins over the resting colours.
        surface(c, bounds[0], bounds[1], bounds[2], bounds[3], selected ? 0xFF302A1E
                : active ? 0xFF282E38 : 0xFF1B2028, selected ? 0xFF9B8047 : active ? 0xFF687384 : 0xFF343C48);
        // The label is centred vertically by assuming a text height of 8 px; disabled labels are
        // grey whether or not they are selected.
        small(c, f, label, bounds[0] + bounds[2] / 2, bounds[1] + (bounds[3] - 8) / 2,
                enabled ? selected ? GOLD : WHITE : 0xFF626A77);
    }

    /** Draws the player's kit tiers, highest score first, at most {@code columns} of them. */
    public static void tiers(class_332 c, class_327 f, LeaderboardData.Player p, int left, int y, int columns) {
        java.util.List<String> kits = new java.util.ArrayList<>(p.ratings.keySet());
        // Kits are ordered by descending score from p.scores, looked up with the keys taken from
        // p.ratings.
        kits.sort((a, b) -> Integer.compare(p.scores.get(b), p.scores.get(a)));
        int drawn = 0;
        for (String kit : kits) {
            if (drawn >= columns) break;
            // Each column is 38 px wide; the icon is centred 8 px in and the rating text starts 20
            // px in.
            int x = left + drawn * 38;
            // The glyph index is the kit's position in TierClient.KITS.
            icon(c, f, java.util.Arrays.asList(TierClient.KITS).indexOf(kit), x + 8, y);
            String rating = p.ratings.get(kit);
            // The alpha byte is forced to opaque, whatever TierClient.color returns in its top
            // byte.
            smallLeft(c, f, rating, x + 20, y - 3, 0xFF000000 | TierClient.color(rating));
            ++drawn;
        }
    }

    /**
     * Draws glyph 8 of the kit font, nudged 1 px left and 9 px up from the given point.
     */
    public static void trophy(class_332 c, class_327 f, int cx, int y) { c.method_27534(f, icon(8), cx - 1, y - 9, WHITE); }

    /**
     * Like fitSmall, a string that fits is returned whole; otherwise it is shortened until it fits
     * with "…" appended.
     */
    public static String fit(class_327 f, String s, int max) {
        // Unlike fitSmall(), this measures with the panel_text font used by text() and hint().
        if (f.method_27525(hint(s)) <= max) return s;
        String v = s;
        while (!v.isEmpty() && f.method_27525(hint(v + "\u2026")) > max) v = v.substring(0, v.length() - 1);
        // When the string needed shortening, the result ends with the ellipsis, and it is the
        // ellipsis alone if no characters fit.
        return v.equals(s) ? s : v + "\u2026";
    }

    public static void title(class_332 c, class_327 f, String s, int cx, int y, int color) {
        c.method_27534(f, class_2561.method_43470(s).method_27694(style -> style.method_27704(
                class_2960.method_60655("rentarex_tier", "panel_title"))), cx, y, color);
    }

    public static void hero(class_332 c, class_327 f, String s, int cx, int y, int color) {
        c.method_27534(f, class_2561.method_43470(s).method_27694(style -> style.method_27704(
                class_2960.method_60655("rentarex_tier", "panel_hero"))), cx, y, color);
    }

    public static class_2561 icon(int i) {
        // Glyph i is the single character whose code point is a fixed base plus i, drawn in the
        // panel_kits font.
        return class_2561.method_43470(String.valueOf((char) (57345 + i))).method_27694(style -> style.method_27704(
                class_2960.method_60655("rentarex_tier", "panel_kits")));
    }

    /** Draws a kit glyph centred on centerX with its visual middle at itemMiddleY. */
    public static void icon(class_332 c, class_327 f, int i, int centerX, int itemMiddleY) {
        int[][] metrics = {{3,2,30,30}, {4,2,28,30}, {3,2,29,30}, {4,2,28,28}, {5,4,27,28}, {3,4,29,28}, {5,6,27,26}, {3,2,31,30}};
        float[] gui = {16f, 16f, 16f, 17f, 19f, 17f, 20f, 16f};
        // Scaling per index: for i=0, scale 0.5 gives glyphWidth round(15.0)=15 and leftInset 8,
        // so amount = 8 - 33*0.5/2 = -0.25, xOffset 0 and yOffset round(8.0)=8, placing the glyph
        // 8 px above itemMiddleY.
        float scale = gui[i] / 32f;
        int glyphWidth = Math.round(metrics[i][2] * scale);
        // (glyphWidth + 1) / 2 is integer division and rounds half up, so odd widths lean one
        // pixel to the right.
        int leftInset = (glyphWidth + 1) / 2;
        float amount = leftInset - (metrics[i][0] + metrics[i][2]) * scale / 2f;
        int xOffset = Math.round(amount), yOffset = Math.round((metrics[i][1] + metrics[i][3]) * scale / 2f);
        c.method_27534(f, icon(i), centerX + xOffset, itemMiddleY - yOffset, WHITE);
    }

    /** Draws a larger kit glyph from the showcase font, centred the same way as {@link #icon}. */
    public static void showcaseIcon(class_332 c, class_327 f, int i, int centerX, int y) {
        int[][] metrics = {{3,2,30,30}, {4,2,28,30}, {3,2,29,30}, {4,2,28,28}, {5,4,27,28}, {3,4,29,28}, {5,6,27,26}, {3,2,31,30}};
        int[] target = {24, 24, 24, 26, 29, 26, 30, 24};
        int[] m = metrics[i];
        // Same arithmetic with the larger target sizes: for i=0, scale 0.75 gives glyphWidth
        // round(22.5)=23, offset 12 - 12.375 = -0.375, which rounds to 0, and a yOffset of 12.
        float scale = target[i] / 32f;
        int glyphWidth = Math.round(m[2] * scale);
        // The halved width is computed in ints before the float subtraction, as in icon().
        float offset = (glyphWidth + 1) / 2 - (m[0] + m[2]) * scale / 2f;
        int yOffset = Math.round((m[1] + m[3]) * scale / 2f);
        c.method_27534(f, class_2561.method_43470(String.valueOf((char) (57345 + i))).method_27694(style -> style.method_27704(
                class_2960.method_60655("rentarex_tier", "panel_showcase"))), centerX + Math.round(offset), y - yOffset, WHITE);
    }

    public static void shell(class_332 c, class_327 f, int sw, int sh, int panel, String title, String subtitle) {
        // The panel's height comes from the caller, while its width and left edge come from
        // width() and centring; profile() relies on the same arithmetic.
        int w = width(sw), x = (sw - w) / 2, y = top(sh, panel);
        c.method_25294(0, 0, sw, sh, 0xD008090C);
        // Six faint layers, offset from 7 px down to 2 px, pile up so the shadow is darkest close
        // to the panel.
        for (int shadow = 7; shadow >= 2; --shadow) rounded(c, x - shadow, y + shadow, w + shadow * 2, panel, 0x08000000, 9);
        box(c, x, y, w, panel, BG, 0xFF82714B);
        // A 40 px header band drawn with the same colour for fill and border, so no outline shows.
        box(c, x + 1, y + 1, w - 2, 40, 0xFF141519, 0xFF141519);
        rounded(c, x + 10, y + 7, 29, 29, 0xFFB39250, 7);
        rounded(c, x + 11, y + 8, 27, 27, 0xFF2B261B, 6);
        c.method_27534(f, class_2561.method_43470("\ue009").method_27694(style -> style.method_27704(
                class_2960.method_60655("rentarex_tier", "panel_kits"))), x + 24, y + 12, WHITE);
        c.method_27534(f, class_2561.method_43470("RENTAREX").method_27694(style -> style.method_27704(
                class_2960.method_60655("rentarex_tier", "panel_brand"))), x + 79, y + 10, WHITE);
        tagline(c, f, "PVP TIERLIST", x + 46, y + 27, 0xFFE3BC63);
        textRight(c, f, title, x + w - 14, y + 12, WHITE);
        // Subtitles longer than 22 characters become the first 19 plus an ellipsis.
        textRight(c, f, subtitle.length() > 22 ? subtitle.substring(0, 19) + "\u2026" : subtitle, x + w - 14, y + 25, MUTED);
        c.method_25294(x + 10, y + 41, x + w - 10, y + 42, EDGE);
        // A gold segment drawn over the left part of the header divider line.
        c.method_25294(x + 11, y + 41, x + 92, y + 42, 0xFF8D774F);
    }

    public static boolean hover(int[] b, int mx, int my) {
        // Ranges are half-open: a mouse at x + width or y + height is outside.
        return mx >= b[0] && my >= b[1] && mx < b[0] + b[2] && my < b[1] + b[3];
    }

    public static int blend(int a, int b, float amount) {
        // amount is clamped to 0..1 and all four bytes, alpha included, are mixed linearly;
        // blending opaque black and opaque white at 0.5 gives each colour channel
        // round(127.5)=128, i.e. 0xFF808080.
        float t = Math.max(0, Math.min(1, amount)); int out = 0;
        for (int shift = 0; shift <= 24; shift += 8)
            out |= Math.round(((a >>> shift & 255) * (1 - t) + (b >>> shift & 255) * t)) << shift;
        return out;
    }

    /**
     * Hover easing state: each value is {current 0..1, last update time in seconds}.
     */
    private static final Map<Long, double[]> MOTION = new HashMap<>();

    private static float motion(int[] b, boolean target) {
        // The four bounds are packed into one long by shifting and XOR-ing, so a control keeps its
        // state only while it is drawn with the same bounds.
        long key = ((long) b[0] << 48) ^ ((long) b[1] << 32) ^ ((long) b[2] << 16) ^ b[3];
        double now = System.nanoTime() / 1_000_000_000.0;
        // Once more than 160 entries exist, the whole map is cleared and every hover animation
        // restarts from 0.
        if (MOTION.size() > 160) MOTION.clear();
        double[] s = MOTION.computeIfAbsent(key, k -> new double[]{0, now});
        // Frame-rate independent easing; the time step is clamped to 50 ms.
        double dt = Math.min(0.05, Math.max(0, now - s[1]));
        // Exponential easing towards 1 while hovered and 0 otherwise: at 60 fps, dt about 1/60
        // gives a step of 1-exp(-0.3), about 26% of the gap; a new entry has dt 0 on its first
        // call, so it stays at 0.
        s[0] += (((target ? 1 : 0) - s[0]) * (1 - Math.exp(-dt * 18.0)));
        s[1] = now;
        return (float) s[0];
    }

    public static void button(class_332 c, class_327 f, int[] b, String label, int mx, int my, boolean primary, boolean active) {
        float motion = motion(b, active && hover(b, mx, my));
        // Inactive buttons get fixed grey fill and border colours, and their hover target is
        // always false.
        int one = !active ? 0xFF15161B : primary ? 0xFF3F3520 : CARD;
        int two = primary ? 0xFF463A27 : 0xFF30333D;
        int fill = blend(one, two, motion);
        int line = !active ? 0xFF292B33 : blend(primary ? 0xFFD6B36D : EDGE, primary ? 0xFFC7A96E : 0xFF777C8C, motion);
        // The glow ring's alpha is motion*27, so it stays at or below 27 and is skipped while
        // motion is 0.05 or less.
        if (active && primary && motion > 0.05f) rounded(c, b[0] - 1, b[1] - 1, b[2] + 2, b[3] + 2,
                (int) (motion * 27) << 24 | 0xE4BA62, 7);
        box(c, b[0], b[1], b[2], b[3], fill, line);
        // The label is centred vertically by assuming a text height of 10 px.
        text(c, f, label, b[0] + b[2] / 2, b[1] + (b[3] - 10) / 2, !active ? 0xFF5D626E : primary ? GOLD : WHITE);
    }

    private static final Map<Long, double[]> SWITCHES = new HashMap<>();

    private static float switchPosition(int x, int y, boolean target) {
        // Switch state is keyed only by the track's position; any x and y pair gives a distinct
        // key.
        long key = ((long) x << 32) ^ (y & 0xFFFFFFFFL);
        double now = System.nanoTime() / 1_000_000_000.0;
        if (SWITCHES.size() > 64) SWITCHES.clear();
        // Unlike hover state, new entries start at the target value, so a switch first drawn on
        // shows as on without sliding.
        double[] state = SWITCHES.computeIfAbsent(key, ignored -> new double[]{target ? 1 : 0, now});
        double dt = Math.max(0, Math.min(0.05, now - state[1]));
        state[0] += ((target ? 1 : 0) - state[0]) * (1 - Math.exp(-dt * 20));
        state[1] = now;
        return (float) state[0];
    }

    public static void toggle(class_332 c, class_327 f, int[] b, String label, int mx, int my, boolean on, boolean active) {
        float motion = motion(b, active && hover(b, mx, my));
        box(c, b[0], b[1], b[2], b[3], blend(CARD, 0xFF292D36, motion), blend(EDGE, 0xFF666D7B, motion));
        // Only the part before the first " · " separator is shown as the label.
        textLeft(c, f, label.split(" \u00b7 ", 2)[0], b[0] + 10, b[1] + 5, WHITE);
        int x = b[0] + b[2] - 31, y = b[1] + 4;
        float amount = switchPosition(x, y, on);
        rounded(c, x, y, 25, 13, blend(0xFF454B54, 0xFFE1B45A, amount), 6);
        rounded(c, x + 1, y + 1, 23, 11, blend(0xFF242A30, 0xFF8F743F, amount), 5);
        // The knob moves 12 px: at amount 0 it sits 3 px into the track and at 1 it sits 15 px in;
        // the darker copy drawn 1 px lower acts as its shadow.
        int knob = x + 3 + Math.round(amount * 12);
        rounded(c, knob, y + 4, 7, 7, 0x50000000, 4);
        rounded(c, knob, y + 3, 7, 7, blend(0xFF949BA8, 0xFFFFF1D2, amount), 4);
    }

    public static void kit(class_332 c, class_327 f, int i, int[] b, int mx, int my, boolean selected, boolean withName) {
        // Kit cards hover even without an enabled flag, and colours ease between resting and hover
        // values through the shared motion map.
        float motion = motion(b, hover(b, mx, my));
        box(c, b[0], b[1], b[2], b[3], blend(selected ? 0xFF342E23 : CARD, selected ? 0xFF493C28 : 0xFF2B303A, motion),
                blend(selected ? 0xFFDEB968 : EDGE, selected ? 0xFFD5B677 : 0xFF757B89, motion));
        showcaseIcon(c, f, i, b[0] + b[2] / 2, b[1] + (withName ? 20 : b[3] / 2));
        if (withName) text(c, f, TierClient.label(TierClient.KITS[i]), b[0] + b[2] / 2, b[1] + 40, selected ? GOLD : MUTED);
        // A selected card shows its underline at full width (b[2]-12); otherwise the underline
        // grows with the hover motion and is not drawn at 0 width.
        int width = (int) ((b[2] - 12) * (selected ? 1f : motion));
        if (width > 0) c.method_25294(b[0] + (b[2] - width) / 2, b[1] + b[3] - 3, b[0] + (b[2] + width) / 2,
                b[1] + b[3] - 2, selected ? 0xFFD8B879 : 0xFF686F7E);
        if (selected) {
            // The check badge is a 10 px circle near the top-right, and three 2 px squares form
            // the tick.
            int ox = b[0] + b[2] - 9, oy = b[1] + 8;
            rounded(c, ox - 5, oy - 5, 10, 10, 0xFFBC9349, 5);
            c.method_25294(ox - 3, oy, ox - 1, oy + 2, WHITE);
            c.method_25294(ox - 1, oy + 1, ox + 1, oy + 3, WHITE);
            c.method_25294(ox + 1, oy - 1, ox + 3, oy + 1, WHITE);
        }
    }

    public static void nameText(class_332 c, class_327 f, String s, int cx, int y, int px, int color) {
        // Fonts panel_sizea..panel_sizei cover sizes 8..16.
        int level = Math.max(8, Math.min(16, (px + 1) / 2));
        class_5250 name = class_2561.method_43470(s).method_27694(style -> style.method_27704(
                class_2960.method_60655("rentarex_tier", "panel_size" + (char) ('a' + level - 8))));
        // Text starts at cx, and smaller sizes move down by half of 16 minus (px+1)/2; px=20 moves
        // it 3 px, and for levels above 16 the offset is floored at 0.
        c.method_27534(f, name, cx + f.method_27525(name) / 2, y + Math.max(0, (16 - (px + 1) / 2) / 2), color);
    }

    public static void roleIcon(class_332 c, int cx, int y, ProfileData profile, int color) {
        // A custom icon of "default" falls back to the role; icon values other than the three
        // below draw nothing.
        String icon = "default".equals(profile.icon) ? profile.role : profile.icon;
        if ("founder".equals(icon)) {
            c.method_25294(cx - 5, y + 4, cx + 5, y + 7, color);
            // A 10 px wide base bar with three 2 px prongs at cx-4, cx and cx+4.
            for (int i = -1; i <= 1; i++) c.method_25294(cx + i * 4 - 1, y + 1, cx + i * 4 + 1, y + 5, color);
        } else if ("tier_manager".equals(icon)) {
            for (int i = 0; i < 9; i++) {
                // Rows 0-4 are 10 px wide, then rows 5-8 narrow by 2 px per row down to 2 px.
                int width = i < 5 ? 5 : 9 - i; c.method_25294(cx - width, y + i, cx + width, y + i + 1, color);
            }
        } else if ("tester".equals(icon)) {
            for (int i = 0; i < 9; i++) {
                // Two 2 px strokes run diagonally in opposite directions over 9 rows and cross in
                // the middle.
                c.method_25294(cx - 4 + i, y + i, cx - 2 + i, y + i + 1, color);
                c.method_25294(cx + 3 - i, y + i, cx + 5 - i, y + i + 1, color);
            }
        }
    }

    public static void profile(class_332 c, class_327 f, int sw, int sh, String name, String role,
                        String description, Map<String, String> ratings, int mouseX, int mouseY) {
        // The panel height 232 is repeated in profileButtonY() and profileAvatarY(), which must
        // stay equal to it.
        int w = width(sw), x = (sw - w) / 2, y = top(sh, 232);
        // Accent tinting and shimmer apply only to custom profiles or profiles with a role.
        ProfileData profile = ProfileData.get(name); boolean visible = profile.custom || !profile.role.isEmpty();
        shell(c, f, sw, sh, 232, "Oyuncu Profili", "Kit dereceleri");
        // pulse runs from 0 to 1 with a period of pi seconds.
        float pulse = (float) ((1 + Math.sin(System.nanoTime() / 1_000_000_000.0 * 2.0)) / 2.0);
        int accent = "pulse".equals(profile.animation) ? blend(profile.accent, WHITE, pulse * 0.30f) : profile.accent;
        // One glow ring per 5 glow points, at most 5: glow 17 gives 3 faint rings, each 1 px
        // larger than the one before.
        for (int ring = Math.min(5, profile.glow / 5); ring > 0; --ring)
            rounded(c, x + 12 - ring, y + 49 - ring, w - 24 + ring * 2, 57 + ring * 2, 0x0C000000 | (accent & 0xFFFFFF), 7);
        box(c, x + 12, y + 49, w - 24, 57, blend(0xFF20212A, accent, visible ? 0.085f : 0), accent);
        if (visible && "shimmer".equals(profile.animation)) {
            double clock = System.nanoTime() / 1_000_000_000.0;
            for (int i = 0; i < 11; ++i) {
                // w is at least 240, so w-90 is never zero; the 11 dots are spread across the card
                // by i*37 and drift down 4 px per second, wrapping every 49 px.
                int px = x + 65 + (i * 37 % (w - 90));
                int py = y + 52 + (int) ((clock * 4 + i * 13) % 49);
                c.method_25294(px, py, px + 1, py + 1,
                        ((int) (38 + 26 * (1 + Math.sin(clock * 1.1 + i)))) << 24 | (profile.accent & 0xFFFFFF));
            }
        }
        if (profile.showSkin) {
            box(c, x + 21, y + 55, 44, 44, 0xFF121418, accent);
            // The avatar is 32 px inside the 44 px frame; profileAvatarX/Y return x+27 and y+61
            // against the frame's x+21 and y+55, leaving 6 px on each side.
            ProfileData.avatar(c, profileAvatarX(sw), profileAvatarY(sh), profile, 32);
        }
        int name_color = "shimmer".equals(profile.animation) ? blend(profile.nameColor, WHITE, pulse * 0.25f) : profile.nameColor;
        nameText(c, f, name, x + 78, y + 58, profile.nameSize, name_color);
        // The role icon is skipped for that one name, compared without case.
        if (!name.equalsIgnoreCase("ExamplePlayer")) roleIcon(c, x + w - 30, y + 50, profile, accent);
        // Same labels as role(), but unknown roles fall back to the role string passed in, and the
        // lookup uses profile.role.
        String roleLabel = switch (profile.role) {
            case "founder" -> "Kurucu";
            case "tier_manager" -> "Tier Y\u00f6neticisi";
            case "moderator" -> "Moderat\u00f6r";
            case "helper" -> "Yard\u0131mc\u0131";
            case "support" -> "Destek";
            case "tester" -> "Tester";
            default -> role;
        };
        String subtitle = roleLabel.length() > 22 ? roleLabel.substring(0, 19) + "\u2026" : roleLabel;
        if (!profile.role.isEmpty()) {
            // The pill is 5 px per character plus 12, clamped to 42..105: "Kurucu" gives 42 and
            // "Tier Yöneticisi" gives 87.
            box(c, x + 78, y + 82, Math.min(105, Math.max(42, subtitle.length() * 5 + 12)), 17,
                    blend(CARD, profile.accent, 0.15f), blend(EDGE, profile.accent, 0.55f));
            textLeft(c, f, subtitle, x + 84, y + 87, blend(profile.accent, WHITE, 0.55f));
        } else textLeft(c, f, subtitle, x + 78, y + 85, MUTED);
        // The stats box is shown only on panels at least 350 px wide; without a leaderboard entry
        // it shows how many ratings are held out of 8.
        if (w >= 350) {
            box(c, x + w - 119, y + 60, 95, 34, 0xFF2D2922, 0xFF64543D);
            LeaderboardData.Player overall = LeaderboardData.find(name);
            small(c, f, overall == null ? "Kay\u0131tl\u0131 dereceler" : "Genel S\u0131ralama",
                    x + w - 71, y + 65, MUTED);
            text(c, f, overall == null ? ratings.size() + " / 8 kit" : "#" + overall.position
                    + " \u00b7 " + overall.points + " puan", x + w - 71, y + 80, GOLD);
        }
        textLeft(c, f, "KIT DERECELER\u0130", x + 12, y + 112, MUTED);
        // Eight cards with 3 px gaps fill the inner width: w=460 gives (460-24-21)/8 = 51 px per
        // card, and w=240 gives 24.
        int gap = 3, cardWidth = (w - 24 - gap * 7) / 8, startX = x + 12;
        for (int i = 0; i < TierClient.KITS.length; ++i) {
            int cardX = startX + i * (cardWidth + gap), ic = cardX + cardWidth / 2;
            box(c, cardX, y + 124, cardWidth, 56, CARD, EDGE);
            String rating = ratings.get(TierClient.KITS[i]);
            // Only ratings matching H or L, then T, then 1-5 count as present; anything else shows
            // a dash in muted colour.
            boolean present = rating != null && rating.matches("[HL]T[1-5]");
            int tier = present ? WHITE : MUTED;
            icon(c, f, i, ic, y + 139);
            box(c, ic - Math.min(14, (cardWidth - 2) / 2), y + 153, Math.min(28, cardWidth - 2), 16,
                    present ? blend(CARD, tier, 0.14f) : 0xFF22252C, present ? blend(EDGE, tier, 0.38f) : EDGE);
            text(c, f, present ? rating : "\u2013", ic, y + 157, tier);
            // Kit names are shown only when cards are at least 39 px wide, which needs a panel
            // width of at least 357.
            if (cardWidth >= 39) text(c, f, TierClient.label(TierClient.KITS[i]), ic, y + 169, MUTED);
        }
        box(c, x + Math.max(12, w / 6), y + 188, w - Math.max(24, w / 3), 16, 0xFF14181C, EDGE);
        String body = description.isEmpty() ? "Dereceler Rentarex Tierlist'ten al\u0131n\u0131r." : description;
        // The description is limited to max(28, (w-24)/5) characters; at w=460 that is 87, and
        // longer text keeps its first 84 characters plus an ellipsis.
        int max = Math.max(28, (w - 24) / 5);
        text(c, f, body.length() > max ? body.substring(0, max - 3) + "\u2026" : body, sw / 2, y + 192, MUTED);
        // Two equal buttons with 10 px outer margins and a 10 px gap between them; both are always
        // drawn active.
        int actionY = profileButtonY(sh), buttonWidth = (w - 30) / 2;
        button(c, f, new int[]{x + 10, actionY, buttonWidth, 20}, "Site profili  \u2197", mouseX, mouseY, true, true);
        button(c, f, new int[]{x + 20 + buttonWidth, actionY, buttonWidth, 20}, "Geri", mouseX, mouseY, false, true);
    }

    /**
     * These repeat profile()'s layout arithmetic for the button row and avatar position, so they
     * must change together with it.
     */
    public static int profileButtonY(int sh) { return top(sh, 232) + 204; }
    public static int profileAvatarX(int sw) { return (sw - width(sw)) / 2 + 27; }
    public static int profileAvatarY(int sh) { return top(sh, 232) + 61; }

}
