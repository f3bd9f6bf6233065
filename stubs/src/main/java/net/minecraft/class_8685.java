package net.minecraft;

/** Stand-in of Minecraft's SkinTextures (intermediary class_8685): whose skin it is. */
public record class_8685(String owner) {
}
