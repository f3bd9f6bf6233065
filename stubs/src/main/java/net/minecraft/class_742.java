package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in of Minecraft's AbstractClientPlayerEntity (intermediary class_742): a player as the client sees it. */
public class class_742 extends class_1657 {
    public class_742(GameProfile profile) { super(profile); }
}
