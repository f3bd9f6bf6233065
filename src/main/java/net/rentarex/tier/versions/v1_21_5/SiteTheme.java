/*
 * Static drawing kit for a dark, gold-trimmed panel UI on class_332. It supplies screen-size
 * layout helpers, per-channel ARGB blending, and anti-aliased rounded rectangles built one pixel
 * row at a time. Text helpers tag literal text with rentarex_tier font identifiers and align it by
 * measured width. Buttons, toggles and kit tiles keep their hover and switch animation in two
 * static maps keyed by screen position. That animation only advances when the widget is drawn
 * again, so these calls are meant to run every frame. profile builds a whole player profile screen
 * from these pieces, using the same offsets the public anchor helpers return.
 */
package net.rentarex.tier.versions.v1_21_5;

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
     * Opaque ARGB palette; blend mixes all four channels, so these can be mixed with translucent
     * colours too.
     */
    public static final int BG = 0xFF0F1215, CARD = 0xFF181D21, EDGE = 0xFF3F474D, GOLD = 0xFFFFD477, WHITE = 0xFFF3F2F0, MUTED = 0xFF9297A5;
    /**
     * Hover easing state: each value is {progress 0..1, last update in seconds}, keyed by a packed
     * rectangle and dropped wholesale once it holds more than 160 entries.
     */
    private static final Map<Long, double[]> MOTION = new HashMap<>();
    /**
     * Same {position, last update} pairs for toggle knobs, keyed by knob position and cleared past
     * 64 entries.
     */
    private static final Map<Long, double[]> SWITCHES = new HashMap<>();

    /**
     * Panel width is the screen width minus 16, clamped to 240..460; e.g. 854 gives 460, 300 gives
     * 284.
     */
    public static int width(int sw) { return Math.max(240, Math.min(460, sw - 16)); }
    /**
     * Vertically centres a panel of the given height but never starts above y=4.
     */
    public static int top(int sh, int height) { return Math.max(4, (sh - height) / 2); }
    /**
     * These anchors repeat the offsets profile uses for its 232-tall panel, placing the 32-px
     * avatar 6 px inside its 44-px frame at x+21, y+55.
     */
    public static int profileAvatarX(int sw) { return (sw - width(sw)) / 2 + 27; }
    public static int profileAvatarY(int sh) { return top(sh, 232) + 61; }
    public static int profileButtonY(int sh) { return top(sh, 232) + 204; }
    /**
     * Linear mix per byte with t clamped to 0..1, alpha included; blend(0xFF000000, 0xFFFFFFFF,
     * .5f) gives 128 per colour channel, i.e. 0xFF808080.
     */
    public static int blend(int a, int b, float t) { float u = Math.max(0, Math.min(1, t)); int r = 0; for (int s = 0; s <= 24; s += 8) r |= Math.round(((a >>> s) & 255) * (1 - u) + ((b >>> s) & 255) * u) << s; return r; }
    // Anti-aliasing coverage of a corner pixel for the given radius.
    private static float coverage(int x, int y, int radius) { double cx = radius - x - .5, cy = radius - y - .5; return (float) Math.max(0, Math.min(1, radius + .5 - Math.sqrt(cx * cx + cy * cy))); }
    /**
     * Draws one pixel row of a rounded rectangle: corner pixels are mirrored left and right with
     * alpha scaled by coverage, then a solid span fills the middle.
     */
    private static void row(class_332 g, int x, int y, int w, int h, int row, int color, int radius) {
        // Distance of this row from the nearer of the top and bottom edges, so both ends of the
        // shape reuse the same corner math.
        int depth = Math.min(row, h - 1 - row);
        // Rows at least radius deep lie beside the corners and need no curve, so they are filled
        // edge to edge in one call.
        if (depth >= radius || radius <= 0) { g.method_25294(x, y + row, x + w, y + row + 1, color); return; }
        int full = radius;
        for (int i = 0; i < radius; i++) {
            float alpha = coverage(i, depth, radius);
            // Coverage rises moving inward, so the first fully covered column ends the corner;
            // e.g. radius 6, depth 0 gives 0 for columns 0–2, 0.14 at column 3, and so on.
            if (alpha >= 1) { full = i; break; }
            if (alpha > 0) {
                // Scales only the alpha byte by coverage and keeps the RGB bits.
                int in = Math.round((color >>> 24) * alpha) << 24 | color & 16777215;
                g.method_25294(x + i, y + row, x + i + 1, y + row + 1, in);
                g.method_25294(x + w - i - 1, y + row, x + w - i, y + row + 1, in);
            }
        }
        // Skipped when the two corners already meet, so narrow shapes get no overlapping middle
        // span.
        if (w > full * 2) g.method_25294(x + full, y + row, x + w - full, y + row + 1, color);
    }
    /**
     * The radius is clamped to half the shorter side; a 10×10 box asked for radius 9 uses 5.
     */
    public static void rounded(class_332 g, int x, int y, int w, int h, int color, int radius) { int r = Math.max(0, Math.min(radius, Math.min(w, h) / 2)); for (int row = 0; row < h; row++) row(g, x, y, w, h, row, color, r); }
    /**
     * Every card and button goes through surface, so box always adds the drop shadow too.
     */
    public static void box(class_332 g, int x, int y, int w, int h, int fill, int border) { surface(g, x, y, w, h, fill, border); }
    /**
     * The draw call takes a centre x, so this helper centres text on cx.
     */
    public static void text(class_332 g, class_327 f, String s, int cx, int y, int c) {
        g.method_27534(f, class_2561.method_43470(s).method_27694(style ->
                style.method_27704(class_2960.method_60655("rentarex_tier", "panel_text"))), cx, y, c);
    }
    public static void textLeft(class_332 g, class_327 f, String s, int x, int y, int c) {
        class_2561 message = class_2561.method_43470(s).method_27694(style ->
                style.method_27704(class_2960.method_60655("rentarex_tier", "panel_text")));
        // Adding half the measured width turns the centring call into left alignment at x.
        g.method_27534(f, message, x + f.method_27525(message) / 2, y, c);
    }
    public static void textRight(class_332 g, class_327 f, String s, int right, int y, int c) {
        class_2561 message = class_2561.method_43470(s).method_27694(style ->
                style.method_27704(class_2960.method_60655("rentarex_tier", "panel_text")));
        // Subtracting half the width makes right the text's right edge.
        g.method_27534(f, message, right - f.method_27525(message) / 2, y, c);
    }
    /**
     * Draws one character at a time with 1 px of extra tracking; e.g. two 5-px glyphs from x=0 are
     * centred at 2 and 8.
     */
    public static void tagline(class_332 g, class_327 f, String s, int x, int y, int c) {
        int cursor = x;
        for (int i = 0; i < s.length(); i++) {
            class_2561 message = class_2561.method_43470(s.substring(i, i + 1)).method_27694(style ->
                    style.method_27704(class_2960.method_60655("rentarex_tier", "panel_tagline")));
            int width = f.method_27525(message);
            g.method_27534(f, message, cursor + width / 2, y, c);
            cursor += width + 1;
        }
    }
    /**
     * Returns the styled component instead of drawing it, so fit can measure with the same style
     * the text is drawn with.
     */
    public static class_2561 hint(String s) {
        return class_2561.method_43470(s).method_27694(style ->
                style.method_27704(class_2960.method_60655("rentarex_tier", "panel_text")));
    }
    /**
     * Centred like text, but tagged with the panel_small identifier.
     */
    public static void small(class_332 g, class_327 f, String s, int cx, int y, int c) { g.method_27534(f,
            class_2561.method_43470(s).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_small"))), cx, y, c); }
    public static class_2561 smallText(String s) { return class_2561.method_43470(s).method_27694(style ->
            style.method_27704(class_2960.method_60655("rentarex_tier", "panel_small"))); }
    /**
     * smallLeft and smallRight align like textLeft and textRight, using the small style.
     */
    public static void smallLeft(class_332 g, class_327 f, String s, int x, int y, int c) { class_2561 m = smallText(s); g.method_27534(f, m, x + f.method_27525(m) / 2, y, c); }
    public static void smallRight(class_332 g, class_327 f, String s, int right, int y, int c) { class_2561 m = smallText(s); g.method_27534(f, m, right - f.method_27525(m) / 2, y, c); }
    /**
     * Removes characters from the end until the text plus an ellipsis fits; if nothing fits, the
     * result is the ellipsis alone.
     */
    public static String fitSmall(class_327 f, String s, int width) {
        if (f.method_27525(smallText(s)) <= width) return s;
        String r = s;
        while (!r.isEmpty() && f.method_27525(smallText(r + "\u2026")) > width) r = r.substring(0, r.length() - 1);
        return r + "\u2026";
    }
    /**
     * Maps role keys to display labels; any other key, including empty, gives an empty string.
     */
    public static String role(String role) { return switch (role) { case "founder" -> "Kurucu"; case "tier_manager" -> "Tier Y\u00f6neticisi"; case "moderator" -> "Moderat\u00f6r"; case "tester" -> "Tester"; case "helper" -> "Yard\u0131mc\u0131"; case "support" -> "Destek"; default -> ""; }; }

    public static void backdrop(class_332 g, int width, int height) {
        g.method_25294(0, 0, width, height, 0xEE080A10);
    }

    /**
     * Layers are drawn in order: a translucent shadow 2 px lower, the border shape, then the fill
     * inset by 1 px with radius 5, leaving a 1-px border ring.
     */
    public static void surface(class_332 g, int x, int y, int width, int height, int fill, int border) {
        rounded(g, x, y + 2, width, height, 0x32000000, 6);
        rounded(g, x, y, width, height, border, 6);
        rounded(g, x + 1, y + 1, width - 2, height - 2, fill, 5);
    }

    /**
     * r is {x, y, width, height}; selected outranks hover when choosing colours, and hover is
     * ignored while disabled.
     */
    public static void control(class_332 g, class_327 f, int[] r, String s, int mx, int my, boolean selected, boolean enabled) {
        boolean hover = enabled && hover(r, mx, my);
        int fill = selected ? 0xFF302A1E : hover ? 0xFF282E38 : 0xFF1B2028;
        int border = selected ? 0xFF9B8047 : hover ? 0xFF687384 : 0xFF343C48;
        surface(g, r[0], r[1], r[2], r[3], fill, border);
        // Vertically centres 8-px-tall small text; a 20-px control puts it 6 px down.
        small(g, f, s, r[0] + r[2] / 2, r[1] + (r[3] - 8) / 2, enabled ? selected ? GOLD : WHITE : 0xFF626A77);
    }

    /**
     * Draws up to max kit icons, 38 px apart, each with its tier label beside it.
     */
    public static void tiers(class_332 g, class_327 f, LeaderboardData.Player player, int x, int y, int max) {
        List<String> kits = new ArrayList<>(player.ratings.keySet());
        // Orders kits by the player's score for that kit, highest first.
        kits.sort((a, b) -> Integer.compare(player.scores.get(b), player.scores.get(a)));
        int shown = 0;
        for (String kit : kits) {
            if (shown >= max) break;
            icon(g, f, Arrays.asList(TierClient.KITS).indexOf(kit), x + shown * 38 + 8, y);
            String tier = player.ratings.get(kit);
            // OR-ing in 0xFF000000 makes the tier colour fully opaque whatever alpha
            // TierClient.color returns.
            smallLeft(g, f, tier, x + shown * 38 + 20, y - 3, 0xFF000000 | TierClient.color(tier));
            shown++;
        }
    }

    public static void trophy(class_332 g, class_327 f, int x, int y) {
        g.method_27534(f, icon(8), x - 1, y - 9, WHITE);
    }

    /**
     * Like fitSmall, a string that fits is returned whole; otherwise it is trimmed until it fits
     * with the ellipsis.
     */
    public static String fit(class_327 f, String s, int width) { if (f.method_27525(hint(s)) <= width) return s; String r = s; while (!r.isEmpty() && f.method_27525(hint(r + "\u2026")) > width) r = r.substring(0, r.length() - 1); return r.equals(s) ? s : r + "\u2026"; }
    public static void title(class_332 g, class_327 f, String s, int x, int y, int c) { g.method_27534(f, class_2561.method_43470(s).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_title"))), x, y, c); }
    public static void hero(class_332 g, class_327 f, String s, int x, int y, int c) { g.method_27534(f, class_2561.method_43470(s).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_hero"))), x, y, c); }
    /**
     * Kit id n maps to character 57345 + n (0xE001 + n) under the panel_kits identifier.
     */
    public static class_2561 icon(int id) { return class_2561.method_43470(String.valueOf((char)(57345 + id))).method_27694(s -> s.method_27704(class_2960.method_60655("rentarex_tier", "panel_kits"))); }

    // Glyph bounds {left, top, right, bottom} and font sizes per kit, used to center each icon.
    public static void icon(class_332 g, class_327 f, int id, int cx, int y) {
        int[][] b = {{3,2,30,30},{4,2,28,30},{3,2,29,30},{4,2,28,28},{5,4,27,28},{3,4,29,28},{5,6,27,26},{3,2,31,30}};
        int[] s = {16,16,16,17,19,17,20,16};
        // k scales the 32-px glyph to its size; dx shifts from the advance centre to the ink
        // centre, dy lifts by half the ink height. For id 0, k = .5, (15+1)/2 − 8.25 rounds to dx
        // 0 and dy is 8. The tables hold only ids 0–7.
        float k = s[id] / 32f; int dx = Math.round((Math.round(b[id][2] * k) + 1) / 2 - k * (b[id][0] + b[id][2]) / 2f), dy = Math.round(k * (b[id][1] + b[id][3]) / 2f);
        g.method_27534(f, icon(id), cx + dx, y - dy, WHITE);
    }

    /**
     * Same centring as icon, at 1.5× sizes with the panel_showcase identifier; for id 0, k = .75
     * gives dx 0 and dy 12.
     */
    public static void showcaseIcon(class_332 g, class_327 f, int id, int cx, int y) {
        int[][] b = {{3,2,30,30},{4,2,28,30},{3,2,29,30},{4,2,28,28},{5,4,27,28},{3,4,29,28},{5,6,27,26},{3,2,31,30}};
        int[] s = {24,24,24,26,29,26,30,24};
        float k = s[id] / 32f; int dx = Math.round((Math.round(b[id][2] * k) + 1) / 2 - k * (b[id][0] + b[id][2]) / 2f), dy = Math.round(k * (b[id][1] + b[id][3]) / 2f);
        g.method_27534(f, class_2561.method_43470(String.valueOf((char)(57345 + id))).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_showcase"))), cx + dx, y - dy, WHITE);
    }

    /**
     * Shared frame for a panel of the given height: dimmed screen, soft shadow, bordered body,
     * 40-px header with emblem, brand and tagline, right-aligned title and subtitle, and a
     * divider.
     */
    public static void shell(class_332 g, class_327 f, int sw, int sh, int height, String title, String subtitle) {
        int width = width(sw), x = (sw - width) / 2, y = top(sh, height);
        g.method_25294(0, 0, sw, sh, 0xD008090C);
        // Six nearly transparent layers, from 7 down to 2 px, each widened by i on both sides and
        // shifted i down, stack into a soft shadow.
        for (int i = 7; i >= 2; i--) rounded(g, x - i, y + i, width + i * 2, height, 0x08000000, 9);
        box(g, x, y, width, height, BG, 0xFF82714B);
        box(g, x + 1, y + 1, width - 2, 40, 0xFF141519, 0xFF141519);
        rounded(g, x + 10, y + 7, 29, 29, 0xFFB39250, 7);
        rounded(g, x + 11, y + 8, 27, 27, 0xFF2B261B, 6);
        g.method_27534(f, class_2561.method_43470("\ue009").method_27694(subtitle2 -> subtitle2.method_27704(class_2960.method_60655("rentarex_tier", "panel_kits"))), x + 24, y + 12, WHITE);
        g.method_27534(f, class_2561.method_43470("RENTAREX").method_27694(subtitle2 -> subtitle2.method_27704(class_2960.method_60655("rentarex_tier", "panel_brand"))), x + 79, y + 10, WHITE);
        tagline(g, f, "PVP TIERLIST", x + 46, y + 27, 0xFFE3BC63);
        textRight(g, f, title, x + width - 14, y + 12, WHITE);
        // Subtitles over 22 characters keep 19 characters plus an ellipsis.
        textRight(g, f, subtitle.length() > 22 ? subtitle.substring(0, 19) + "\u2026" : subtitle, x + width - 14, y + 25, MUTED);
        g.method_25294(x + 10, y + 41, x + width - 10, y + 42, EDGE);
        // A gold segment under the brand, drawn over the grey divider.
        g.method_25294(x + 11, y + 41, x + 92, y + 42, 0xFF8D774F);
    }

    /**
     * Half-open test on {x, y, w, h}: with r = {10, 10, 20, 20}, mx 29 is inside and mx 30 is not.
     */
    public static boolean hover(int[] r, int mx, int my) { return mx >= r[0] && my >= r[1] && mx < r[0] + r[2] && my < r[1] + r[3]; }

    // Eased hover progress per rectangle, keyed by its bounds.
    private static float motion(int[] r, boolean hovered) {
        // Rectangles with identical bounds share one easing entry.
        long id = ((long) r[0] << 48) ^ ((long) r[1] << 32) ^ ((long) r[2] << 16) ^ r[3];
        double now = System.nanoTime() / 1_000_000_000.0;
        // Clearing resets every button's progress, so hovered widgets fade in again from 0.
        if (MOTION.size() > 160) MOTION.clear();
        double[] s = MOTION.computeIfAbsent(id, ignored -> new double[]{0, now});
        // dt is capped at 0.05 s, so after a pause one frame moves at most 1 − e^(−0.9) ≈ 59% of
        // the way; a new entry has dt 0 and starts at 0.
        double dt = Math.min(.05, Math.max(0, now - s[1]));
        // Exponential approach toward 1 while hovered or 0 otherwise; at 60 fps each frame closes
        // about 26% of the remaining gap.
        s[0] += ((hovered ? 1 : 0) - s[0]) * (1 - Math.exp(-dt * 18));
        s[1] = now;
        return (float) s[0];
    }

    /**
     * Fill and border blend from idle to hover colours by eased progress; a disabled button never
     * counts as hovered, so it settles on its idle colours.
     */
    public static void button(class_332 g, class_327 f, int[] r, String s, int mx, int my, boolean primary, boolean enabled) {
        float m = motion(r, enabled && hover(r, mx, my));
        int fill = blend(enabled ? primary ? 0xFF3F3520 : CARD : 0xFF16161B, primary ? 0xFF463A27 : 0xFF30333D, m);
        int border = enabled ? blend(primary ? 0xFFD6B36D : EDGE, primary ? 0xFFC7A96E : 0xFF777C8C, m) : 0xFF292B33;
        // The primary glow appears past 5% progress, one pixel larger on each side, with alpha
        // rising to 27.
        if (enabled && primary && m > .05f) rounded(g, r[0] - 1, r[1] - 1, r[2] + 2, r[3] + 2, ((int) (m * 27) << 24) | 0xe4ba62, 7);
        box(g, r[0], r[1], r[2], r[3], fill, border);
        text(g, f, s, r[0] + r[2] / 2, r[1] + (r[3] - 10) / 2, enabled ? primary ? GOLD : WHITE : 0xFF5D626E);
    }

    /**
     * Keyed by knob x and y only; a new entry starts at the current state, so a toggle first
     * appears without sliding.
     */
    private static float switchPosition(int x, int y, boolean active) {
        long id = ((long) x << 32) ^ ((long) y & 0xffffffffL);
        double now = System.nanoTime() / 1_000_000_000.0;
        if (SWITCHES.size() > 64) SWITCHES.clear();
        double[] s = SWITCHES.computeIfAbsent(id, ignored -> new double[]{active ? 1 : 0, now});
        double dt = Math.max(0, Math.min(.05, now - s[1]));
        s[0] += ((active ? 1 : 0) - s[0]) * (1 - Math.exp(-dt * 20));
        s[1] = now;
        return (float) s[0];
    }

    public static void toggle(class_332 g, class_327 f, int[] r, String s, int mx, int my, boolean active, boolean enabled) {
        float m = motion(r, enabled && hover(r, mx, my));
        box(g, r[0], r[1], r[2], r[3], blend(CARD, 0xFF292D36, m), blend(EDGE, 0xFF666D7B, m));
        // Only the part before the first " · " is shown as the label.
        textLeft(g, f, s.split(" · ", 2)[0], r[0] + 10, r[1] + 5, WHITE);
        int x = r[0] + r[2] - 31, y = r[1] + 4;
        float p = switchPosition(x, y, active);
        rounded(g, x, y, 25, 13, blend(0xFF454B54, 0xFFE1B45A, p), 6);
        rounded(g, x + 1, y + 1, 23, 11, blend(0xFF242A30, 0xFF8F743F, p), 5);
        // The knob travels 12 px, from x+3 when off to x+15 when on, with a shadow copy 1 px
        // lower.
        int knob = x + 3 + Math.round(p * 12);
        rounded(g, knob, y + 4, 7, 7, 0x50000000, 4);
        rounded(g, knob, y + 3, 7, 7, blend(0xFF949BA8, 0xFFFFF1D2, p), 4);
    }

    /**
     * Unlike button, hover is not gated by an enabled flag. Large tiles put the icon 20 px down
     * with the kit label below; otherwise the icon is centred vertically.
     */
    public static void kit(class_332 g, class_327 f, int kit, int[] r, int mx, int my, boolean active, boolean large) {
        float m = motion(r, hover(r, mx, my));
        box(g, r[0], r[1], r[2], r[3], blend(active ? 0xFF342E23 : CARD, active ? 0xFF493C28 : 0xFF2B303A, m), blend(active ? 0xFFDEB968 : EDGE, active ? 0xFFD5B677 : 0xFF757B89, m));
        showcaseIcon(g, f, kit, r[0] + r[2] / 2, r[1] + (large ? 20 : r[3] / 2));
        if (large) text(g, f, TierClient.label(TierClient.KITS[kit]), r[0] + r[2] / 2, r[1] + 40, active ? GOLD : MUTED);
        // The underline grows with hover progress up to width−12 and stays full while active,
        // centred 3 px above the bottom.
        int line = (int) ((r[2] - 12) * (active ? 1 : m));
        if (line > 0) g.method_25294(r[0] + (r[2] - line) / 2, r[1] + r[3] - 3, r[0] + (r[2] + line) / 2, r[1] + r[3] - 2, active ? 0xFFD8B879 : 0xFF686F7E);
        if (active) {
            // Three 2×2 steps form a check mark inside the 10-px gold circle in the top-right
            // corner.
            int cx = r[0] + r[2] - 9, cy = r[1] + 8;
            rounded(g, cx - 5, cy - 5, 10, 10, 0xFFBC9349, 5);
            g.method_25294(cx - 3, cy, cx - 1, cy + 2, WHITE);
            g.method_25294(cx - 1, cy + 1, cx + 1, cy + 3, WHITE);
            g.method_25294(cx + 1, cy - 1, cx + 3, cy + 1, WHITE);
        }
    }

    /**
     * Left-aligned name drawn in one of nine size identifiers, from panel_sizea to panel_sizei.
     */
    public static void nameText(class_332 g, class_327 f, String s, int x, int y, int size, int color) {
        class_5250 message = class_2561.method_43470(s);
        // Half the requested size, clamped to 8..16; the clamp means the switch's default branch
        // is never taken. Size 20 gives rank 10 (panel_sizec).
        int rank = Math.max(8, Math.min(16, (size + 1) / 2));
        message = switch (rank) { case 16 -> message.method_27694(value -> value.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizei"))); case 15 -> message.method_27694(value -> value.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizeh"))); case 14 -> message.method_27694(value -> value.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizeg"))); case 13 -> message.method_27694(value -> value.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizef"))); case 12 -> message.method_27694(value -> value.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizee"))); case 11 -> message.method_27694(value -> value.method_27704(class_2960.method_60655("rentarex_tier", "panel_sized"))); case 10 -> message.method_27694(value -> value.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizec"))); case 9 -> message.method_27694(value -> value.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizeb"))); case 8 -> message.method_27694(value -> value.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizea"))); default -> message; };
        // Smaller ranks sit lower so names of different sizes share a baseline band: rank 10 drops
        // 3 px, rank 16 drops 0.
        g.method_27534(f, message, x + f.method_27525(message) / 2, y + Math.max(0, (16 - (size + 1) / 2) / 2), color);
    }

    public static void roleIcon(class_332 g, int cx, int y, ProfileData data, int color) {
        // A non-default icon choice overrides the role; roles other than the three below draw
        // nothing.
        String role = "default".equals(data.icon) ? data.role : data.icon;
        // Founder draws a 10×3 bar with three 2-px prongs above it. Tier manager draws five full
        // rows narrowing to 2 px. Tester draws two crossing 2-px diagonals.
        if ("founder".equals(role)) { g.method_25294(cx - 5, y + 4, cx + 5, y + 7, color); for (int i = -1; i <= 1; i++) g.method_25294(cx + i * 4 - 1, y + 1, cx + i * 4 + 1, y + 5, color); }
        else if ("tier_manager".equals(role)) { for (int i = 0; i < 9; i++) { int wide = i < 5 ? 5 : 9 - i; g.method_25294(cx - wide, y + i, cx + wide, y + i + 1, color); } }
        else if ("tester".equals(role)) { for (int i = 0; i < 9; i++) { g.method_25294(cx - 4 + i, y + i, cx - 2 + i, y + i + 1, color); g.method_25294(cx + 3 - i, y + i, cx + 5 - i, y + i + 1, color); } }
    }

    /**
     * Lays out the profile panel inside a 232-tall shell: highlight card with avatar, name and
     * role chip, an optional rank box, an eight-slot kit grid, a note line and two buttons.
     */
    public static void profile(class_332 g, class_327 f, int sw, int sh, String username, String role, String note, Map<String, String> ratings, int mx, int my) {
        int width = width(sw), x = (sw - width) / 2, y = top(sh, 232);
        ProfileData data = ProfileData.get(username);
        // Any assigned role counts as custom even without the custom flag; this enables the card
        // tint and shimmer.
        boolean custom = data.custom || !data.role.isEmpty();
        shell(g, f, sw, sh, 232, "Oyuncu Profili", "Kit dereceleri");
        // pulse swings 0..1 with a period of π seconds.
        float pulse = (float) ((1 + Math.sin(System.nanoTime() / 1_000_000_000.0 * 2)) / 2);
        int accent = "pulse".equals(data.animation) ? blend(data.accent, WHITE, pulse * .3f) : data.accent;
        // One faint accent ring per 5 points of glow, up to 5; glow 12 gives 2 rings.
        for (int i = Math.min(5, data.glow / 5); i > 0; i--) rounded(g, x + 12 - i, y + 49 - i, width - 24 + i * 2, 57 + i * 2, 0x0c000000 | (accent & 16777215), 7);
        box(g, x + 12, y + 49, width - 24, 57, blend(0xFF20212A, accent, custom ? .085f : 0), accent);
        // Eleven single-pixel sparkles spread across the card, each drifting down 4 px/s through
        // 49 rows, alpha pulsing between 38 and 90.
        if (custom && "shimmer".equals(data.animation)) { double value = System.nanoTime() / 1_000_000_000.0; for (int i = 0; i < 11; i++) { int px = x + 65 + i * 37 % (width - 90), py = y + 52 + (int) ((value * 4 + i * 13) % 49); g.method_25294(px, py, px + 1, py + 1, ((int) (38 + 26 * (1 + Math.sin(value * 1.1 + i))) << 24) | (data.accent & 16777215)); } }
        if (data.showSkin) { box(g, x + 21, y + 55, 44, 44, 0xFF121418, accent); ProfileData.avatar(g, profileAvatarX(sw), profileAvatarY(sh), data, 32); }
        nameText(g, f, username, x + 78, y + 58, data.nameSize, "shimmer".equals(data.animation) ? blend(data.nameColor, WHITE, pulse * .25f) : data.nameColor);
        // The role icon is skipped for one hard-coded username, compared case-insensitively.
        if (!username.equalsIgnoreCase("Kestrelwyn")) roleIcon(g, x + width - 30, y + 50, data, accent);
        // Unlike role(), unknown keys fall back to the role argument rather than an empty string.
        String label = switch (data.role) { case "founder" -> "Kurucu"; case "tier_manager" -> "Tier Y\u00f6neticisi"; case "moderator" -> "Moderat\u00f6r"; case "tester" -> "Tester"; case "helper" -> "Yard\u0131mc\u0131"; case "support" -> "Destek"; default -> role; };
        if (label.length() > 22) label = label.substring(0, 19) + "\u2026";
        // Chip width is 5 px per character plus 12, kept within 42..105; with no role the label is
        // plain muted text instead.
        if (!data.role.isEmpty()) { int chipWidth = Math.min(105, Math.max(42, label.length() * 5 + 12)); box(g, x + 78, y + 82, chipWidth, 17, blend(CARD, data.accent, .15f), blend(EDGE, data.accent, .55f)); textLeft(g, f, label, x + 84, y + 87, blend(data.accent, WHITE, .55f)); }
        else textLeft(g, f, label, x + 78, y + 85, MUTED);
        // The rank box appears only when the panel is at least 350 wide, i.e. screens 366 px and
        // wider.
        if (width >= 350) {
            box(g, x + width - 119, y + 60, 95, 34, 0xFF2D2922, 0xFF64543D);
            LeaderboardData.Player player = LeaderboardData.find(username);
            small(g, f, player == null ? "Kay\u0131tl\u0131 dereceler" : "Genel S\u0131ralama", x + width - 71, y + 65, MUTED);
            text(g, f, player == null ? ratings.size() + " / 8 kit" : "#" + player.position + " · " + player.points + " puan", x + width - 71, y + 80, GOLD);
        }
        textLeft(g, f, "KIT DERECELER\u0130", x + 12, y + 112, MUTED);
        // Eight slots with 3-px gaps; width 460 gives 51-px slots and width 240 gives 24.
        int gap = 3, slot = (width - 24 - gap * 7) / 8, left = x + 12;
        for (int i = 0; i < TierClient.KITS.length; i++) {
            int cx = left + i * (slot + gap) + slot / 2;
            box(g, left + i * (slot + gap), y + 124, slot, 56, CARD, EDGE);
            String tier = ratings.get(TierClient.KITS[i]);
            // Only values of the form H or L, then T, then 1–5 (e.g. "HT3") count as a tier;
            // anything else shows a dash in muted colour.
            boolean present = tier != null && tier.matches("[HL]T[1-5]");
            int tierColor = present ? WHITE : MUTED;
            icon(g, f, i, cx, y + 139);
            box(g, cx - Math.min(14, (slot - 2) / 2), y + 153, Math.min(28, slot - 2), 16, present ? blend(CARD, tierColor, .14f) : 0xFF22252C, present ? blend(EDGE, tierColor, .38f) : EDGE);
            text(g, f, present ? tier : "\u2013", cx, y + 157, tierColor);
            // Kit names fit only from 39-px slots, which needs a panel at least 357 wide.
            if (slot >= 39) text(g, f, TierClient.label(TierClient.KITS[i]), cx, y + 169, MUTED);
        }
        // The note box is inset by a sixth of the width on each side, but at least 12 px.
        box(g, x + Math.max(12, width / 6), y + 188, width - Math.max(24, width / 3), 16, 0xFF14181C, EDGE);
        note = note.isEmpty() ? "Dereceler Rentarex Tierlist'ten al\u0131n\u0131r." : note;
        // Roughly one character per 5 px; width 460 allows 87 characters before truncating to 84
        // plus an ellipsis.
        int limit = Math.max(28, (width - 24) / 5);
        text(g, f, note.length() > limit ? note.substring(0, limit - 3) + "\u2026" : note, sw / 2, y + 192, MUTED);
        // Two equal buttons with 10-px margins and gap; width 460 gives 215 each, the second
        // ending 10 px from the right edge.
        int buttonY = profileButtonY(sh), buttonWidth = (width - 30) / 2;
        button(g, f, new int[]{x + 10, buttonY, buttonWidth, 20}, "Site profili  ↗", mx, my, true, true);
        button(g, f, new int[]{x + 20 + buttonWidth, buttonY, buttonWidth, 20}, "Geri", mx, my, false, true);
    }
}
