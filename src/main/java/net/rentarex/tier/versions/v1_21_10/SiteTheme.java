/*
 * Static drawing helpers for a dark tier-list panel, built from one-pixel-tall row spans and
 * styled text calls. The rounded-rectangle path runs rounded → row → coverage, and surface, box,
 * button, toggle, kit and shell stack those shapes in order so later layers paint over earlier
 * ones. Hover and switch easing keep per-rectangle state in the two static maps, so they hold
 * state across frames and expect to be called once per frame for the same rectangle. profile lays
 * out the whole panel from a fixed height of 232, which profileButtonY and profileAvatarY must
 * match so that click targets line up with what is drawn.
 */
package net.rentarex.tier.versions.v1_21_10;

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

public final class SiteTheme
{
    public static final int BG = 0xFF0F1215;
    public static final int CARD = 0xFF181D21;
    public static final int GOLD = 0xFFFFD477;
    public static final int EDGE = 0xFF3F474D;
    public static final int WHITE = 0xFFF3F2F0;
    public static final int MUTED = 0xFF9297A5;
    /**
     * Keyed by a packed rectangle; each value is {eased hover 0..1, last timestamp in seconds}.
     */
    private static final Map<Long, double[]> MOTION = new HashMap<>();
    /**
     * Keyed by packed switch position; each value is {eased knob position 0..1, last timestamp in
     * seconds}.
     */
    private static final Map<Long, double[]> SWITCHES = new HashMap<>();

    public static int width(final int screenW)
    {
        // Leaves an 8-pixel margin per side, clamped to 240..460: screenW 300 gives 284, 1000
        // gives 460 and 100 gives 240.
        return Math.max(240, Math.min(460, screenW - 16));
    }

    public static int profileAvatarY(final int screenH)
    {
        // Offset 61 is the 55 of the avatar box in profile plus 6, which centres a 32-pixel avatar
        // in the 44-pixel box.
        return top(screenH, 232) + 61;
    }

    public static int top(final int h, final int panelH)
    {
        // Centres vertically but never above 4: h 480 with panelH 232 gives 124, and h 200 gives 4
        // rather than -16.
        return Math.max(4, (h - panelH) / 2);
    }

    public static int blend(final int a, final int b, final float t)
    {
        // Clamping t means values outside 0..1 just return a or b.
        final float c = Math.max(0.0f, Math.min(1.0f, t));
        int out = 0;
        // The four shifts 0, 8, 16 and 24 interpolate every byte, alpha included;
        // blend(0xFF000000, 0xFFFFFFFF, 0.5f) rounds each colour channel from 127.5 to 128, giving
        // 0xFF808080.
        for (int s = 0; s <= 24; s += 8)
        {
            out |= Math.round((a >>> s & 255) * (1.0f - c) + (b >>> s & 255) * c) << s;
        }
        return out;
    }

    // Fraction of a corner pixel covered by the rounded edge, used for anti-aliasing.
    private static float coverage(final int x, final int y, final int r)
    {
        // Distance is measured from the pixel centre to the corner circle's centre at (r, r), so
        // coverage is 1 well inside the arc and 0 beyond half a pixel outside it; with r 6, pixel
        // (0,0) gives 0 and pixel (5,5) gives 1.
        final double dx = r - x - 0.5;
        final double dy = r - y - 0.5;
        return (float) Math.max(0.0, Math.min(1.0, r + 0.5 - Math.sqrt(dx * dx + dy * dy)));
    }

    private static void row(final class_332 g, final int x, final int y, final int w, final int h, final int row, final int color, final int r)
    {
        // edge is the distance to the nearer of the top and bottom rows, so one loop rounds both
        // the top and bottom corners.
        final int edge = Math.min(row, h - 1 - row);
        // Rows at least r away from both edges, and any shape with r 0, are drawn as one
        // full-width span.
        if (edge < r && r > 0)
        {
            // solid becomes the first column with full coverage; if no column reaches 1, it stays
            // r and the middle span starts after the corner.
            int solid = r;
            for (int cx = 0; cx < r; cx++)
            {
                final float c = coverage(cx, edge, r);
                if (c >= 1.0f)
                {
                    solid = cx;
                    break;
                }
                if (c > 0.0f)
                {
                    // Only the top (alpha) byte is scaled by coverage, so partly covered corner
                    // pixels fade out without changing hue.
                    final int px = Math.round((color >>> 24) * c) << 24 | color & 0xFFFFFF;
                    g.method_25294(x + cx, y + row, x + cx + 1, y + row + 1, px);
                    // The same pixel is mirrored from the right edge, giving both corners of the
                    // row from one scan.
                    g.method_25294(x + w - cx - 1, y + row, x + w - cx, y + row + 1, px);
                }
            }
            // Narrow shapes whose corners meet leave no middle span to draw.
            if (w > solid * 2)
            {
                g.method_25294(x + solid, y + row, x + w - solid, y + row + 1, color);
            }
        }
        else
        {
            g.method_25294(x, y + row, x + w, y + row + 1, color);
        }
    }

