package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in of Minecraft's Screen (intermediary class_437): a size, the client, a text renderer and its children. */
public abstract class class_437 implements class_364, class_4068 {
    public static final int KEY_ESCAPE = 256;
    /** client */
    protected class_310 field_22787;
    /** width */
    public int field_22789;
    /** height */
    public int field_22790;
    /** textRenderer */
    protected class_327 field_22793;
    private final class_2561 title;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();

    protected class_437(class_2561 title) { this.title = title; }

    public class_2561 getTitle() { return title; }

    /** init(client, width, height): called when the screen opens or the window resizes. */
    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.textRenderer;
        field_22789 = width;
        field_22790 = height;
        clearChildren();
        method_25426();
    }

    /** init */
    protected void method_25426() {
    }

    /** clearAndInit */
    protected void method_41843() {
        clearChildren();
        method_25426();
    }

    private void clearChildren() {
        children.clear();
        drawables.clear();
    }

    /** addDrawableChild */
    protected <T extends class_364 & class_4068 & class_6379> T method_37063(T child) {
        children.add(child);
        drawables.add(child);
        return child;
    }

    /** children */
    public List<? extends class_364> method_25396() { return children; }

    /** render: every drawable child. */
    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_4068 drawable : drawables) drawable.method_25394(context, mouseX, mouseY, delta);
    }

    /** mouseClicked: the first child, in order, that takes the click. */
    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : List.copyOf(children)) if (child.method_25402(mouseX, mouseY, button)) return true;
        return false;
    }

    /** keyPressed: Escape closes the screen. */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode != KEY_ESCAPE) return false;
        method_25419();
        return true;
    }

    /** close */
    public void method_25419() { field_22787.method_1507(null); }

    /** shouldPause */
    public boolean method_25421() { return true; }
}
