/*
 * Static drawing kit for the tier screens: colour constants, layout maths that centres a
 * fixed-width panel, anti-aliased rounded rectangles, text helpers that attach custom fonts, and
 * composite widgets. Every widget is built from surface/box, which stack three rounded() calls;
 * rounded() draws one scanline at a time through row(), and row() asks coverage() for the edge
 * alpha. Two static maps, MOTION and SWITCHES, keep per-widget easing state keyed by geometry.
 * That state carries over between frames only when a widget is drawn with the same rectangle each
 * frame. The profile helpers share a fixed panel height of 232, so their offsets must agree with
 * those in profile().
 */
package net.rentarex.tier.versions.v1_21_11;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5250;

/**
 * Drawing helpers, colours and layout metrics for the tier screens.
 */
public final class SiteTheme {
    /**
     * Colours are ARGB with alpha in the top byte, and every constant here is fully opaque.
     */
    public static final int BG = 0xFF0F1215, CARD = 0xFF181D21, EDGE = 0xFF3F474D, GOLD = 0xFFFFD477, WHITE = 0xFFF3F2F0, MUTED = 0xFF9297A5;

    /**
     * Width is the screen width minus 16, clamped to 240..460: sw=300 gives 284, sw=1000 gives
     * 460, and sw=200 gives 240, which is wider than the screen.
     */
    public static int width(int sw) { return Math.max(240, Math.min(460, sw - 16)); }
    /**
     * Uses the profile panel height 232; with sh=300, top is 34 and the button row sits at 238.
     */
    public static int profileButtonY(int sh) { return top(sh, 232) + 204; }
    /**
     * The offset 27 centres a 32-pixel avatar in the 44-pixel frame that profile() draws at x+21
     * (21 + (44-32)/2 = 27).
     */
    public static int profileAvatarX(int sw) { return (sw - width(sw)) / 2 + 27; }
    /**
     * The offset 61 is the frame's y+55 plus the same 6-pixel inset.
     */
    public static int profileAvatarY(int sh) { return top(sh, 232) + 61; }
    /**
     * Clamped to 4, so a panel taller than the screen starts near the top and overflows downward:
     * sh=200 and h=232 gives -16, which becomes 4.
     */
    public static int top(int sh, int h) { return Math.max(4, (sh - h) / 2); }

    /**
     * Linear interpolation done separately on each of the four bytes, alpha included, with t
     * clamped to 0..1; blend(0xFF000000, 0xFFFFFFFF, 0.5f) rounds 127.5 to 128 in each colour
     * channel and gives 0xFF808080.
     */
    public static int blend(int a, int b, float t) {
        float c = Math.max(0f, Math.min(1f, t));
        int out = 0;
        // The shifts 0, 8, 16 and 24 visit blue, green, red and alpha in turn.
        for (int s = 0; s <= 24; s += 8) {
            int ca = a >>> s & 255, cb = b >>> s & 255;
            out |= Math.round(ca * (1f - c) + cb * c) << s;
        }
        return out;
    }

    /**
     * Returns how much of pixel (xx,yy) lies inside a circle of radius r centred at (r,r), as
     * r+0.5 minus the distance from the pixel centre, clamped to 0..1. For r=6, pixel (0,0) is
     * 7.78 away and gets 0, while pixel (3,3) is 3.54 away and gets 1.
     */
    private static float coverage(int xx, int yy, int r) {
        double dx = r - xx - 0.5, dy = r - yy - 0.5;
        return (float)Math.max(0.0, Math.min(1.0, r + 0.5 - Math.sqrt(dx * dx + dy * dy)));
    }

