package net.minecraft;

/** Stand-in of Minecraft's Entity (intermediary class_1297): a position and the flags the mod reads. */
public class class_1297 {
    public double x, y, z;
    public boolean invisible, passengers;

    /** isInvisibleTo: spectators see invisible entities. */
    public boolean method_5756(class_1657 player) { return !player.method_7325() && method_5767(); }

    /** squaredDistanceTo */
    public double method_5858(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** isInvisible */
    public boolean method_5767() { return invisible; }

    /** hasPassengers */
    public boolean method_5782() { return passengers; }
}