    public static void rounded(final class_332 g, final int x, final int y, final int w, final int h, final int color, final int r)
    {
        // The radius is capped at half the shorter side, so a 25×13 shape asked for radius 9 uses
        // 6, and a negative radius becomes 0.
        final int rr = Math.max(0, Math.min(r, Math.min(w, h) / 2));
        for (int row = 0; row < h; row++)
        {
            row(g, x, y, w, h, row, color, rr);
        }
    }

    public static void box(final class_332 g, final int x, final int y, final int w, final int h, final int fill, final int border)
    {
        // Kept as a separate name, but it draws the same shadowed, bordered surface.
        surface(g, x, y, w, h, fill, border);
    }

    public static void text(final class_332 g, final class_327 f, final String t, final int cx, final int y, final int color)
    {
        // method_27534 is treated as taking the text centre, so cx is the horizontal middle of the
        // label.
        g.method_27534(
            f,
            class_2561.method_43470(t).method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_text")))),
            cx,
            y,
            color
        );
    }

    public static void textLeft(
        final class_332 g,
        final class_327 f,
        final String t,
        final int x,
        final int y,
        final int c
    )
    {
        final class_5250 line = class_2561.method_43470(t).method_27694(s -> s.method_27704(new class_11719.class_11721(
            class_2960.method_60655("rentarex_tier", "panel_text")))
        );
        // Adding half the width from method_27525 to the centre argument turns x into the left
        // edge.
        g.method_27534(f, line, x + f.method_27525(line) / 2, y, c);
    }

    public static void textRight(
        final class_332 g,
        final class_327 f,
        final String t,
        final int x,
        final int y,
        final int c
    )
    {
        final class_5250 line = class_2561.method_43470(t).method_27694(s -> s.method_27704(new class_11719.class_11721(
            class_2960.method_60655("rentarex_tier", "panel_text")))
        );
        // Subtracting half the width makes x the right edge, as shell uses for its right-aligned
        // titles.
        g.method_27534(f, line, x - f.method_27525(line) / 2, y, c);
    }

	public static void tagline(
		 final class_332 g,
		 final class_327 f,
		 final String t,
		 int x,
		 final int y,
		 final int c
	)
	{
		// Each character is drawn on its own and the pen advances by its width plus 1, adding one
		// pixel of letter spacing.
		for (int i = 0; i < t.length(); i++)
		{
			 final class_5250 ch = class_2561.method_43470(t.substring(i, i + 1)).method_27694(s -> s.method_27704(new class_11719.class_11721(
				  class_2960.method_60655("rentarex_tier", "panel_tagline")))
			 );
			 final int w = f.method_27525(ch);
			 g.method_27534(f, ch, x + w / 2, y, c);
			 x += w + 1;
		}
	}


	/**
	 * Builds the styled text without drawing it, so fit can measure widths with the same font id.
	 */
	public static class_2561 hint(final String t)
	{
		return class_2561.method_43470(t).method_27694(s -> s.method_27704(new class_11719.class_11721(
			class_2960.method_60655("rentarex_tier", "panel_text")))
		);
	}

	public static void small(
		 final class_332 g,
		 final class_327 f,
		 final String t,
		 final int cx,
		 final int y,
		 final int color
	)
	{
		g.method_27534(f, class_2561.method_43470(t).method_27694(s -> s.method_27704(new class_11719.class_11721(
				class_2960.method_60655("rentarex_tier", "panel_small")))
		), cx, y, color);
	}

	/**
	 * Small-font counterpart of hint, shared by smallLeft, smallRight and fitSmall so measuring
	 * and drawing use one style.
	 */
	public static class_2561 smallText(final String t)
	{
		return class_2561.method_43470(t).method_27694(s -> s.method_27704(new class_11719.class_11721(
				class_2960.method_60655("rentarex_tier", "panel_small")))
		);
	}

	public static void smallLeft(
		 final class_332 g,
		 final class_327 f,
		 final String t,
		 final int x,
		 final int y,
		 final int c
	)
	{
		final class_2561 line = smallText(t);
		g.method_27534(f, line, x + f.method_27525(line) / 2, y, c);
	}

	public static void smallRight(
		 final class_332 g,
		 final class_327 f,
		 final String t,
		 final int x,
		 final int y,
		 final int c
	)
	{
		final class_2561 line = smallText(t);
		g.method_27534(f, line, x - f.method_27525(line) / 2, y, c);
	}

