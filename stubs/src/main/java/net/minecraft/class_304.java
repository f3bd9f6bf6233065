package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in of Minecraft's KeyBinding (intermediary class_304): counts the presses of its key. */
public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();
    private final int code;
    private int timesPressed;

    /** Up to 1.21.8: the category is a translation key. */
    public class_304(String name, class_3675.class_307 type, int code, String category) {
        this.code = code;
        ALL.add(this);
    }

    /** From 1.21.9: the category is a Category. */
    public class_304(String name, class_3675.class_307 type, int code, class_11900 category) {
        this.code = code;
        ALL.add(this);
    }

    /** wasPressed: takes one counted press. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public int code() { return code; }

    /** A key went down: every binding of that key counts a press. */
    public static void onKeyPressed(int code) {
        for (class_304 binding : ALL) if (binding.code == code) binding.timesPressed++;
    }

    /** Category, from 1.21.9. */
    public record class_11900(class_2960 id) {
        /** create */
        public static class_11900 method_74698(class_2960 id) { return new class_11900(id); }
    }
}
