/*
 * Draws a gold-on-dark panel UI from static helpers that share one drawing surface and font, with
 * no instance state. Anti-aliased rounded rectangles are built row by row; surface, box, button,
 * toggle and kit cards are layered from them. Text helpers style strings with rentarex_tier
 * resources and centre them on x, and left and right variants shift by the measured width. Hover
 * and switch animations keep per-control state in two static maps, advanced by wall-clock time on
 * each draw call. shell draws the shared frame that profile builds on, and the profile position
 * helpers repeat its 232-pixel layout so callers can find the avatar and buttons.
 */
package net.rentarex.tier.versions.v1_21_9;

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

public final class SiteTheme {
    /**
     * All colours are packed as ARGB with alpha in the top byte; each constant here is fully
     * opaque.
     */
    public static final int BG = 0xFF0F1215, CARD = 0xFF181D21, EDGE = 0xFF3F474D, GOLD = 0xFFFFD477, WHITE = 0xFFF3F2F0, MUTED = 0xFF9297A5;

    /**
     * Panel width is the screen width minus a 16 px margin, clamped to 240..460; e.g. 300 gives
     * 284, 1000 gives 460, and 200 gives 240, wider than the screen.
     */
    public static int width(int w) { return Math.max(240, Math.min(460, w - 16)); }
    /**
     * Centres a panel of the given height vertically but never closer than 4 px to the top, so a
     * panel taller than the screen overflows downward.
     */
    public static int top(int h, int panel) { return Math.max(4, (h - panel) / 2); }
    /**
     * Linear interpolation applied to all four 8-bit channels, alpha included, with t clamped to
     * 0..1; e.g. blend(0xFF000000, 0xFFFFFFFF, 0.5) rounds each colour channel 127.5 up to 128 and
     * gives 0xFF808080.
     */
    public static int blend(int a, int b, float t) {
        t = Math.max(0f, Math.min(1f, t)); int out = 0;
        for (int i = 0; i <= 24; i += 8) out |= Math.round(((a >>> i) & 255) * (1f - t) + ((b >>> i) & 255) * t) << i;
        return out;
    }
    /**
     * Approximate fraction of corner pixel (x,y) inside a circle of radius r centred at (r,r),
     * measured from the pixel centre; for r=6, pixel (0,0) is 7.78 away and gets 0, (1,1) gets
     * 0.14, and (2,2) is fully covered.
     */
    private static float coverage(int x, int y, int r) {
        double dx = r - x - 0.5, dy = r - y - 0.5;
        return (float) Math.max(0, Math.min(1, r + 0.5 - Math.sqrt(dx * dx + dy * dy)));
    }
    /**
     * Paints one row of a rounded rectangle; dy is the distance to the nearer top or bottom edge,
     * so both ends of the shape share the same corner profile.
     */
    private static void row(class_332 g, int x, int y, int w, int h, int row, int c, int r) {
        int dy = Math.min(row, h - 1 - row);
        // Rows at least r away from both edges, or a zero radius, need no corner and are filled
        // across the whole width in one call.
        if (dy >= r || r <= 0) { g.method_25294(x, y + row, x + w, y + row + 1, c); return; }
        int inner = r;
        // Scans corner columns from the outside in, drawing partly covered pixels mirrored on both
        // sides with alpha scaled by coverage; the first fully covered column ends the scan and
        // marks where the solid span starts.
        for (int i = 0; i < r; i++) {
            float a = coverage(i, dy, r);
            if (a >= 1f) { inner = i; break; }
            if (a <= 0) continue;
            // Only the alpha byte is scaled; the RGB bits of c are kept as given.
            int p = (Math.round((c >>> 24) * a) << 24) | (c & 16777215);
            g.method_25294(x + i, y + row, x + i + 1, y + row + 1, p);
            g.method_25294(x + w - i - 1, y + row, x + w - i, y + row + 1, p);
        }
        // If no column reached full coverage, inner stays r and the middle span starts after the
        // whole corner.
        if (w > inner * 2) g.method_25294(x + inner, y + row, x + w - inner, y + row + 1, c);
    }
    public static void rounded(class_332 g, int x, int y, int w, int h, int c, int r) {
        // Radius is limited to half the shorter side, so a 25x13 pill asked for radius 6 keeps 6
        // while a 10x10 shape asked for 7 drops to 5.
        r = Math.max(0, Math.min(r, Math.min(w, h) / 2));
        for (int i = 0; i < h; i++) row(g, x, y, w, h, i, c, r);
    }
    /**
     * box is an alias that always draws the full surface with shadow and border.
     */
    public static void box(class_332 g, int x, int y, int w, int h, int fill, int edge) { surface(g, x, y, w, h, fill, edge); }