	public static String fitSmall(final class_327 f, final String raw, final int max)
	{
		// Text that already fits is returned unchanged without an ellipsis.
		if (f.method_27525(smallText(raw)) <= max) return raw;
		String out = raw;
		// Drops one character at a time until the text plus the ellipsis fits in max, measuring
		// once per step.
		while (!out.isEmpty()
			 && f.method_27525(smallText(out + '\u2026')) > max) out = out.substring(0, out.length() - 1);
		return out + '\u2026';
	}

	public static String role(final String key)
	{
		// Unknown keys give an empty string; profile repeats this mapping but falls back to the
		// badge instead.
		return switch (key)
		{
			case "founder" -> "Kurucu";
			case "tier_manager" -> "Tier Yöneticisi";
			case "moderator" -> "Moderatör";
			case "tester" -> "Tester";
			case "helper" -> "Yardımcı";
			case "support" -> "Destek";
			default -> "";
		};
	}

    public static void backdrop(final class_332 g, final int w, final int h)
    {
        // Covers the whole w×h area with one translucent fill.
        g.method_25294(0, 0, w, h, 0xEE080A10);
    }

    public static void surface(final class_332 g, final int x, final int y, final int w, final int h, final int fill, final int border)
    {
        // Three layers in order: a translucent shadow 2 pixels lower, the border shape, then the
        // fill inset by 1 pixel with radius 5, so the border shows as a 1-pixel ring.
        rounded(g, x, y + 2, w, h, 0x32000000, 6);
        rounded(g, x, y, w, h, border, 6);
        rounded(g, x + 1, y + 1, w - 2, h - 2, fill, 5);
    }

    /**
     * r is {x, y, width, height}, the layout hover and motion also read.
     */
    public static void control(final class_332 g, final class_327 f, final int[] r, final String label, final int mx, final int my, final boolean selected, final boolean enabled)
    {
        // Disabled controls never show hover colours, whatever the mouse position.
        final boolean h = enabled && hover(r, mx, my);
        surface(g, r[0], r[1], r[2], r[3], selected ? 0xFF302A1E : h ? 0xFF282E38 : 0xFF1B2028, selected ? 0xFF9B8047 : h ? 0xFF687384 : 0xFF343C48);
        // Subtracting 8 before halving places the label 6 pixels below the top of a 20-pixel
        // control.
        small(g, f, label, r[0] + r[2] / 2, r[1] + (r[3] - 8) / 2, enabled ? selected ? GOLD : WHITE : 0xFF626A77);
    }

    public static void tiers(final class_332 g, final class_327 f, final LeaderboardData.Player p, final int x, final int y, final int max)
    {
        final List<String> kits = new ArrayList<>(p.ratings.keySet());
        // Kits are ordered by descending scores value, so the highest-scored kits fill the first
        // slots.
        kits.sort((a, b) -> Integer.compare(p.scores.get(b), p.scores.get(a)));
        int i = 0;

        for (final String k : kits)
        {
            if (i >= max) break;
            // Slots are 38 pixels apart; the icon sits 8 in and its rating starts 20 in from each
            // slot.
            icon(g, f, Arrays.asList(TierClient.KITS).indexOf(k), x + i * 38 + 8, y);
            final String rating = p.ratings.get(k);
				// Forcing the top byte to 0xFF makes the rating colour opaque whatever
				// TierClient.color returns.
				smallLeft(g, f, rating, x + i * 38 + 20, y - 3, 0xFF000000 | TierClient.color(rating));
            i++;
        }
    }

    public static void trophy(final class_332 g, final class_327 f, final int x, final int y)
    {
        g.method_27534(f, icon(8), x - 1, y - 9, WHITE);
    }

    public static String fit(final class_327 f, final String raw, final int max)
    {
        // raw that fits comes back whole. Empty input comes back empty.
        if (f.method_27525(hint(raw)) <= max) return raw;
        String s = raw;

        // Unlike fitSmall, this uses the hint font to measure.
        while (!s.isEmpty() && f.method_27525(hint(s + "…")) > max)
        {
            s = s.substring(0, s.length() - 1);
        }

        // If no character was removed, the raw string is returned without the ellipsis.
        return s.equals(raw) ? raw : s + "…";
    }

	public static void title(final class_332 g, final class_327 f, final String t, final int x, final int y, final int c)
	{
		g.method_27534(f, class_2561.method_43470(t).method_27694(s -> s.method_27704(new class_11719.class_11721(
			class_2960.method_60655("rentarex_tier", "panel_title")))
		), x, y, c);
	}

	public static void hero(final class_332 g, final class_327 f, final String t, final int x, final int y, final int c)
	{
		g.method_27534(f, class_2561.method_43470(t).method_27694(s -> s.method_27704(new class_11719.class_11721(
			class_2960.method_60655("rentarex_tier", "panel_hero")))
		), x, y, c);
	}

