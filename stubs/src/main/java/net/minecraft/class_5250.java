package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

/** Stand-in of Minecraft's MutableText (intermediary class_5250): content, a style and appended siblings. */
public class class_5250 implements class_2561 {
    private final String content;
    private class_2583 style = class_2583.EMPTY;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String content) { this.content = content; }

    /** append */
    public class_5250 method_10852(class_2561 text) { siblings.add(text); return this; }

    /** append a literal */
    public class_5250 method_27693(String text) { return method_10852(class_2561.method_43470(text)); }

    /** styled */
    public class_5250 method_27694(UnaryOperator<class_2583> styler) { style = styler.apply(style); return this; }

    @Override public class_5250 method_27661() {
        class_5250 copy = new class_5250(content);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override public String getString() {
        StringBuilder out = new StringBuilder(content);
        for (class_2561 sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    /**
     * Here toString gives the plain string, while Minecraft's MutableText prints its content
     * together with its siblings and style.
     */
    @Override public String toString() { return getString(); }
}
