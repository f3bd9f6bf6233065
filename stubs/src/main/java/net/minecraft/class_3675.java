package net.minecraft;

/** Stand-in of Minecraft's InputUtil (intermediary class_3675). */
public final class class_3675 {
    private class_3675() {
    }

    /** Type */
    public enum class_307 {
        /** KEYSYM */
        field_1668
    }
}
