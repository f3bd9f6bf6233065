package net.minecraft;

/** Stand-in of Minecraft's Text (intermediary class_2561). */
public interface class_2561 extends class_5348 {
    /** literal */
    static class_5250 method_43470(String text) { return new class_5250(text); }

    /** empty */
    static class_5250 method_43473() { return new class_5250(""); }

    /** copy: the same content, style and siblings, in a new mutable text. */
    class_5250 method_27661();
}
