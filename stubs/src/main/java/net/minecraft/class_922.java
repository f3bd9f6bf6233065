package net.minecraft;

/** Stand-in of Minecraft's LivingEntityRenderer (intermediary class_922): decides whether an entity's name tag shows. */
public class class_922 {
    /** hasLabel in 1.21 and 1.21.1: the distance is read from the camera. */
    public boolean method_4055(class_1309 entity) {
        class_310 client = class_310.method_1551();
        return method_4055(entity, client.field_1724 == null ? 0 : entity.method_5858(client.field_1724));
    }

    /** hasLabel from 1.21.2: shown within 64 blocks to a visible, unridden entity that isn't the camera. */
    public boolean method_4055(class_1309 entity, double squaredDistance) {
        class_310 client = class_310.method_1551();
        return squaredDistance < 64 * 64
                && class_310.method_1498()
                && entity != client.field_1724
                && !entity.method_5756(client.field_1724)
                && !entity.method_5782();
    }
}
