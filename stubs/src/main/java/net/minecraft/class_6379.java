package net.minecraft;

/** Stand-in of Minecraft's Selectable (intermediary class_6379): a widget that narration can select. */
public interface class_6379 {
}