	public static class_2561 icon(final int kit)
	{
		// The character code is 0xE001 offset by the kit index, so kit 0 uses 0xE001 and kit 7
		// uses 0xE008.
		return class_2561.method_43470(String.valueOf((char) (0xE001 + kit))).method_27694(
			 s -> s.method_27704(new class_11719.class_11721(
				  class_2960.method_60655("rentarex_tier", "panel_kits")
			 ))
		);
	}

	public static void icon(final class_332 g, final class_327 f, final int kit, final int x, final int y)
	{
		// Per-kit values in a 32-unit space; they are scaled by sizes[kit] / 32 to offset the
		// glyph from the requested point.
		final int[][] bounds = {
			 {3, 2, 30, 30},
			 {4, 2, 28, 30},
			 {3, 2, 29, 30},
			 {4, 2, 28, 28},
			 {5, 4, 27, 28},
			 {3, 4, 29, 28},
			 {5, 6, 27, 26},
			 {3, 2, 31, 30}
		};
		final int[] sizes = {16, 16, 16, 17, 19, 17, 20, 16};
		final int[] bounding = bounds[kit];
		final float scale = sizes[kit] / 32.0f;
		final int targetWidth = Math.round(bounding[2] * scale);
		// Worked for kit 0: scale 0.5, targetWidth 15, (16)/2 is 8 by integer division, minus (3 +
		// 30) × 0.5 / 2 = 8.25, rounding to 0; drawY is (2 + 30) × 0.5 / 2 = 8, so the glyph is
		// drawn 8 pixels above y.
		final int drawX = Math.round((targetWidth + 1) / 2 - (bounding[0] + bounding[2]) * scale / 2.0f);
		final int drawY = Math.round((bounding[1] + bounding[3]) * scale / 2.0f);
		g.method_27534(f, icon(kit), x + drawX, y - drawY, WHITE);
	}

	public static void showcaseIcon(final class_332 g, final class_327 f, final int k, final int x, final int y)
	{
		// The same per-kit values as icon, with larger sizes and the showcase font.
		final int[][] box = {
			{ 3, 2, 30, 30 }, { 4, 2, 28, 30 }, { 3, 2, 29, 30 }, { 4, 2, 28, 28 }, { 5, 4, 27, 28 }, { 3, 4, 29, 28 }, { 5, 6, 27, 26 }, { 3, 2, 31, 30 }
		};
		final int[] size = { 24, 24, 24, 26, 29, 26, 30, 24 };
		final int[] b = box[k];
		final float scale = size[k] / 32.0f;
		final int w = Math.round(b[2] * scale);
		// For kit 0, scale 0.75 gives w 23, (24)/2 is 12 and 33 × 0.75 / 2 is 12.375, so dx rounds
		// to 0 and dy is 12.
		final int dx = Math.round((w + 1) / 2 - (b[0] + b[2]) * scale / 2.0f);
		final int dy = Math.round((b[1] + b[3]) * scale / 2.0f);
		g.method_27534(f, class_2561.method_43470(String.valueOf((char) (0xE001 + k))).method_27694(
			s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_showcase")))
		), x + dx, y - dy, WHITE);
	}

	public static void shell(final class_332 g, final class_327 f, final int w, final int h, final int panelH, final String title, final String sub)
	{
		final int panelW = width(w);
		final int x = (w - panelW) / 2;
		final int y = top(h, panelH);
		// Dims the whole screen before the panel is drawn.
		g.method_25294(0, 0, w, h, 0xD008090C);

		// Six stacked layers, offset 7 down to 2 pixels, each with a low top byte, build up a soft
		// shadow that is darkest near the panel.
		for (int sh = 7; sh >= 2; sh--)
		{
			 rounded(g, x - sh, y + sh, panelW + sh * 2, panelH, 0x08000000, 9);
		}

		box(g, x, y, panelW, panelH, BG, 0xFF82714B);
		// A 40-pixel header band inset by 1, with fill and border the same colour so no ring
		// shows.
		box(g, x + 1, y + 1, panelW - 2, 40, 0xFF141519, 0xFF141519);
		rounded(g, x + 10, y + 7, 29, 29, 0xFFB39250, 7);
		rounded(g, x + 11, y + 8, 27, 27, 0xFF2B261B, 6);
		g.method_27534(f, class_2561.method_43470("\ue009").method_27694(s -> s.method_27704(new class_11719.class_11721(
			 class_2960.method_60655("rentarex_tier", "panel_kits"))
		)), x + 24, y + 12, WHITE);
		g.method_27534(f, class_2561.method_43470("RENTAREX").method_27694(s -> s.method_27704(new class_11719.class_11721(
			 class_2960.method_60655("rentarex_tier", "panel_brand"))
		)), x + 79, y + 10, WHITE);
		tagline(g, f, "PVP TIERLIST", x + 46, y + 27, 0xFFE3BC63);
		textRight(g, f, title, x + panelW - 14, y + 12, WHITE);
		// Subtitles longer than 22 characters are cut to 19 plus an ellipsis, 20 in total.
		textRight(g, f, sub.length() > 22 ? sub.substring(0, 19) + "…" : sub, x + panelW - 14, y + 25, MUTED);
		g.method_25294(x + 10, y + 41, x + panelW - 10, y + 42, EDGE);
		// A short accent segment is drawn over the start of the full divider.
		g.method_25294(x + 11, y + 41, x + 92, y + 42, 0xFF8D774F);
	}

