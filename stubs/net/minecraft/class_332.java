// Stand-in for Minecraft's DrawContext: records each fill and text it is asked to draw, with position and colour.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<String> drawn = new ArrayList<>();
    private final class_4587 matrices = new class_4587();

    public class_4587 method_51448() { return matrices; }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format("fill %d,%d to %d,%d #%08X", x1, y1, x2, y2, color));
    }

    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return drawText(text.getString(), x, y, color);
    }

    public int method_51430(class_327 renderer, class_5481 text, int x, int y, int color, boolean shadow) {
        return drawText(text.string(), x, y, color);
    }

    /**
     * Recorded positions ignore the matrix stack's scale and the shadow flag, which Minecraft
     * applies when drawing.
     */
    private int drawText(String text, int x, int y, int color) {
        drawn.add(String.format("text %d,%d #%08X %s", x, y, color, text));
        return x + text.length() * class_327.CHAR_WIDTH;
    }
}
