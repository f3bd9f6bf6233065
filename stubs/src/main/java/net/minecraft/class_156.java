package net.minecraft;

/** Stand-in of Minecraft's Util (intermediary class_156). */
public final class class_156 {
    private static final class_158 OPERATING_SYSTEM = new class_158();

    private class_156() {
    }

    /** getOperatingSystem */
    public static class_158 method_668() { return OPERATING_SYSTEM; }

    /** OperatingSystem: there is no browser here, so an opened address is printed. */
    public static final class class_158 {
        /** open */
        public void method_670(String url) { System.out.println("[browser] " + url); }
    }
}
