package net.minecraft;

/** Stand-in of Minecraft's Style (intermediary class_2583): an immutable colour and font. */
public final class class_2583 {
    public static final class_2583 EMPTY = new class_2583(null, null);
    private final Integer color;
    private final Object font;

    private class_2583(Integer color, Object font) { this.color = color; this.font = font; }

    /** withFont, up to 1.21.8 */
    public class_2583 method_27704(class_2960 font) { return new class_2583(color, font); }

    /** withFont, from 1.21.9 */
    public class_2583 method_27704(class_11719 font) { return new class_2583(color, font); }

    /** withColor (RGB) */
    public class_2583 method_36139(int rgb) { return new class_2583(rgb & 0xFFFFFF, font); }
}
