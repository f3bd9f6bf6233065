package net.minecraft;

/** Stand-in of Minecraft's Element (intermediary class_364): something on a screen that takes the mouse. */
public interface class_364 {
    /** mouseClicked; true when the element took the click. */
    default boolean method_25402(double mouseX, double mouseY, int button) { return false; }
}