    public static boolean hover(final int[] r, final int mx, final int my)
    {
        // Half-open bounds: with r {10, 10, 20, 20}, mx 29 hits and mx 30 misses.
        return mx >= r[0] && my >= r[1] && mx < r[0] + r[2] && my < r[1] + r[3];
    }

    // Eases a per-rectangle hover value towards the target, frame-rate independent.
    private static float motion(final int[] key, final boolean target)
    {
        // Packs the four rectangle values into one key with shifts of 48, 32, 16 and 0, so
        // rectangles with equal values share one eased state.
        final long id = (long) key[0] << 48 ^ (long) key[1] << 32 ^ (long) key[2] << 16 ^ key[3];
        final double now = System.nanoTime() / 1_000_000_000.0;

        // Clearing once the map passes 160 entries bounds memory; every hover value then restarts
        // from 0.
        if (MOTION.size() > 160)
        {
            MOTION.clear();
        }

        // A new entry starts at 0 with the current time, so its first call moves nothing.
        final double[] s = MOTION.computeIfAbsent(id, ignored -> new double[] {0.0, now});
        // dt is capped at 0.05 s, so after a pause one step moves at most 1 − e^−0.9 ≈ 59% of the
        // way.
        final double dt = Math.min(0.05, Math.max(0.0, now - s[1]));
        // Exponential easing: at 60 frames per second dt ≈ 0.0167 and each frame closes about 26%
        // of the gap to the target.
        s[0] += ((target ? 1 : 0) - s[0]) * (1.0 - Math.exp(-18.0 * dt));
        s[1] = now;
        return (float) s[0];
    }

    public static void button(final class_332 g, final class_327 f, final int[] r, final String label, final int mx, final int my, final boolean gold, final boolean enabled)
    {
        final float h = motion(r, enabled && hover(r, mx, my));
        // The first blend endpoint depends on enabled and gold, and the second depends only on
        // gold.
        final int fill = blend(!enabled ? 0xFF15161B : gold ? 0xFF3F3520 : CARD, gold ? 0xFF463A27 : 0xFF30333D, h);
        final int border = !enabled ? 0xFF292B33 : blend(gold ? 0xFFD6B36D : EDGE, gold ? 0xFFC7A96E : 0xFF777C8C, h);

        // The glow ring appears only once hover has eased past 0.05; at full hover its top byte is
        // (int)(1 × 27) = 27.
        if (enabled && gold && h > 0.05f)
        {
            rounded(g, r[0] - 1, r[1] - 1, r[2] + 2, r[3] + 2, ((int) (h * 27)) << 24 | 0x00E4BA62, 7);
        }

        box(g, r[0], r[1], r[2], r[3], fill, border);
        // Subtracting 10 before halving places the label 5 pixels below the top of a 20-pixel
        // button.
        text(g, f, label, r[0] + r[2] / 2, r[1] + (r[3] - 10) / 2, !enabled ? 0xFF5D626E : gold ? GOLD : WHITE);
    }

    private static float switchPosition(final int x, final int y, final boolean on)
    {
        // The key is x in the upper 32 bits and y in the lower 32, masked so a negative y cannot
        // spill into x.
        final long id = (long) x << 32 ^ (long) y & 0xFFFFFFFFL;
        final double now = System.nanoTime() / 1_000_000_000.0;

        // Cleared past 64 entries; switches then restart at their current on state, not
        // mid-animation.
        if (SWITCHES.size() > 64)
        {
            SWITCHES.clear();
        }

        // A new switch starts at its current state, so it appears settled instead of sliding in.
        final double[] s = SWITCHES.computeIfAbsent(id, ignored -> new double[] {on ? 1 : 0, now});
        final double dt = Math.max(0.0, Math.min(0.05, now - s[1]));
        // Same easing as motion with a faster rate of 20.
        s[0] += ((on ? 1 : 0) - s[0]) * (1.0 - Math.exp(-20.0 * dt));
        s[1] = now;
        return (float) s[0];
    }

