package net.minecraft;

/** Stand-in of Minecraft's LivingEntity (intermediary class_1309). */
public class class_1309 extends class_1297 {
}