    /**
     * Draws scanline yy of a w×h rounded rectangle. d is the row's distance to the nearer of the
     * top or bottom edge, so both pairs of corners use the same test; with h=10 and yy=8, d is 1.
     */
    private static void row(class_332 c, int x, int y, int w, int h, int yy, int color, int r) {
        int d = Math.min(yy, h - 1 - yy);
        if (d < r && r > 0) {
            int mid = r;
            // Walks inward from the left edge and mirrors each partly covered pixel onto the right
            // edge. Coverage only rises as i grows, so the first fully covered column ends the
            // corner.
            for (int i = 0; i < r; i++) {
                float cov = coverage(i, d, r);
                if (cov >= 1f) { mid = i; break; }
                if (cov > 0f) {
                    // Scales only the alpha byte by coverage and keeps the RGB bits unchanged.
                    int ac = Math.round((color >>> 24) * cov) << 24 | color & 0xFFFFFF;
                    c.method_25294(x + i, y + yy, x + i + 1, y + yy + 1, ac);
                    c.method_25294(x + w - i - 1, y + yy, x + w - i, y + yy + 1, ac);
                }
            }
            // mid stays r if no corner column was fully covered. The solid middle span is skipped
            // when nothing lies between the two corners.
            if (w > mid * 2) c.method_25294(x + mid, y + yy, x + w - mid, y + yy + 1, color);
        } else c.method_25294(x, y + yy, x + w, y + yy + 1, color);
    }

    public static void rounded(class_332 c, int x, int y, int w, int h, int color, int r) {
        // Limits the radius to half the shorter side so opposite corners never overlap; a negative
        // radius becomes 0, which draws plain full-width rows.
        r = Math.max(0, Math.min(r, Math.min(w, h) / 2));
        for (int yy = 0; yy < h; yy++) row(c, x, y, w, h, yy, color, r);
    }

    /**
     * Same as surface: a drop shadow, a one-pixel border and the fill.
     */
    public static void box(class_332 c, int x, int y, int w, int h, int fill, int edge) {
        surface(c, x, y, w, h, fill, edge);
    }

