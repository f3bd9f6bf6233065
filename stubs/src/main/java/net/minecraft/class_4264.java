package net.minecraft;

/** Stand-in of Minecraft's PressableWidget (intermediary class_4264): a widget pressed by a click. */
public abstract class class_4264 extends class_339 {
    protected class_4264(int x, int y, int width, int height, class_2561 message) { super(x, y, width, height, message); }

    /** onPress */
    public abstract void method_25306();

    @Override protected void onClick(double mouseX, double mouseY) { method_25306(); }
}
