/*
 * Draws a panel-based UI directly with rectangle fills and styled text: anti-aliased rounded
 * rectangles are built row by row, and boxes, buttons, toggles, kit cards, the framed screen shell
 * and the player profile page are layered on top of them. Text helpers attach a font id to each
 * string, and the draw call centres text on the x it is given, so the left and right variants
 * shift by half the measured width. Hover and switch animations keep per-rectangle state in two
 * static maps, advanced once per draw call using the wall-clock time. The profile page recomputes
 * the same width and top formulas that its public position helpers return, so clicks can be tested
 * against what was drawn.
 */
package net.rentarex.tier.versions.v1_21_6;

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

/** Self-drawn panel styling and widgets. */
public final class SiteTheme {
	public static final int BG = 0xFF0F1215;
	public static final int CARD = 0xFF181D21;
	public static final int EDGE = 0xFF3F474D;
	public static final int GOLD = 0xFFFFD477;
	public static final int WHITE = 0xFFF3F2F0;
	public static final int MUTED = 0xFF9297A5;
	/**
	 * Animation state keyed by packed rectangle: element 0 is the eased value in 0..1 and element
	 * 1 is the time of the last update in seconds.
	 */
	private static final Map<Long, double[]> MOTION = new HashMap<>();
	private static final Map<Long, double[]> SWITCHES = new HashMap<>();
	/**
	 * Clamps panel width to 240..460 with an 8 px margin on each side: a screen width of 300 gives
	 * 284, and a width of 200 gives 240.
	 */
	public static int width(int screenWidth) { return Math.max(240, Math.min(460, screenWidth - 16)); }
	/**
	 * Centres the panel vertically but never above y=4: a screen height of 400 with a panel height
	 * of 232 gives 84.
	 */
	public static int top(int screenHeight, int panelHeight) { return Math.max(4, (screenHeight - panelHeight) / 2); }
	/** Linearly interpolates each ARGB channel. */
	public static int blend(int from, int to, float amount) {
		// The four shifts 0, 8, 16 and 24 visit blue, green, red and alpha in turn. For example,
		// blending 0xFF000000 into 0xFFFFFFFF at 0.5 rounds each RGB channel to 128, which gives
		// 0xFF808080.
		final float mix = Math.max(0F, Math.min(1F, amount)); int out = 0;
		for (int shift = 0; shift <= 24; shift += 8) out |= Math.round((from >>> shift & 0xFF) * (1F - mix) + (to >>> shift & 0xFF) * mix) << shift;
		return out;
	}
	/**
	 * Returns the share of pixel (x, y) inside a circle of radius r centred at (r, r), measured
	 * from the pixel centre and clamped to 0..1. For r=6, pixel (5,0) is about 5.52 from the
	 * centre, so it gets 0.98, and pixel (0,0) gets 0.
	 */
	private static float coverage(int x, int y, int r) { final double dx = r - x - .5D, dy = r - y - .5D; return (float)Math.max(0D, Math.min(1D, r + .5D - Math.sqrt(dx * dx + dy * dy))); }
	private static void row(class_332 g, int x, int y, int w, int h, int row, int color, int r) {
		// The edge value is the row's distance from the nearer top or bottom, so both ends get
		// mirrored corners. Rows at least r deep are drawn as one full-width line.
		final int edge = Math.min(row, h - 1 - row); if (edge >= r || r <= 0) { g.method_25294(x, y + row, x + w, y + row + 1, color); return; }
		// The straight value starts at r and is lowered to the first fully covered column, where
		// the solid middle span begins. Partial pixels before it are drawn on both sides with
		// alpha scaled by coverage.
		int straight = r; for (int i = 0; i < r; i++) {
			final float c = coverage(i, edge, r); if (c >= 1F) { straight = i; break; }
			if (c > 0F) { final int alpha = Math.round((color >>> 24) * c); final int px = alpha << 24 | color & 0xFFFFFF; g.method_25294(x + i, y + row, x + i + 1, y + row + 1, px); g.method_25294(x + w - i - 1, y + row, x + w - i, y + row + 1, px); }
		}
		// Skipped when the corners meet, so a rectangle no wider than two corner spans draws only
		// its anti-aliased edge pixels.
		if (w > straight * 2) g.method_25294(x + straight, y + row, x + w - straight, y + row + 1, color);
	}
	public static void rounded(class_332 g, int x, int y, int w, int h, int color, int radius) {
		// The radius is capped at half the smaller side: a 25×13 rectangle asked for radius 6
		// keeps 6, and a 10×6 one is cut to 3.
		final int r = Math.max(0, Math.min(radius, Math.min(w, h) / 2)); for (int i = 0; i < h; i++) row(g, x, y, w, h, i, color, r);
	}
	/** Rounded panel with a border and a drop shadow. */
	public static void box(class_332 g, int x, int y, int w, int h, int fill, int border) { surface(g, x, y, w, h, fill, border); }
	public static void text(class_332 g, class_327 f, String text, int cx, int y, int color) { g.method_27534(f, class_2561.method_43470(text).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_text"))), cx, y, color); }
	/**
	 * The draw call centres text on x, so adding half the measured width makes x the left edge.
	 * With odd widths, integer division can shift the text by one pixel.
	 */
	public static void textLeft(class_332 g, class_327 f, String text, int x, int y, int color) { final class_5250 c = class_2561.method_43470(text).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_text"))); g.method_27534(f,c, x + f.method_27525(c) / 2, y, color); }
	/**
	 * Subtracting half the width makes x the right edge of the text.
	 */
	public static void textRight(class_332 g, class_327 f, String text, int x, int y, int color) { final class_5250 c = class_2561.method_43470(text).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_text"))); g.method_27534(f,c, x - f.method_27525(c) / 2, y, color); }
	public static void tagline(class_332 g, class_327 f, String text, int x, int y, int color) {
		// Draws one character at a time, left-aligned, and adds 1 px after each glyph to give
		// wider letter spacing than the font's own.
		for (int i = 0; i < text.length(); i++) { final class_5250 c = class_2561.method_43470(text.substring(i,i+1)).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_tagline"))); final int w=f.method_27525(c); g.method_27534(f,c, x+w/2,y,color); x+=w+1; }
	}
	public static class_2561 hint(String text) { return class_2561.method_43470(text).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_text"))); }
	public static void small(class_332 g, class_327 f, String text, int cx, int y, int color) { g.method_27534(f, class_2561.method_43470(text).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_small"))), cx, y, color); }
	public static class_2561 smallText(String text) { return class_2561.method_43470(text).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_small"))); }
	public static void smallLeft(class_332 g, class_327 f, String text, int x, int y, int color) { final class_2561 c=smallText(text); g.method_27534(f,c,x+f.method_27525(c)/2,y,color); }
	public static void smallRight(class_332 g, class_327 f, String text, int x, int y, int color) { final class_2561 c=smallText(text); g.method_27534(f,c,x-f.method_27525(c)/2,y,color); }
	/**
	 * Removes one character at a time until the text plus "…" fits. If nothing fits, it returns
	 * "…" alone, whose width may still exceed max.
	 */
	public static String fitSmall(class_327 f, String text, int max) { if (f.method_27525(smallText(text)) <= max) return text; String s=text; while (!s.isEmpty() && f.method_27525(smallText(s + "…")) > max) s=s.substring(0,s.length()-1); return s + "…"; }
	/**
	 * Maps a role id to its display label, and returns an empty string for any other id.
	 */
	public static String role(String id) { return switch (id) {
		case "founder" -> "Kurucu";
		case "tier_manager" -> "Tier Yöneticisi";
		case "moderator" -> "Moderatör";
		case "tester" -> "Tester";
		case "support" -> "Destek";
		case "helper" -> "Yardımcı";
		default -> "";
	}; }
	public static void backdrop(class_332 g, int w, int h) { g.method_25294(0, 0, w, h, 0xEE080A10); }
	public static void surface(class_332 g, int x, int y, int w, int h, int fill, int border) {
		// The shadow is drawn first, 2 px lower, so the border rectangle covers all of it except
		// the bottom strip. The fill is then inset 1 px with a radius 1 smaller, leaving a 1 px
		// rounded border.
		rounded(g, x, y + 2, w, h, 0x32000000, 6); rounded(g, x, y, w, h, border, 6); rounded(g, x + 1, y + 1, w - 2, h - 2, fill, 5);
	}
	public static void control(class_332 g, class_327 f, int[] r, String s, int mx, int my, boolean active, boolean enabled) {
		// Hover counts only when the control is enabled, and the active state outranks hover for
		// both fill and border. The label is centred vertically assuming text 8 px tall.
		final boolean h = enabled && hover(r, mx, my); surface(g, r[0], r[1], r[2], r[3], active ? 0xFF302A1E : h ? 0xFF282E38 : 0xFF1B2028,
			active ? 0xFF9B8047 : h ? 0xFF687384 : 0xFF343C48);
		small(g, f, s, r[0] + r[2] / 2, r[1] + (r[3] - 8) / 2, enabled ? active ? GOLD : WHITE : 0xFF626A77);
	}
	public static void tiers(class_332 g, class_327 f, LeaderboardData.Player p, int x, int y, int max) {
		// Orders kits by score, highest first, so scores must hold every key of ratings for the
		// unboxing compare to succeed.
		final List<String> kits = new ArrayList<>(p.ratings.keySet()); kits.sort((a,b)->Integer.compare(p.scores.get(b), p.scores.get(a)));
		// Lays out at most max entries 38 px apart, each kit name looked up in the kits array to
		// pick its icon, with its rating text 12 px right of the icon centre.
		int i = 0; for (String kit : kits) { if (i >= max) break; icon(g, f, Arrays.asList(TierClient.KITS).indexOf(kit), x + i * 38 + 8, y);
			smallLeft(g,f,p.ratings.get(kit), x + i * 38 + 20, y-3, 0xFF000000 | TierClient.color(p.ratings.get(kit))); i++; }
	}
	public static void trophy(class_332 g, class_327 f, int cx, int y) { g.method_27534(f, icon(8), cx - 1, y - 9, WHITE); }
	public static String fit(class_327 f, String text, int max) { if (f.method_27525(hint(text)) <= max) return text; String s = text; while (!s.isEmpty() && f.method_27525(hint(s + "…")) > max) s=s.substring(0,s.length()-1); return s.equals(text)?text:s+"…"; }
	public static void title(class_332 g, class_327 f, String text, int cx, int y, int color) { g.method_27534(f, class_2561.method_43470(text).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_title"))), cx, y, color); }
	public static void hero(class_332 g, class_327 f, String s, int cx, int y, int color) { g.method_27534(f, class_2561.method_43470(s).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_hero"))), cx, y, color); }
	public static class_2561 icon(int id) { return class_2561.method_43470(String.valueOf((char)(0xE001 + id))).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_kits"))); }
	public static void icon(class_332 g, class_327 f, int id, int cx, int y) {
		// Each id uses one row of bounds and one size, so valid ids are 0..7.
		final int[][] bounds={{3,2,30,30},{4,2,28,30},{3,2,29,30},{4,2,28,28},{5,4,27,28},{3,4,29,28},{5,6,27,26},{3,2,31,30}};
		final int[] sizes={16,16,16,17,19,17,20,16}; final int[] b=bounds[id]; final float s=sizes[id]/32F;
		// The scale is size/32. For id 0: s=0.5, w=15, (w+1)/2=8, the bounds centre term is 8.25,
		// so dx rounds to 0, and dy=round(8)=8, which draws the glyph at (cx, y-8).
		final int w=Math.round(b[2]*s); final int dx=Math.round((w+1)/2-(b[0]+b[2])*s/2F); final int dy=Math.round((b[1]+b[3])*s/2F);
		g.method_27534(f, icon(id), cx+dx, y-dy, WHITE);
	}
	public static void showcaseIcon(class_332 g, class_327 f, int id, int cx, int cy) {
		final int[][] bounds={{3,2,30,30},{4,2,28,30},{3,2,29,30},{4,2,28,28},{5,4,27,28},{3,4,29,28},{5,6,27,26},{3,2,31,30}};
		final int[] sizes={24,24,24,26,29,26,30,24};
		final int[] b=bounds[id]; final float s=sizes[id]/32F;
		// Same centring arithmetic as the small icon, with larger sizes and a separate font id.
		// For id 0, s=0.75 gives dx=0 and dy=12.
		final int dx=Math.round((Math.round(b[2]*s)+1)/2-(b[0]+b[2])*s/2F), dy=Math.round((b[1]+b[3])*s/2F);
		g.method_27534(f,class_2561.method_43470(String.valueOf((char)(0xE001+id))).method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_showcase"))),cx+dx,cy-dy,WHITE);
	}
	public static void shell(class_332 g, class_327 f, int screenWidth, int screenHeight, int height, String title, String subtitle) {
		final int w = width(screenWidth), x = (screenWidth - w) / 2, y = top(screenHeight, height);
		// Dims the whole screen before the panel is drawn.
		g.method_25294(0,0,screenWidth,screenHeight,0xD008090C);
		// Six translucent rounded layers, from 7 px down to 2 px of spread, each shifted down by
		// its spread, stack into a soft shadow that is darker near the panel.
		for (int i=7;i>=2;i--) rounded(g,x-i,y+i,w+i*2,height,0x08000000,9);
		// The second box covers the top 40 px with matching fill and border colours, making a
		// borderless header strip.
		box(g,x,y,w,height,BG,0xFF82714B); box(g,x+1,y+1,w-2,40,0xFF141519,0xFF141519);
		rounded(g,x+10,y+7,29,29,0xFFB39250,7); rounded(g,x+11,y+8,27,27,0xFF2B261B,6);
		g.method_27534(f, class_2561.method_43470("\uE009").method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_kits"))), x + 24, y + 12, WHITE);
		g.method_27534(f,class_2561.method_43470("RENTAREX").method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_brand"))),x+79,y+10,WHITE);
		tagline(g,f,"PVP TIERLIST",x+46,y+27,0xFFE3BC63);
		textRight(g,f,title,x+w-14,y+12,WHITE);
		// Subtitles longer than 22 characters are cut to 19 plus "…", so they stay inside the
		// right side of the header.
		textRight(g,f,subtitle.length()>22?subtitle.substring(0,19)+"…":subtitle,x+w-14,y+25,MUTED);
		// A grey divider runs under the header, with a gold segment over its left part.
		g.method_25294(x+10,y+41,x+w-10,y+42,EDGE); g.method_25294(x+11,y+41,x+92,y+42,0xFF8D774F);
	}
	/**
	 * The rectangle is r = {x, y, width, height}, tested half-open, so the right and bottom edges
	 * do not count as hovering.
	 */
	public static boolean hover(int[] r, int mx, int my) { return mx >= r[0] && my >= r[1] && mx < r[0] + r[2] && my < r[1] + r[3]; }
	private static float motion(int[] r, boolean target) {
		// Packs x, y, width and height into 16-bit slots. Values of 65536 or more overlap through
		// XOR, and rectangles with equal fields share one animation state.
		final long key = ((long)r[0] << 48) ^ ((long)r[1] << 32) ^ ((long)r[2] << 16) ^ r[3]; final double now = System.nanoTime() / 1_000_000_000D;
		// Drops all states once more than 160 entries exist, which bounds the map while rectangles
		// keep changing.
		if (MOTION.size() > 160) MOTION.clear();
		// New entries start at 0, so an element seen for the first time eases in. The time step is
		// capped at 0.05 s so a pause does not cause a jump.
		final double[] state = MOTION.computeIfAbsent(key, ignored -> new double[]{0D, now}); final double dt = Math.min(0.05D, Math.max(0D, now - state[1]));
		// Exponential approach at rate 18: at the 0.05 s cap, the value covers 1-e^-0.9 ≈ 59% of
		// the remaining distance.
		state[0] += ((target ? 1D : 0D) - state[0]) * (1D - Math.exp(-dt * 18D)); state[1] = now; return (float)state[0];
	}
	public static void button(class_332 g, class_327 f, int[] r, String s, int mx, int my, boolean primary, boolean enabled) {
		final float m = motion(r, enabled && hover(r, mx, my));
		final int fill = blend(enabled ? primary ? 0xFF3F3520 : CARD : 0xFF15161B,
			primary ? 0xFF463A27 : 0xFF30333D, m);
		final int border = !enabled ? 0xFF292B33 : blend(primary ? 0xFFD6B36D : EDGE,
			primary ? 0xFFC7A96E : 0xFF777C8C, m);
		// The outer glow's alpha is m*27, up to 0x1B at full hover. It is drawn 1 px larger on
		// each side before the box so the box covers its centre.
		if (enabled && primary && m > .05F) rounded(g, r[0] - 1, r[1] - 1, r[2] + 2, r[3] + 2, ((int)(m * 27F) << 24) | 0xE4BA62, 7);
		box(g, r[0], r[1], r[2], r[3], fill, border);
		text(g, f, s, r[0] + r[2] / 2, r[1] + (r[3] - 10) / 2, !enabled ? 0xFF5D626E : primary ? GOLD : WHITE);
	}
	private static float switchPosition(int x, int y, boolean target) {
		final long key = ((long)x << 32) ^ (y & 0xFFFFFFFFL); final double now = System.nanoTime()/1_000_000_000D;
		if (SWITCHES.size() > 64) SWITCHES.clear();
		// Unlike the hover motion, new switches start at their target, so a toggle shown for the
		// first time does not animate. The rate of 20 covers about 63% of the distance per capped
		// 0.05 s step.
		final double[] state = SWITCHES.computeIfAbsent(key, ignored->new double[]{target?1D:0D, now});
		final double dt = Math.max(0D, Math.min(0.05D, now-state[1]));
		state[0] += ((target?1D:0D)-state[0]) * (1D-Math.exp(-dt*20D)); state[1]=now; return (float)state[0];
	}

	public static void toggle(class_332 g, class_327 f, int[] r, String s, int mx, int my, boolean on, boolean enabled) {
		final float h = motion(r, enabled && hover(r, mx, my));
		box(g, r[0], r[1], r[2], r[3], blend(CARD, 0xFF292D36, h), blend(EDGE, 0xFF666D7B, h));
		// Only the part of the label before the first " · " is shown.
		textLeft(g, f, s.split(" · ", 2)[0], r[0] + 10, r[1] + 5, WHITE);
		// The 25×13 track sits 6 px in from the right edge, and its position doubles as the
		// switch's state key.
		final int tx = r[0] + r[2] - 31, ty = r[1] + 4; final float visual = switchPosition(tx, ty, on);
		rounded(g, tx, ty, 25, 13, blend(0xFF454B54, 0xFFE1B45A, visual), 6);
		rounded(g, tx+1, ty+1, 23, 11, blend(0xFF242A30, 0xFF8F743F, visual), 5);
		// The knob travels 12 px, from tx+3 when off to tx+15 when on.
		final int knob = tx+3+Math.round(visual*12F);
		rounded(g, knob, ty+4, 7, 7, 0x50000000, 4); rounded(g, knob, ty+3, 7, 7, blend(0xFF949BA8, 0xFFFFF1D2, visual), 4);
	}
	public static void kit(class_332 g, class_327 f, int kit, int[] r, int mx, int my, boolean selected, boolean usePreview) {
		// Hover here ignores any enabled flag, so every kit card reacts.
		final float h = motion(r, hover(r, mx, my));
		box(g, r[0], r[1], r[2], r[3], blend(selected ? 0xFF342E23 : CARD, selected ? 0xFF493C28 : 0xFF2B303A, h),
			blend(selected ? 0xFFDEB968 : EDGE, selected ? 0xFFD5B677 : 0xFF757B89, h));
		// With the preview label the icon sits 20 px from the top, and without it the icon is
		// vertically centred.
		showcaseIcon(g,f,kit,r[0]+r[2]/2,r[1]+(usePreview?20:r[3]/2));
		if (usePreview) text(g,f,TierClient.label(TierClient.KITS[kit]),r[0]+r[2]/2,r[1]+40,selected?GOLD:MUTED);
		// The underline spans the card width minus 12 px when selected, and grows with hover
		// otherwise.
		final int mark = (int)((r[2]-12)*(selected?1F:h));
		if (mark > 0) g.method_25294(r[0]+(r[2]-mark)/2,r[1]+r[3]-3,r[0]+(r[2]+mark)/2,r[1]+r[3]-2,selected?0xFFD8B879:0xFF686F7E);
		if (selected) { final int cx=r[0]+r[2]-9, cy=r[1]+8; rounded(g,cx-5,cy-5,10,10,0xFFBC9349,5);
			// Three 2×2 fills form a check mark inside the gold dot.
			g.method_25294(cx-3,cy,cx-1,cy+2,WHITE); g.method_25294(cx-1,cy+1,cx+1,cy+3,WHITE); g.method_25294(cx+1,cy-1,cx+3,cy+1,WHITE); }
	}
	public static void nameText(class_332 g,class_327 f,String text,int x,int y,int size,int color) {
		class_5250 c=class_2561.method_43470(text);
		// Halves size, rounding up, and clamps the result to 8..16 to pick a font: a size of 20
		// gives 10. Because of the clamp, the default branch is never taken.
		c=switch (Math.max(8,Math.min(16,(size+1)/2))) {
			case 8->c.method_27694(style->style.method_27704(class_2960.method_60655("rentarex_tier","panel_sizea")));
			case 9->c.method_27694(style->style.method_27704(class_2960.method_60655("rentarex_tier","panel_sizeb")));
			case 10->c.method_27694(style->style.method_27704(class_2960.method_60655("rentarex_tier","panel_sizec")));
			case 11->c.method_27694(style->style.method_27704(class_2960.method_60655("rentarex_tier","panel_sized")));
			case 12->c.method_27694(style->style.method_27704(class_2960.method_60655("rentarex_tier","panel_sizee")));
			case 13->c.method_27694(style->style.method_27704(class_2960.method_60655("rentarex_tier","panel_sizef")));
			case 14->c.method_27694(style->style.method_27704(class_2960.method_60655("rentarex_tier","panel_sizeg")));
			case 15->c.method_27694(style->style.method_27704(class_2960.method_60655("rentarex_tier","panel_sizeh")));
			case 16->c.method_27694(style->style.method_27704(class_2960.method_60655("rentarex_tier","panel_sizei")));
			default->c; };
		// The vertical offset uses the unclamped half size and is floored at 0: a size of 20 moves
		// the text 3 px down, and any size over 31 adds nothing.
		g.method_27534(f,c,x+f.method_27525(c)/2,y+Math.max(0,(16-((size+1)/2))/2),color);
	}
	public static void roleIcon(class_332 g,int x,int y,ProfileData data,int color) {
		// The chosen icon wins unless it is "default", in which case the role picks the shape. Ids
		// other than the three below draw nothing.
		final String id="default".equals(data.icon)?data.role:data.icon;
		if ("founder".equals(id)) { g.method_25294(x-5,y+4,x+5,y+7,color); for(int i=-1;i<=1;i++) g.method_25294(x+i*4-1,y+1,x+i*4+1,y+5,color); }
		else if ("tier_manager".equals(id)) { for(int i=0;i<9;i++) { final int r=i<5?5:9-i; g.method_25294(x-r,y+i,x+r,y+i+1,color); } }
		else if ("tester".equals(id)) { for(int i=0;i<9;i++) { g.method_25294(x-4+i,y+i,x-2+i,y+i+1,color); g.method_25294(x+3-i,y+i,x+5-i,y+i+1,color); } }
	}
	public static void profile(class_332 g, class_327 f, int sw, int sh, String name, String role,
			String note, Map<String, String> ratings, int mx, int my) {
		// The panel height is fixed at 232, matching the position helpers at the end.
		final int w = width(sw), x = (sw - w) / 2, y = top(sh, 232); final ProfileData data=ProfileData.get(name);
		// A profile counts as premium with a custom flag or any role, which enables the tinted
		// card and the shimmer dots.
		final boolean premium=data.custom||!data.role.isEmpty();
		shell(g, f, sw, sh, 232, "Oyuncu Profili", "Kit dereceleri");
		// Oscillates between 0 and 1 at 2 radians per second. The "pulse" animation lightens the
		// accent by up to 30%.
		final float pulse=(float)((1.0+Math.sin(System.nanoTime()/1_000_000_000D*2.0))/2.0);
		final int accent="pulse".equals(data.animation)?blend(data.accent,WHITE,pulse*0.30F):data.accent;
		// One glow ring is drawn per 5 points of glow, at most 5: a glow of 12 gives 2 rings.
		for(int i=Math.min(5,data.glow/5);i>0;i--) rounded(g,x+12-i,y+49-i,w-24+i*2,57+i*2,0x0C000000|accent&0xFFFFFF,7);
		box(g,x+12,y+49,w-24,57,blend(0xFF20212A,accent,premium?0.085F:0F),accent);
		if(premium&&"shimmer".equals(data.animation)) { final double t=System.nanoTime()/1_000_000_000D; for(int i=0;i<11;i++) {
			// Eleven dots are spread by (i*37) modulo the width minus 90 and drift down through a
			// 49 px band. Their alpha varies from 38 to 90.
			int px=x+65+i*37%(w-90), py=y+52+(int)((t*4+i*13)%49); g.method_25294(px,py,px+1,py+1,(int)(38+26*(1+Math.sin(t*1.1+i)))<<24|data.accent&0xFFFFFF); } }
		// The avatar is drawn 6 px inside the 44 px frame, at the same spot the avatar helpers
		// return.
		if(data.showSkin) { box(g,x+21,y+55,44,44,0xFF121418,accent); ProfileData.avatar(g,profileAvatarX(sw),profileAvatarY(sh),data,32); }
		final int nameColor="shimmer".equals(data.animation)?blend(data.nameColor,WHITE,pulse*0.25F):data.nameColor;
		nameText(g,f,name,x+78,y+58,data.nameSize,nameColor);
		// The role icon is skipped for one specific player name.
		if(!name.equalsIgnoreCase("Corvandel")) roleIcon(g,x+w-30,y+50,data,accent);
		// Unlike role(), any unknown role id falls back to the role text passed in.
		final String roleText = switch(data.role){case "founder"->"Kurucu";case "tier_manager"->"Tier Yöneticisi";case "moderator"->"Moderatör";case "tester"->"Tester";case "support"->"Destek";case "helper"->"Yardımcı";default->role;};
		final String safeRole = roleText.length()>22?roleText.substring(0,19)+"…":roleText;
		// The badge width is 5 px per character plus 12, kept within 42..105.
		if(!data.role.isEmpty()) { box(g,x+78,y+82,Math.min(105,Math.max(42,safeRole.length()*5+12)),17,blend(CARD,data.accent,0.15F),blend(EDGE,data.accent,0.55F));
			textLeft(g,f,safeRole,x+84,y+87,blend(data.accent,WHITE,0.55F)); }
		else textLeft(g, f, safeRole, x + 78, y + 85, MUTED);
		// The ranking card needs a width of at least 350. Without a leaderboard entry, it shows
		// how many kits have ratings instead.
		if (w >= 350) {
			final int sx = x + w - 119; box(g, sx, y + 60, 95, 34, 0xFF2D2922, 0xFF64543D);
			final LeaderboardData.Player p = LeaderboardData.find(name);
			small(g, f, p == null ? "Kayıtlı dereceler" : "Genel Sıralama", sx + 48, y + 65, MUTED);
			text(g, f, p == null ? ratings.size() + " / 8 kit" : "#" + p.position + " · " + p.points + " puan", sx + 48, y + 80, GOLD);
		}
		// Eight columns with 3 px gaps: a width of 460 gives cw=(460-24-21)/8=51.
		textLeft(g, f, "KIT DERECELERİ", x + 12, y + 112, MUTED); final int gap=3, cw=(w-24-gap*7)/8, sx=x+12;
		for (int i=0;i<TierClient.KITS.length;i++) {
			final int cx=sx+i*(cw+gap)+cw/2; box(g,sx+i*(cw+gap),y+124,cw,56,CARD,EDGE);
			// Ratings not matching H or L, then T, then 1-5 (for example "HT3") are shown as
			// locked, with a dash.
			final String tier=ratings.get(TierClient.KITS[i]); final boolean locked=tier==null||!tier.matches("[HL]T[1-5]"); final int tierColor=locked?MUTED:WHITE;
			icon(g,f,i,cx,y+139); box(g,cx-Math.min(14,(cw-2)/2),y+153,Math.min(28,cw-2),16,locked?0xFF22252C:blend(CARD,tierColor,0.14F),locked?EDGE:blend(EDGE,tierColor,0.38F));
			text(g,f,locked?"–":tier,cx,y+157,tierColor);
			// Kit labels appear only when columns are at least 39 px wide, which needs a panel
			// width of at least 357.
			if(cw>=39) text(g,f,TierClient.label(TierClient.KITS[i]),cx,y+169,MUTED);
		}
		// Allows one character per 5 px, at least 28: a width of 460 allows 87 before the note is
		// cut and "…" is added.
		box(g,x+Math.max(12,w/6),y+188,w-Math.max(24,w/3),16,0xFF14181C,EDGE); final String msg=note.isEmpty()?"Dereceler Rentarex Tierlist'ten alınır.":note; final int chars=Math.max(28,(w-24)/5);
		text(g,f,msg.length()>chars?msg.substring(0,chars-3)+"…":msg,sw/2,y+192,MUTED);
		// Two buttons each (w-30)/2 wide, with 10 px margins and a 10 px gap: a width of 460 gives
		// 215 and 215, ending at x+450.
		final int by=profileButtonY(sh), bw=(w-30)/2;
		button(g,f,new int[]{x+10,by,bw,20},"Site profili  ↗",mx,my,true,true);
		button(g,f,new int[]{x+20+bw,by,bw,20},"Geri",mx,my,false,true);
	}
	/**
	 * Recomputes the profile panel's button row so input handling can hit-test the buttons drawn
	 * by profile.
	 */
	public static int profileButtonY(int screenHeight) { return top(screenHeight, 232) + 204; }
	/**
	 * Matches the avatar x used in profile: the panel's left edge plus 27.
	 */
	public static int profileAvatarX(int screenWidth) { return (screenWidth - width(screenWidth)) / 2 + 27; }
	/**
	 * Matches the avatar y used in profile: the panel top plus 61.
	 */
	public static int profileAvatarY(int screenHeight) { return top(screenHeight, 232) + 61; }
}