    public static void text(class_332 g, class_327 f, String s, int cx, int y, int c) {
        // The given x is the centre of the text; method_27534 is called with that centre in every
        // helper below.
        g.method_27534(f, class_2561.method_43470(s).method_27694(st -> st.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_text")))), cx, y, c);
    }
    public static void textLeft(class_332 g, class_327 f, String s, int x, int y, int c) {
        class_5250 component = class_2561.method_43470(s).method_27694(st -> st.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_text"))));
        // Adding half the measured width to x turns the centred draw into a left-aligned one
        // starting at x.
        g.method_27534(f, component, x + f.method_27525(component) / 2, y, c);
    }
    public static void textRight(class_332 g, class_327 f, String s, int right, int y, int c) {
        class_5250 component = class_2561.method_43470(s).method_27694(st -> st.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_text"))));
        // Subtracting half the width makes the text end at right.
        g.method_27534(f, component, right - f.method_27525(component) / 2, y, c);
    }
    /**
     * Draws one character at a time with 1 px of extra space after each, using each glyph's own
     * measured width to advance x.
     */
    public static void tagline(class_332 g, class_327 f, String s, int x, int y, int c) {
        for (int i = 0; i < s.length(); i++) {
            class_5250 glyph = class_2561.method_43470(s.substring(i, i + 1)).method_27694(st -> st.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_tagline"))));
            int w = f.method_27525(glyph);
            g.method_27534(f, glyph, x + w / 2, y, c);
            x += w + 1;
        }
    }
    /**
     * hint and smallText return styled components without drawing, so widths can be measured with
     * the same styling the draw helpers use.
     */
    public static class_2561 hint(String s) { return class_2561.method_43470(s).method_27694(st -> st.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_text")))); }
    public static void small(class_332 g, class_327 f, String s, int cx, int y, int c) {
        g.method_27534(f, class_2561.method_43470(s).method_27694(st -> st.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_small")))), cx, y, c);
    }
    public static class_2561 smallText(String s) { return class_2561.method_43470(s).method_27694(st -> st.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_small")))); }
    public static void smallLeft(class_332 g, class_327 f, String s, int left, int y, int c) {
        class_2561 component = smallText(s);
        g.method_27534(f, component, left + f.method_27525(component) / 2, y, c);
    }
    public static void smallRight(class_332 g, class_327 f, String s, int right, int y, int c) {
        class_2561 component = smallText(s);
        g.method_27534(f, component, right - f.method_27525(component) / 2, y, c);
    }
    /**
     * Returns s unchanged when it fits, otherwise drops trailing characters until the text plus
     * "…" fits; if nothing fits, only "…" is returned.
     */
    public static String fitSmall(class_327 f, String s, int max) {
        if (f.method_27525(smallText(s)) <= max) return s;
        String out = s;
        while (!out.isEmpty() && f.method_27525(smallText(out + "…")) > max) out = out.substring(0, out.length() - 1);
        return out + "…";
    }
    /**
     * Measures with hint so the width matches text(); an empty value with a negative maxWidth is
     * returned as is.
     */
    public static String fit(class_327 font, String value, int maxWidth) {
        if (font.method_27525(hint(value)) <= maxWidth) return value;
        String out = value;
        while (!out.isEmpty() && font.method_27525(hint(out + "…")) > maxWidth) out = out.substring(0, out.length() - 1);
        // A value that fits is kept whole above. Otherwise it trims and appends "…".
        return out.equals(value) ? value : out + "…";
    }
    /**
     * Unknown role codes map to an empty string.
     */
    public static String role(String role) {
        return switch (role) {
            case "founder" -> "Kurucu";
            case "tier_manager" -> "Tier Yöneticisi";
            case "moderator" -> "Moderatör";
            case "support" -> "Destek";
            case "tester" -> "Tester";
            case "helper" -> "Yardımcı";
            default -> "";
        };
    }
    public static void backdrop(class_332 g, int width, int height) {
        g.method_25294(0, 0, width, height, 0xEE080A10);
    }

    /**
     * Three layers: a translucent shadow shifted 2 px down, the border shape, then the fill inset
     * by 1 px with a radius one smaller, so the border shows as a 1 px ring.
     */
    public static void surface(class_332 g, int x, int y, int w, int h, int fill, int border) {
        rounded(g, x, y + 2, w, h, 0x32000000, 6);
        rounded(g, x, y, w, h, border, 6);
        rounded(g, x + 1, y + 1, w - 2, h - 2, fill, 5);
    }

    /**
     * r is {x, y, width, height}; selected colours win over hover, and hover only counts when the
     * control is enabled.
     */
    public static void control(class_332 g, class_327 f, int[] r, String label, int mx, int my, boolean selected, boolean enabled) {
        boolean hot = enabled && hover(r, mx, my);
        surface(g, r[0], r[1], r[2], r[3], selected ? 0xFF302A1E : (hot ? 0xFF282E38 : 0xFF1B2028), selected ? 0xFF9B8047 : (hot ? 0xFF687384 : 0xFF343C48));
        // The (height - 8) / 2 offset centres the small text vertically, treating it as 8 px tall.
        small(g, f, label, r[0] + r[2] / 2, r[1] + (r[3] - 8) / 2, enabled ? (selected ? GOLD : WHITE) : 0xFF626A77);
    }

    /**
     * Shows up to maxIcons kits in columns 38 px apart, ordered by descending score from
     * player.scores, with each rating drawn right of its icon.
     */
    public static void tiers(class_332 g, class_327 f, LeaderboardData.Player player, int x, int y, int maxIcons) {
        List<String> kits = new ArrayList<>(player.ratings.keySet());
        kits.sort((a, b) -> Integer.compare(player.scores.get(b), player.scores.get(a)));
        int shown = 0;
        for (String kit : kits) {
            if (shown >= maxIcons) break;
            int iconX = x + shown * 38;
            icon(g, f, Arrays.asList(TierClient.KITS).indexOf(kit), iconX + 8, y);
            String rating = player.ratings.get(kit);
            // The rating colour is OR'd with 0xFF000000 so it is always drawn fully opaque.
            smallLeft(g, f, rating, iconX + 20, y - 3, 0xFF000000 | TierClient.color(rating));
            shown++;
        }
    }

    /**
     * Draws the same character as icon(8), offset up by 9 px.
     */
    public static void trophy(class_332 g, class_327 f, int x, int y) {
        g.method_27534(f, icon(8), x - 1, y - 9, WHITE);
    }
    // Glyph bounds inside a 32x32 box and the rendered glyph size per kit, used to centre each icon.
    private static final int[][] KIT_BOUNDS = {
            {3,2,30,30},{4,2,28,30},{3,2,29,30},{4,2,28,28},{5,4,27,28},{3,4,29,28},{5,6,27,26},{3,2,31,30}
    };
    /**
     * Rendered glyph size in pixels per kit index, paired with KIT_BOUNDS to convert 32 px box
     * coordinates to screen pixels.
     */
    private static final int[] RENDERED_SIZE = {16,16,16,17,19,17,20,16};
    /**
     * Kit i maps to character 0xE001 + i in the panel_kits resource.
     */
    public static class_2561 icon(int i) { return class_2561.method_43470(String.valueOf((char)(0xE001+i))).method_27694(st->st.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier","panel_kits")))); }
    /**
     * Centres kit i's visible glyph on (cx, cy); for i=0 the scale is 16/32 = 0.5, visW = 15,
     * (15+1)/2 = 8 in integer division, 8 - 33*0.5/2 = -0.25 rounds to 0, and top = 32*0.5/2 = 8,
     * so it draws at (cx, cy-8).
     */
    public static void icon(class_332 g, class_327 f, int i, int cx, int cy) {
        int[] b = KIT_BOUNDS[i];
        float scale = RENDERED_SIZE[i] / 32F;
        int visW = Math.round(b[2] * scale); int width = Math.round((visW + 1) / 2 - (b[0]+b[2]) * scale / 2f);
        int top = Math.round((b[1]+b[3]) * scale / 2f);
        g.method_27534(f, icon(i), cx + width, cy - top, WHITE);
    }

    /**
     * Same centring as icon but at larger sizes and in panel_showcase; for i=4, scale 29/32, visW
     * = 24, 12 - 14.5 rounds to -2, and top rounds 14.5 up to 15.
     */
    public static void showcaseIcon(class_332 g, class_327 f, int i, int cx, int cy) {
        int[][] bounds = {{3,2,30,30},{4,2,28,30},{3,2,29,30},{4,2,28,28},{5,4,27,28},{3,4,29,28},{5,6,27,26},{3,2,31,30}};
        int[] rendered = {24,24,24,26,29,26,30,24};
        int[] b = bounds[i];
        float scale = rendered[i] / 32F;
        int visW = Math.round(b[2] * scale); int width = Math.round((visW + 1) / 2 - (b[0]+b[2]) * scale / 2f);
        int top = Math.round((b[1]+b[3]) * scale / 2f);
        g.method_27534(f, class_2561.method_43470(String.valueOf((char)(0xE001+i))).method_27694(st->st.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier","panel_showcase")))), cx + width, cy - top, WHITE);
    }

    /**
     * panelH must be the same height the caller lays content against, since top() is recomputed
     * from it here.
     */
    public static void shell(class_332 g, class_327 f, int sw, int sh, int panelH, String title, String subtitle) {
        int w = width(sw), x = (sw - w) / 2, y = top(sh, panelH);
        g.method_25294(0, 0, sw, sh, 0xD008090C);
        // Six translucent layers, each expanded by i px per side and pushed i px down, stack into
        // a soft shadow below and around the panel.
        for (int i = 7; i >= 2; i--) rounded(g, x - i, y + i, w + i * 2, panelH, 0x08000000, 9);
        box(g, x, y, w, panelH, BG, 0xFF82714B);
        // Header band 40 px tall inside the 1 px frame; fill and border share a colour so no ring
        // shows.
        box(g, x + 1, y + 1, w - 2, 40, 0xFF141519, 0xFF141519);
        rounded(g,x+10,y+7,29,29,0xFFB39250,7); rounded(g,x+11,y+8,27,27,0xFF2B261B,6);
        g.method_27534(f, class_2561.method_43470("\uE009").method_27694(st->st.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier","panel_kits")))), x+24, y+12, WHITE);
        g.method_27534(f, class_2561.method_43470("RENTAREX").method_27694(st->st.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier","panel_brand")))), x+79, y+10, WHITE);
        tagline(g, f, "PVP TIERLIST", x+46, y+27, 0xFFE3BC63);
        textRight(g, f, title, x+w-14, y+12, WHITE);
        // Subtitles longer than 22 characters are cut to 19 plus "…", 20 characters in all.
        textRight(g, f, subtitle.length() > 22 ? subtitle.substring(0, 19) + "…" : subtitle, x+w-14, y+25, MUTED);
        g.method_25294(x+10,y+41,x+w-10,y+42,EDGE); g.method_25294(x+11,y+41,x+92,y+42,0xFF8D774F);
    }

    /**
     * Half-open test: the right and bottom edges at x+width and y+height are outside.
     */
    public static boolean hover(int[] r, int mx, int my) { return mx >= r[0] && my >= r[1] && mx < r[0] + r[2] && my < r[1] + r[3]; }

    /**
     * Each value is {progress 0..1, last update time in seconds}; entries live across frames and
     * screens.
     */
    private static final Map<Long, double[]> MOTION = new HashMap<>();
    private static final Map<Long, double[]> SWITCHES = new HashMap<>();

    private static float motion(int[] r, boolean hot) {
        // The key is built from the rectangle alone, so a control that moves or resizes starts a
        // fresh animation from 0.
        long key = ((long) r[0] << 48) ^ ((long) r[1] << 32) ^ ((long) r[2] << 16) ^ r[3];
        double now = System.nanoTime() / 1_000_000_000D;
        // Once more than 160 entries exist, every animation is reset at once rather than trimmed
        // one by one.
        if (MOTION.size() > 160) MOTION.clear();
        double[] state = MOTION.get(key);
        if (state == null) { state = new double[] {0, now}; MOTION.put(key, state); }
        // dt is capped at 0.05 s, so after a pause one frame moves at most 1 - e^-0.9, about 59 %,
        // of the way; the first call has dt 0 and returns 0.
        double dt = Math.min(0.05D, Math.max(0D, now - state[1]));
        // Exponential approach toward 1 while hot and 0 otherwise; at 60 fps each frame closes
        // about 26 % of the gap.
        state[0] += ((hot ? 1D : 0D) - state[0]) * (1D - Math.exp(-dt * 18D));
        state[1] = now;
        return (float) state[0];
    }

    public static void button(class_332 g, class_327 f, int[] r, String label, int mx, int my, boolean primary, boolean enabled) {
        float h = motion(r, enabled && hover(r, mx, my));
        int base = enabled ? (primary ? 0xFF3F3520 : CARD) : 0xFF15161B;
        int lit = primary ? 0xFF463A27 : 0xFF30333D;
        int fill = blend(base, lit, h);
        int border = enabled ? blend(primary ? 0xFFD6B36D : EDGE, primary ? 0xFFC7A96E : 0xFF777C8C, h) : 0xFF292B33;
        // Primary buttons get an outer glow only past 5 % hover, with alpha h*27, at most 0x1B.
        if (enabled && primary && h > 0.05F) rounded(g, r[0] - 1, r[1] - 1, r[2] + 2, r[3] + 2, ((int) (h * 27)) << 24 | 0xE4BA62, 7);
        box(g, r[0], r[1], r[2], r[3], fill, border);
        // The (height - 10) / 2 offset centres the 10 px text line.
        text(g, f, label, r[0] + r[2] / 2, r[1] + (r[3] - 10) / 2, !enabled ? 0xFF5D626E : primary ? GOLD : WHITE);
    }

    /**
     * Unlike motion, a new entry starts at its target, so a switch shows its state at once on
     * first draw and only animates later changes.
     */
    private static float switchPosition(int region, int column, boolean on) {
        long key = ((long) region << 32) ^ (column & 0xffffffffL);
        double now = System.nanoTime() / 1_000_000_000D;
        if (SWITCHES.size() > 64) SWITCHES.clear();
        double[] state = SWITCHES.get(key);
        if (state == null) { state = new double[] { on ? 1 : 0, now }; SWITCHES.put(key, state); }
        double dt = Math.max(0D, Math.min(0.05D, now - state[1]));
        state[0] += ((on ? 1D : 0D) - state[0]) * (1D - Math.exp(-dt * 20D));
        state[1] = now;
        return (float) state[0];
    }

    public static void toggle(class_332 g, class_327 f, int[] r, String label, int mx, int my, boolean on, boolean enabled) {
        float h = motion(r, enabled && hover(r, mx, my));
        int off = CARD, hotOff = 0xFF292D36;
        int fill = blend(off, hotOff, h);
        int border = blend(EDGE, 0xFF666D7B, h);
        box(g, r[0], r[1], r[2], r[3], fill, border);
        // Only the part before the first " · " is shown; a label without that separator is used
        // whole.
        String text = label.split(" · ", 2)[0];
        textLeft(g, f, text, r[0] + 10, r[1] + 5, WHITE);
        // Toggle pill on the right.
        int tx = r[0] + r[2] - 31;
        // The pill is 25x13 at 6 px from the right edge; its position doubles as the
        // switchPosition key.
        int ty = r[1] + 4;
        float transition = switchPosition(tx, ty, on);
        rounded(g, tx, ty, 25, 13, blend(0xFF454B54, 0xFFE1B45A, transition), 6);
        rounded(g, tx + 1, ty + 1, 23, 11, blend(0xFF242A30, 0xFF8F743F, transition), 5);
        // The knob slides 12 px from off to on as transition goes from 0 to 1.
        int knobTravel = Math.round(12 * transition);
        // A darker copy 1 px lower is drawn first as the knob's shadow.
        rounded(g, tx + 3 + knobTravel, ty + 4, 7, 7, 0x50000000, 4);
        rounded(g, tx + 3 + knobTravel, ty + 3, 7, 7, blend(0xFF949BA8, 0xFFFFF1D2, transition), 4);
    }

    public static void kit(class_332 g, class_327 f, int index, int[] r, int mx, int my, boolean selected, boolean tinted) {
        float h = motion(r, hover(r, mx, my));
        int base = selected ? 0xFF342E23 : CARD;
        int lit = selected ? 0xFF493C28 : 0xFF2B303A;
        int fill = blend(base, lit, h);
        int border = blend(selected ? 0xFFDEB968 : EDGE, selected ? 0xFFD5B677 : 0xFF757B89, h);
        box(g, r[0], r[1], r[2], r[3], fill, border);
        // With tinted set, the icon moves up to y+20 to leave room for the kit label at y+40;
        // otherwise it is centred in the card.
        showcaseIcon(g, f, index, r[0] + r[2] / 2, r[1] + (tinted ? 20 : r[3] / 2));
        if (tinted) text(g, f, TierClient.label(TierClient.KITS[index]), r[0] + r[2] / 2, r[1] + 40, selected ? GOLD : MUTED);
        int accent = selected ? 0xFFD8B879 : 0xFF686F7E;
        // The underline spans the card minus 12 px when selected and otherwise grows from the
        // centre with hover progress.
        int width = (int) ((r[2] - 12) * (selected ? 1F : h));
        if (width > 0) g.method_25294(r[0] + (r[2] - width) / 2, r[1] + r[3] - 3, r[0] + (r[2] + width) / 2, r[1] + r[3] - 2, accent);
        if (selected) {
            // Check mark: three 2x2 steps drawn on a gold circle in the top-right corner.
            int cx = r[0] + r[2] - 9, cy = r[1] + 8;
            rounded(g, cx - 5, cy - 5, 10, 10, 0xFFBC9349, 5);
            g.method_25294(cx - 3, cy, cx - 1, cy + 2, WHITE); g.method_25294(cx - 1, cy + 1, cx + 1, cy + 3, WHITE); g.method_25294(cx + 1, cy - 1, cx + 3, cy + 1, WHITE);
        }
    }

    public static void nameText(class_332 g, class_327 f, String name, int cx, int y, int width, int color) {
        // Size is half the requested width, rounded up and clamped to 8..16, picking one of nine
        // panel_size resources; e.g. width 20 gives size 10.
        int glyphSize = Math.max(8, Math.min(16, (width + 1) / 2));
        class_5250 component = class_2561.method_43470(name);
        component = switch (glyphSize) {
            case 8 -> component.method_27694(st->st.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier","panel_sizea"))));
            case 9 -> component.method_27694(st->st.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier","panel_sizeb"))));
            case 10 -> component.method_27694(st->st.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier","panel_sizec"))));
            case 11 -> component.method_27694(st->st.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier","panel_sized"))));
            case 12 -> component.method_27694(st->st.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier","panel_sizee"))));
            case 13 -> component.method_27694(st->st.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier","panel_sizef"))));
            case 14 -> component.method_27694(st->st.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier","panel_sizeg"))));
            case 15 -> component.method_27694(st->st.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier","panel_sizeh"))));
            case 16 -> component.method_27694(st->st.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier","panel_sizei"))));
            default -> component;
        };
        // The vertical offset uses the unclamped half-width, so width 20 shifts down 3 px, and
        // width 10 gives size 8 yet shifts down 5 px.
        g.method_27534(f, component, cx + f.method_27525(component)/2, y + Math.max(0, (16-(width + 1)/2)/2), color);
    }

    public static void roleIcon(class_332 g, int cx, int cy, ProfileData prefs, int color) {
        // An icon value of "default" falls back to the role; other roles or icons draw nothing.
        String role = "default".equals(prefs.icon) ? prefs.role : prefs.icon;
        if ("founder".equals(role)) {
            g.method_25294(cx - 5, cy + 4, cx + 5, cy + 7, color);
            for (int i = -1; i <= 1; i++) g.method_25294(cx + i * 4 - 1, cy + 1, cx + i * 4 + 1, cy + 5, color);
        } else if ("tier_manager".equals(role)) {
            // Rows 0-4 are 10 px wide, then rows 5-8 narrow by 2 px each down to 2 px.
            for (int i = 0; i < 9; i++) { int half = i < 5 ? 5 : 9 - i; g.method_25294(cx - half, cy + i, cx + half, cy + i + 1, color); }
        } else if ("tester".equals(role)) {
            // Two 2 px diagonals running in opposite directions cross in the middle of a 9-row
            // shape.
            for (int i = 0; i < 9; i++) { g.method_25294(cx - 4 + i, cy + i, cx - 2 + i, cy + i + 1, color); g.method_25294(cx + 3 - i, cy + i, cx + 5 - i, cy + i + 1, color); }
        }
    }

    /**
     * Fixed 232 px layout; the avatar and button positions are repeated in profileAvatarX,
     * profileAvatarY and profileButtonY and must change together with this method.
     */
    public static void profile(class_332 g, class_327 f, int sw, int sh, String name, String role,
            String footer, Map<String, String> ratings, int mx, int my) {
        int w = width(sw), x = (sw - w) / 2, y = top(sh, 232);
        ProfileData p = ProfileData.get(name);
        // The card is tinted when the profile is custom or has any role.
        boolean customProfile = p.custom || !p.role.isEmpty();
        shell(g, f, sw, sh, 232, "Oyuncu Profili", "Kit dereceleri");

        // Oscillates 0..1 with a period of pi seconds, shared by the pulse accent and the shimmer
        // name colour.
        float pulse = (float) ((1 + Math.sin((System.nanoTime() / 1_000_000_000D) * 2)) / 2);
        int accent = "pulse".equals(p.animation) ? blend(p.accent, WHITE, pulse * 0.30F) : p.accent;
        // Glow draws one faint layer per 5 glow points, at most 5 layers.
        int reach = Math.min(5, p.glow / 5);
        for (int i = reach; i > 0; i--) rounded(g, x + 12 - i, y + 49 - i, w - 24 + i * 2, 57 + i * 2, 0x0C000000 | accent & 16777215, 7);
        box(g, x + 12, y + 49, w - 24, 57, blend(0xFF20212A, accent, customProfile ? 0.085F : 0F), accent);
        if (customProfile && "shimmer".equals(p.animation)) {
            double t = System.nanoTime() / 1_000_000_000D;
            for (int i = 0; i < 11; i++) {
                // 11 one-pixel sparkles at fixed x slots drift down through a 49 px band over
                // time, each fading with its own phase.
                int sx = x + 65 + (i * 37) % (w - 90), sy = y + 52 + (int) (((t * 4 + i * 13) % 49));
                g.method_25294(sx, sy, sx + 1, sy + 1, (38 + (int) (26 * (1 + Math.sin(t * 1.1 + i)))) << 24 | p.accent & 16777215);
            }
        }
        if (p.showSkin) {
            box(g, x + 21, y + 55, 44, 44, 0xFF121418, accent);
            ProfileData.avatar(g, profileAvatarX(sw), profileAvatarY(sh), p, 32);
        }
        int nameColor = "shimmer".equals(p.animation) ? blend(p.nameColor, WHITE, pulse * 0.25F) : p.nameColor;
        nameText(g, f, name, x + 78, y + 58, p.nameSize, nameColor);
        // Unlike role(), unknown role codes fall back to the role string passed in.
        String roleLabel = switch (p.role) { case "founder"->"Kurucu"; case "tier_manager"->"Tier Yöneticisi"; case "moderator"->"Moderatör"; case "support"->"Destek"; case "tester"->"Tester"; case "helper"->"Yardımcı"; default->role; };
        roleLabel = roleLabel.length() > 22 ? roleLabel.substring(0, 19) + "…" : roleLabel;
        if (!name.equalsIgnoreCase("ExamplePlayer")) roleIcon(g, x + w - 30, y + 50, p, accent);
        if (!p.role.isEmpty()) {
            // Badge width estimates 5 px per character plus 12 px padding, clamped to 42..105.
            int rw = Math.min(105, Math.max(42, roleLabel.length() * 5 + 12));
            box(g, x + 78, y + 82, rw, 17, blend(CARD, accent, 0.15F), blend(EDGE, accent, 0.55F));
            textLeft(g, f, roleLabel, x + 84, y + 87, blend(accent, WHITE, 0.55F));
        } else textLeft(g, f, roleLabel, x + 78, y + 85, MUTED);

        // The standing card is drawn only on panels at least 350 px wide.
        if (w >= 350) {
            box(g, x + w - 119, y + 60, 95, 34, 0xFF2D2922, 0xFF64543D);
            LeaderboardData.Player standing = LeaderboardData.find(name);
            small(g, f, standing == null ? "Kayıtlı dereceler" : "Genel Sıralama", x + w - 71, y + 65, MUTED);
            text(g, f, standing == null ? ratings.size() + " / 8 kit" : "#" + standing.position + " · " + standing.points + " puan", x + w - 71, y + 80, GOLD);
        }

        textLeft(g, f, "KIT DERECELERİ", x + 12, y + 112, MUTED);
        // Eight cells with 3 px gaps fill the width minus 24 px; w=460 gives cells of 51 px and
        // w=240 gives 24 px.
        int gap = 3, cell = (w - 24 - gap * 7) / 8;
        for (int i = 0; i < TierClient.KITS.length; i++) {
            int cx = x + 12 + i * (cell + gap) + cell / 2;
            int left = x + 12 + i * (cell + gap);
            box(g, left, y + 124, cell, 56, CARD, EDGE);
            String rating = ratings.get(TierClient.KITS[i]);
            // Only ratings of the form HT1..HT5 or LT1..LT5 count as tested; anything else shows a
            // dash in muted colour.
            boolean tested = rating != null && rating.matches("[HL]T[1-5]");
            int ratingColor = tested ? WHITE : MUTED;
            icon(g, f, i, cx, y + 139);
            int chipWidth = Math.min(28, cell - 2);
            box(g, cx - chipWidth / 2, y + 153, chipWidth, 16, tested ? blend(CARD, ratingColor, 0.14F) : 0xFF22252C, tested ? blend(EDGE, ratingColor, 0.38F) : EDGE);
            text(g, f, tested ? rating : "–", cx, y + 157, ratingColor);
            // Kit labels fit only in cells at least 39 px wide.
            if (cell >= 39) text(g, f, TierClient.label(TierClient.KITS[i]), cx, y + 169, MUTED);
        }
        box(g, x + Math.max(12, w / 6), y + 188, w - Math.max(24, w / 3), 16, 0xFF14181C, EDGE);
        String stamp = footer.isEmpty() ? "Dereceler Rentarex Tierlist'ten alınır." : footer;
        // Character budget for the footer is a fifth of the inner width, at least 28; w=460 allows
        // 87 characters before it is cut and "…" added.
        int stampWidth = Math.max(28, (w - 24) / 5);
        text(g, f, stamp.length() > stampWidth ? stamp.substring(0, stampWidth - 3) + "…" : stamp, sw / 2, y + 192, MUTED);
        // Two equal buttons with 10 px margins and a 10 px gap between them.
        int buttonY = profileButtonY(sh), buttonWidth = (w - 30) / 2;
        button(g, f, new int[]{x + 10, buttonY, buttonWidth, 20}, "Site profili  ↗", mx, my, true, true);
        button(g, f, new int[]{x + 20 + buttonWidth, buttonY, buttonWidth, 20}, "Geri", mx, my, false, true);
    }

    /**
     * Matches the avatar in profile: the 44 px frame sits at x+21, y+55 and the 32 px avatar is
     * inset 6 px to x+27, y+61.
     */
    public static int profileAvatarX(int screenWidth) { return (screenWidth - width(screenWidth)) / 2 + 27; }
    public static int profileAvatarY(int screenHeight) { return top(screenHeight, 232) + 61; }
    public static int profileButtonY(int screenHeight) { return top(screenHeight, 232) + 204; }
}
