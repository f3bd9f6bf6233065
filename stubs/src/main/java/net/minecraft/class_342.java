package net.minecraft;

import java.util.function.Consumer;

/** Stand-in of Minecraft's TextFieldWidget (intermediary class_342): keeps its text up to its max length and tells its listener. */
public class class_342 extends class_339 {
    private final class_327 renderer;
    private String text = "";
    private int maxLength = 32;
    private boolean drawsBackground = true;
    private class_2561 placeholder;
    private Consumer<String> listener;

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.renderer = renderer;
    }

    /** setDrawsBackground */
    public void method_1858(boolean drawsBackground) { this.drawsBackground = drawsBackground; }

    /** setMaxLength */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) changed(text.substring(0, maxLength));
    }

    /** setPlaceholder */
    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; }

    /** setText */
    public void method_1852(String text) { changed(text.length() > maxLength ? text.substring(0, maxLength) : text); }

    /** setChangedListener */
    public void method_1863(Consumer<String> listener) { this.listener = listener; }

    /** getText */
    public String method_1882() { return text; }

    /** Typing: the text grows by what fits under the max length. */
    public void type(String typed) {
        int room = maxLength - text.length();
        // Typed text always goes on the end and is not filtered, unlike Minecraft's field, which
        // inserts at the cursor, replaces any selection and strips invalid characters.
        if (room > 0 && !typed.isEmpty()) changed(text + typed.substring(0, Math.min(room, typed.length())));
    }

    private void changed(String value) {
        text = value;
        if (listener != null) listener.accept(value);
    }

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (drawsBackground) context.method_25294(x, y, x + width, y + height, 0xFF000000);
        class_2561 shown = text.isEmpty() && placeholder != null ? placeholder : class_2561.method_43470(text);
        context.method_27534(renderer, shown, x + renderer.method_27525(shown) / 2, y + (height - 8) / 2, text.isEmpty() ? 0xFF707070 : 0xFFE0E0E0);
    }
}
