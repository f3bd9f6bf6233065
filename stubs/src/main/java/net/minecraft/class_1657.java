package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in of Minecraft's PlayerEntity (intermediary class_1657). */
public class class_1657 extends class_1309 {
    private final GameProfile profile;
    public boolean spectator;

    public class_1657(GameProfile profile) { this.profile = profile; }

    /** getGameProfile */
    public GameProfile method_7334() { return profile; }

    /** isSpectator */
    public boolean method_7325() { return spectator; }

    /** getDisplayName: the player's name; PlayerNameMixin decorates it. */
    public class_2561 method_5476() { return class_2561.method_43470(profile.getName()); }

    /** sendMessage: overlay puts it on the action bar. */
    public void method_7353(class_2561 message, boolean overlay) {
    }
}
