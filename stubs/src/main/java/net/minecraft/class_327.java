package net.minecraft;

/** Stand-in of Minecraft's TextRenderer (intermediary class_327): measures plainly, 6 pixels a character. */
public class class_327 {
    public static final int CHAR_WIDTH = 6;

    /** getWidth */
    public int method_27525(class_5348 text) { return text.getString().codePointCount(0, text.getString().length()) * CHAR_WIDTH; }
}
