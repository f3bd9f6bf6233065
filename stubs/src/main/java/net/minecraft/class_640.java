package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in of Minecraft's PlayerListEntry (intermediary class_640): a player in the server's list. */
public class class_640 {
    private final GameProfile profile;
    private final class_8685 skin;

    public class_640(GameProfile profile) {
        this.profile = profile;
        this.skin = new class_8685(profile.getName());
    }

    /** getProfile */
    public GameProfile method_2966() { return profile; }

    /** getSkinTextures */
    public class_8685 method_52810() { return skin; }
}
