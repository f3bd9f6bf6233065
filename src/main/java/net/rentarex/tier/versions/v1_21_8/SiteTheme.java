/*
 * Draws a themed panel interface: colour constants, layout helpers for a centred panel of fixed
 * width, anti-aliased rounded rectangles built row by row, animated widgets, text helpers tied to
 * styled fonts, and a complete player-profile screen. Each widget (button, toggle, kit, control,
 * box) ends in surface, which stacks three rounded calls, and rounded calls row once per pixel
 * row. Hover and switch animations keep state in two static maps keyed by widget position and are
 * eased by elapsed nanoTime, so they move smoothly only when the same bounds are drawn every
 * frame. Widget bounds are always int arrays of {x, y, width, height}.
 */
package net.rentarex.tier.versions.v1_21_8;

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
     * Colours are ARGB ints with alpha in the top byte, which blend and the alpha arithmetic in
     * row and button rely on.
     */
    public static final int BG = 0xFF0F1215;
    public static final int CARD = 0xFF181D21;
    public static final int EDGE = 0xFF3F474D;
    public static final int GOLD = 0xFFFFD477;
    public static final int WHITE = 0xFFF3F2F0;
    public static final int MUTED = 0xFF9297A5;
    /**
     * Maps a key packed from a widget's bounds to {eased hover progress from 0 to 1, time of last
     * update in seconds}; every caller shares it.
     */
    private static final Map<Long, double[]> MOTION = new HashMap<>();
    /**
     * Same layout as MOTION, but keyed only by a switch track's x and y.
     */
    private static final Map<Long, double[]> SWITCHES = new HashMap<>();

    public static int width(int screenWidth) {
        // Panel width is the screen minus 16 px, kept within 240 to 460: a screen 200 wide gives
        // 240, 400 gives 384 and 1000 gives 460.
        return Math.max(240, Math.min(460, screenWidth - 16));
    }

    // The profile panel is 232 px tall.
    public static int profileButtonY(int screenHeight) {
        // profile uses this same offset for its action buttons, so callers can hit-test those
        // buttons without drawing.
        return top(screenHeight, 232) + 204;
    }

    public static int profileAvatarX(int screenWidth) {
        // Matches where profile draws the avatar: the 44 px skin box starts at x + 21, and a 32 px
        // avatar at x + 27 leaves 6 px on each side.
        return (screenWidth - width(screenWidth)) / 2 + 27;
    }

    public static int profileAvatarY(int screenHeight) {
        // Likewise 6 px below the skin box's top at panelY + 55, which centres the 32 px avatar
        // vertically.
        return top(screenHeight, 232) + 61;
    }

    public static int top(int screenHeight, int panelHeight) {
        // Centres the panel vertically but never above y = 4: a 240 px screen with a 232 px panel
        // gives 4, and a 200 px screen gives -16, which clamps to 4.
        return Math.max(4, (screenHeight - panelHeight) / 2);
    }

    /**
     * Interpolates each 8-bit channel, alpha included, on its own, with amount clamped to 0..1;
     * for example, blending 0xFF000000 into 0xFFFFFFFF at 0.5 rounds each colour channel to 128,
     * giving 0xFF808080.
     */
    public static int blend(int from, int to, float amount) {
        float value = Math.max(0F, Math.min(1F, amount));
        int result = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int left = from >>> shift & 255;
            int right = to >>> shift & 255;
            result |= (Math.round(left * (1F - value) + right * value) << shift);
        }
        return result;
    }

    /**
     * Estimates how much of pixel (x, y) lies inside a corner circle of the given radius centred
     * at (radius, radius), from the distance to the pixel centre, as a linear ramp one pixel wide.
     * For radius 6, pixel (0, 0) is about 7.78 away and gets 0, while (5, 0) is about 5.52 away
     * and gets about 0.98.
     */
    private static float coverage(int x, int y, int radius) {
        double dx = radius - x - 0.5D;
        double dy = radius - y - 0.5D;
        return (float) Math.max(0D, Math.min(1D, radius + 0.5D - Math.sqrt(dx * dx + dy * dy)));
    }

    private static void row(class_332 g, int x, int y, int width, int height, int row, int color, int radius) {
        // Counts rows from the nearer of the top and bottom edges, so the bottom corners mirror
        // the top ones.
        int distance = Math.min(row, height - 1 - row);
        // Rows at least radius away from both edges have no corner and are drawn as one full-width
        // span.
        if (distance >= radius || radius <= 0) {
            g.method_25294(x, y + row, x + width, y + row + 1, color);
            return;
        }
        // flat is the first column that is fully inside; it starts at radius in case no column
        // reaches full coverage.
        int flat = radius;
        for (int i = 0; i < radius; i++) {
            float amount = coverage(i, distance, radius);
            // Columns nearer the middle are closer to the circle centre and so are also fully
            // covered; the loop can stop here and leave them to the middle span.
            if (amount >= 1F) {
                flat = i;
                break;
            }
            if (amount <= 0F) {
                continue;
            }
            // Only the alpha is scaled by coverage and the RGB stays, so an opaque colour at
            // coverage 0.5 gets alpha 128.
            int edge = Math.round((color >>> 24) * amount) << 24 | (color & 0xFFFFFF);
            // The same partial pixel is written at both ends of the row, mirroring the left corner
            // onto the right.
            g.method_25294(x + i, y + row, x + i + 1, y + row + 1, edge);
            g.method_25294(x + width - i - 1, y + row, x + width - i, y + row + 1, edge);
        }
        // Fills the span between the two corners, skipped when the corners meet or overlap on
        // narrow shapes.
        if (width > flat * 2) g.method_25294(x + flat, y + row, x + width - flat, y + row + 1, color);
    }

    public static void rounded(class_332 g, int x, int y, int width, int height, int color, int radius) {
        // Limits the radius to half the shorter side so opposite corners never overlap: width 7
        // with radius 4 gives 3, and a negative radius becomes 0, which draws plain rectangle
        // rows.
        int value = Math.max(0, Math.min(radius, Math.min(width, height) / 2));
        for (int row = 0; row < height; row++) row(g, x, y, width, height, row, color, value);
    }

    public static void surface(class_332 g, int x, int y, int w, int h, int fill, int edge) {
        // Order matters because later draws cover earlier ones: a translucent copy 2 px lower acts
        // as a shadow, the edge colour fills the full shape, and the fill inset by 1 px leaves a
        // one-pixel border.
        rounded(g, x, y + 2, w, h, 0x32000000, 6);
        rounded(g, x, y, w, h, edge, 6);
        rounded(g, x + 1, y + 1, w - 2, h - 2, fill, 5);
    }

    public static void shell(
        class_332 g,
        class_327 f,
        int screenWidth,
        int screenHeight,
        int panelHeight,
        String section,
        String subtitle
    ) {
        int w = width(screenWidth);
        int x = (screenWidth - w) / 2;
        int y = top(screenHeight, panelHeight);
        // Dims the whole screen first, so everything after it is drawn over the dimmed scene.
        g.method_25294(0, 0, screenWidth, screenHeight, 0xD008090C);
        // Six translucent layers, from i = 7 down to 2, each wider by i on both sides and shifted
        // down by i, build a soft drop shadow under the panel.
        for (int i = 7; i >= 2; i--) {
            rounded(g, x - i, y + i, w + i * 2, panelHeight, 0x08000000, 9);
        }
        surface(g, x, y, w, panelHeight, BG, 0xFF82714B);
        // Header strip, 40 px tall, inside the panel's 1 px border.
        box(g, x + 1, y + 1, w - 2, 40, 0xFF141519, 0xFF141519);
        // The 29 px square and the 27 px square inset by 1 px form a bordered badge; icon(8) is
        // centred at x + 24, about the middle of that badge.
        rounded(g, x + 10, y + 7, 29, 29, 0xFFB39250, 7);
        rounded(g, x + 11, y + 8, 27, 27, 0xFF2B261B, 6);
        g.method_27534(f, icon(8), x + 24, y + 12, WHITE);
        // The x passed here is a centre: textLeft and textRight turn their edges into centres by
        // adding or subtracting half the measured width before the same call.
        g.method_27534(
            f,
            class_2561.method_43470("RENTAREX")
                .method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_brand"))),
            x + 79,
            y + 10,
            WHITE
        );
        tagline(g, f, "PVP TIERLIST", x + 46, y + 27, 0xFFE3BC63);
        textRight(g, f, section, x + w - 14, y + 12, WHITE);
        // Subtitles longer than 22 characters keep their first 19 plus an ellipsis, so a
        // 25-character subtitle shows 20 characters.
        textRight(g, f, subtitle.length() > 22 ? subtitle.substring(0, 19) + "…" : subtitle, x + w - 14, y + 25, MUTED);
        // Divider under the header, with a short coloured segment drawn over its left end
        // afterwards.
        g.method_25294(x + 10, y + 41, x + w - 10, y + 42, EDGE);
        g.method_25294(x + 11, y + 41, x + 92, y + 42, 0xFF8D774F);
    }

    public static boolean hover(int[] b, int mx, int my) {
        // Half-open test that includes the left and top edges and excludes the right and bottom:
        // for {10, 10, 20, 20}, mx 29 is inside and mx 30 is not.
        return mx >= b[0] && my >= b[1] && mx < b[0] + b[2] && my < b[1] + b[3];
    }

    private static float motion(int[] b, boolean target) {
        // Packs x, y, width and height at shifts 48, 32, 16 and 0 with XOR, so widgets with equal
        // bounds share one animation state.
        long key = ((long) b[0]) << 48 ^ ((long) b[1]) << 32 ^ ((long) b[2]) << 16 ^ b[3];
        double now = System.nanoTime() / 1000000000D;
        // When the map grows past 160 entries it is emptied, and every hover animation restarts
        // from 0.
        if (MOTION.size() > 160) MOTION.clear();
        double[] value = MOTION.get(key);
        if (value == null) {
            value = new double[] { 0D, now };
            MOTION.put(key, value);
        }
        // Caps the step at 50 ms, so a long gap between frames, or a first call, moves the value
        // at most one normal step.
        double dt = Math.min(0.05D, Math.max(0D, now - value[1]));
        // Exponential approach to the target: with dt = 0.05 the factor is 1 - e^-0.9 ≈ 0.59, so
        // one step from 0 toward 1 reaches about 0.59.
        value[0] += ((target ? 1D : 0D) - value[0]) * (1D - Math.exp(-dt * 18D));
        value[1] = now;
        return (float)(value[0]);
    }

    public static void button(
        class_332 g,
        class_327 f,
        int[] b,
        String text,
        int mx,
        int my,
        boolean active,
        boolean enabled
    ) {
        // Disabled buttons always ease toward 0, so they never show hover.
        float hover = motion(b, enabled && hover(b, mx, my));
        int fill = !enabled ? 0xFF15161B : active ? 0xFF3F3520 : CARD;
        // fill is the resting colour and fillTarget the fully hovered one; the surface colour is
        // blended between them by hover progress.
        int fillTarget = active ? 0xFF463A27 : 0xFF30333D;
        int edge = !enabled ? 0xFF292B33 : blend(active ? 0xFFD6B36D : EDGE, active ? 0xFFC7A96E : 0xFF777C8C, hover);
        // Only enabled, active buttons get a glow, drawn 1 px larger behind them, with alpha
        // rising to 0x1B at full hover.
        if (enabled && active && hover > 0.05F) {
            int glow = (int)(hover * 0x1B);
            rounded(g, b[0] - 1, b[1] - 1, b[2] + 2, b[3] + 2, (glow << 24) | 0xE4BA62, 7);
        }
        surface(g, b[0], b[1], b[2], b[3], blend(fill, fillTarget, hover), edge);
        // (b[3] - 10) / 2 centres a 10 px text line vertically in the button.
        text(g, f, text, b[0] + b[2] / 2, b[1] + (b[3] - 10) / 2, !enabled ? 0xFF5D626E : active ? GOLD : WHITE);
    }

    private static float switchPosition(int x, int y, boolean target) {
        // y is masked to 32 bits so a negative y cannot spread its sign bits into the x half of
        // the key.
        long key = (((long) x) << 32) ^ (y & 0xFFFFFFFFL);
        double now = System.nanoTime() / 1000000000D;
        if (SWITCHES.size() > 64) SWITCHES.clear();
        double[] value = SWITCHES.get(key);
        if (value == null) {
            // Unlike MOTION, a new switch starts at its target, so a switch appears already on or
            // off instead of sliding when first drawn.
            value = new double[] { target ? 1D : 0D, now };
            SWITCHES.put(key, value);
        }
        double delta = Math.max(0D, Math.min(0.05D, now - value[1]));
        value[0] += ((target ? 1D : 0D) - value[0]) * (1D - Math.exp(-delta * 20D));
        value[1] = now;
        return (float) value[0];
    }

    public static void toggle(class_332 g, class_327 f, int[] b, String text, int mx, int my, boolean active, boolean enabled) {
        float hover = motion(b, enabled && hover(b, mx, my));
        surface(
            g,
            b[0],
            b[1],
            b[2],
            b[3],
            blend(CARD, 0xFF292D36, hover),
            blend(EDGE, 0xFF666D7B, hover)
        );
        // Only the text before the first " · " is shown as the label.
        textLeft(g, f, text.split(" · ", 2)[0], b[0] + 10, b[1] + 5, WHITE);
        // The switch track is 25 by 13 px, 31 px in from the right edge and 4 px down from the
        // top.
        int x = b[0] + b[2] - 31;
        int y = b[1] + 4;
        float position = switchPosition(x, y, active);
        rounded(g, x, y, 25, 13, blend(0xFF454B54, 0xFFE1B45A, position), 6);
        rounded(g, x + 1, y + 1, 23, 11, blend(0xFF242A30, 0xFF8F743F, position), 5);
        // The knob slides 12 px: at position 0 it starts at x + 3 and at 1 at x + 15, whose 7 px
        // width ends at x + 22, inside the 25 px track.
        int knobX = x + 3 + Math.round(position * 12F);
        // The translucent copy 1 px lower than the knob acts as its shadow.
        rounded(g, knobX, y + 4, 7, 7, 0x50000000, 4);
        rounded(g, knobX, y + 3, 7, 7, blend(0xFF949BA8, 0xFFFFF1D2, position), 4);
    }

    public static void kit(class_332 g, class_327 f, int index, int[] b, int mx, int my, boolean selected, boolean detail) {
        // Unlike button and toggle, kit tiles always respond to hover; there is no enabled flag.
        float hover = motion(b, hover(b, mx, my));
        int fill = selected ? 0xFF342E23 : CARD;
        surface(
            g,
            b[0],
            b[1],
            b[2],
            b[3],
            blend(fill, selected ? 0xFF493C28 : 0xFF2B303A, hover),
            blend(selected ? 0xFFDEB968 : EDGE, selected ? 0xFFD5B677 : 0xFF757B89, hover)
        );
        // In detail mode the icon sits 20 px from the top to leave room for the label below;
        // otherwise it is centred vertically.
        showcaseIcon(g, f, index, b[0] + b[2] / 2, b[1] + (detail ? 20 : b[3] / 2));
        if (detail) {
            text(
                g,
                f,
                TierClient.label(TierClient.KITS[index]),
                b[0] + b[2] / 2,
                b[1] + 40,
                selected ? GOLD : MUTED
            );
        }
        // The underline is full width (b[2] - 12) when selected, and otherwise grows with hover: a
        // 60 px tile at hover 0.5 gives 24 px, centred.
        int width = (int)((b[2] - 12) * (selected ? 1F : hover));
        if (width > 0) {
            g.method_25294(
                b[0] + (b[2] - width) / 2,
                b[1] + b[3] - 3,
                b[0] + (b[2] + width) / 2,
                b[1] + b[3] - 2,
                selected ? 0xFFD8B879 : 0xFF686F7E
            );
        }
        // The selected mark is a round 10 px badge in the top-right corner with three 2 px squares
        // stepping up to the right as a tick.
        if (selected) {
            int cx = b[0] + b[2] - 9;
            int cy = b[1] + 8;
            rounded(g, cx - 5, cy - 5, 10, 10, 0xFFBC9349, 5);
            g.method_25294(cx - 3, cy, cx - 1, cy + 2, WHITE);
            g.method_25294(cx - 1, cy + 1, cx + 1, cy + 3, WHITE);
            g.method_25294(cx + 1, cy - 1, cx + 3, cy + 1, WHITE);
        }
    }

    public static void small(class_332 g, class_327 f, String text, int x, int y, int color) {
        g.method_27534(f, smallText(text), x, y, color);
    }

    public static class_2561 smallText(String text) {
        return class_2561.method_43470(text)
            .method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_small")));
    }

    public static void smallLeft(class_332 g, class_327 f, String text, int left, int y, int color) {
        class_2561 component = smallText(text);
        // Adding half the measured width turns the left edge into the centre that method_27534
        // takes, so the text starts at left.
        g.method_27534(f, component, left + f.method_27525(component) / 2, y, color);
    }

    public static void textLeft(class_332 g, class_327 f, String text, int left, int y, int color) {
        class_2561 component = hint(text);
        g.method_27534(f, component, left + f.method_27525(component) / 2, y, color);
    }

    public static void textRight(class_332 g, class_327 f, String text, int right, int y, int color) {
        class_2561 component = hint(text);
        g.method_27534(f, component, right - f.method_27525(component) / 2, y, color);
    }

    public static void tagline(class_332 g, class_327 f, String text, int left, int y, int color) {
        // Each character is drawn on its own with one pixel of extra spacing.
        for (int i = 0; i < text.length(); i++) {
            class_5250 letter = class_2561.method_43470(text.substring(i, i + 1))
                .method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_tagline")));
            // Each letter is measured separately so a proportional font still spaces correctly.
            int advance = f.method_27525(letter);
            g.method_27534(f, letter, left + advance / 2, y, color);
            left += advance + 1;
        }
    }

    public static void smallRight(class_332 g, class_327 f, String text, int right, int y, int color) {
        class_2561 component = smallText(text);
        g.method_27534(f, component, right - f.method_27525(component) / 2, y, color);
    }

    public static String fitSmall(class_327 f, String text, int width) {
        // Text that fits is returned as is; otherwise characters are dropped from the end until
        // the text plus "…" fits, and if none fit, only "…" is returned.
        if (f.method_27525(smallText(text)) <= width) return text;
        String value = text;
        while (!value.isEmpty() && f.method_27525(smallText(value + "…")) > width) {
            value = value.substring(0, value.length() - 1);
        }
        return value + "…";
    }

    public static void hero(class_332 g, class_327 f, String text, int x, int y, int color) {
        g.method_27534(
            f,
            class_2561.method_43470(text)
                .method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_hero"))),
            x,
            y,
            color
        );
    }

    public static void roleIcon(class_332 g, int cx, int y, ProfileData data, int color) {
        // An icon of "default" falls back to the role name; any value without a branch below draws
        // nothing.
        String icon = "default".equals(data.icon) ? data.role : data.icon;
        if ("founder".equals(icon)) {
            // Three 2 px uprights at -4, 0 and +4 rise from a 3 px bar.
            g.method_25294(cx - 5, y + 4, cx + 5, y + 7, color);
            for (int i = -1; i <= 1; i++) g.method_25294(cx + i * 4 - 1, y + 1, cx + i * 4 + 1, y + 5, color);
        } else if ("tier_manager".equals(icon)) {
            for (int row = 0; row < 9; row++) {
                // Rows 0 to 4 are 10 px wide, then rows 5 to 8 shrink to 8, 6, 4 and 2 px,
                // narrowing to the bottom.
                int half = row < 5 ? 5 : 9 - row;
                g.method_25294(cx - half, y + row, cx + half, y + row + 1, color);
            }
        } else if ("tester".equals(icon)) {
            for (int row = 0; row < 9; row++) {
                // Two 2 px strokes, one moving right and one moving left each row, cross over the
                // 9 rows.
                g.method_25294(cx - 4 + row, y + row, cx - 2 + row, y + row + 1, color);
                g.method_25294(cx + 3 - row, y + row, cx + 5 - row, y + row + 1, color);
            }
        }
    }

    public static String role(String role) {
        // Unknown roles give an empty string, which profile replaces with the snapshot role.
        return switch (role) {
            case "founder" -> "Kurucu";
            case "tier_manager" -> "Tier Yöneticisi";
            case "moderator" -> "Moderatör";
            case "helper" -> "Yardımcı";
            case "support" -> "Destek";
            case "tester" -> "Tester";
            default -> "";
        };
    }

    public static void control(class_332 g, class_327 f, int[] b, String text, int mx, int my, boolean active, boolean enabled) {
        boolean hover = enabled && hover(b, mx, my);
        // No animation here: colours switch at once, and active takes precedence over hover.
        surface(g, b[0], b[1], b[2], b[3], active ? 0xFF302A1E : hover ? 0xFF282E38 : 0xFF1B2028, active ? 0xFF9B8047 : hover ? 0xFF687384 : 0xFF343C48);
        small(g, f, text, b[0] + b[2] / 2, b[1] + (b[3] - 8) / 2, enabled ? (active ? GOLD : WHITE) : 0xFF626A77);
    }

    public static void backdrop(class_332 g, int screenWidth, int screenHeight) {
        g.method_25294(0, 0, screenWidth, screenHeight, 0xEE080A10);
    }

    public static void box(class_332 g, int x, int y, int width, int height, int fill, int edge) {
        surface(g, x, y, width, height, fill, edge);
    }

    public static void text(class_332 g, class_327 f, String text, int x, int y, int color) {
        g.method_27534(f, hint(text), x, y, color);
    }

    public static class_2561 hint(String text) {
        return class_2561.method_43470(text)
            .method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_text")));
    }

    public static void title(class_332 g, class_327 f, String text, int x, int y, int color) {
        g.method_27534(
            f,
            class_2561.method_43470(text)
                .method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_title"))),
            x,
            y,
            color
        );
    }

    public static String fit(class_327 f, String text, int width) {
        // Like fitSmall, text that fits is kept whole.
        if (f.method_27525(hint(text)) <= width) return text;
        String value = text;
        while (!value.isEmpty() && f.method_27525(hint(value + "…")) > width) {
            value = value.substring(0, value.length() - 1);
        }
        // When no characters were removed the original is returned without an ellipsis.
        return value.equals(text) ? text : value + "…";
    }

    public static void tiers(class_332 g, class_327 f, LeaderboardData.Player player, int x, int y, int maxCount) {
        List<String> order = new ArrayList<>(player.ratings.keySet());
        // Kits come from the rating keys, sorted by score from highest to lowest; player.scores
        // must hold a score for every rating key.
        order.sort((a, b) -> Integer.compare(player.scores.get(b), player.scores.get(a)));
        int count = 0;
        for (String kit : order) {
            if (count >= maxCount) break;
            // Columns are 38 px apart; the icon index is the kit's position in TierClient.KITS.
            SiteTheme.icon(g, f, Arrays.asList(TierClient.KITS).indexOf(kit), x + count * 38 + 8, y);
            String rating = player.ratings.get(kit);
            // The tier colour is forced opaque by setting the alpha byte to 0xFF.
            SiteTheme.smallLeft(g, f, rating, x + count * 38 + 20, y - 3, 0xFF000000 | TierClient.color(rating));
            count++;
        }
    }

    public static void trophy(class_332 g, class_327 f, int x, int y) {
        g.method_27534(f, icon(8), x - 1, y - 9, WHITE);
    }

    public static class_2561 icon(int index) {
        // The glyph is a private-use character, 0xE001 plus index, drawn in the panel_kits font.
        return class_2561.method_43470(String.valueOf((char)(0xE001 + index)))
            .method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_kits")));
    }

    public static void icon(class_332 g, class_327 f, int index, int centreX, int shapeCentreY) {
        // Ink bounds {left, top, right, bottom} of each glyph in the 32 px atlas
        // and the font size each glyph is drawn at; used to centre the visible shape.
        int[][] bounds = {
            {3, 2, 30, 30}, {4, 2, 28, 30}, {3, 2, 29, 30}, {4, 2, 28, 28},
            {5, 4, 27, 28}, {3, 4, 29, 28}, {5, 6, 27, 26}, {3, 2, 31, 30}
        };
        // Each glyph's size over 32 gives the scale applied to its atlas bounds.
        int[] advances = {16, 16, 16, 17, 19, 17, 20, 16};
        int[] b = bounds[index];
        float scale = advances[index] / 32F;
        // Worked for index 0: scale 0.5, scaledWidth 15, visible centre x 8.25 and y 8, so offsetX
        // rounds (8 - 8.25) to 0 and the glyph is drawn 8 px above shapeCentreY.
        int scaledWidth = Math.round(b[2] * scale);
        float visibleCentreX = (b[0] + b[2]) * scale / 2F;
        float visibleCentreY = (b[1] + b[3]) * scale / 2F;
        // (scaledWidth + 1) / 2 is integer division, and its result is converted to float only
        // when visibleCentreX is subtracted.
        int offsetX = Math.round((scaledWidth + 1) / 2 - visibleCentreX);
        int offsetY = Math.round(visibleCentreY);
        g.method_27534(f, icon(index), centreX + offsetX, shapeCentreY - offsetY, WHITE);
    }

    public static void showcaseIcon(class_332 g, class_327 f, int index, int centreX, int shapeCentreY) {
        int[][] bounds = {
            {3, 2, 30, 30}, {4, 2, 28, 30}, {3, 2, 29, 30}, {4, 2, 28, 28},
            {5, 4, 27, 28}, {3, 4, 29, 28}, {5, 6, 27, 26}, {3, 2, 31, 30}
        };
        // Same bounds and centring as icon, with larger sizes for the panel_showcase font; index 0
        // uses scale 0.75.
        int[] advances = {24, 24, 24, 26, 29, 26, 30, 24};
        int[] b = bounds[index];
        float scale = advances[index] / 32F;
        int scaledWidth = Math.round(b[2] * scale);
        float visibleCentreX = (b[0] + b[2]) * scale / 2F;
        float visibleCentreY = (b[1] + b[3]) * scale / 2F;
        int offsetX = Math.round((scaledWidth + 1) / 2 - visibleCentreX);
        int offsetY = Math.round(visibleCentreY);
        g.method_27534(
            f,
            class_2561.method_43470(String.valueOf((char)(0xE001 + index)))
                .method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_showcase"))),
            centreX + offsetX,
            shapeCentreY - offsetY,
            WHITE
        );
    }

    public static void profile(class_332 g, class_327 f, int screenWidth, int screenHeight, String player, String snapshotRole, String visits, Map<String, String> tiers, int mx, int my) {
        int w = width(screenWidth);
        int x = (screenWidth - w) / 2;
        int panelY = top(screenHeight, 232);
        ProfileData data = ProfileData.get(player);
        // Cards with a custom profile or a role get an accent tint and may shimmer; others get the
        // plain card colour.
        boolean decoratedCard = data.custom || !data.role.isEmpty();
        shell(g, f, screenWidth, screenHeight, 232, "Oyuncu Profili", "Kit dereceleri");
        // pulse runs from 0 to 1 with a period of π seconds, because the sine argument is twice
        // the time.
        float pulse = (float)((1D + Math.sin(System.nanoTime() / 1000000000D * 2D)) / 2D);
        int accent = "pulse".equals(data.animation) ? blend(data.accent, WHITE, pulse * 0.30F) : data.accent;
        // Glow layers are data.glow / 5, capped at 5: a glow of 17 gives 3 layers around the card.
        int glow = Math.min(5, data.glow / 5);
        for (int i = glow; i > 0; i--) {
            rounded(g, x + 12 - i, panelY + 49 - i, w - 24 + i * 2, 57 + i * 2, 0x0C000000 | (accent & 0xFFFFFF), 7);
        }
        surface(g, x + 12, panelY + 49, w - 24, 57, blend(0xFF20212A, accent, decoratedCard ? 0.085F : 0F), accent);
        if (decoratedCard && "shimmer".equals(data.animation)) {
            double t = System.nanoTime() / 1000000000D;
            for (int i = 0; i < 11; i++) {
                // Eleven specks spread across x by (i * 37) mod (w - 90); each falls 4 rows per
                // second through a 49-row band, with alpha between 38 and 90.
                int px = x + 65 + ((i * 37) % (w - 90));
                int py = panelY + 52 + ((int)((t * 4D + i * 13) % 49D));
                int alpha = (int)(38D + 26D * (1D + Math.sin(t * 1.1D + i))) << 24;
                g.method_25294(px, py, px + 1, py + 1, alpha | (data.accent & 0xFFFFFF));
            }
        }
        if (data.showSkin) {
            SiteTheme.box(g, x + 21, panelY + 55, 44, 44, 0xFF121418, accent);
            ProfileData.avatar(g, SiteTheme.profileAvatarX(screenWidth), SiteTheme.profileAvatarY(screenHeight), data, 32);
        }
        int name = "shimmer".equals(data.animation) ? SiteTheme.blend(data.nameColor, SiteTheme.WHITE, pulse * 0.25F) : data.nameColor;
        SiteTheme.nameText(g, f, player, x + 78, panelY + 58, data.nameSize, name);
        // The role icon is drawn for every player except one fixed name.
        if (!player.equalsIgnoreCase("SampleOwner")) SiteTheme.roleIcon(g, x + w - 30, panelY + 50, data, accent);
        String role = SiteTheme.role(data.role);
        if (role.isEmpty()) role = snapshotRole;
        // Same cut as the subtitle: over 22 characters keeps 19 plus an ellipsis.
        if (role.length() > 22) role = role.substring(0, 19) + "…";
        if (!data.role.isEmpty()) {
            // The role chip grows about 5 px per character plus 12, clamped to 42..105 px.
            SiteTheme.box(g, x + 78, panelY + 82, Math.min(105, Math.max(42, role.length() * 5 + 12)), 17, SiteTheme.blend(CARD, data.accent, 0.15F), SiteTheme.blend(EDGE, data.accent, 0.55F));
            SiteTheme.textLeft(g, f, role, x + 84, panelY + 87, SiteTheme.blend(data.accent, SiteTheme.WHITE, 0.55F));
        } else {
            SiteTheme.textLeft(g, f, role, x + 78, panelY + 85, SiteTheme.MUTED);
        }

        // The standing box needs room on the right, so it is drawn only when the panel is at least
        // 350 px wide.
        if (w >= 350) {
            SiteTheme.box(g, x + w - 119, panelY + 60, 95, 34, 0xFF2D2922, 0xFF64543D);
            LeaderboardData.Player standing = LeaderboardData.find(player);
            SiteTheme.small(g, f, standing == null ? "Kayıtlı dereceler" : "Genel Sıralama", x + w - 71, panelY + 65, SiteTheme.MUTED);
            SiteTheme.text(g, f, standing == null ? tiers.size() + " / 8 kit" : "#" + standing.position + " · " + standing.points + " puan", x + w - 71, panelY + 80, SiteTheme.GOLD);
        }

        SiteTheme.textLeft(g, f, "KIT DERECELERİ", x + 12, panelY + 112, SiteTheme.MUTED);
        int gap = 3;
        // Eight cells with seven 3 px gaps fill w - 24: at w = 460, (436 - 21) / 8 gives 51.
        int cell = (w - 24 - gap * 7) / 8;
        int startX = x + 12;
        for (int i = 0; i < TierClient.KITS.length; i++) {
            int cx = startX + i * (cell + gap) + cell / 2;
            SiteTheme.box(g, startX + i * (cell + gap), panelY + 124, cell, 56, CARD, EDGE);
            String tier = tiers.get(TierClient.KITS[i]);
            // Only values such as "HT3" or "LT1" count as tested; anything else, null included,
            // shows a dash.
            boolean tested = tier != null && tier.matches("[HL]T[1-5]");
            int tierColor = tested ? WHITE : MUTED;
            SiteTheme.icon(g, f, i, cx, panelY + 139);
            SiteTheme.box(g, cx - Math.min(14, (cell - 2) / 2), panelY + 153, Math.min(28, cell - 2), 16, tested ? SiteTheme.blend(CARD, tierColor, 0.14F) : 0xFF22252C, tested ? SiteTheme.blend(EDGE, tierColor, 0.38F) : EDGE);
            SiteTheme.text(g, f, tested ? tier : "–", cx, panelY + 157, tierColor);
            // Kit labels appear only when cells are at least 39 px wide: 51 at w = 460, but 24 at
            // w = 240.
            if (cell >= 39) SiteTheme.text(g, f, TierClient.label(TierClient.KITS[i]), cx, panelY + 169, MUTED);
        }

        // The footer box is inset by w / 6 on each side, at least 12 px.
        SiteTheme.box(g, x + Math.max(12, w / 6), panelY + 188, w - Math.max(24, w / 3), 16, 0xFF14181C, EDGE);
        String footer = visits.isEmpty() ? "Dereceler Rentarex Tierlist'ten alınır." : visits;
        // Maximum footer length is one character per 5 px, at least 28: at w = 460 that is 87
        // characters.
        int footerLimit = Math.max(28, (w - 24) / 5);
        SiteTheme.text(g, f, footer.length() > footerLimit ? footer.substring(0, footerLimit - 3) + "…" : footer, screenWidth / 2, panelY + 192, SiteTheme.MUTED);
        int actionY = SiteTheme.profileButtonY(screenHeight);
        // Two buttons with 10 px outer margins and a 10 px gap fill the panel: 10 + bw + 10 + bw +
        // 10 = w.
        int buttonWidth = (w - 30) / 2;
        SiteTheme.button(g, f, new int[] { x + 10, actionY, buttonWidth, 20 }, "Site profili  ↗", mx, my, true, true);
        SiteTheme.button(g, f, new int[] { x + 20 + buttonWidth, actionY, buttonWidth, 20 }, "Geri", mx, my, false, true);
    }

    public static void nameText(class_332 graphics, class_327 font, String text, int centreX, int y, int size, int color) {
        // Halves size, rounding up, and clamps the result to 8..16, so 20 gives 10 and 5 gives 8;
        // each value picks its own font.
        int clamped = Math.max(8, Math.min(16, (size + 1) / 2));
        class_5250 base = class_2561.method_43470(text);
        class_5250 styled = switch (clamped) {
            case 8 -> base.method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizea")));
            case 9 -> base.method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizeb")));
            case 10 -> base.method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizec")));
            case 11 -> base.method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_sized")));
            case 12 -> base.method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizee")));
            case 13 -> base.method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizef")));
            case 14 -> base.method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizeg")));
            case 15 -> base.method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizeh")));
            case 16 -> base.method_27694(style -> style.method_27704(class_2960.method_60655("rentarex_tier", "panel_sizei")));
            default -> base;
        };
        // Adding half the width makes centreX act as the left edge; y moves down by half of 16
        // minus the unclamped halved size, so size 20 moves 3 px, and anything over 32 moves 0.
        graphics.method_27534(font, styled, centreX + font.method_27525(styled) / 2, y + Math.max(0, (16 - (size + 1) / 2) / 2), color);
    }
}
