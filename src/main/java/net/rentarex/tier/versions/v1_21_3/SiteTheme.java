/*
 * Static drawing helpers for a dark panel UI with rounded corners: color constants, anti-aliased
 * rounded rectangles, text in several custom fonts, animated buttons, switches and kit tiles, and
 * a full player profile panel. Filled shapes come from the rectangle fill call on class_332,
 * through rounded (one pixel row at a time via row and coverage) and surface/box (shadow, border
 * and inset fill stacked). Text helpers wrap a string in a literal component whose style font is a
 * rentarex_tier resource, draw it centered, and add or subtract half the measured width to get
 * left or right alignment. Hover and switch animations keep progress in two static maps keyed by
 * widget geometry, so they advance only while drawn each frame. profile lays out a fixed 232-pixel
 * panel, and the three profile* position methods repeat that geometry.
 */
package net.rentarex.tier.versions.v1_21_3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5250;

public final class SiteTheme {
    /**
     * Colors are packed ARGB ints with the alpha byte highest, as the shifts in blend and row
     * expect.
     */
    public static final int BG = 0xFF0F1215;
    public static final int CARD = 0xFF181D21;
    public static final int EDGE = 0xFF3F474D;
    public static final int WHITE = 0xFFF3F2F0;
    public static final int MUTED = 0xFF9297A5;
    public static final int GOLD = 0xFFFFD477;

    /**
     * Panel width is the screen width minus 16, clamped to 240..460; e.g. 300 gives 284, 1000
     * gives 460, and 200 gives 240, which is wider than the screen.
     */
    public static int width(int screenWidth) { return Math.max(240, Math.min(460, screenWidth - 16)); }
    /**
     * Centers a block of the given height vertically, but never starts above y = 4, so tall panels
     * hang from the top instead of going off-screen.
     */
    public static int top(int screenHeight, int height) { return Math.max(4, (screenHeight - height) / 2); }