    public static void toggle(
        final class_332 g,
        final class_327 f,
        final int[] r,
        final String label,
        final int mx,
        final int my,
        final boolean on,
        final boolean enabled
    )
    {
        final float h = motion(r, enabled && hover(r, mx, my));
        box(g, r[0], r[1], r[2], r[3], blend(CARD, 0xFF292D36, h), blend(EDGE, 0xFF666D7B, h));
        // Only the text before the first " · " is drawn.
        textLeft(g, f, label.split(" · ", 2)[0], r[0] + 10, r[1] + 5, WHITE);
        // The 25×13 switch track sits 31 pixels in from the right edge and 4 down.
        final int x = r[0] + r[2] - 31;
        final int y = r[1] + 4;
        final float os = switchPosition(x, y, on);
        rounded(g, x, y, 25, 13, blend(0xFF454B54, 0xFFE1B45A, os), 6);
        rounded(g, x + 1, y + 1, 23, 11, blend(0xFF242A30, 0xFF8F743F, os), 5);
        // The knob travels 12 pixels, from x + 3 when off to x + 15 when on.
        final int thumb = x + 3 + Math.round(os * 12);
        // The translucent copy one pixel lower acts as the knob's shadow.
        rounded(g, thumb, y + 4, 7, 7, 0x50000000, 4);
        rounded(g, thumb, y + 3, 7, 7, blend(0xFF949BA8, 0xFFFFF1D2, os), 4);
    }

    public static void kit(
        final class_332 g,
        final class_327 f,
        final int id,
        final int[] r,
        final int mx,
        final int my,
        final boolean selected,
        final boolean large
    )
    {
        final float h = motion(r, hover(r, mx, my));
        box(g, r[0], r[1], r[2], r[3], blend(selected ? 0xFF342E23 : CARD, selected ? 0xFF493C28 : 0xFF2B303A, h), blend(selected ? 0xFFDEB968 : EDGE, selected ? 0xFFD5B677 : 0xFF757B89, h));
        // Large cards put the icon 20 pixels down to leave room for the label at 40; small cards
        // centre it.
        showcaseIcon(g, f, id, r[0] + r[2] / 2, r[1] + (large ? 20 : r[3] / 2));

        if (large)
        {
            text(g, f, TierClient.label(TierClient.KITS[id]), r[0] + r[2] / 2, r[1] + 40, selected ? GOLD : MUTED);
        }

        // The underline grows with hover and is full-width when selected: width 60 at half hover
        // gives (60 − 12) × 0.5 = 24 pixels, centred.
        final int width = (int) ((r[2] - 12) * (selected ? 1.0f : h));

        if (width > 0)
        {
            g.method_25294(r[0] + (r[2] - width) / 2, r[1] + r[3] - 3, r[0] + (r[2] + width) / 2, r[1] + r[3] - 2, selected ? 0xFFD8B879 : 0xFF686F7E);
        }

        // Selected cards get a filled circle near the top-right with three small white rectangles
        // in a stepped row inside it.
        if (selected)
        {
            final int x = r[0] + r[2] - 9;
            final int y = r[1] + 8;
            rounded(g, x - 5, y - 5, 10, 10, 0xFFBC9349, 5);
            g.method_25294(x - 3, y, x - 1, y + 2, WHITE);
            g.method_25294(x - 1, y + 1, x + 1, y + 3, WHITE);
            g.method_25294(x + 1, y - 1, x + 3, y + 1, WHITE);
        }
    }

	public static void nameText(final class_332 g, final class_327 f, final String name, final int cx, final int y, final int pixels, final int color)
	{
		class_5250 line = class_2561.method_43470(name);
		// Half the requested pixel size, clamped to 8..16, picks the font: pixels 20 gives size 10
		// and "panel_sizec", pixels 40 gives 16.
		final int size = Math.max(8, Math.min(16, (pixels + 1) / 2));
		line = switch (size)
		{
			case 8 -> line.method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_sizea"))));
			case 9 -> line.method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_sizeb"))));
			case 10 -> line.method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_sizec"))));
			case 11 -> line.method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_sized"))));
			case 12 -> line.method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_sizee"))));
			case 13 -> line.method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_sizef"))));
			case 14 -> line.method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_sizeg"))));
			case 15 -> line.method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_sizeh"))));
			case 16 -> line.method_27694(s -> s.method_27704(new class_11719.class_11721(class_2960.method_60655("rentarex_tier", "panel_sizei"))));
			default ->
				 line;
		};
		// x is the left edge; smaller sizes are pushed down by (16 − size)/2, so size 10 draws 3
		// pixels lower.
		g.method_27534(f, line, cx + f.method_27525(line) / 2, y + Math.max(0, (16 - (pixels + 1) / 2) / 2), color);
	}

