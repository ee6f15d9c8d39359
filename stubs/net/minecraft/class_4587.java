// Stand-in for Minecraft's MatrixStack: a stack of scales.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

public class class_4587 {
    private final Deque<float[]> scales = new ArrayDeque<>(List.of(new float[]{1, 1, 1}));

    public void method_22903() { scales.push(scales.peek().clone()); }

    /**
     * Keeps only scale factors, not Minecraft's full transform matrices.
     */
    public void method_22905(float x, float y, float z) {
        float[] top = scales.peek();
        top[0] *= x;
        top[1] *= y;
        top[2] *= z;
    }

    public void method_22909() { scales.pop(); }
}
