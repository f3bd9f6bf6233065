package net.minecraft;

/** Stand-in of Minecraft's PlayerSkinDrawer (intermediary class_7532): draws a plain head square for the skin. */
public final class class_7532 {
    private class_7532() {
    }

    /** draw(context, textures, x, y, size) */
    public static void method_52722(class_332 context, class_8685 textures, int x, int y, int size) {
        context.method_25294(x, y, x + size, y + size, 0xFF000000 | (textures.owner().hashCode() & 0xFFFFFF));
    }
}