    public static void roleIcon(final class_332 g, final int cx, final int y, final ProfileData profile, final int color)
    {
        // The "default" icon value falls back to the profile role.
        final String icon = "default".equals(profile.icon) ? profile.role : profile.icon;

        if ("founder".equals(icon))
        {
            // A 10×3 base with three 2-pixel spikes at cx − 4, cx and cx + 4.
            g.method_25294(cx - 5, y + 4, cx + 5, y + 7, color);

            for (int spike = -1; spike <= 1; spike++)
            {
                final int x = cx + spike * 4;
                g.method_25294(x - 1, y + 1, x + 1, y + 5, color);
            }

            return;
        }

        if ("tier_manager".equals(icon))
        {
            for (int row = 0; row < 9; row++)
            {
                // Rows 0–4 are 10 pixels wide, then half-widths 4, 3, 2, 1 narrow the last four
                // rows.
                final int w = row < 5 ? 5 : 9 - row;
                g.method_25294(cx - w, y + row, cx + w, y + row + 1, color);
            }

            return;
        }

        if ("tester".equals(icon))
        {
            // Two 2-pixel diagonals, one falling and one rising, cross over nine rows; any other
            // icon value draws nothing.
            for (int row = 0; row < 9; row++)
            {
                g.method_25294(cx - 4 + row, y + row, cx - 2 + row, y + row + 1, color);
                g.method_25294(cx + 3 - row, y + row, cx + 5 - row, y + row + 1, color);
            }
        }
    }

