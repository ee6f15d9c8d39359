// Stand-in for Minecraft's ItemStack: a count of one item.
package net.minecraft;

public record class_1799(class_1792 item, int count) {
    /**
     * Every item stacks to 64 here, unlike Minecraft.
     */
    public static final int MAX_COUNT = 64;
    public static final class_1799 EMPTY = new class_1799(null, 0);

    public boolean method_7960() { return item == null || count <= 0; }

    public class_1792 method_7909() { return item; }

    public int method_7947() { return count; }
}