    /**
     * Linear mix of each of the four 8-bit channels, alpha included; amount is clamped to 0..1.
     * Example: blend(0xFF000000, 0xFFFFFFFF, 0.5F) gives 127.5 per color channel, rounded to 128,
     * so the result is 0xFF808080.
     */
    public static int blend(int first, int second, float amount) {
        float rate = Math.max(0.0F, Math.min(1.0F, amount));
        int result = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int value = Math.round(((first >>> shift) & 255) * (1.0F - rate) + ((second >>> shift) & 255) * rate);
            result |= value << shift;
        }
        return result;
    }
    /**
     * Estimates how much of corner pixel (x, y) lies inside a circle of the given radius centered
     * at (radius, radius), using the distance from the pixel center, and clamps it to 0..1.
     */
    private static float coverage(int x, int y, int radius) {
        double dx = radius - x - 0.5;
        double dy = radius - y - 0.5;
        return (float) Math.max(0.0, Math.min(1.0, radius + 0.5 - Math.sqrt(dx * dx + dy * dy)));
    }

    /**
     * Draws one pixel row of a rounded rectangle, with anti-aliased corner pixels mirrored on the
     * left and right ends and a solid span between them.
     */
    private static void row(class_332 context, int x, int y, int width, int height,
            int line, int color, int radius) {
        // Rows are measured from the nearer of the top and bottom edges, so both ends of the shape
        // get the same corner curve.
        int distance = Math.min(line, height - 1 - line);
        // Rows at least radius away from both edges, or any row when radius is zero, need no
        // corner pixels and become a single full-width fill.
        if (distance >= radius || radius <= 0) {
            context.method_25294(x, y + line, x + width, y + line + 1, color);
            return;
        }
        // Starts at radius so that, if no corner pixel in the row is fully covered, the solid span
        // begins right after the corner columns.
        int solidStart = radius;
        for (int column = 0; column < radius; ++column) {
            float fill = coverage(column, distance, radius);
            // Coverage grows as the column moves toward the middle, so the first fully covered
            // pixel marks where the solid span can begin. Example, radius 6, top row: columns 0-2
            // have coverage 0 and are skipped, column 3 gets about 0.46 of the alpha, column 4
            // about 0.80, column 5 about 0.98, and the solid span starts at column 6.
            if (fill >= 1.0F) {
                solidStart = column;
                break;
            }
            if (fill > 0.0F) {
                // Only the alpha byte is scaled by coverage; the RGB bits stay as they are.
                int edge = (Math.round((color >>> 24) * fill) << 24) | (color & 0xFFFFFF);
                context.method_25294(x + column, y + line, x + column + 1, y + line + 1, edge);
                context.method_25294(x + width - column - 1, y + line, x + width - column, y + line + 1, edge);
            }
        }
        // The check keeps the solid fill from being drawn inverted when both corner regions meet
        // or overlap on narrow shapes.
        if (width > solidStart * 2) {
            context.method_25294(x + solidStart, y + line, x + width - solidStart, y + line + 1, color);
        }
    }

    public static void rounded(class_332 context, int x, int y, int width, int height,
            int color, int radius) {
        // The radius is clamped to half of the smaller side and to at least 0; e.g. a 10x6
        // rectangle asked for radius 7 uses 3.
        int effectiveRadius = Math.max(0, Math.min(radius, Math.min(width, height) / 2));
        for (int line = 0; line < height; ++line) {
            row(context, x, y, width, height, line, color, effectiveRadius);
        }
    }

    /**
     * Same as surface; kept as a separate entry point that many drawing methods call.
     */
    public static void box(class_332 context, int x, int y, int width, int height, int fill, int edge) {
        surface(context, x, y, width, height, fill, edge);
    }

    public static void text(class_332 context, class_327 font, String value,
            int centerX, int y, int color) {
        // The draw call centers text on its x argument, so centerX is the visual middle of the
        // string.
        context.method_27534(font, class_2561.method_43470(value).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_text"))), centerX, y, color);
    }

    public static void textLeft(class_332 context, class_327 font, String value, int x, int y, int color) {
        var component = class_2561.method_43470(value).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_text")));
        // Adding half the measured width turns the centered draw into a left-aligned one starting
        // at x.
        context.method_27534(font, component, x + font.method_27525(component) / 2, y, color);
    }
    public static void textRight(class_332 context, class_327 font, String value, int right, int y, int color) {
        var component = class_2561.method_43470(value).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_text")));
        // Subtracting half the width right-aligns the text so it ends at the right coordinate.
        context.method_27534(font, component, right - font.method_27525(component) / 2, y, color);
    }
    /**
     * Draws each character separately in the panel_tagline font and advances by its measured width
     * plus 1 pixel, which adds 1 pixel of letter spacing after every character.
     */
    public static void tagline(class_332 context, class_327 font, String value, int x, int y, int color) {
        int cursor = x;
        for (int index = 0; index < value.length(); ++index) {
            var component = class_2561.method_43470(value.substring(index, index + 1)).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_tagline")));
            int width = font.method_27525(component);
            context.method_27534(font, component, cursor + width / 2, y, color);
            cursor += width + 1;
        }
    }
    /**
     * Builds the panel_text component without drawing it; fit measures widths with it.
     */
    public static class_2561 hint(String value) { return class_2561.method_43470(value).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_text"))); }
    public static void small(class_332 context, class_327 font, String value,
            int centerX, int y, int color) {
        context.method_27534(font, class_2561.method_43470(value).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_small"))), centerX, y, color);
    }

    public static class_2561 smallText(String value) { return class_2561.method_43470(value).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_small"))); }
    public static void smallLeft(class_332 context, class_327 font, String value, int x, int y, int color) { var component = smallText(value); context.method_27534(font, component, x + font.method_27525(component) / 2, y, color); }
    public static void smallRight(class_332 context, class_327 font, String value, int right, int y, int color) { var component = smallText(value); context.method_27534(font, component, right - font.method_27525(component) / 2, y, color); }
    /**
     * A value that fits is returned as is; otherwise characters are removed from the end until the
     * text plus the ellipsis fits. If not even the ellipsis alone fits, the loop empties the
     * string and just the ellipsis is returned.
     */
    public static String fitSmall(class_327 font, String value, int width) {
        if (font.method_27525(smallText(value)) <= width) return value;
        String shortened = value;
        while (!shortened.isEmpty() && font.method_27525(smallText(shortened + "…")) > width) shortened = shortened.substring(0, shortened.length() - 1);
        return shortened + "…";
    }

    /**
     * Maps a role key to its display label; any unknown key, including an empty one, yields an
     * empty string.
     */
    public static String role(String target) {
        return switch (target) {
            case "founder" -> "Kurucu";
            case "moderator" -> "Moderatör";
            case "support" -> "Destek";
            case "tier_manager" -> "Tier Yöneticisi";
            case "tester" -> "Tester";
            case "helper" -> "Yardımcı";
            default -> "";
        };
    }

    /**
     * Hover progress per widget, keyed by its packed x/y/width/height; each value holds the
     * current level and the time of its last update in seconds.
     */
    private static final Map<Long, double[]> MOTION = new HashMap<>();
    /**
     * Switch knob position per toggle, keyed by the track's x/y, with the same level/timestamp
     * layout as MOTION.
     */
    private static final Map<Long, double[]> SWITCHES = new HashMap<>();

    /**
     * Covers the whole screen with one translucent dark fill.
     */
    public static void backdrop(class_332 c, int width, int height) {
        c.method_25294(0, 0, width, height, 0xEE080A10);
    }

    /**
     * Layers are drawn in order so each covers the last: a translucent shadow 2 pixels lower, the
     * edge color at radius 6, then the fill inset by 1 pixel at radius 5, which leaves a 1-pixel
     * border.
     */
    public static void surface(class_332 c, int x, int y, int width, int height, int fill, int edge) {
        rounded(c, x, y + 2, width, height, 0x32000000, 6);
        rounded(c, x, y, width, height, edge, 6);
        rounded(c, x + 1, y + 1, width - 2, height - 2, fill, 5);
    }

    /**
     * b is {x, y, width, height}. The active state wins over hover, and a disabled control never
     * shows hover. The label is centered assuming 8-pixel-tall small text.
     */
    public static void control(class_332 c, class_327 font, int[] b, String label, int mouseX, int mouseY, boolean active, boolean enabled) {
        boolean hot = enabled && hover(b, mouseX, mouseY);
        int fill = active ? 0xFF302A1E : hot ? 0xFF282E38 : 0xFF1B2028;
        int edge = active ? 0xFF9B8047 : hot ? 0xFF687384 : 0xFF343C48;
        surface(c, b[0], b[1], b[2], b[3], fill, edge);
        small(c, font, label, b[0] + b[2] / 2, b[1] + (b[3] - 8) / 2, enabled ? (active ? GOLD : WHITE) : 0xFF626A77);
    }

    /**
     * Draws up to limit kit entries side by side, 38 pixels apart, ordered by descending score
     * from player.scores. Each shows the kit icon and its rating text, whose color from
     * TierClient.color is forced opaque by setting the alpha byte.
     */
    public static void tiers(class_332 c, class_327 font, LeaderboardData.Player player, int x, int y, int limit) {
        var kits = new ArrayList<>(player.ratings.keySet());
        kits.sort((left, right) -> Integer.compare(player.scores.get(right), player.scores.get(left)));
        int start = 0;
        for (String kit : kits) {
            if (start >= limit) break;
            int left = x + start * 38;
            icon(c, font, Arrays.asList(TierClient.KITS).indexOf(kit), left + 8, y);
            String rating = player.ratings.get(kit);
            smallLeft(c, font, rating, left + 20, y - 3, 0xFF000000 | TierClient.color(rating));
            ++start;
        }
    }
    /**
     * Draws glyph 8 of the kit icon font with a fixed -1/-9 offset from the given point.
     */
    public static void trophy(class_332 c, class_327 font, int x, int y) { c.method_27534(font, icon(8), x - 1, y - 9, WHITE); }

    /**
     * Like fitSmall, a value that fits is returned whole; otherwise it is shortened until it fits
     * with the ellipsis.
     */
    public static String fit(class_327 font, String value, int width) {
        // Same trimming as fitSmall, but measured in the panel_text font through hint.
        if (font.method_27525(hint(value)) <= width) return value;
        String shortened = value;
        while (!shortened.isEmpty() && font.method_27525(hint(shortened + "\u2026")) > width) shortened = shortened.substring(0, shortened.length() - 1);
        return shortened.equals(value) ? value : shortened + "\u2026";
    }

    public static void title(class_332 c, class_327 font, String value, int centerX, int y, int color) {
        c.method_27534(font, class_2561.method_43470(value).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_title"))), centerX, y, color);
    }

    public static void hero(class_332 c, class_327 font, String value, int centerX, int y, int color) {
        c.method_27534(font, class_2561.method_43470(value).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_hero"))), centerX, y, color);
    }

    /**
     * Kit glyphs are consecutive characters starting at 0xE001, so index 8 is 0xE009, the same
     * glyph shell draws in its header.
     */
    public static class_2561 icon(int index) {
        return class_2561.method_43470(String.valueOf((char) (0xE001 + index))).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_kits")));
    }

    // Per-sprite visible bounds and glyph sizes, used to center each kit icon on the given point.
    public static void icon(class_332 context, class_327 font, int index, int centerX, int centerY) {
        // Each box row is {left, top, right, bottom} of the visible sprite area in 32-unit sprite
        // space, and size is the glyph's pixel size; index must be 0..7. Example, index 0: scale
        // 0.5, scaledWidth 15, offsetX = round(16 / 2 - 33 * 0.5 / 2) = round(-0.25) = 0,
        // visibleCenterY = round(32 * 0.5 / 2) = 8, so the glyph is drawn centered on centerX at
        // centerY - 8.
        int[][] box = {{3, 2, 30, 30}, {4, 2, 28, 30}, {3, 2, 29, 30}, {4, 2, 28, 28}, {5, 4, 27, 28}, {3, 4, 29, 28}, {5, 6, 27, 26}, {3, 2, 31, 30}};
        int[] size = {16, 16, 16, 17, 19, 17, 20, 16};
        float scale = size[index] / 32.0F;
        int scaledWidth = Math.round(box[index][2] * scale);
        int offsetX = Math.round((scaledWidth + 1) / 2 - (box[index][0] + box[index][2]) * scale / 2.0F);
        int visibleCenterY = Math.round((box[index][1] + box[index][3]) * scale / 2.0F);
        context.method_27534(font, icon(index), centerX + offsetX, centerY - visibleCenterY, WHITE);
    }
    /**
     * Same centering math as icon, with larger glyph sizes and the panel_showcase font.
     */
    public static void showcaseIcon(class_332 context, class_327 font, int index, int centerX, int centerY) {
        int[][] box = {{3, 2, 30, 30}, {4, 2, 28, 30}, {3, 2, 29, 30}, {4, 2, 28, 28}, {5, 4, 27, 28}, {3, 4, 29, 28}, {5, 6, 27, 26}, {3, 2, 31, 30}};
        int[] size = {24, 24, 24, 26, 29, 26, 30, 24};
        float scale = size[index] / 32.0F;
        int scaledWidth = Math.round(box[index][2] * scale);
        int offsetX = Math.round((scaledWidth + 1) / 2 - (box[index][0] + box[index][2]) * scale / 2.0F);
        int visibleCenterY = Math.round((box[index][1] + box[index][3]) * scale / 2.0F);
        context.method_27534(font, class_2561.method_43470(String.valueOf((char) (0xE001 + index))).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_showcase"))),
                centerX + offsetX,
                centerY - visibleCenterY,
                WHITE);
    }

    /**
     * Draws the shared panel frame that profile builds on: a dimmed screen, a soft shadow, the
     * bordered panel, a 40-pixel header with the badge glyph, brand text and tagline, title and
     * status right-aligned 14 pixels from the edge, and a divider.
     */
    public static void shell(class_332 context, class_327 font, int screenWidth,
            int screenHeight, int height, String title, String status) {
        int width = width(screenWidth);
        int x = (screenWidth - width) / 2;
        int y = top(screenHeight, height);
        context.method_25294(0, 0, screenWidth, screenHeight, 0xD008090C);
        // Six layers, each with alpha 0x08 and shifted down by its spread, overlap so the shadow
        // darkens toward the panel.
        for (int spread = 7; spread >= 2; --spread)
            rounded(context, x - spread, y + spread, width + spread * 2, height, 0x08000000, 9);
        box(context, x, y, width, height, BG, 0xFF82714B);
        box(context, x + 1, y + 1, width - 2, 40, 0xFF141519, 0xFF141519);
        rounded(context, x + 10, y + 7, 29, 29, 0xFFB39250, 7);
        rounded(context, x + 11, y + 8, 27, 27, 0xFF2B261B, 6);
        context.method_27534(font, class_2561.method_43470(String.valueOf((char) 0xE009)).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_kits"))), x + 24, y + 12, WHITE);
        context.method_27534(font, class_2561.method_43470("RENTAREX").method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_brand"))), x + 79, y + 10, WHITE);
        tagline(context, font, "PVP TIERLIST", x + 46, y + 27, 0xFFE3BC63);
        textRight(context, font, title, x + width - 14, y + 12, WHITE);
        // Status longer than 22 characters is cut to 19 plus an ellipsis; e.g. a 25-character
        // status shows its first 19 characters.
        textRight(context, font, status.length() > 22 ? status.substring(0, 19) + "…" : status, x + width - 14, y + 25, MUTED);
        context.method_25294(x + 10, y + 41, x + width - 10, y + 42, EDGE);
        // Highlights the left part of the divider line in the accent color.
        context.method_25294(x + 11, y + 41, x + 92, y + 42, 0xFF8D774F);
    }

    /**
     * The box is {x, y, width, height}, treated as half-open, so a point on the right or bottom
     * edge is outside.
     */
    public static boolean hover(int[] box, int mouseX, int mouseY) { return mouseX >= box[0] && mouseY >= box[1] && mouseX < box[0] + box[2] && mouseY < box[1] + box[3]; }

    /**
     * Moves a widget's hover level from 0 toward 1 (or back) exponentially at rate 18 per second
     * and returns the new level. It must be called once per drawn frame; the time between calls
     * drives the step.
     */
    private static float motion(int[] box, boolean active) {
        // Packs the four box values into one key with shifts and XOR; a box of the same geometry
        // drawn by another method shares the same state.
        long key = ((long) box[0] << 48) ^ ((long) box[1] << 32) ^ ((long) box[2] << 16) ^ box[3];
        double now = System.nanoTime() / 1_000_000_000.0D;
        // Past 160 entries the whole map is dropped, and every widget restarts its hover level
        // from 0.
        if (MOTION.size() > 160) MOTION.clear();
        double[] state = MOTION.get(key);
        if (state == null) { state = new double[]{0.0D, now}; MOTION.put(key, state); }
        // The step is capped at 0.05 s, so after a pause the level resumes smoothly instead of
        // jumping. At the cap, 1 - exp(-0.9) is about 0.59, so a newly hovered widget goes from 0
        // to about 0.59 in one frame.
        double delta = Math.min(0.05D, Math.max(0.0D, now - state[1]));
        state[0] += ((active ? 1.0D : 0.0D) - state[0]) * (1.0D - Math.exp(-delta * 18.0D));
        state[1] = now; return (float) state[0];
    }

    /**
     * Draws a button whose fill and edge blend toward hover colors by the hover level. Primary
     * buttons also get a gold glow, and disabled buttons use fixed dark colors and show no hover.
     */
    public static void button(class_332 context, class_327 font, int[] box, String label, int mouseX, int mouseY, boolean primary, boolean enabled) {
        float level = motion(box, enabled && hover(box, mouseX, mouseY));
        int fill = !enabled ? 0xFF15161B : primary ? 0xFF3F3520 : CARD;
        int hot = primary ? 0xFF463A27 : 0xFF30333D;
        int edge = !enabled ? 0xFF292B33 : blend(primary ? 0xFFD6B36D : EDGE, primary ? 0xFFC7A96E : 0xFF777C8C, level);
        // The glow ring is 1 pixel larger on every side. Its alpha is level * 27, e.g. 27 (0x1B)
        // at full hover, and it is skipped below level 0.05.
        if (enabled && primary && level > 0.05F)
            rounded(context, box[0] - 1, box[1] - 1, box[2] + 2, box[3] + 2,
                    ((int) (level * 27.0F) << 24) | 0x00e4ba62, 7);
        box(context, box[0], box[1], box[2], box[3], blend(fill, hot, level), edge);
        text(context, font, label, box[0] + box[2] / 2, box[1] + (box[3] - 10) / 2,
                !enabled ? 0xFF5D626E : primary ? GOLD : WHITE);
    }

    /**
     * Same smoothing as motion, at rate 20 per second, for a switch keyed by its track position.
     */
    private static float switchPosition(int x, int y, boolean enabled) {
        // y is masked to 32 bits so a negative y does not sign-extend over the x half of the key.
        long key = (((long) x) << 32) ^ ((long) y & 0xFFFFFFFFL);
        double now = System.nanoTime() / 1_000_000_000.0D;
        // Past 64 entries all switch states are dropped; the next draw recreates them.
        if (SWITCHES.size() > 64) SWITCHES.clear();
        double[] state = SWITCHES.get(key);
        // A new entry starts at its target value, so a switch drawn for the first time shows its
        // current state without sliding.
        if (state == null) { state = new double[]{enabled ? 1.0D : 0.0D, now}; SWITCHES.put(key, state); }
        double delta = Math.max(0.0D, Math.min(0.05D, now - state[1]));
        state[0] += ((enabled ? 1.0D : 0.0D) - state[0]) * (1.0D - Math.exp(-delta * 20.0D));
        state[1] = now;
        return (float) state[0];
    }

    /**
     * Draws a settings row: a hover-animated card, the label on the left, and a sliding switch on
     * the right whose position follows enabled. Hover only animates when active is true.
     */
    public static void toggle(class_332 context, class_327 font, int[] box, String label, int mouseX, int mouseY, boolean enabled, boolean active) {
        float level = motion(box, active && hover(box, mouseX, mouseY));
        int fill = blend(CARD, 0xFF292D36, level);
        int edge = blend(EDGE, 0xFF666D7B, level);
        box(context, box[0], box[1], box[2], box[3], fill, edge);
        // Only the text before the first " · " separator is shown.
        textLeft(context, font, label.split(" · ", 2)[0], box[0] + 10, box[1] + 5, WHITE);
        int trackX = box[0] + box[2] - 31;
        int trackY = box[1] + 4;
        float state = switchPosition(trackX, trackY, enabled);
        rounded(context, trackX, trackY, 25, 13, blend(0xFF454B54, 0xFFE1B45A, state), 6);
        rounded(context, trackX + 1, trackY + 1, 23, 11, blend(0xFF242A30, 0xFF8F743F, state), 5);
        // The knob slides 12 pixels: state 0 puts it at trackX + 3, state 1 at trackX + 15. The
        // translucent copy drawn 1 pixel lower is its shadow.
        int knob = trackX + 3 + Math.round(state * 12.0F);
        rounded(context, knob, trackY + 4, 7, 7, 0x50000000, 4);
        rounded(context, knob, trackY + 3, 7, 7, blend(0xFF949BA8, 0xFFFFF1D2, state), 4);
    }

    /**
     * Draws a kit tile with its showcase icon, a hover underline that grows from the center, and,
     * when active, a gold underline and a round corner mark. In profile mode the icon sits near
     * the top with the kit label below it.
     */
    public static void kit(class_332 context, class_327 font, int kit, int[] box, int mouseX, int mouseY, boolean active, boolean profile) {
        float level = motion(box, hover(box, mouseX, mouseY));
        int fill = blend(active ? 0xFF342E23 : CARD, active ? 0xFF493C28 : 0xFF2B303A, level);
        int edge = blend(active ? 0xFFDEB968 : EDGE, active ? 0xFFD5B677 : 0xFF757B89, level);
        box(context, box[0], box[1], box[2], box[3], fill, edge);
        showcaseIcon(context, font, kit, box[0] + box[2] / 2, box[1] + (profile ? 20 : box[3] / 2));
        if (profile) text(context, font, TierClient.label(TierClient.KITS[kit]), box[0] + box[2] / 2, box[1] + 40, active ? GOLD : MUTED);
        // The underline is (width - 12) scaled by the hover level, or full width when active; e.g.
        // a 60-pixel tile at level 0.5 gets a 24-pixel line centered under the tile.
        int indicator = (int) ((box[2] - 12) * (active ? 1.0F : level));
        if (indicator > 0)
            context.method_25294(box[0] + (box[2] - indicator) / 2, box[1] + box[3] - 3,
                    box[0] + (box[2] + indicator) / 2, box[1] + box[3] - 2,
                    active ? 0xFFD8B879 : 0xFF686F7E);
        if (active) {
            // The mark is a 10x10 gold circle centered 9 pixels from the right edge and 8 from the
            // top, with three small white rectangles inside it.
            int closeX = box[0] + box[2] - 9;
            int closeY = box[1] + 8;
            rounded(context, closeX - 5, closeY - 5, 10, 10, 0xFFBC9349, 5);
            context.method_25294(closeX - 3, closeY, closeX - 1, closeY + 2, WHITE);
            context.method_25294(closeX - 1, closeY + 1, closeX + 1, closeY + 3, WHITE);
            context.method_25294(closeX + 1, closeY - 1, closeX + 3, closeY + 1, WHITE);
        }
    }

    /**
     * Picks one of nine sized fonts from requestedSize and draws the name with its left edge at
     * centerX, since the centered draw is shifted by half the width.
     */
    public static void nameText(class_332 context, class_327 font, String value, int centerX, int y,
                         int requestedSize, int color) {
        // step = (requestedSize + 1) / 2, clamped to 8..16; e.g. 20 gives 10, which selects
        // panel_sizec.
        int step = Math.max(8, Math.min(16, (requestedSize + 1) / 2));
        class_5250 component = class_2561.method_43470(value);
        component = switch (step) {
            case 8 -> component.method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizea")));
            case 9 -> component.method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizeb")));
            case 10 -> component.method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizec")));
            case 11 -> component.method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_sized")));
            case 12 -> component.method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizee")));
            case 13 -> component.method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizef")));
            case 14 -> component.method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizeg")));
            case 15 -> component.method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizeh")));
            case 16 -> component.method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizei")));
            default -> component;
        };
        class_5250 finalComponent = component;
        // Smaller sizes are pushed down to share a 16-pixel line: requestedSize 20 gives (16 - 10)
        // / 2 = 3 pixels. The offset uses the unclamped half-size and never goes below 0.
        context.method_27534(font, finalComponent, centerX + font.method_27525(finalComponent) / 2, y + Math.max(0, (16 - (requestedSize + 1) / 2) / 2), color);
    }

    /**
     * Draws a small pixel symbol for the founder, tier_manager or tester role and nothing for any
     * other. The profile's icon setting chooses the symbol unless it is "default", in which case
     * the role is used.
     */
    public static void roleIcon(class_332 context, int centerX, int y, ProfileData profile, int color) {
        String role = "default".equals(profile.icon) ? profile.role : profile.icon;
        if ("founder".equals(role)) {
            // Founder: a 10x3 bar with three 2-pixel-wide posts rising above it, 4 pixels apart.
            context.method_25294(centerX - 5, y + 4, centerX + 5, y + 7, color);
            for (int point = -1; point <= 1; point++)
                context.method_25294(centerX + point * 4 - 1, y + 1, centerX + point * 4 + 1, y + 5, color);
        } else if ("tier_manager".equals(role)) {
            // Tier manager: nine rows, 10 pixels wide for the first five, then 8, 6, 4 and 2
            // pixels, forming a point at the bottom.
            for (int row = 0; row < 9; row++) {
                int half = row < 5 ? 5 : 9 - row;
                context.method_25294(centerX - half, y + row, centerX + half, y + row + 1, color);
            }
        } else if ("tester".equals(role)) {
            // Tester: two 2-pixel diagonals going in opposite directions, one row per step,
            // crossing in the middle.
            for (int row = 0; row < 9; row++) {
                context.method_25294(centerX - 4 + row, y + row, centerX - 2 + row, y + row + 1, color);
                context.method_25294(centerX + 3 - row, y + row, centerX + 5 - row, y + row + 1, color);
            }
        }
    }

    /**
     * Draws the full profile panel for name: a header card with optional halo, shimmer dots, skin,
     * sized name, role badge and ranking box, then a grid of the eight kit ratings from tiers, a
     * footer line and two buttons. Positions derive from the same width/top math that the profile*
     * helpers repeat.
     */
    public static void profile(class_332 context, class_327 font,
            int screenWidth, int screenHeight, String name, String role,
            String timeLabel, Map<String, String> tiers, int mouseX, int mouseY) {
        final int height = 232;
        int width = width(screenWidth);
        int x = (screenWidth - width) / 2;
        int y = top(screenHeight, height);
        ProfileData profile = ProfileData.get(name);
        // A profile counts as custom when flagged so or when it has any role, which tints the card
        // background toward the accent.
        boolean custom = profile.custom || !profile.role.isEmpty();
        shell(context, font, screenWidth, screenHeight, height, "Oyuncu Profili", "Kit dereceleri");

        // pulse goes 0..1..0 about every 3.14 seconds (sin of twice the elapsed seconds), and only
        // the "pulse" and "shimmer" animations use it.
        float pulse = (float) ((1.0D + Math.sin(System.nanoTime() / 1_000_000_000.0D * 2.0D)) / 2.0D);
        int glow = "pulse".equals(profile.animation) ? blend(profile.accent, WHITE, pulse * 0.30F) : profile.accent;
        // Up to 5 halo layers, one per 5 points of glow; e.g. glow 17 gives 3 layers, each 1 pixel
        // larger with alpha 0x0C, stacking into a fade.
        int halo = Math.min(5, profile.glow / 5);
        for (int layer = halo; layer > 0; layer--) {
            rounded(context, x + 12 - layer, y + 49 - layer, width - 24 + layer * 2, 57 + layer * 2, 0x0C000000 | (glow & 0x00FFFFFF), 7);
        }
        box(context, x + 12, y + 49, width - 24, 57,
                blend(0xFF20212A, glow, custom ? 0.085F : 0.0F), glow);
        if (custom && "shimmer".equals(profile.animation)) {
            double time = System.nanoTime() / 1_000_000_000.0D;
            for (int index = 0; index < 11; ++index) {
                // Eleven dots spread across the card by index * 37, wrapped to width - 90. Each
                // falls through a 49-pixel band at 4 pixels per second and flickers in alpha
                // between 38 and 90.
                int px = x + 65 + (index * 37 % (width - 90));
                int py = y + 52 + (int) ((time * 4.0D + index * 13) % 49.0D);
                context.method_25294(px, py, px + 1, py + 1, ((int) (38.0D + 26.0D * (1.0D + Math.sin(time * 1.1D + index))) << 24) | (profile.accent & 0x00FFFFFF));
            }
        }
        if (profile.showSkin) {
            box(context, x + 21, y + 55, 44, 44, 0xFF121418, glow);
            // The avatar position comes from profileAvatarX/Y, which put it 6 pixels inside the
            // 44-pixel frame drawn here; the frame and those helpers must move together.
            ProfileData.avatar(context, profileAvatarX(screenWidth), profileAvatarY(screenHeight), profile, 32);
        }
        int nameColor = "shimmer".equals(profile.animation) ? blend(profile.nameColor, WHITE, pulse * 0.25F) : profile.nameColor;
        nameText(context, font, name, x + 78, y + 58, profile.nameSize, nameColor);
        if (!name.equalsIgnoreCase("ExampleOwner")) roleIcon(context, x + width - 30, y + 50, profile, glow);
        // Known roles get their built-in label; any other role value shows the role argument
        // passed in.
        String roleText = switch (profile.role) {
            case "founder" -> "Kurucu";
            case "tier_manager" -> "Tier Yöneticisi";
            case "moderator" -> "Moderatör";
            case "support" -> "Destek";
            case "tester" -> "Tester";
            case "helper" -> "Yardımcı";
            default -> role;
        };
        String shortRole = roleText.length() > 22 ? roleText.substring(0, 19) + "…" : roleText;
        if (!profile.role.isEmpty()) {
            // Badge width is about 5 pixels per character plus 12, clamped to 42..105.
            box(context, x + 78, y + 82, Math.min(105, Math.max(42, shortRole.length() * 5 + 12)), 17,
                    blend(CARD, profile.accent, 0.15F), blend(EDGE, profile.accent, 0.55F));
            textLeft(context, font, shortRole, x + 84, y + 87, blend(profile.accent, WHITE, 0.55F));
        } else {
            textLeft(context, font, shortRole, x + 78, y + 85, MUTED);
        }
        // The ranking box is drawn only on panels at least 350 pixels wide; without a leaderboard
        // entry it shows how many kits have ratings out of 8.
        if (width >= 350) {
            box(context, x + width - 119, y + 60, 95, 34, 0xFF2D2922, 0xFF64543D);
            LeaderboardData.Player standing = LeaderboardData.find(name);
            small(context, font, standing == null ? "Kayıtlı dereceler" : "Genel Sıralama", x + width - 71, y + 65, MUTED);
            text(context, font, standing == null ? tiers.size() + " / 8 kit" : "#" + standing.position + " · " + standing.points + " puan", x + width - 71, y + 80, GOLD);
        }

        textLeft(context, font, "KIT DERECELERİ", x + 12, y + 112, MUTED);
        int columns = 8;
        int gap = 3;
        // Eight equal cells with 3-pixel gaps inside a 12-pixel margin; e.g. width 460 gives (436
        // - 21) / 8 = 51 pixels per cell, and width 240 gives 24.
        int cellWidth = (width - 24 - gap * (columns - 1)) / columns;
        int startX = x + 12;
        for (int index = 0; index < TierClient.KITS.length; ++index) {
            int column = index;
            int cellX = startX + column * (cellWidth + gap);
            int cellCenter = cellX + cellWidth / 2;
            box(context, cellX, y + 124, cellWidth, 56, CARD, EDGE);
            String rating = tiers.get(TierClient.KITS[index]);
            // Only values of the form HT1..HT5 or LT1..LT5 count as ranked. Anything else,
            // including a missing rating, is drawn muted as a dash.
            boolean ranked = rating != null && rating.matches("[HL]T[1-5]");
            int color = ranked ? WHITE : MUTED;
            icon(context, font, index, cellCenter, y + 139);
            // The rating pill is at most 28 pixels and 2 narrower than the cell, e.g. 22 pixels in
            // a 24-pixel cell.
            int baseWidth = Math.min(28, cellWidth - 2);
            box(context, cellCenter - baseWidth / 2, y + 153, baseWidth, 16,
                    ranked ? blend(CARD, color, 0.14F) : 0xFF22252C, ranked ? blend(EDGE, color, 0.38F) : EDGE);
            text(context, font, ranked ? rating : "–", cellCenter, y + 157, color);
            // Kit names appear only when cells are at least 39 pixels wide.
            if (cellWidth >= 39) text(context, font, TierClient.label(TierClient.KITS[index]), cellCenter, y + 169, MUTED);
        }
        box(context, x + Math.max(12, width / 6), y + 188, width - Math.max(24, width / 3), 16, 0xFF14181C, EDGE);
        String standing = timeLabel.isEmpty() ? "Dereceler Rentarex Tierlist'ten alınır." : timeLabel;
        // The footer text is limited to one character per 5 pixels of inner width, at least 28;
        // e.g. width 460 allows 87 characters before it is cut with an ellipsis.
        int visibleTextWidth = Math.max(28, (width - 24) / 5);
        text(context, font, standing.length() > visibleTextWidth ? standing.substring(0, visibleTextWidth - 3) + "…" : standing, screenWidth / 2, y + 192, MUTED);
        int buttonY = profileButtonY(screenHeight);
        // Two equal buttons with 10-pixel outer margins and a 10-pixel gap between them.
        int buttonWidth = (width - 30) / 2;
        button(context, font, new int[]{x + 10, buttonY, buttonWidth, 20}, "Site profili  ↗",
                mouseX, mouseY, true, true);
        button(context, font, new int[]{x + 20 + buttonWidth, buttonY, buttonWidth, 20},
                "Geri", mouseX, mouseY, false, true);
    }

    /**
     * Repeats profile's layout math (232-pixel height, buttons 204 down, avatar 27 in and 61
     * down), so these positions match what profile draws only while both use the same numbers.
     */
    public static int profileButtonY(int screenHeight) { return top(screenHeight, 232) + 204; }
    public static int profileAvatarX(int screenWidth) { return (screenWidth - width(screenWidth)) / 2 + 27; }
    public static int profileAvatarY(int screenHeight) { return top(screenHeight, 232) + 61; }
}
