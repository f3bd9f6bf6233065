package net.minecraft;

/** Stand-in of Minecraft's MinecraftClient (intermediary class_310): the client with its player, world, options and screen. */
public class class_310 extends class_1255 {
    private static class_310 instance;
    /** player */
    public class_746 field_1724;
    /** world */
    public class_638 field_1687;
    /** options */
    public final class_315 field_1690 = new class_315();
    /** currentScreen */
    public class_437 field_1755;
    public final class_327 textRenderer = new class_327();
    public int guiWidth = 640, guiHeight = 360;
    private class_634 networkHandler;

    public class_310() { instance = this; }

    /** getInstance */
    public static class_310 method_1551() { return instance; }

    /** setScreen: opens the screen at the window's GUI size, or closes the open one with null. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, guiWidth, guiHeight);
    }

    /** getNetworkHandler: null while not connected. */
    public class_634 method_1562() { return networkHandler; }

    public void setNetworkHandler(class_634 handler) { networkHandler = handler; }

    /** isHudEnabled */
    public static boolean method_1498() { return !instance.field_1690.hudHidden; }
}
