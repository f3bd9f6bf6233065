package net.minecraft;

/** Stand-in of Minecraft's ClientPlayerInteractionManager (intermediary class_636): the local player's attacks. */
public class class_636 {
    /** attackEntity: a spectator can't attack. */
    public void method_2918(class_1657 player, class_1297 target) {
        if (player.method_7325()) return;
        System.out.println("[attack] " + (target instanceof class_1657 hit ? hit.method_7334().getName() : "entity"));
    }
}