    /**
     * Draws text centred on cx in the panel_text font.
     */
    public static void text(class_332 c, class_327 font, String text, int cx, int y, int col) {
        c.method_27534(font, class_2561.method_43470(text).method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_text")))), cx, y, col);
    }

    /**
     * The draw call centres text, so adding half the measured width turns x into a left edge; with
     * odd widths the integer halving can shift the text by one pixel.
     */
    public static void textLeft(class_332 c, class_327 font, String text, int x, int y, int col) {
        class_5250 component = class_2561.method_43470(text).method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_text"))));
        c.method_27534(font, component, x + font.method_27525(component) / 2, y, col);
    }

    /**
     * Subtracts half the width so the text ends at rx.
     */
    public static void textRight(class_332 c, class_327 font, String text, int rx, int y, int col) {
        class_5250 component = class_2561.method_43470(text).method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_text"))));
        c.method_27534(font, component, rx - font.method_27525(component) / 2, y, col);
    }

    /**
     * Draws one character at a time, each centred on its own width, and moves cx one pixel beyond
     * each glyph to widen the spacing. With widths 5 and 6, the first glyph is centred at cx+2 and
     * the second at cx+6+3.
     */
    public static void tagline(class_332 c, class_327 font, String text, int cx, int y, int col) {
        for (int i = 0; i < text.length(); i++) {
            class_2561 component = class_2561.method_43470(text.substring(i, i + 1)).method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_tagline"))));
            int w = font.method_27525(component);
            c.method_27534(font, component, cx + w / 2, y, col);
            cx += w + 1;
        }
    }

    /**
     * Returns the component undrawn; fit() uses it for measuring.
     */
    public static class_2561 hint(String text) { return class_2561.method_43470(text).method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_text")))); }

    public static void small(class_332 c, class_327 font, String text, int cx, int y, int col) {
        c.method_27534(font, class_2561.method_43470(text).method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_small")))), cx, y, col);
    }

    public static class_2561 smallText(String text) { return class_2561.method_43470(text).method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_small")))); }
    public static void smallLeft(class_332 c, class_327 font, String text, int x, int y, int col) { class_2561 component = smallText(text); c.method_27534(font, component, x + font.method_27525(component) / 2, y, col); }
    public static void smallRight(class_332 c, class_327 font, String text, int rx, int y, int col) { class_2561 component = smallText(text); c.method_27534(font, component, rx - font.method_27525(component) / 2, y, col); }

    /**
     * Text that fits comes back unchanged. Otherwise characters are dropped from the end until
     * text plus "…" fits, and the width is measured again on every pass. When nothing fits the
     * result is a lone "…", which may still be wider than maxWidth.
     */
    public static String fitSmall(class_327 font, String text, int maxWidth) {
        if (font.method_27525(smallText(text)) <= maxWidth) return text;
        String out = text;
        while (!out.isEmpty() && font.method_27525(smallText(out + "…")) > maxWidth) out = out.substring(0, out.length() - 1);
        return out + "…";
    }

    /**
     * Maps role codes to display labels; unknown codes give an empty string, and a null code
     * throws, as a string switch does.
     */
    public static String role(String code) {
        return switch (code) {
            case "founder" -> "Kurucu";
            case "tier_manager" -> "Tier Yöneticisi";
            case "tester" -> "Tester";
            case "moderator" -> "Moderatör";
            case "support" -> "Destek";
            case "helper" -> "Yardımcı";
            default -> "";
        };
    }

    /**
     * Covers the whole screen with a nearly opaque dark fill (alpha 0xEE).
     */
    public static void backdrop(class_332 c, int sw, int sh) { c.method_25294(0, 0, sw, sh, 0xEE080A10); }

    /**
     * Layers are drawn in order and later ones paint over earlier ones: a faint shadow shifted 2
     * pixels down, the edge shape, then the fill inset by one pixel with radius 5, leaving a
     * one-pixel border.
     */
    public static void surface(class_332 c, int x, int y, int w, int h, int fill, int edge) {
        rounded(c, x, y + 2, w, h, 0x32000000, 6);
        rounded(c, x, y, w, h, edge, 6);
        rounded(c, x + 1, y + 1, w - 2, h - 2, fill, 5);
    }

    /**
     * b is {x, y, width, height}. Hover only counts when danger is true, and controls drawn
     * without danger always get the muted label colour.
     */
    public static void control(class_332 c, class_327 font, int[] b, String label, int mouseX, int mouseY, boolean active, boolean danger) {
        boolean hovered = danger && hover(b, mouseX, mouseY);
        int fill = active ? 0xFF302A1E : hovered ? 0xFF282E38 : 0xFF1B2028;
        int edge = active ? 0xFF9B8047 : hovered ? 0xFF687384 : 0xFF343C48;
        surface(c, b[0], b[1], b[2], b[3], fill, edge);
        // (b[3]-8)/2 centres the label vertically, taking the small font to be 8 pixels tall.
        small(c, font, label, b[0] + b[2] / 2, b[1] + (b[3] - 8) / 2, danger ? (active ? GOLD : WHITE) : 0xFF626A77);
    }

    /**
     * Sorts the entry's kits by score from high to low and draws at most max icons, 38 pixels
     * apart, each with its rating to the right. The icon index is the kit's position in
     * TierClient.KITS.
     */
    public static void tiers(class_332 c, class_327 font, LeaderboardData.Player entry, int x, int y, int max) {
        List<String> kits = new ArrayList<>(entry.ratings.keySet());
        kits.sort((a, b) -> Integer.compare(entry.scores.get(b), entry.scores.get(a)));
        int shown = 0;
        for (String kit : kits) {
            if (shown >= max) break;
            icon(c, font, Arrays.asList(TierClient.KITS).indexOf(kit), x + shown * 38 + 8, y);
            String rating = entry.ratings.get(kit);
            // ORing in 0xFF000000 makes the rating colour opaque whatever alpha TierClient.color
            // returns.
            smallLeft(c, font, rating, x + shown * 38 + 20, y - 3, 0xFF000000 | TierClient.color(rating));
            shown++;
        }
    }

    public static void trophy(class_332 c, class_327 font, int cx, int y) {
        // Glyph index 8 resolves to character 0xE009, the same glyph shell() draws in the logo
        // tile.
        c.method_27534(font, icon(8), cx - 1, y - 9, WHITE);
    }

    /**
     * Like fitSmall, a string that fits is kept whole. Measuring uses the panel_text font.
     */
    public static String fit(class_327 font, String s, int w) {
        // Unlike fitSmall, this measures with the panel_text font used by text() and hint().
        if (font.method_27525(hint(s)) <= w) return s;
        String out = s;
        while (!out.isEmpty() && font.method_27525(hint(out + "…")) > w) out = out.substring(0, out.length() - 1);
        return out.equals(s) ? s : out + "…";
    }

    public static void title(class_332 c, class_327 font, String text, int cx, int y, int col) {
        c.method_27534(font, class_2561.method_43470(text).method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_title")))), cx, y, col);
    }

    public static void hero(class_332 c, class_327 font, String text, int cx, int y, int col) {
        c.method_27534(font, class_2561.method_43470(text).method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_hero")))), cx, y, col);
    }

    /**
     * Glyphs start at 0xE001, so index 0 maps to U+E001 and index 7 to U+E008 in the panel_kits
     * font.
     */
    public static class_2561 icon(int index) {
        return class_2561.method_43470(String.valueOf((char)(0xE001 + index))).method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_kits"))));
    }

    public static void icon(class_332 c, class_327 font, int index, int cx, int y) {
        // Index must be 0..7, since both tables have eight rows. The tables give per-glyph offsets
        // and scaled sizes that turn (cx, y) into a draw position.
        int[][] ink = {{3,2,30,30},{4,2,28,30},{3,2,29,30},{4,2,28,28},{5,4,27,28},{3,4,29,28},{5,6,27,26},{3,2,31,30}};
        int[] size = {16,16,16,17,19,17,20,16};
        float s = size[index] / 32f;
        int inkW = Math.round(ink[index][2] * s);
        // (inkW+1)/2 is integer division done before the float subtraction. For index 0, s=0.5,
        // inkW=15, 8 - 8.25 rounds to 0, and bottom is 8, so the glyph is drawn at (cx, y-8).
        int left = Math.round((inkW + 1) / 2 - (ink[index][0] + ink[index][2]) * s / 2f);
        int bottom = Math.round((ink[index][1] + ink[index][3]) * s / 2f);
        c.method_27534(font, icon(index), cx + left, y - bottom, WHITE);
    }

    public static void showcaseIcon(class_332 c, class_327 font, int index, int cx, int y) {
        int[][] ink = {{3,2,30,30},{4,2,28,30},{3,2,29,30},{4,2,28,28},{5,4,27,28},{3,4,29,28},{5,6,27,26},{3,2,31,30}};
        int[] size = {24,24,24,26,29,26,30,24};
        // Same placement maths as icon() with larger sizes. For index 4, s=0.90625, inkW=24, and
        // 12 - 14.5 rounds to -2, while bottom rounds 14.5 up to 15.
        float s = size[index] / 32f;
        int inkW = Math.round(ink[index][2] * s);
        int left = Math.round((inkW + 1) / 2 - (ink[index][0] + ink[index][2]) * s / 2f);
        int bottom = Math.round((ink[index][1] + ink[index][3]) * s / 2f);
        c.method_27534(font, class_2561.method_43470(String.valueOf((char)(0xE001 + index))).method_27694(st -> st.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_showcase")))), cx + left, y - bottom, WHITE);
    }

    /**
     * Draws the frame every screen shares: a dimmed screen, the panel with a gold edge, a 40-pixel
     * header with logo, brand, tagline, title and info on the right, and a divider with a gold
     * segment on its left.
     */
    public static void shell(class_332 c, class_327 font, int sw, int sh, int h, String title, String info) {
        int w = width(sw), x = (sw - w) / 2, y = top(sh, h);
        c.method_25294(0, 0, sw, sh, 0xD008090C);
        // Six faint layers (alpha 0x08), each shifted down and widened by i. Where they overlap
        // they add up, so the shadow is darkest near the panel.
        for (int i = 7; i >= 2; i--) rounded(c, x - i, y + i, w + i * 2, h, 0x08000000, 9);
        box(c, x, y, w, h, BG, 0xFF82714B);
        box(c, x + 1, y + 1, w - 2, 40, 0xFF141519, 0xFF141519);
        rounded(c, x + 10, y + 7, 29, 29, 0xFFB39250, 7);
        rounded(c, x + 11, y + 8, 27, 27, 0xFF2B261B, 6);
        c.method_27534(font, class_2561.method_43470("\ue009").method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_kits")))), x + 24, y + 12, WHITE);
        c.method_27534(font, class_2561.method_43470("RENTAREX").method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_brand")))), x + 79, y + 10, WHITE);
        tagline(c, font, "PVP TIERLIST", x + 46, y + 27, 0xFFE3BC63);
        textRight(c, font, title, x + w - 14, y + 12, WHITE);
        // Info longer than 22 characters is cut to 19 and given "…", which makes 20 characters.
        textRight(c, font, info.length() > 22 ? info.substring(0, 19) + "…" : info, x + w - 14, y + 25, MUTED);
        c.method_25294(x + 10, y + 41, x + w - 10, y + 42, EDGE);
        c.method_25294(x + 11, y + 41, x + 92, y + 42, 0xFF8D774F);
    }

    /**
     * The rectangle is half-open: with b={10,10,20,20}, x=29 is inside and x=30 is not.
     */
    public static boolean hover(int[] b, int mouseX, int mouseY) { return mouseX >= b[0] && mouseY >= b[1] && mouseX < b[0]+b[2] && mouseY < b[1]+b[3]; }

    // Measure the frame time instead of assuming a rendering rate. That keeps the small capped
    // animation stable whatever refresh rate or client load the player has.
    private static final Map<Long, double[]> MOTION = new HashMap<>();
    /**
     * Eases a value toward 1 while active and toward 0 otherwise. At 60 fps (dt≈0.0167) each frame
     * closes about 26% of the gap; the 0.05 s clamp caps a step at about 59%.
     */
    private static float motion(int[] b, boolean active) {
        // Packs x, y, w and h into 16-bit slots with shifts and XOR; keys stay distinct only while
        // each field fits in 16 bits.
        long key = (long)b[0] << 48 ^ (long)b[1] << 32 ^ (long)b[2] << 16 ^ b[3];
        double now = System.nanoTime() / 1_000_000_000d;
        // Clearing the whole map past 160 entries sends every animation back to 0.
        if (MOTION.size() > 160) MOTION.clear();
        double[] value = MOTION.get(key);
        // A new entry starts at 0 with dt of 0, so the first call returns 0.
        if (value == null) MOTION.put(key, value = new double[]{0, now});
        double frame = Math.min(0.05, Math.max(0, now - value[1]));
        double alpha = 1 - Math.exp(-18 * frame);
        value[0] += ((active ? 1 : 0) - value[0]) * alpha;
        value[1] = now;
        return (float)value[0];
    }

    public static void button(class_332 c, class_327 font, int[] b, String text, int mouseX, int mouseY, boolean primary, boolean active) {
        // Hover animates only when the button is active.
        float motion = motion(b, active && hover(b, mouseX, mouseY));
        int fill = blend(active ? primary ? 0xFF3F3520 : CARD : 0xFF15161B, primary ? 0xFF463A27 : 0xFF30333D, motion);
        // The halo is drawn before the box, which covers its inside and leaves a one-pixel glow
        // whose alpha reaches up to 27.
        if (active && primary && motion > 0.05f) {
            int halo = (int)(motion * 27) << 24 | 0xE4BA62;
            rounded(c, b[0] - 1, b[1] - 1, b[2] + 2, b[3] + 2, halo, 7);
        }
        int edge = !active ? 0xFF292B33 : primary ? blend(0xFFD6B36D, 0xFFC7A96E, motion) : blend(EDGE, 0xFF777C8C, motion);
        box(c, b[0], b[1], b[2], b[3], fill, edge);
        // (b[3]-10)/2 centres the label, taking panel_text to be 10 pixels tall.
        text(c, font, text, b[0] + b[2] / 2, b[1] + (b[3] - 10) / 2, active ? primary ? GOLD : WHITE : 0xFF5D626E);
    }

    /**
     * Holds switch knob positions. x takes the upper 32 bits and masked y the lower 32, so any two
     * int positions give different keys.
     */
    private static final Map<Long, double[]> SWITCHES = new HashMap<>();
    private static float switchPosition(int x, int y, boolean enabled) {
        long key = (long)x << 32 ^ y & 0xFFFFFFFFL;
        double now = System.nanoTime() / 1_000_000_000d;
        if (SWITCHES.size() > 64) SWITCHES.clear();
        double[] value = SWITCHES.get(key);
        // A new switch starts at its current state, so it does not slide when first shown.
        if (value == null) SWITCHES.put(key, value = new double[]{enabled ? 1 : 0, now});
        double frame = Math.max(0, Math.min(0.05, now - value[1]));
        value[0] += ((enabled ? 1 : 0) - value[0]) * (1 - Math.exp(-20 * frame));
        value[1] = now;
        return (float)value[0];
    }

    /** Draws a labelled row with an animated on/off switch at its right edge. */
    public static void toggle(class_332 c, class_327 font, int[] b, String text, int mouseX, int mouseY, boolean enabled, boolean active) {
        // Uses the same hover easing as button(), keyed on the whole row.
        float motion = motion(b, active && hover(b, mouseX, mouseY));
        box(c, b[0], b[1], b[2], b[3], blend(CARD, 0xFF292D36, motion), blend(EDGE, 0xFF666D7B, motion));
        // Only the part before the first " · " is drawn.
        textLeft(c, font, text.split(" · ", 2)[0], b[0] + 10, b[1] + 5, WHITE);
        // The track is 25×13 and sits 31 pixels from the right edge.
        int x = b[0] + b[2] - 31, y = b[1] + 4;
        float on = switchPosition(x, y, enabled);
        rounded(c, x, y, 25, 13, blend(0xFF454B54, 0xFFE1B45A, on), 6);
        rounded(c, x + 1, y + 1, 23, 11, blend(0xFF242A30, 0xFF8F743F, on), 5);
        // The knob moves 12 pixels, from x+3 when off to x+15 when on.
        int knob = x + 3 + Math.round(on * 12);
        rounded(c, knob, y + 4, 7, 7, 0x50000000, 4);
        rounded(c, knob, y + 3, 7, 7, blend(0xFF949BA8, 0xFFFFF1D2, on), 4);
    }

    public static void kit(class_332 c, class_327 font, int index, int[] b, int mouseX, int mouseY, boolean selected, boolean hover) {
        // The easing follows the real pointer test. The hover flag only changes layout: the icon
        // moves up to y+20 and the kit label appears at y+40.
        float motion = motion(b, hover(b, mouseX, mouseY));
        int fill = selected ? blend(0xFF342E23, 0xFF493C28, motion) : blend(CARD, 0xFF2B303A, motion);
        int edge = selected ? blend(0xFFDEB968, 0xFFD5B677, motion) : blend(EDGE, 0xFF757B89, motion);
        box(c, b[0], b[1], b[2], b[3], fill, edge);
        showcaseIcon(c, font, index, b[0] + b[2] / 2, b[1] + (hover ? 20 : b[3] / 2));
        if (hover) text(c, font, TierClient.label(TierClient.KITS[index]), b[0] + b[2] / 2, b[1] + 40, selected ? GOLD : MUTED);
        // The underline grows with motion and is always full (width minus 12) when selected; with
        // width 60 and motion 0.5 it is 24 pixels, centred from x+18 to x+42.
        int lineW = (int)((b[2] - 12) * (selected ? 1f : motion));
        if (lineW > 0) c.method_25294(b[0] + (b[2] - lineW) / 2, b[1] + b[3] - 3, b[0] + (b[2] + lineW) / 2, b[1] + b[3] - 2, selected ? 0xFFD8B879 : 0xFF686F7E);
        if (selected) {
            // Three 2×2 fills inside a gold circle of radius 5 draw the check mark.
            int cx = b[0] + b[2] - 9, cy = b[1] + 8;
            rounded(c, cx - 5, cy - 5, 10, 10, 0xFFBC9349, 5);
            c.method_25294(cx-3, cy, cx-1, cy+2, WHITE); c.method_25294(cx-1, cy+1, cx+1, cy+3, WHITE); c.method_25294(cx+1, cy-1, cx+3, cy+1, WHITE);
        }
    }

    /**
     * Draws left-aligned text in one of nine name fonts, picked from the halved size value
     * and clamped to 8..16; smaller sizes are shifted down to stay vertically centred.
     */
    public static void nameText(class_332 c, class_327 font, String text, int x, int y, int value, int col) {
        class_5250 component = class_2561.method_43470(text);
        // Halving rounds up, so value 20 gives size 10 (panel_sizec) and value 3 gives 2, which is
        // clamped to 8.
        int size = Math.max(8, Math.min(16, (value + 1) / 2));
        component = switch (size) {
            case 8 -> component.method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_sizea"))));
            case 9 -> component.method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_sizeb"))));
            case 10 -> component.method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_sizec"))));
            case 11 -> component.method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_sized"))));
            case 12 -> component.method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_sizee"))));
            case 13 -> component.method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_sizef"))));
            case 14 -> component.method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_sizeg"))));
            case 15 -> component.method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_sizeh"))));
            case 16 -> component.method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_sizei"))));
            default -> component;
        };
        // The vertical offset uses the unclamped half value: value 3 gives (16-2)/2 = 7 even
        // though the font is size 8, and values above 32 go negative and are floored to 0.
        c.method_27534(font, component, x + font.method_27525(component) / 2, y + Math.max(0, (16 - (value + 1) / 2) / 2), col);
    }

    /** Draws a small pixel icon for the profile's icon, or for its role when the icon is "default". */
    public static void roleIcon(class_332 c, int cx, int cy, ProfileData p, int color) {
        // Kinds other than the three handled below draw nothing.
        String kind = "default".equals(p.icon) ? p.role : p.icon;
        // The founder shape is a 10×3 base with three 2-pixel prongs at -4, 0 and +4.
        if ("founder".equals(kind)) { c.method_25294(cx-5, cy+4, cx+5, cy+7, color); for (int i=-1;i<=1;i++) c.method_25294(cx+i*4-1, cy+1, cx+i*4+1, cy+5, color); }
        else if ("tier_manager".equals(kind)) { for (int y=0;y<9;y++) { int w=y<5?5:9-y; c.method_25294(cx-w, cy+y, cx+w, cy+y+1, color); } }
        else if ("tester".equals(kind)) { for (int i=0;i<9;i++) { c.method_25294(cx-4+i, cy+i, cx-2+i, cy+i+1, color); c.method_25294(cx+3-i, cy+i, cx+5-i, cy+i+1, color); } }
    }

    /**
     * Lays out the profile card on a 232-tall shell. The avatar and button positions come from
     * profileAvatarX/Y and profileButtonY, which must match the offsets here.
     */
    public static void profile(class_332 c, class_327 font, int sw, int sh, String name, String role, String icon, Map<String,String> ratings, int mx, int my) {
        int w = width(sw), x = (sw - w) / 2, y = top(sh, 232);
        // The card is styled when the profile is custom or has a role.
        ProfileData p = ProfileData.get(name); boolean styled = p.custom || !p.role.isEmpty();
        shell(c, font, sw, sh, 232, "Oyuncu Profili", "Kit dereceleri");
        // phase goes between 0 and 1 at 2 radians per second, a period of about 3.14 seconds.
        float phase = (float)((1 + Math.sin(System.nanoTime() / 1_000_000_000d * 2)) / 2);
        int accent = "pulse".equals(p.animation) ? blend(p.accent, WHITE, phase * .3f) : p.accent;
        // Draws min(5, glow/5) widening layers of accent at alpha 0x0C; glow 12 gives 2 layers.
        for (int i = Math.min(5, p.glow / 5); i > 0; i--) rounded(c, x+12-i, y+49-i, w-24+i*2, 57+i*2, 0x0C000000 | accent & 0xFFFFFF, 7);
        box(c, x + 12, y + 49, w - 24, 57, blend(0xFF20212A, accent, styled ? .085f : 0), accent);
        if (styled && "shimmer".equals(p.animation)) {
            double t = System.nanoTime() / 1_000_000_000d;
            for (int i = 0; i < 11; i++) {
                // Eleven sparkle pixels: x is spread by i*37 modulo (w-90), which is positive
                // since w is at least 240, and y cycles through 49 pixels at 4 pixels per second
                // with alpha between 38 and 90.
                int px = x + 65 + (i * 37) % (w - 90), py = y + 52 + (int)((t * 4 + i * 13) % 49);
                c.method_25294(px, py, px + 1, py + 1, (int)(38 + 26 * (1 + Math.sin(t * 1.1 + i))) << 24 | p.accent & 0xFFFFFF);
            }
        }
        if (p.showSkin) {
            box(c, x + 21, y + 55, 44, 44, 0xFF121418, accent);
            ProfileData.avatar(c, profileAvatarX(sw), profileAvatarY(sh), p, 32);
        }
        int nameColor = "shimmer".equals(p.animation) ? blend(p.nameColor, WHITE, phase * .25f) : p.nameColor;
        nameText(c, font, name, x + 78, y + 58, p.nameSize, nameColor);
        if (!name.equalsIgnoreCase("Dorvexa")) roleIcon(c, x + w - 30, y + 50, p, accent);
        // Same mapping as role(), but unknown codes fall back to the role argument, not an empty
        // string.
        String site = switch (p.role) { case "founder" -> "Kurucu"; case "tier_manager" -> "Tier Yöneticisi"; case "tester" -> "Tester"; case "moderator" -> "Moderatör"; case "support" -> "Destek"; case "helper" -> "Yardımcı"; default -> role; };
        String roleText = site.length() > 22 ? site.substring(0, 19) + "…" : site;
        if (!p.role.isEmpty()) {
            // About 5 pixels per character plus 12, clamped to 42..105: "Tester" gives 42 and 15
            // characters give 87.
            int badgeW = Math.min(105, Math.max(42, roleText.length() * 5 + 12));
            box(c, x + 78, y + 82, badgeW, 17, blend(CARD, p.accent, .15f), blend(EDGE, p.accent, .55f));
            textLeft(c, font, roleText, x + 84, y + 87, blend(p.accent, WHITE, .55f));
        } else textLeft(c, font, roleText, x + 78, y + 85, MUTED);
        // The ranking box is drawn only on panels at least 350 wide.
        if (w >= 350) {
        box(c, x + w - 119, y + 60, 95, 34, 0xFF2D2922, 0xFF64543D);
        LeaderboardData.Player entry = LeaderboardData.find(name);
        small(c, font, entry == null ? "Kayıtlı dereceler" : "Genel Sıralama", x + w - 71, y + 65, MUTED);
        // Without a leaderboard entry, the line counts ratings entries out of eight kits.
        text(c, font, entry == null ? ratings.size() + " / 8 kit" : "#" + entry.position + " · " + entry.points + " puan", x + w - 71, y + 80, GOLD);
        }
        textLeft(c, font, "KIT DERECELERİ", x + 12, y + 112, MUTED);
        // Eight cells with 3-pixel gaps: w=460 gives a cell of (436-21)/8 = 51, and w=240 gives
        // 24.
        int gap = 3, innerW = w - 24, cell = (innerW - 7 * gap) / 8, left = x + 12;
        for (int i = 0; i < TierClient.KITS.length; i++) {
            int cxCell = left + i * (cell + gap) + cell / 2;
            box(c, left + i * (cell + gap), y + 124, cell, 56, CARD, EDGE);
            String value = ratings.get(TierClient.KITS[i]);
            // Only values matching H or L, then T, then 1..5, such as "HT3", count as known;
            // anything else shows a dash in muted colour.
            boolean known = value != null && value.matches("[HL]T[1-5]"); int cc = known ? WHITE : MUTED;
            icon(c, font, i, cxCell, y + 139); box(c, cxCell - Math.min(14, (cell - 2) / 2), y + 153, Math.min(28, cell - 2), 16, known ? blend(CARD, cc, .14f) : 0xFF22252C, known ? blend(EDGE, cc, .38f) : EDGE);
            text(c, font, known ? value : "–", cxCell, y + 157, cc);
            // Kit names appear only when cell is at least 39, which needs a panel at least 357
            // wide.
            if (cell >= 39) text(c, font, TierClient.label(TierClient.KITS[i]), cxCell, y + 169, MUTED);
        }
        box(c, x + Math.max(12, w / 6), y + 188, w - Math.max(24, w / 3), 16, 0xFF14181C, EDGE);
        String line = icon.isEmpty() ? "Dereceler Rentarex Tierlist'ten alınır." : icon;
        // The footer is cut to max(28, (w-24)/5) characters, 3 of them taken by the cut and "…":
        // 87 when w=460, 43 when w=240.
        text(c, font, line.length() > Math.max(28, (w-24)/5) ? line.substring(0, Math.max(28, (w-24)/5)-3) + "…" : line, sw / 2, y + 192, MUTED);
        // Two equal buttons, each (w-30)/2 wide, with 10-pixel margins and a 10-pixel gap between
        // them.
        int bottom = profileButtonY(sh), bw = (w - 30) / 2;
        button(c, font, new int[]{x + 10, bottom, bw, 20}, "Site profili  ↗", mx, my, true, true);
        button(c, font, new int[]{x + 20 + bw, bottom, bw, 20}, "Geri", mx, my, false, true);
    }
}
