package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in of Minecraft's ClientPlayerEntity (intermediary class_746): the local player, who prints the messages shown to them. */
public class class_746 extends class_742 {
    public class_746(GameProfile profile) { super(profile); }

    @Override public void method_7353(class_2561 message, boolean overlay) {
        System.out.println((overlay ? "[action bar] " : "[chat] ") + message.getString());
    }
}
