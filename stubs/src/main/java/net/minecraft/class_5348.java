package net.minecraft;

/** Stand-in of Minecraft's StringVisitable (intermediary class_5348): text that can be read as a plain string. */
public interface class_5348 {
    String getString();
}
