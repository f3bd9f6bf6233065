package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of Minecraft's DrawContext (intermediary class_332): draws fills and centred text onto an
 * image (AWT, headless) and keeps a list of every text drawn with its position.
 */
public class class_332 {
    /** One drawn text: its left edge, top, colour and string. */
    public record Drawn(int x, int y, int argb, String text) {
    }

    private final BufferedImage image;
    private final Graphics2D graphics;
    private final List<Drawn> texts = new ArrayList<>();

    public class_332(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
        graphics.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 9));
    }

    /** fill: the rectangle from (x1, y1) to (x2, y2), corners in either order, blended by the colour's alpha. */
    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        graphics.setColor(new Color(argb, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** drawCenteredTextWithShadow */
    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int argb) {
        String string = text.getString();
        int left = centerX - renderer.method_27525(text) / 2;
        texts.add(new Drawn(left, y, argb, string));
        graphics.setColor(new Color(0x40000000, true));
        // Kit icons are private-use glyphs whose art is a blank placeholder: they draw nothing.
        string = string.replaceAll("[\\uE000-\\uF8FF]", " ");
        graphics.drawString(string, left + 1, y + 9);
        graphics.setColor(new Color(argb | 0xFF000000, true));
        graphics.drawString(string, left, y + 8);
    }

    public List<Drawn> texts() { return texts; }
    public BufferedImage image() { return image; }
}