    public static void profile(final class_332 g, final class_327 f, final int w, final int h, final String name, final String badge, final String title, final Map<String, String> ratings, final int mx, final int my)
    {
        final int panelW = width(w);
        final int x = (w - panelW) / 2;
        final int y = top(h, 232);
        final ProfileData profile = ProfileData.get(name);
        // Styled profiles get a tinted card; unstyled ones keep the plain fill with the accent
        // only as the border.
        final boolean styled = profile.custom || !profile.role.isEmpty();
        shell(g, f, w, h, 232, "Oyuncu Profili", "Kit dereceleri");
        // phase sweeps 0..1 from a sine at 2 radians per second and drives both pulse and shimmer.
        final float phase = (float) ((1.0 + Math.sin(System.nanoTime() / 1_000_000_000.0 * 2.0)) / 2.0);
        final int hero = "pulse".equals(profile.animation) ? blend(profile.accent, WHITE, phase * 0.30f) : profile.accent;

        // glow 17 gives three layers of a faint accent halo; anything above 25 is capped at five.
        for (int glow = Math.min(5, profile.glow / 5); glow > 0; glow--)
        {
            rounded(g, x + 12 - glow, y + 49 - glow, panelW - 24 + glow * 2, 57 + glow * 2, ((hero & 0x00FFFFFF) | 0x0C000000), 7);
        }

        box(g, x + 12, y + 49, panelW - 24, 57, blend(0xFF20212A, hero, styled ? 0.085f : 0.0f), hero);

        if (styled && "shimmer".equals(profile.animation))
        {
            final double time = System.nanoTime() / 1_000_000_000.0;

            for (int particle = 0; particle < 11; particle++)
            {
                // particle × 37 is taken modulo panelW − 90 to scatter 11 dots across the card.
                final int sx = x + 65 + particle * 37 % (panelW - 90);
                // Each dot falls at 4 pixels per second and wraps every 49 pixels inside the card.
                final int sy = y + 52 + (int) ((time * 4.0 + particle * 13) % 49.0);
                // The top byte swings between 38 and 90 with a per-particle phase, while the
                // colour is the raw accent.
                g.method_25294(sx, sy, sx + 1, sy + 1, ((int) (38 + 26 * (1.0 + Math.sin(time * 1.1 + particle))) << 24) | (profile.accent & 0x00FFFFFF));
            }
        }

        if (profile.showSkin)
        {
            box(g, x + 21, y + 55, 44, 44, 0xFF121418, hero);
            // The avatar uses profileAvatarX and profileAvatarY, which centre a 32-pixel image in
            // this 44-pixel box.
            ProfileData.avatar(g, profileAvatarX(w), profileAvatarY(h), profile, 32);
        }

        final int nameColor = "shimmer".equals(profile.animation) ? blend(profile.nameColor, WHITE, phase * 0.25f) : profile.nameColor;
        nameText(g, f, name, x + 78, y + 58, profile.nameSize, nameColor);

        if (!name.equalsIgnoreCase("ExamplePlayer"))
        {
            roleIcon(g, x + panelW - 30, y + 50, profile, hero);
        }

        final String shownBadge = switch (profile.role)
        {
            case "founder" -> "Kurucu";
            case "tier_manager" -> "Tier Yöneticisi";
            case "moderator" -> "Moderatör";
            case "tester" -> "Tester";
            case "helper" -> "Yardımcı";
            case "support" -> "Destek";
            default -> badge;
        };
        // Badges longer than 22 characters become 19 characters plus an ellipsis.
        final String trimmed = shownBadge.length() > 22 ? shownBadge.substring(0, 19) + "…" : shownBadge;

        if (!profile.role.isEmpty())
        {
            // The pill width is 5 per character plus 12, clamped to 42..105: seven characters give
            // 47.
            box(g, x + 78, y + 82, Math.min(105, Math.max(42, trimmed.length() * 5 + 12)), 17, blend(CARD, profile.accent, 0.15f), blend(EDGE, profile.accent, 0.55f));
            textLeft(g, f, trimmed, x + 84, y + 87, blend(profile.accent, WHITE, 0.55f));
        }
        else
        {
            textLeft(g, f, trimmed, x + 78, y + 85, MUTED);
        }

        // The ranking box is shown only on panels at least 350 wide.
        if (panelW >= 350)
        {
            box(g, x + panelW - 119, y + 60, 95, 34, 0xFF2D2922, 0xFF64543D);
            final LeaderboardData.Player player = LeaderboardData.find(name);
            small(g, f, player == null ? "Kayıtlı dereceler" : "Genel Sıralama", x + panelW - 71, y + 65, MUTED);
            text(g, f, player == null ? ratings.size() + " / 8 kit" : "#" + player.position + " · " + player.points + " puan", x + panelW - 71, y + 80, GOLD);
        }

        textLeft(g, f, "KIT DERECELERİ", x + 12, y + 112, MUTED);
        final int gap = 3;
        // Eight cards with seven 3-pixel gaps share the inner width: panelW 460 gives 51 per card,
        // 240 gives 24.
        final int cardW = (panelW - 24 - gap * 7) / 8;
        final int start = x + 12;

        for (int i = 0; i < TierClient.KITS.length; i++)
        {
            final int kx = start + i * (cardW + gap);
            final int cx = kx + cardW / 2;
            box(g, kx, y + 124, cardW, 56, CARD, EDGE);
            final String rating = ratings.get(TierClient.KITS[i]);
            // Only values matching H or L, then T, then 1–5 count as ranked; anything else shows a
            // dash in the muted colour.
            final boolean ranked = rating != null && rating.matches("[HL]T[1-5]");
            final int color = ranked ? WHITE : MUTED;
            icon(g, f, i, cx, y + 139);
            box(g, cx - Math.min(14, (cardW - 2) / 2), y + 153, Math.min(28, cardW - 2), 16, ranked ? blend(CARD, color, 0.14f) : 0xFF22252C, ranked ? blend(EDGE, color, 0.38f) : EDGE);
            text(g, f, ranked ? rating : "–", cx, y + 157, color);

            // Kit names are drawn only when cards are at least 39 wide.
            if (cardW >= 39)
            {
                text(g, f, TierClient.label(TierClient.KITS[i]), cx, y + 169, MUTED);
            }
        }

        box(g, x + Math.max(12, panelW / 6), y + 188, panelW - Math.max(24, panelW / 3), 16, 0xFF14181C, EDGE);
        final String bio = title.isEmpty() ? "Dereceler Rentarex Tierlist'ten alınır." : title;
        // The bio character limit is at least 28; panelW 460 allows 87, and longer text is cut to
        // max − 3 characters plus an ellipsis.
        final int max = Math.max(28, (panelW - 24) / 5);
        text(g, f, bio.length() > max ? bio.substring(0, max - 3) + "…" : bio, w / 2, y + 192, MUTED);
        // The button row uses the same offset that profileButtonY gives to click handling.
        final int buttonY = profileButtonY(h);
        // Two equal buttons with 10 pixels on each side and between them: panelW 460 gives 215
        // each.
        final int buttonW = (panelW - 30) / 2;
        button(g, f, new int[] { x + 10, buttonY, buttonW, 20 }, "Site profili  ↗", mx, my, true, true);
        button(g, f, new int[] { x + 20 + buttonW, buttonY, buttonW, 20 }, "Geri", mx, my, false, true);
    }

	public static int profileButtonY(final int h)
	{
		// Must match the panel height and the 204 offset used by profile, or clicks miss the drawn
		// buttons.
		return top(h, 232) + 204;
	}

	public static int profileAvatarX(final int w)
	{
		// Panel left edge plus 27, which is the avatar box at 21 plus a 6-pixel inset.
		return (w - width(w)) / 2 + 27;
	}
}
