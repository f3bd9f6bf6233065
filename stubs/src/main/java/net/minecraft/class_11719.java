package net.minecraft;

/** Stand-in of Minecraft's StyleSpriteSource (intermediary class_11719, from 1.21.9): where a style's glyphs come from. */
public interface class_11719 {
    /** A font, named by its identifier. */
    record class_11721(class_2960 id) implements class_11719 {
    }
}
