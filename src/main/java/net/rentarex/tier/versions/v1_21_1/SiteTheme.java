/*
 * Draws a tier-list panel UI with one-pixel-row fills and styled text. Rounded rectangles are
 * built row by row with anti-aliased corner pixels, and every panel, card, button, switch and kit
 * tile is layered on surface and rounded. Hover and switch animations keep eased values in two
 * static maps keyed by rectangle or position, and each draw advances them from System.nanoTime, so
 * they only move while drawn every frame. Text helpers attach a named font style and centre on x,
 * offsetting by half the measured width for left or right alignment. profile composes shell,
 * avatar box, role badge, kit grid and two buttons, and the public position helpers repeat its
 * layout arithmetic so callers can find the same points.
 */
package net.rentarex.tier.versions.v1_21_1;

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
     * Colours are packed ARGB ints; they are negative because their alpha byte is 128 or more,
     * which sets the sign bit.
     */
    public static final int BG = -15789547, CARD = -15196895, EDGE = -12630195;
    public static final int GOLD = -11145, WHITE = -789776, MUTED = -7170139;
    // Per-rectangle hover easing state: value and last update time in seconds.
    private static final Map<Long, double[]> MOTION = new HashMap<>();
    // Per-switch knob position state: value and last update time in seconds.
    private static final Map<Long, double[]> SWITCHES = new HashMap<>();

    // Glyph bounds (x, y, width, height) of each kit icon within its 32px cell.
    private static final int[][] KIT_BOXES = {{3,2,30,30},{4,2,28,30},{3,2,29,30},{4,2,28,28},{5,4,27,28},{3,4,29,28},{5,6,27,26},{3,2,31,30}};
    /**
     * Target pixel sizes per kit index for icon and showcaseIcon; both tables, like KIT_BOXES,
     * have eight entries, so the two-argument drawing methods accept indices 0 to 7 only.
     */
    private static final int[] ICON_SIZES = {16,16,16,17,19,17,20,16};
    private static final int[] KIT_SIZES = {24,24,24,26,29,26,30,24};

    /**
     * Leaves 8 px of margin on each side, clamped to 240..460: a 300 px screen gives 284, a 1000
     * px screen gives 460, and a 200 px screen still gives 240.
     */
    public static int width(int screenWidth) { return Math.max(240, Math.min(460, screenWidth - 16)); }
    /**
     * These three helpers repeat profile's layout (panel height 232, buttons at +204, avatar
     * inset), so changing profile's positions means changing them too; the avatar sits at 21 + (44
     * - 32) / 2 = 27 across and 55 + 6 = 61 down, centring a 32 px image in the 44 px box.
     */
    public static int profileButtonY(int screenHeight) { return top(screenHeight, 232) + 204; }
    public static int profileAvatarX(int screenWidth) { return (screenWidth - width(screenWidth)) / 2 + 27; }
    public static int profileAvatarY(int screenHeight) { return top(screenHeight, 232) + 61; }

    /**
     * Centres vertically but never closer than 4 px to the top: a 200 px screen and a 232 px panel
     * give (200 - 232) / 2 = -16, which becomes 4.
     */
    public static int top(int screenHeight, int height) { return Math.max(4, (screenHeight - height) / 2); }
    /**
     * Interpolates each of the four bytes separately, alpha included; amount is clamped to 0..1
     * and the unsigned shift keeps the alpha byte positive, e.g. channels 0 and 255 at 0.5 give
     * round(127.5) = 128.
     */
    public static int blend(int from, int to, float amount) {
        float p = Math.max(0F, Math.min(1F, amount));
        int out = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int a = from >>> shift & 255, b = to >>> shift & 255;
            out |= Math.round(a * (1F - p) + b * p) << shift;
        }
        return out;
    }

    // Anti-aliased coverage of a corner pixel against a circle of the given radius.
    private static float coverage(int column, int row, int radius) {
        // The circle centre is at (radius, radius) of the corner square, and dx, dy run from there
        // to the pixel centre.
        double dx = radius - column - 0.5D, dy = radius - row - 0.5D;
        // Radius 6: pixel (0,0) is 7.78 from the centre, so 6.5 - 7.78 clamps to 0; pixel (1,1) is
        // 6.36 away, giving 0.14; pixel (3,3) is 3.54 away and clamps to 1.
        return (float) Math.max(0.0D, Math.min(1.0D, radius + 0.5D - Math.sqrt(dx * dx + dy * dy)));
    }

    /**
     * Draws one row of a rounded rectangle; distance measures from the nearer of top or bottom
     * edge, so top and bottom corners mirror, and rows at least radius away are a single
     * full-width fill.
     */
    private static void row(class_332 graphics, int x, int y, int width, int height, int row, int color, int radius) {
        int distance = Math.min(row, height - 1 - row);
        if (distance >= radius || radius <= 0) { graphics.method_25294(x, y + row, x + width, y + row + 1, color); return; }
        int plain = radius;
        // Within a corner row, coverage never decreases as column grows, so the first fully
        // covered pixel marks where the solid span begins and the scan stops there.
        for (int column = 0; column < radius; column++) {
            float amount = coverage(column, distance, radius);
            if (amount >= 1F) { plain = column; break; }
            if (amount <= 0F) continue;
            // Scales only the alpha byte by coverage and keeps RGB, e.g. alpha 255 at coverage
            // 0.14 becomes 36; each partial pixel is drawn at both the left and the mirrored right
            // end.
            int corner = Math.round((color >>> 24) * amount) << 24 | color & 0xFFFFFF;
            graphics.method_25294(x + column, y + row, x + column + 1, y + row + 1, corner);
            graphics.method_25294(x + width - column - 1, y + row, x + width - column, y + row + 1, corner);
        }
        // If no column reached full coverage, plain stays at radius; the middle span is skipped
        // when the two corner zones already meet.
        if (width > plain * 2) graphics.method_25294(x + plain, y + row, x + width - plain, y + row + 1, color);
    }
    public static void rounded(class_332 graphics, int x, int y, int width, int height, int color, int radius) {
        // Caps the radius at half the shorter side so opposite corners cannot overlap, and turns a
        // negative radius into 0: a 10x6 rectangle with radius 9 gets radius 3.
        radius = Math.max(0, Math.min(radius, Math.min(width, height) / 2));
        for (int row = 0; row < height; row++) row(graphics, x, y, width, height, row, color, radius);
    }
    /**
     * Same as surface; kept as the name used by the widget methods.
     */
    public static void box(class_332 graphics, int x, int y, int width, int height, int fill, int edge) { surface(graphics, x, y, width, height, fill, edge); }
    public static void text(class_332 graphics, class_327 font, String value, int centerX, int y, int color) {
        class_2561 component = class_2561.method_43470(value).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_text")));
        graphics.method_27534(font, component, centerX, y, color);
    }
    /**
     * The draw call centres on its x, so adding half the measured width makes x the left edge;
     * textRight subtracts it to make x the right edge.
     */
    public static void textLeft(class_332 graphics, class_327 font, String value, int x, int y, int color) {
        class_2561 component = class_2561.method_43470(value).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_text")));
        graphics.method_27534(font, component, x + font.method_27525(component) / 2, y, color);
    }
    public static void textRight(class_332 graphics, class_327 font, String value, int x, int y, int color) {
        class_2561 component = class_2561.method_43470(value).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_text")));
        graphics.method_27534(font, component, x - font.method_27525(component) / 2, y, color);
    }
    /**
     * Measures and draws each character separately and advances by its width plus 1 px, spreading
     * the tagline wider than a normal string would run.
     */
    public static void tagline(class_332 graphics, class_327 font, String value, int left, int y, int color) {
        int x = left;
        for (int i = 0; i < value.length(); i++) {
            class_2561 glyph = class_2561.method_43470(value.substring(i, i + 1)).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_tagline")));
            int width = font.method_27525(glyph);
            graphics.method_27534(font, glyph, x + width / 2, y, color);
            x += width + 1;
        }
    }
    /**
     * Builds the same styled component as text without drawing it, so fit measures with the exact
     * width that text will use.
     */
    public static class_2561 hint(String value) { return class_2561.method_43470(value).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_text"))); }
    public static void small(class_332 graphics, class_327 font, String value, int centerX, int y, int color) {
        class_2561 component = class_2561.method_43470(value).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_small")));
        graphics.method_27534(font, component, centerX, y, color);
    }
    public static class_2561 smallText(String value) { return class_2561.method_43470(value).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_small"))); }
    public static void smallLeft(class_332 graphics, class_327 font, String value, int x, int y, int color) {
        class_2561 component = smallText(value); graphics.method_27534(font, component, x + font.method_27525(component) / 2, y, color);
    }
    public static void smallRight(class_332 graphics, class_327 font, String value, int x, int y, int color) {
        class_2561 component = smallText(value); graphics.method_27534(font, component, x - font.method_27525(component) / 2, y, color);
    }
    /**
     * Returns value unchanged if it fits; otherwise drops trailing characters until the rest plus
     * an ellipsis fits, and falls back to a lone ellipsis if no prefix fits.
     */
    public static String fitSmall(class_327 font, String value, int width) {
        if (font.method_27525(smallText(value)) <= width) return value;
        String out = value;
        while (!out.isEmpty() && font.method_27525(smallText(out + "\u2026")) > width) out = out.substring(0, out.length() - 1);
        return out + "\u2026";
    }

    /**
     * Draws a translucent full-screen fill behind the panel.
     */
    public static void backdrop(class_332 graphics, int width, int height) { graphics.method_25294(0, 0, width, height, -301463024); }

    /**
     * Order matters because each layer covers the previous: a shadow 2 px lower, the edge colour
     * at full size, then the fill inset by 1 px with radius 5, leaving a 1 px outline.
     */
    public static void surface(class_332 graphics, int x, int y, int width, int height, int fill, int edge) {
        rounded(graphics, x, y + 2, width, height, 838860800, 6);
        rounded(graphics, x, y, width, height, edge, 6);
        rounded(graphics, x + 1, y + 1, width - 2, height - 2, fill, 5);
    }

    /**
     * Non-animated button: active wins over hovered, a disabled control never shows hover, and
     * (height - 8) / 2 centres an 8 px line of small text.
     */
    public static void control(class_332 graphics, class_327 font, int[] b, String label, int mouseX, int mouseY, boolean active, boolean enabled) {
        boolean hovered = enabled && hover(b, mouseX, mouseY);
        surface(graphics, b[0], b[1], b[2], b[3], active ? -13620706 : hovered ? -14143944 : -14999512, active ? -6586297 : hovered ? -9931900 : -13353912);
        small(graphics, font, label, b[0] + b[2] / 2, b[1] + (b[3] - 8) / 2, enabled ? active ? GOLD : WHITE : -10327433);
    }

    /**
     * Builds the glyph at 0xE001 + index in the panel_kits style without touching the size tables,
     * which is why trophy can pass index 8.
     */
    public static class_2561 icon(int index) { return class_2561.method_43470(String.valueOf((char) (0xE001 + index))).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_kits"))); }
    /**
     * Places the glyph from its scaled KIT_BOXES entry. Index 0 at size 16 has scale 0.5, so left
     * = round((15 + 1) / 2 - 33 * 0.5 / 2) = round(8 - 8.25) = 0 and top = round(32 * 0.5 / 2) =
     * 8, drawing at (centerX, centerY - 8).
     */
    public static void icon(class_332 graphics, class_327 font, int index, int centerX, int centerY) {
        int[] b = KIT_BOXES[index];
        float scale = ICON_SIZES[index] / 32F;
        int left = Math.round((Math.round(b[2] * scale) + 1) / 2 - (b[0] + b[2]) * scale / 2F);
        int top = Math.round((b[1] + b[3]) * scale / 2F);
        graphics.method_27534(font, icon(index), centerX + left, centerY - top, WHITE);
    }
    /**
     * Same placement as icon but with KIT_SIZES and the panel_showcase style; index 6 at size 30
     * gives left = 13 - 15 = -2 and top = 15.
     */
    public static void showcaseIcon(class_332 graphics, class_327 font, int index, int centerX, int centerY) {
        int[] b = KIT_BOXES[index];
        float scale = KIT_SIZES[index] / 32F;
        int left = Math.round((Math.round(b[2] * scale) + 1) / 2 - (b[0] + b[2]) * scale / 2F);
        int top = Math.round((b[1] + b[3]) * scale / 2F);
        graphics.method_27534(font, class_2561.method_43470(String.valueOf((char) (0xE001 + index))).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_showcase"))), centerX + left, centerY - top, WHITE);
    }

    /**
     * Draws the shared panel frame: a dimmed screen, stacked shadows, the body, a 40 px header
     * with a logo tile, brand and tagline, a right-aligned title and subtitle, and a divider with
     * a highlighted left segment.
     */
    public static void shell(class_332 graphics, class_327 font, int screenWidth, int screenHeight, int height, String title, String sub) {
        int w = width(screenWidth), x = (screenWidth - w) / 2, y = top(screenHeight, height);
        graphics.method_25294(0, 0, screenWidth, screenHeight, -804779764);
        // Six low-alpha layers, each i px lower and 2i px wider, build up where they overlap into
        // a soft shadow that darkens toward the panel.
        for (int i = 7; i >= 2; i--) rounded(graphics, x - i, y + i, w + i * 2, height, 0x08000000, 9);
        box(graphics, x, y, w, height, BG, -8228533);
        box(graphics, x + 1, y + 1, w - 2, 40, -15461095, -15461095);
        rounded(graphics, x + 10, y + 7, 29, 29, -5008816, 7);
        rounded(graphics, x + 11, y + 8, 27, 27, -13949413, 6);
        graphics.method_27534(font, class_2561.method_43470("\ue009").method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_kits"))), x + 24, y + 12, WHITE);
        graphics.method_27534(font, class_2561.method_43470("RENTAREX").method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_brand"))), x + 79, y + 10, WHITE);
        tagline(graphics, font, "PVP TIERLIST", x + 46, y + 27, -1852317);
        textRight(graphics, font, title, x + w - 14, y + 12, WHITE);
        // A subtitle longer than 22 characters keeps its first 19 plus an ellipsis.
        textRight(graphics, font, sub.length() > 22 ? sub.substring(0, 19) + "\u2026" : sub, x + w - 14, y + 25, MUTED);
        graphics.method_25294(x + 10, y + 41, x + w - 10, y + 42, EDGE);
        graphics.method_25294(x + 11, y + 41, x + 92, y + 42, -7506097);
    }


    /**
     * b holds x, y, width, height; the right and bottom edges are excluded, so adjacent buttons
     * never both report hover.
     */
    public static boolean hover(int[] b, int mouseX, int mouseY) { return mouseX >= b[0] && mouseY >= b[1] && mouseX < b[0] + b[2] && mouseY < b[1] + b[3]; }

    /**
     * Eases toward 1 while hovered and toward 0 otherwise. The key mixes all four bounds, so a
     * rectangle keeps its state across frames even when the caller builds a new array each time.
     * The map is emptied once it exceeds 160 entries, which resets every animation to 0.
     */
    private static float motion(int[] b, boolean hovered) {
        long key = ((long) b[0] << 48) ^ ((long) b[1] << 32) ^ ((long) b[2] << 16) ^ b[3];
        double now = System.nanoTime() / 1_000_000_000D;
        if (MOTION.size() > 160) MOTION.clear();
        double[] value = MOTION.get(key);
        if (value == null) MOTION.put(key, value = new double[] {0D, now});
        // dt is capped at 0.05 s so a long pause moves at most one step: 1 - exp(-0.05 * 18) =
        // 0.59 per capped frame, while at 60 fps each frame closes about 26% of the gap.
        double dt = Math.min(0.05D, Math.max(0D, now - value[1]));
        value[0] += ((hovered ? 1D : 0D) - value[0]) * (1D - Math.exp(-dt * 18D));
        value[1] = now;
        return (float) value[0];
    }

    /**
     * Fill and border blend from rest to hover colours by the eased value m; a disabled button
     * never hovers, so its m decays to 0 and its border is fixed.
     */
    public static void button(class_332 graphics, class_327 font, int[] b, String label, int mouseX, int mouseY, boolean active, boolean enabled) {
        float m = motion(b, enabled && hover(b, mouseX, mouseY));
        int fill = blend(!enabled ? -15395301 : active ? -12634848 : CARD, active ? -12174809 : -13618371, m);
        int border = !enabled ? -14079181 : blend(active ? -2706579 : EDGE, active ? -3692178 : -8946548, m);
        // For active buttons, adds a glow ring 1 px larger whose alpha grows with m up to 27,
        // putting (int)(m * 27) into the top byte.
        if (enabled && active && m > 0.05F) rounded(graphics, b[0] - 1, b[1] - 1, b[2] + 2, b[3] + 2, 0x00E4BA62 | ((int) (m * 27F) << 24), 7);
        box(graphics, b[0], b[1], b[2], b[3], fill, border);
        text(graphics, font, label, b[0] + b[2] / 2, b[1] + (b[3] - 10) / 2, !enabled ? -10657170 : active ? GOLD : WHITE);
    }

    /**
     * Keyed by the track's position, so two switches drawn at the same point share state. A new
     * entry starts at its target, so a switch appears already settled the first time it is drawn.
     * The map is cleared above 64 entries, and the easing rate is 20 per second with the same 0.05
     * s cap.
     */
    private static float switchPosition(int x, int y, boolean enabled) {
        long key = ((long) x << 32) ^ (y & 0xFFFFFFFFL);
        double now = System.nanoTime() / 1_000_000_000D;
        if (SWITCHES.size() > 64) SWITCHES.clear();
        double[] value = SWITCHES.get(key);
        if (value == null) SWITCHES.put(key, value = new double[] {enabled ? 1D : 0D, now});
        double dt = Math.max(0D, Math.min(0.05D, now - value[1]));
        value[0] += ((enabled ? 1D : 0D) - value[0]) * (1D - Math.exp(-dt * 20D));
        value[1] = now;
        return (float) value[0];
    }

    public static void toggle(class_332 graphics, class_327 font, int[] b, String label, int mouseX, int mouseY, boolean active, boolean enabled) {
        float m = motion(b, enabled && hover(b, mouseX, mouseY));
        box(graphics, b[0], b[1], b[2], b[3], blend(CARD, -14078666, m), blend(EDGE, -10064517, m));
        // Only the part before the first " · " separator is shown as the label.
        textLeft(graphics, font, label.split(" \u00b7 ", 2)[0], b[0] + 10, b[1] + 5, WHITE);
        int x = b[0] + b[2] - 31, y = b[1] + 4;
        float p = switchPosition(x, y, active);
        rounded(graphics, x, y, 25, 13, blend(-12235948, -1985446, p), 6);
        rounded(graphics, x + 1, y + 1, 23, 11, blend(-14407120, -7375809, p), 5);
        // The knob travels 12 px across the 25x13 track, from x + 3 when off to x + 15 when on;
        // the dark 7x7 fill 1 px below it draws its shadow first.
        int knob = x + 3 + Math.round(p * 12F);
        rounded(graphics, knob, y + 4, 7, 7, 0x50000000, 4);
        rounded(graphics, knob, y + 3, 7, 7, blend(-7038040, -3630, p), 4);
    }

    /**
     * Kit tiles always react to hover. With a label the icon centre sits 20 px below the top and
     * the label at +40; without one the icon is centred vertically.
     */
    public static void kit(class_332 graphics, class_327 font, int index, int[] b, int mouseX, int mouseY, boolean selected, boolean showLabel) {
        float m = motion(b, hover(b, mouseX, mouseY));
        int fill = blend(selected ? -13357533 : CARD, selected ? -11977688 : -13946822, m);
        int edge = blend(selected ? -2180760 : EDGE, selected ? -2771337 : -9077879, m);
        box(graphics, b[0], b[1], b[2], b[3], fill, edge);
        showcaseIcon(graphics, font, index, b[0] + b[2] / 2, b[1] + (showLabel ? 20 : b[3] / 2));
        if (showLabel) text(graphics, font, TierClient.label(TierClient.KITS[index]), b[0] + b[2] / 2, b[1] + 40, selected ? GOLD : MUTED);
        // The underline spans the tile minus 12 px when selected and otherwise grows with hover,
        // from 0 to the full span.
        int line = (int) ((b[2] - 12) * (selected ? 1F : m));
        if (line > 0) graphics.method_25294(b[0] + (b[2] - line) / 2, b[1] + b[3] - 3, b[0] + (b[2] + line) / 2, b[1] + b[3] - 2, selected ? -2574215 : -9932930);
        if (selected) {
            // Selected tiles get a round badge in the top-right corner with three 2x2 fills
            // stepping down and then up across it.
            int cx = b[0] + b[2] - 9, cy = b[1] + 8;
            rounded(graphics, cx - 5, cy - 5, 10, 10, -4418743, 5);
            graphics.method_25294(cx - 3, cy, cx - 1, cy + 2, WHITE); graphics.method_25294(cx - 1, cy + 1, cx + 1, cy + 3, WHITE); graphics.method_25294(cx + 1, cy - 1, cx + 3, cy + 1, WHITE);
        }
    }

    /**
     * Halves size rounding up and clamps it to 8..16 to pick one of nine styles, e.g. size 20
     * gives 10 and panel_sizec. The vertical offset uses the unclamped half: size 20 drops by (16
     * - 10) / 2 = 3, while size 40 gives -2, which is raised to 0. Adding half the width makes x
     * the left edge.
     */
    public static void nameText(class_332 graphics, class_327 font, String name, int centerX, int y, int size, int color) {
        class_5250 component = class_2561.method_43470(name);
        class_2960 image = switch (Math.max(8, Math.min(16, (size + 1) / 2))) {
            case 8 -> class_2960.method_60655("rentarex_tier", "panel_sizea"); case 9 -> class_2960.method_60655("rentarex_tier", "panel_sizeb");
            case 10 -> class_2960.method_60655("rentarex_tier", "panel_sizec"); case 11 -> class_2960.method_60655("rentarex_tier", "panel_sized");
            case 12 -> class_2960.method_60655("rentarex_tier", "panel_sizee"); case 13 -> class_2960.method_60655("rentarex_tier", "panel_sizef");
            case 14 -> class_2960.method_60655("rentarex_tier", "panel_sizeg"); case 15 -> class_2960.method_60655("rentarex_tier", "panel_sizeh");
            case 16 -> class_2960.method_60655("rentarex_tier", "panel_sizei"); default -> null;
        };
        if (image != null) component = component.method_27694(style -> style.method_27704(image));
        graphics.method_27534(font, component, centerX + font.method_27525(component) / 2, y + Math.max(0, (16 - (size + 1) / 2) / 2), color);
    }

    /**
     * The shape comes from profile.icon unless it is "default", in which case the role is used;
     * any shape not listed draws nothing.
     */
    public static void roleIcon(class_332 graphics, int centerX, int centerY, ProfileData profile, int color) {
        String shape = "default".equals(profile.icon) ? profile.role : profile.icon;
        if ("founder".equals(shape)) {
            graphics.method_25294(centerX - 5, centerY + 4, centerX + 5, centerY + 7, color);
            for (int i = -1; i <= 1; i++) graphics.method_25294(centerX + i * 4 - 1, centerY + 1, centerX + i * 4 + 1, centerY + 5, color);
        } else if ("tier_manager".equals(shape)) {
            // Rows 0 to 4 are 10 px wide, then rows 5 to 8 narrow to 8, 6, 4 and 2 px.
            for (int i = 0; i < 9; i++) { int half = i < 5 ? 5 : 9 - i; graphics.method_25294(centerX - half, centerY + i, centerX + half, centerY + i + 1, color); }
        } else if ("tester".equals(shape)) {
            for (int i = 0; i < 9; i++) {
                // Two 2 px strokes run diagonally in opposite directions across 9 rows and cross
                // in the middle.
                graphics.method_25294(centerX - 4 + i, centerY + i, centerX - 2 + i, centerY + i + 1, color);
                graphics.method_25294(centerX + 3 - i, centerY + i, centerX + 5 - i, centerY + i + 1, color);
            }
        }
    }

    /**
     * Fixed 232 px tall layout. It counts as premium when the profile is custom or has a role,
     * which tints the card and enables shimmer.
     */
    public static void profile(class_332 graphics, class_327 font, int screenWidth, int screenHeight, String name, String role, String status, Map<String, String> tiers, int mouseX, int mouseY) {
        int w = width(screenWidth), x = (screenWidth - w) / 2, y = top(screenHeight, 232);
        ProfileData data = ProfileData.get(name);
        boolean premium = data.custom || !data.role.isEmpty();
        shell(graphics, font, screenWidth, screenHeight, 232, "Oyuncu Profili", "Kit dereceleri");
        // pulse runs 0..1 and repeats every π seconds; "pulse" animation lightens the accent
        // toward white by up to 30%.
        float pulse = (float) ((1D + Math.sin(System.nanoTime() / 1_000_000_000D * 2D)) / 2D);
        int accent = "pulse".equals(data.animation) ? blend(data.accent, WHITE, pulse * .3F) : data.accent;
        // One glow layer per 5 points of glow, at most 5: glow 12 gives 2 layers, each 1 px larger
        // than the last.
        for (int i = Math.min(5, data.glow / 5); i > 0; i--) rounded(graphics, x + 12 - i, y + 49 - i, w - 24 + i * 2, 57 + i * 2, 0x0C000000 | (accent & 0xFFFFFF), 7);
        box(graphics, x + 12, y + 49, w - 24, 57, blend(-14671574, accent, premium ? .085F : 0F), accent);
        if (premium && "shimmer".equals(data.animation)) {
            double t = System.nanoTime() / 1_000_000_000D;
            for (int i = 0; i < 11; i++) {
                // Eleven dots spread across by i * 37 modulo (w - 90), which stays positive
                // because width is at least 240. Each drifts down 4 px per second through 49 rows,
                // with alpha between 38 and 90.
                int px = x + 65 + ((i * 37) % (w - 90)), py = y + 52 + (int) ((t * 4 + i * 13) % 49);
                graphics.method_25294(px, py, px + 1, py + 1, ((int) (38 + 26 * (1 + Math.sin(t * 1.1 + i))) << 24) | (data.accent & 0xFFFFFF));
            }
        }
        if (data.showSkin) {
            box(graphics, x + 21, y + 55, 44, 44, -15592424, accent);
            ProfileData.avatar(graphics, profileAvatarX(screenWidth), profileAvatarY(screenHeight), data, 32);
        }
        // With the shimmer animation the name colour also pulses toward white by up to 25%.
        int nameColor = "shimmer".equals(data.animation) ? blend(data.nameColor, WHITE, pulse * .25F) : data.nameColor;
        nameText(graphics, font, name, x + 78, y + 58, data.nameSize, nameColor);
        // The role icon is left out for the single name compared here, ignoring case.
        if (!name.equalsIgnoreCase("SamplePlayer")) roleIcon(graphics, x + w - 30, y + 50, data, accent);
        // Known role keys get fixed labels; anything else shows the role text passed in, trimmed
        // to 19 characters plus an ellipsis when longer than 22.
        String roleName = switch (data.role) { case "founder" -> "Kurucu"; case "tier_manager" -> "Tier Y\u00f6neticisi"; case "moderator" -> "Moderat\u00f6r"; case "support" -> "Destek"; case "helper" -> "Yard\u0131mc\u0131"; case "tester" -> "Tester"; default -> role; };
        if (roleName.length() > 22) roleName = roleName.substring(0, 19) + "\u2026";
        if (!data.role.isEmpty()) {
            // The badge allows about 5 px per character plus padding, kept within 42..105:
            // "Tester" gives 6 * 5 + 12 = 42.
            int badgeWidth = Math.min(105, Math.max(42, roleName.length() * 5 + 12));
            box(graphics, x + 78, y + 82, badgeWidth, 17, blend(CARD, data.accent, .15F), blend(EDGE, data.accent, .55F));
            textLeft(graphics, font, roleName, x + 84, y + 87, blend(data.accent, WHITE, .55F));
        } else textLeft(graphics, font, roleName, x + 78, y + 85, MUTED);
        // The stats box appears only on panels at least 350 px wide; it shows the leaderboard
        // position and points when the player is found, and otherwise how many kit tiers are known
        // out of eight.
        if (w >= 350) {
            box(graphics, x + w - 119, y + 60, 95, 34, -13817566, -10202051);
            LeaderboardData.Player player = LeaderboardData.find(name);
            small(graphics, font, player == null ? "Kay\u0131tl\u0131 dereceler" : "Genel S\u0131ralama", x + w - 71, y + 65, MUTED);
            text(graphics, font, player == null ? tiers.size() + " / 8 kit" : "#" + player.position + " \u00b7 " + player.points + " puan", x + w - 71, y + 80, GOLD);
        }
        textLeft(graphics, font, "KIT DERECELER\u0130", x + 12, y + 112, MUTED);
        // Eight cells with 3 px gaps share w - 24: w = 460 gives (436 - 21) / 8 = 51, and w = 240
        // gives 24, too narrow for the kit names, which need 39 px.
        int gap = 3, cell = (w - 24 - gap * 7) / 8, gx = x + 12;
        for (int i = 0; i < TierClient.KITS.length; i++) {
            int px = gx + i * (cell + gap), cxCell = px + cell / 2;
            box(graphics, px, y + 124, cell, 56, CARD, EDGE);
            String rating = tiers.get(TierClient.KITS[i]);
            // A rating counts only if it is H or L, then T, then a digit 1 to 5, like "HT3";
            // anything else, or a missing entry, shows a dash in the muted colour.
            boolean ranked = rating != null && rating.matches("[HL]T[1-5]");
            int color = ranked ? WHITE : MUTED;
            icon(graphics, font, i, cxCell, y + 139);
            int labelTop = y + 153;
            int labelWidth = Math.min(28, cell - 2);
            // The rating box is at most 28 px wide and is centred by offsetting half its width:
            // cell 24 gives width 22 and offset 11.
            box(graphics, cxCell - Math.min(14, (cell - 2) / 2), labelTop, labelWidth, 16, ranked ? blend(CARD, color, .14F) : -14539476, ranked ? blend(EDGE, color, .38F) : EDGE);
            text(graphics, font, ranked ? rating : "\u2013", cxCell, y + 157, color);
            if (cell >= 39) text(graphics, font, TierClient.label(TierClient.KITS[i]), cxCell, y + 169, MUTED);
        }
        // The status strip is inset by at least 12 px, or w/6 on wide panels: w = 460 starts 76 px
        // in and is 307 px wide.
        box(graphics, x + Math.max(12, w / 6), y + 188, w - Math.max(24, w / 3), 16, -15460324, EDGE);
        String muted = status.isEmpty() ? "Dereceler Rentarex Tierlist'ten al\u0131n\u0131r." : status;
        // Caps the status at max(28, (w - 24) / 5) characters, 87 for w = 460; longer text keeps
        // limit - 3 characters plus an ellipsis.
        int mutedLimit = Math.max(28, (w - 24) / 5);
        text(graphics, font, muted.length() > mutedLimit ? muted.substring(0, mutedLimit - 3) + "\u2026" : muted, screenWidth / 2, y + 192, MUTED);
        // Two equal buttons share the width with 10 px margins and a 10 px gap; building new
        // arrays each frame keeps their hover state because motion keys on the values.
        int ty = profileButtonY(screenHeight), bw = (w - 30) / 2;
        button(graphics, font, new int[] {x + 10, ty, bw, 20}, "Site profili  \u2197", mouseX, mouseY, true, true);
        button(graphics, font, new int[] {x + 20 + bw, ty, bw, 20}, "Geri", mouseX, mouseY, false, true);
    }

    /**
     * Same trimming as fitSmall but measured in the panel_text style used by text and hint.
     */
    public static String fit(class_327 font, String value, int width) {
        if (font.method_27525(hint(value)) <= width) return value;
        String out = value;
        while (!out.isEmpty() && font.method_27525(hint(out + "\u2026")) > width) out = out.substring(0, out.length() - 1);
        return out.equals(value) ? value : out + "\u2026";
    }

    /**
     * Same labels as profile's role switch, but an unknown role gives an empty string.
     */
    public static String role(String role) { return switch (role) { case "founder" -> "Kurucu"; case "tier_manager" -> "Tier Y\u00f6neticisi"; case "moderator" -> "Moderat\u00f6r"; case "support" -> "Destek"; case "helper" -> "Yard\u0131mc\u0131"; case "tester" -> "Tester"; default -> ""; }; }

    public static void title(class_332 graphics, class_327 font, String value, int centerX, int y, int color) {
        class_2561 component = class_2561.method_43470(value).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_title")));
        graphics.method_27534(font, component, centerX, y, color);
    }
    public static void hero(class_332 graphics, class_327 font, String value, int centerX, int y, int color) {
        class_2561 component = class_2561.method_43470(value).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_hero")));
        graphics.method_27534(font, component, centerX, y, color);
    }
    /**
     * Uses glyph index 8, which has no size entry, drawn 1 px left and 9 px up from the given
     * point.
     */
    public static void trophy(class_332 graphics, class_327 font, int centerX, int y) { graphics.method_27534(font, icon(8), centerX - 1, y - 9, WHITE); }
    /**
     * Sorts kits by score, highest first, and draws up to count entries 38 px apart. Every rated
     * kit needs a score entry, since a missing one fails when unboxed, and needs a place in
     * TierClient.KITS, since indexOf gives -1 and icon then fails.
     */
    public static void tiers(class_332 graphics, class_327 font, LeaderboardData.Player player, int x, int y, int count) {
        List<String> entries = new ArrayList<>(player.ratings.keySet());
        entries.sort((left, right) -> Integer.compare(player.scores.get(right), player.scores.get(left)));
        int shown = 0;
        for (String kit : entries) {
            if (shown >= count) break;
            icon(graphics, font, Arrays.asList(TierClient.KITS).indexOf(kit), x + shown * 38 + 8, y);
            String rating = player.ratings.get(kit);
            // Forces the rating colour to be fully opaque by setting every alpha bit.
            smallLeft(graphics, font, rating, x + shown * 38 + 20, y - 3, 0xFF000000 | TierClient.color(rating));
            shown++;
        }
    }
}
