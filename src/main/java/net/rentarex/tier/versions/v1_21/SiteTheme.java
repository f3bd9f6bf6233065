/*
 * Draws a tier-list panel UI and computes its layout. Layout helpers clamp and centre a panel on
 * the screen, and the profile screen reuses them so its button and avatar positions can be
 * recomputed from the screen size alone. Rounded, anti-aliased rectangles are built one row at a
 * time and stacked into shadowed surfaces, and all text is styled with fonts from the
 * rentarex_tier namespace. Buttons, toggles and kit tiles ease their hover and switch state across
 * frames through two static maps keyed by position. These must be drawn every frame for the easing
 * to advance, and shell and profile combine these pieces into whole screens.
 */
package net.rentarex.tier.versions.v1_21;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5250;

public final class SiteTheme {
    /**
     * Packed ARGB colour ints shared by the draw methods and passed straight to fills and blend;
     * many other colours in this class are inline literals.
     */
    public static final int BG = -15789547, CARD = -15196895, EDGE = -12630195, GOLD = -11145, MUTED = -7170139, WHITE = -789776;
    /**
     * Screen width minus a 16px margin, clamped to 240..460: w=300 gives 284, w=1000 gives 460,
     * and w=200 gives 240, which is wider than the screen.
     */
    public static int width(int w) { return Math.max(240, Math.min(460, w - 16)); }
    /**
     * Vertically centres a panel of height pad and never goes above y=4: h=480 with pad=232 gives
     * 124.
     */
    public static int top(int h, int pad) { return Math.max(4, (h - pad) / 2); }
    /**
     * Uses the same 232 panel height as profile, so code outside the draw call can hit-test the
     * profile buttons at the y they were drawn.
     */
    public static int profileButtonY(int h) { return top(h, 232) + 204; }
    /**
     * profile frames the avatar in a 44px box at panel x+21, and 21 + (44-32)/2 = 27 centres a
     * 32px avatar in that box.
     */
    public static int profileAvatarX(int w) { return (w - width(w)) / 2 + 27; }
    /**
     * The same centring vertically: frame top y+55 plus (44-32)/2 gives y+61.
     */
    public static int profileAvatarY(int h) { return top(h, 232) + 61; }
    /**
     * Linearly interpolates every byte, alpha included, from a to b, with t clamped to 0..1.
     */
    public static int blend(int a, int b, float t) {
        t = Math.max(0, Math.min(1, t)); int out = 0;
        // Each channel is rounded separately: a channel at 0x00 blended with 0xff at t=.5 gives
        // round(127.5) = 128.
        for (int s = 0; s <= 24; s += 8) out |= (Math.round(((a >>> s) & 0xff) * (1 - t) + ((b >>> s) & 0xff) * t) << s);
        return out;
    }
    /**
     * Estimates how much of corner pixel (dx, dy) lies inside a circle of radius r centred r
     * pixels in from both edges. With r=6, the pixel (0,0) is about 7.78 from the centre, so
     * coverage is 6.5-7.78, clamped to 0, and the pixel is skipped; (5,5) is .71 away and clamps
     * to full coverage.
     */
    private static float coverage(int dx, int dy, int r) { double a = r - dx - .5, b = r - dy - .5; return (float) Math.max(0, Math.min(1, r + .5 - Math.sqrt(a * a + b * b))); }
    /**
     * Draws row dy of a rounded rectangle: a solid span with partially transparent corner pixels
     * mirrored on both ends.
     */
    private static void row(class_332 g, int x, int y, int w, int h, int dy, int color, int r) {
        // Distance to the nearer of the top and bottom edges, so the bottom corners mirror the top
        // ones.
        int distance = Math.min(dy, h - 1 - dy);
        // Rows outside the corner band, or any row when r is 0, are a single full-width fill.
        if (distance >= r || r <= 0) { g.method_25294(x, y + dy, x + w, y + dy + 1, color); return; }
        int inner = r;
        // Walks in from the left edge until the first fully covered pixel, which starts the solid
        // span; if none is found, inner stays r.
        for (int dx = 0; dx < r; dx++) {
            float c = coverage(dx, distance, r); if (c >= 1) { inner = dx; break; }
            // Partly covered pixels keep their RGB, and their alpha is scaled by the coverage.
            if (c > 0) { int blended = (Math.round((color >>> 24) * c) << 24) | (color & 0xFFFFFF); g.method_25294(x + dx, y + dy, x + dx + 1, y + dy + 1, blended); g.method_25294(x + w - dx - 1, y + dy, x + w - dx, y + dy + 1, blended); }
        }
        // The solid middle span is skipped when the rectangle is too narrow for it, so the two
        // edges meet only through their corner pixels.
        if (w > inner * 2) g.method_25294(x + inner, y + dy, x + w - inner, y + dy + 1, color);
    }
    public static void rounded(class_332 g, int x, int y, int w, int h, int color, int r) {
        // The radius is clamped to half of the smaller side so opposite corners never overlap; a
        // negative r becomes 0 and gives a plain fill.
        r = Math.max(0, Math.min(r, Math.min(w, h) / 2));
        for (int dy = 0; dy < h; dy++) row(g, x, y, w, h, dy, color, r);
    }
    /**
     * Just forwards to surface, so every box also gets the drop shadow and the 1px outline.
     */
    public static void box(class_332 g, int x, int y, int w, int h, int fill, int outline) { surface(g, x, y, w, h, fill, outline); }
    /**
     * The draw call takes a centre x, so cx is where the middle of the string lands.
     */
    public static void text(class_332 g, class_327 f, String s, int cx, int y, int color) { g.method_27534(f, class_2561.method_43470(s).method_27694(st -> st.method_27704(class_2960.method_60655("rentarex_tier", "panel_text"))), cx, y, color); }
    /**
     * Measures the styled component so the custom font's width is used; passing left plus half
     * that width to the centring draw puts the left edge at left.
     */
    public static void textLeft(class_332 g, class_327 f, String s, int left, int y, int color) { class_5250 c = class_2561.method_43470(s).method_27694(st -> st.method_27704(class_2960.method_60655("rentarex_tier", "panel_text"))); g.method_27534(f, c, left + f.method_27525(c) / 2, y, color); }
    public static void textRight(class_332 g, class_327 f, String s, int right, int y, int color) { class_5250 c = class_2561.method_43470(s).method_27694(st -> st.method_27704(class_2960.method_60655("rentarex_tier", "panel_text"))); g.method_27534(f, c, right - f.method_27525(c) / 2, y, color); }
    /**
     * Draws one character at a time with 1px extra spacing: a 5px glyph is centred at x+2 and the
     * next one starts 6px further on.
     */
    public static void tagline(class_332 g, class_327 f, String s, int x, int y, int c) { for (int i = 0; i < s.length(); i++) { class_5250 p = class_2561.method_43470(s.substring(i, i + 1)).method_27694(st -> st.method_27704(class_2960.method_60655("rentarex_tier", "panel_tagline"))); int w = f.method_27525(p); g.method_27534(f, p, x + w / 2, y, c); x += w + 1; } }
    /**
     * Returns the panel_text component that fit measures with, so measured and drawn widths agree.
     */
    public static class_2561 hint(String s) { return class_2561.method_43470(s).method_27694(st -> st.method_27704(class_2960.method_60655("rentarex_tier", "panel_text"))); }
    public static void small(class_332 g, class_327 f, String s, int cx, int y, int color) { g.method_27534(f, class_2561.method_43470(s).method_27694(st -> st.method_27704(class_2960.method_60655("rentarex_tier", "panel_small"))), cx, y, color); }
    public static class_2561 smallText(String s) { return class_2561.method_43470(s).method_27694(st -> st.method_27704(class_2960.method_60655("rentarex_tier", "panel_small"))); }
    public static void smallLeft(class_332 g, class_327 f, String s, int left, int y, int c) { class_2561 t = smallText(s); g.method_27534(f, t, left + f.method_27525(t) / 2, y, c); }
    public static void smallRight(class_332 g, class_327 f, String s, int right, int y, int c) { class_2561 t = smallText(s); g.method_27534(f, t, right - f.method_27525(t) / 2, y, c); }
    /**
     * Drops one character per loop, re-measuring each time, until the text plus the ellipsis fits;
     * if nothing fits, only the ellipsis is returned.
     */
    public static String fitSmall(class_327 f, String s, int w) { if (f.method_27525(smallText(s)) <= w) return s; String out = s; while (!out.isEmpty() && f.method_27525(smallText(out + "…")) > w) out = out.substring(0, out.length() - 1); return out + "…"; }
    /**
     * Maps a role key to its display label; unknown keys give an empty string.
     */
    public static String role(String role) { return switch (role) { case "founder" -> "Kurucu"; case "tier_manager" -> "Tier Yöneticisi"; case "moderator" -> "Moderatör"; case "helper" -> "Yardımcı"; case "support" -> "Destek"; case "tester" -> "Tester"; default -> ""; }; }
    public static void backdrop(class_332 g, int w, int h) { g.method_25294(0, 0, w, h, -301463024); }
    /**
     * Three layers in drawing order: a translucent copy 2px lower as a shadow, the edge colour at
     * full size, then the fill inset by 1px with radius 5, which leaves a 1px outline.
     */
    public static void surface(class_332 g, int x, int y, int w, int h, int fill, int edge) { rounded(g, x, y + 2, w, h, 0x32000000, 6); rounded(g, x, y, w, h, edge, 6); rounded(g, x + 1, y + 1, w - 2, h - 2, fill, 5); }
    /**
     * Hover counts only when enabled, and the label's y assumes 8px-tall text when centring it in
     * r.
     */
    public static void control(class_332 g, class_327 f, int[] r, String s, int mx, int my, boolean selected, boolean enabled) { boolean hover = enabled && hover(r, mx, my); surface(g, r[0], r[1], r[2], r[3], selected ? -13620706 : (hover ? -14143944 : -14999512), selected ? -6586297 : (hover ? -9931900 : -13353912)); small(g, f, s, r[0] + r[2] / 2, r[1] + (r[3] - 8) / 2, enabled ? (selected ? GOLD : WHITE) : -10327433); }
    /**
     * Lays out up to max kit icons 38px apart, with each rating drawn to the right of its icon.
     */
    public static void tiers(class_332 g, class_327 f, LeaderboardData.Player p, int x, int y, int max) {
        java.util.List<String> kits = new java.util.ArrayList<>(p.ratings.keySet());
        // Kits are ordered by score, highest first, while the displayed text comes from ratings.
        kits.sort((a, b) -> Integer.compare(p.scores.get(b), p.scores.get(a)));
        int i = 0; for (String kit : kits) {
            if (i >= max) break;
            // The icon index is the kit's position in TierClient.KITS, and it selects the glyph
            // and its bounds table in icon.
            int icon = java.util.Arrays.asList(TierClient.KITS).indexOf(kit);
            icon(g, f, icon, x + i * 38 + 8, y);
            // OR-ing in a full alpha byte makes the rating text opaque whatever high byte
            // TierClient.color returns.
            String rating = p.ratings.get(kit); smallLeft(g, f, rating, x + i * 38 + 20, y - 3, 0xFF000000 | TierClient.color(rating)); i++;
        }
    }
    /**
     * Glyph index 8 maps to 0xE001+8 = 0xE009, the same character shell draws in its logo tile.
     */
    public static void trophy(class_332 g, class_327 f, int x, int y) { g.method_27534(f, icon(8), x - 1, y - 9, WHITE); }
    /**
     * s comes back unchanged when it fits; otherwise it is trimmed until s plus the ellipsis fits.
     */
    public static String fit(class_327 f, String s, int w) { if (f.method_27525(hint(s)) <= w) return s; String out = s; while (!out.isEmpty() && f.method_27525(hint(out + "…")) > w) out = out.substring(0, out.length() - 1); return out.equals(s) ? s : out + "…"; }
    public static void title(class_332 g, class_327 f, String s, int cx, int y, int c) { g.method_27534(f, class_2561.method_43470(s).method_27694(st -> st.method_27704(class_2960.method_60655("rentarex_tier", "panel_title"))), cx, y, c); }
    public static void hero(class_332 g, class_327 f, String s, int cx, int y, int c) { g.method_27534(f, class_2561.method_43470(s).method_27694(st -> st.method_27704(class_2960.method_60655("rentarex_tier", "panel_hero"))), cx, y, c); }
    /**
     * Kit index k maps to the character 0xE001+k in the panel_kits font, so kit 0 is 0xE001.
     */
    public static class_2561 icon(int kit) { return class_2561.method_43470(String.valueOf((char) (0xE001 + kit))).method_27694(st -> st.method_27704(class_2960.method_60655("rentarex_tier", "panel_kits"))); }
    /**
     * boxes holds each kit glyph's left, top, right and bottom in 32-unit source space, and sizes
     * holds its drawn size, so kit must be 0..7. ox moves the box's horizontal centre onto cx, and
     * oy lifts the glyph so the box's vertical centre sits at y. For kit 0 the scale is .5,
     * (15+1)/2 = 8 minus 8.25 rounds to 0, and oy is 8.
     */
    public static void icon(class_332 g, class_327 f, int kit, int cx, int y) { int[][] boxes = {{ 3, 2, 30, 30 }, { 4, 2, 28, 30 }, { 3, 2, 29, 30 }, { 4, 2, 28, 28 }, { 5, 4, 27, 28 }, { 3, 4, 29, 28 }, { 5, 6, 27, 26 }, { 3, 2, 31, 30 } }; int[] sizes = { 16, 16, 16, 17, 19, 17, 20, 16 }; float scale = sizes[kit] / 32F; int[] r = boxes[kit]; int ox = Math.round((Math.round(r[2] * scale) + 1) / 2 - (r[0] + r[2]) * scale / 2F); int oy = Math.round((r[1] + r[3]) * scale / 2F); g.method_27534(f, icon(kit), cx + ox, y - oy, WHITE); }
    /**
     * Same centring as icon, but with larger sizes and the panel_showcase font.
     */
    public static void showcaseIcon(class_332 g, class_327 f, int kit, int cx, int y) { int[][] boxes = {{ 3, 2, 30, 30 }, { 4, 2, 28, 30 }, { 3, 2, 29, 30 }, { 4, 2, 28, 28 }, { 5, 4, 27, 28 }, { 3, 4, 29, 28 }, { 5, 6, 27, 26 }, { 3, 2, 31, 30 } }; int[] sizes = { 24,24,24,26,29,26,30,24 }; int[] r = boxes[kit]; float s = sizes[kit]/32F; int ox=Math.round((Math.round(r[2]*s)+1)/2-(r[0]+r[2])*s/2F), oy=Math.round((r[1]+r[3])*s/2F); g.method_27534(f, class_2561.method_43470(String.valueOf((char)(0xE001+kit))).method_27694(st->st.method_27704(class_2960.method_60655("rentarex_tier","panel_showcase"))), cx+ox, y-oy, WHITE); }
    public static void shell(class_332 g, class_327 f, int sw, int sh, int panelH, String title, String subtitle) {
        // The full-screen fill dims everything drawn earlier before the panel is drawn.
        int w = width(sw), x = (sw - w) / 2, y = top(sh, panelH); g.method_25294(0, 0, sw, sh, -804779764);
        // Six low-alpha rectangles, each 1px smaller than the last and shifted down, overlap so
        // the shadow darkens toward the panel.
        for (int i = 7; i >= 2; i--) rounded(g, x - i, y + i, w + i * 2, panelH, 0x08000000, 9);
        // The second box is the 40px header band, with the same fill and edge colour.
        box(g, x, y, w, panelH, BG, -8228533); box(g, x + 1, y + 1, w - 2, 40, -15461095, -15461095);
        rounded(g, x + 10, y + 7, 29, 29, -5008816, 7); rounded(g, x + 11, y + 8, 27, 27, -13949413, 6);
        g.method_27534(f, class_2561.method_43470("\ue009").method_27694(st -> st.method_27704(class_2960.method_60655("rentarex_tier", "panel_kits"))), x + 24, y + 12, WHITE);
        g.method_27534(f, class_2561.method_43470("RENTAREX").method_27694(st -> st.method_27704(class_2960.method_60655("rentarex_tier", "panel_brand"))), x + 79, y + 10, WHITE);
        tagline(g, f, "PVP TIERLIST", x + 46, y + 27, -1852317);
        textRight(g, f, title, x + w - 14, y + 12, WHITE);
        // Truncation counts characters, not pixels: anything over 22 characters becomes its first
        // 19 plus an ellipsis.
        textRight(g, f, subtitle.length() > 22 ? subtitle.substring(0, 19) + "…" : subtitle, x + w - 14, y + 25, MUTED);
        // A full-width divider under the header, with an accent segment over its left part.
        g.method_25294(x + 10, y + 41, x + w - 10, y + 42, EDGE); g.method_25294(x + 11, y + 41, x + 92, y + 42, -7506097);
    }
    /**
     * Half-open test: a point exactly at x+w or y+h is outside.
     */
    public static boolean hover(int[] r, int mx, int my) { return mx >= r[0] && my >= r[1] && mx < r[0] + r[2] && my < r[1] + r[3]; }
    /**
     * Keeps one eased value per rectangle, keyed by XOR-ing its shifted coordinates, and each call
     * moves it toward 1 or 0 by 1-exp(-18·dt). dt is capped at .05s, so a long pause resumes the
     * ease instead of snapping; at dt=.05 the step is about 59% of the remaining gap. Above 160
     * entries the map is cleared, and every animation restarts from 0.
     */
    private static float motion(int[] r, boolean active) { long key = ((long)r[0] << 48) ^ ((long)r[1] << 32) ^ ((long)r[2] << 16) ^ r[3]; double now = System.nanoTime() / 1_000_000_000.0; if (MOTION.size() > 160) MOTION.clear(); double[] state = MOTION.computeIfAbsent(key, ignored -> new double[] { 0, now }); double dt = Math.min(0.05, Math.max(0, now - state[1])); state[0] += ((active ? 1 : 0) - state[0]) * (1 - Math.exp(-dt * 18)); state[1] = now; return (float) state[0]; }
    /**
     * Each value is {eased level, last update time in seconds}.
     */
    private static final Map<Long, double[]> MOTION = new HashMap<>();
    public static void button(class_332 g, class_327 f, int[] r, String s, int mx, int my, boolean selected, boolean enabled) {
        float motion = motion(r, enabled && hover(r, mx, my));
        // The fill eases from its idle colour toward its hover colour as motion goes from 0 to 1.
        int top = blend(enabled ? (selected ? -12634848 : CARD) : -15395301, selected ? -12174809 : -13618371, motion);
        int stroke = enabled ? blend(selected ? -2706579 : EDGE, selected ? -3692178 : -8946548, motion) : -14079181;
        // The glow on selected buttons is drawn before the box so it shows only as a 1px halo; its
        // alpha reaches 27 at full hover and it is skipped below .05.
        if (enabled && selected && motion > .05f) { int alpha = (int) (motion * 27); rounded(g, r[0] - 1, r[1] - 1, r[2] + 2, r[3] + 2, (alpha << 24) | 0xE4BA62, 7); }
        box(g, r[0], r[1], r[2], r[3], top, stroke);
        // Centres the label assuming 10px-tall text.
        text(g, f, s, r[0] + r[2] / 2, r[1] + (r[3] - 10) / 2, enabled ? (selected ? GOLD : WHITE) : -10657170);
    }
    /**
     * & binds tighter than ^, so the key is x in the high 32 bits and y in the low 32. New entries
     * start at the current on value, so a switch appears settled on its first frame. It eases at
     * rate 20, and the map is cleared above 64 entries.
     */
    private static float switchPosition(int x, int y, boolean on) { long key = ((long)x << 32) ^ y & 0xFFFFFFFFL; double now = System.nanoTime() / 1_000_000_000.0; if (SWITCHES.size() > 64) SWITCHES.clear(); double[] state = SWITCHES.computeIfAbsent(key, ignored -> new double[] { on ? 1 : 0, now }); double dt = Math.max(0, Math.min(0.05, now - state[1])); state[0] += ((on ? 1 : 0) - state[0]) * (1 - Math.exp(-dt * 20)); state[1] = now; return (float) state[0]; }
    private static final Map<Long, double[]> SWITCHES = new HashMap<>();
    /**
     * Only the part of the label before the first " · " is shown. The 25x13 track sits 31px in
     * from the right edge. The knob slides 12px, from tx+3 to tx+15, over a copy 1px lower that
     * acts as its shadow.
     */
    public static void toggle(class_332 g, class_327 f, int[] r, String s, int mx, int my, boolean on, boolean enabled) { float motion = motion(r, enabled && hover(r, mx, my)); surface(g, r[0], r[1], r[2], r[3], blend(CARD, -14078666, motion), blend(EDGE, -10064517, motion)); textLeft(g, f, s.split(" · ", 2)[0], r[0] + 10, r[1] + 5, WHITE); int tx = r[0] + r[2] - 31, ty = r[1] + 4; float state = switchPosition(tx, ty, on); rounded(g, tx, ty, 25, 13, blend(-12235948, -1985446, state), 6); rounded(g, tx + 1, ty + 1, 23, 11, blend(-14407120, -7375809, state), 5); int x = tx + 3 + Math.round(state * 12); rounded(g, x, ty + 4, 7, 7, 0x50000000, 4); rounded(g, x, ty + 3, 7, 7, blend(-7038040, -3630, state), 4); }
    public static void kit(class_332 g, class_327 f, int i, int[] r, int mx, int my, boolean selected, boolean favourite) {
        // Unlike button and toggle, a kit tile reacts to hover without an enabled check.
        float motion = motion(r, hover(r, mx, my));
        surface(g, r[0], r[1], r[2], r[3], blend(selected ? -13357533 : CARD, selected ? -11977688 : -13946822, motion), blend(selected ? -2180760 : EDGE, selected ? -2771337 : -9077879, motion));
        // Favourite tiles draw the icon near the top to make room for the label at +40; other
        // tiles centre it.
        showcaseIcon(g, f, i, r[0] + r[2] / 2, r[1] + (favourite ? 20 : r[3] / 2));
        if (favourite) text(g, f, TierClient.label(TierClient.KITS[i]), r[0] + r[2] / 2, r[1] + 40, selected ? GOLD : MUTED);
        // The underline is full width (r[2]-12) when selected and otherwise grows with hover:
        // r[2]=60 at motion .5 gives 24px, centred.
        int width = (int) ((r[2] - 12) * (selected ? 1F : motion)); if (width > 0) g.method_25294(r[0] + (r[2] - width) / 2, r[1] + r[3] - 3, r[0] + (r[2] + width) / 2, r[1] + r[3] - 2, selected ? -2574215 : -9932930);
        // The check mark is three offset 2x2 fills on a round badge near the top-right corner.
        if (selected) { int check = r[0] + r[2] - 9, y = r[1] + 8; rounded(g, check - 5, y - 5, 10, 10, -4418743, 5); g.method_25294(check - 3, y, check - 1, y + 2, WHITE); g.method_25294(check - 1, y + 1, check + 1, y + 3, WHITE); g.method_25294(check + 1, y - 1, check + 3, y + 1, WHITE); }
    }
    /**
     * (size+1)/2, clamped to 8..16, picks one of nine fonts, and offset pushes smaller names down.
     * Size 20 gives font c and offset 3. Size 33 gives 17, which falls to the default font, and
     * its offset clamps to 0. The offset is computed from the unclamped value.
     */
    public static void nameText(class_332 g, class_327 f, String name, int left, int y, int size, int color) { class_5250 base = class_2561.method_43470(name); int rank = Math.max(8, Math.min(16, (size + 1) / 2)); class_5250 styled = switch(rank){case 8->base.method_27694(s->s.method_27704(class_2960.method_60655("rentarex_tier","panel_sizea")));case 9->base.method_27694(s->s.method_27704(class_2960.method_60655("rentarex_tier","panel_sizeb")));case 10->base.method_27694(s->s.method_27704(class_2960.method_60655("rentarex_tier","panel_sizec")));case 11->base.method_27694(s->s.method_27704(class_2960.method_60655("rentarex_tier","panel_sized")));case 12->base.method_27694(s->s.method_27704(class_2960.method_60655("rentarex_tier","panel_sizee")));case 13->base.method_27694(s->s.method_27704(class_2960.method_60655("rentarex_tier","panel_sizef")));case 14->base.method_27694(s->s.method_27704(class_2960.method_60655("rentarex_tier","panel_sizeg")));case 15->base.method_27694(s->s.method_27704(class_2960.method_60655("rentarex_tier","panel_sizeh")));default->base.method_27694(s->s.method_27704(class_2960.method_60655("rentarex_tier","panel_sizei")));}; int offset=Math.max(0,(16-(size+1)/2)/2); g.method_27534(f,styled,left+f.method_27525(styled)/2,y+offset,color); }
    /**
     * The icon field overrides role unless it is "default". Three roles draw shapes from fills: a
     * bar with three posts, rows that narrow after the fifth, and two crossing diagonals. Any
     * other role draws nothing.
     */
    public static void roleIcon(class_332 g, int cx, int y, ProfileData data, int color) { String role="default".equals(data.icon)?data.role:data.icon; if("founder".equals(role)){g.method_25294(cx-5,y+4,cx+5,y+7,color);for(int i=-1;i<=1;i++)g.method_25294(cx+i*4-1,y+1,cx+i*4+1,y+5,color);}else if("tier_manager".equals(role)){for(int i=0;i<9;i++){int w=i<5?5:9-i;g.method_25294(cx-w,y+i,cx+w,y+i+1,color);}}else if("tester".equals(role)){for(int i=0;i<9;i++){g.method_25294(cx-4+i,y+i,cx-2+i,y+i+1,color);g.method_25294(cx+3-i,y+i,cx+5-i,y+i+1,color);}} }
    public static void profile(class_332 g, class_327 f, int sw, int sh, String clickedName, String status, String note, Map<String, String> tiers, int mx, int my) {
        // The profile counts as active when it is custom or has a role; that tints the card and
        // enables shimmer particles.
        int width = width(sw), x = (sw - width) / 2, y = top(sh, 232); ProfileData data = ProfileData.get(clickedName); boolean active = data.custom || !data.role.isEmpty();
        shell(g, f, sw, sh, 232, "Oyuncu Profili", "Kit dereceleri");
        // pulse cycles between 0 and 1 every π seconds. There are min(5, glow/5) glow layers, each
        // 1px larger with alpha 0x0C, so glow 25 gives 5. The card fill is 8.5% accent only when
        // active.
        float pulse = (float)((1+Math.sin(System.nanoTime()/1_000_000_000.0*2))/2); int accent = "pulse".equals(data.animation) ? blend(data.accent,WHITE,pulse*.3F) : data.accent; for(int i=Math.min(5,data.glow/5);i>0;i--)rounded(g,x+12-i,y+49-i,width-24+i*2,57+i*2,(0xC<<24)|(accent&0xFFFFFF),7); box(g, x + 12, y + 49, width - 24, 57, blend(-14671574,accent,active?.085F:0), accent);
        // There are 11 particles, and % binds before +, so their x steps by 37 wrapped to
        // width-90. Their y cycles through 49 rows at 4px per second, and their alpha swings
        // between 38 and 90.
        if(active&&"shimmer".equals(data.animation)){double now=System.nanoTime()/1_000_000_000.0;for(int i=0;i<11;i++){int px=x+65+i*37%(width-90),py=y+52+(int)((now*4+i*13)%49);g.method_25294(px,py,px+1,py+1,((38+(int)(26*(1+Math.sin(now*1.1+i))))<<24)|(data.accent&0xFFFFFF));}}
        if (data.showSkin) { box(g, x + 21, y + 55, 44, 44, -15592424, accent); ProfileData.avatar(g, profileAvatarX(sw), profileAvatarY(sh), data, 32); }
        // The badge label falls back to status for unknown roles and is cut to 19 characters plus
        // an ellipsis when over 22. The badge width is characters·5+12, clamped to 42..105, so 7
        // characters give 47. Without a role the text is plain and muted.
        int nameColor = "shimmer".equals(data.animation) ? blend(data.nameColor,WHITE,pulse*.25F) : data.nameColor; nameText(g, f, clickedName, x + 78, y + 58, data.nameSize, nameColor); if(!clickedName.equalsIgnoreCase("SamplePlayer")) roleIcon(g,x+width-30,y+50,data,accent); String bName = switch (data.role) { case "founder" -> "Kurucu"; case "tier_manager" -> "Tier Yöneticisi"; case "moderator" -> "Moderatör"; case "helper" -> "Yardımcı"; case "support" -> "Destek"; case "tester" -> "Tester"; default -> status; }; String display = bName.length() > 22 ? bName.substring(0, 19) + "…" : bName; if(!data.role.isEmpty()){ int badgeWidth=Math.min(105,Math.max(42,display.length()*5+12)); box(g,x+78,y+82,badgeWidth,17,blend(CARD,data.accent,.15F),blend(EDGE,data.accent,.55F)); textLeft(g,f,display,x+84,y+87,blend(data.accent,WHITE,.55F)); } else textLeft(g, f, display, x + 78, y + 85, MUTED);
        // The stats box appears only on panels at least 350 wide; without a leaderboard entry it
        // shows how many kits have tiers, out of 8.
        if (width >= 350) { box(g, x + width - 119, y + 60, 95, 34, -13817566, -10202051); LeaderboardData.Player p = LeaderboardData.find(clickedName); small(g,f,p==null?"Kayıtlı dereceler":"Genel Sıralama",x+width-71,y+65,MUTED); text(g, f, p == null ? tiers.size() + " / 8 kit" : "#" + p.position + " · " + p.points + " puan", x + width - 71, y + 80, GOLD); }
        // Eight cells with seven 3px gaps share width-24: width 460 gives (436-21)/8 = 51.
        textLeft(g, f, "KIT DERECELERİ", x + 12, y + 112, MUTED); int spacing = 3, cell = (width - 24 - spacing * 7) / 8, first = x + 12;
        // Only strings like HT3 or LT5 count as ranked; anything else shows a dash. Labels fit
        // only when cell ≥ 39, which means panel width ≥ 357.
        for (int i = 0; i < TierClient.KITS.length; i++) { int cx = first + i * (cell + spacing) + cell / 2; box(g, first + i * (cell + spacing), y + 124, cell, 56, CARD, EDGE); String tier = tiers.get(TierClient.KITS[i]); boolean ranked = tier != null && tier.matches("[HL]T[1-5]"); int tierColor = ranked ? WHITE : MUTED; icon(g, f, i, cx, y + 139); box(g, cx - Math.min(14, (cell - 2) / 2), y + 153, Math.min(28, cell - 2), 16, ranked ? blend(CARD, tierColor, .14F) : -14539476, ranked ? blend(EDGE, tierColor, .38F) : EDGE); text(g, f, ranked ? tier : "–", cx, y + 157, tierColor); if (cell >= 39) text(g, f, TierClient.label(TierClient.KITS[i]), cx, y + 169, MUTED); }
        // The footer box is inset by width/6 on each side, and the footer is cut by character
        // count: (width-24)/5 characters with a floor of 28, so 87 at width 460.
        box(g, x + Math.max(12, width / 6), y + 188, width - Math.max(24, width / 3), 16, -15460324, EDGE); String footer = note.isEmpty() ? "Dereceler Rentarex Tierlist'ten alınır." : note; int maxFooter=Math.max(28,(width-24)/5); text(g, f, footer.length() > maxFooter ? footer.substring(0, maxFooter - 3) + "…" : footer, sw / 2, y + 192, MUTED);
        // Two buttons share width-30 (10px margins and a 10px gap), with the first always drawn
        // selected; their y comes from profileButtonY so click handling can match it.
        int cancelY = profileButtonY(sh), wrap = (width - 30) / 2; button(g, f, new int[]{x + 10, cancelY, wrap, 20}, "Site profili  ↗", mx, my, true, true); button(g, f, new int[]{x + 20 + wrap, cancelY, wrap, 20}, "Geri", mx, my, false, true);
    }
}
