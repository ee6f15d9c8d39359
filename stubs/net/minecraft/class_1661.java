// Stand-in for Minecraft's PlayerInventory: 36 slots of stacks that hold at most 64 each.
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    private final class_1799[] slots = new class_1799[36];

    public class_1661() { Arrays.fill(slots, class_1799.EMPTY); }

    /**
     * 36 here; Minecraft's size adds armor and offhand slots.
     */
    public int method_5439() { return slots.length; }

    public class_1799 method_5438(int slot) { return slots[slot]; }

    /** Puts the items into slots in order, topping up stacks of the item and filling empty ones; returns how many did not fit. */
    public int insert(class_1792 item, int count) {
        for (int i = 0; i < slots.length && count > 0; i++) {
            int held = slots[i].method_7960() ? 0 : slots[i].method_7909() == item ? slots[i].method_7947() : -1;
            if (held < 0) continue;
            int moved = Math.min(class_1799.MAX_COUNT - held, count);
            slots[i] = new class_1799(item, held + moved);
            count -= moved;
        }
        return count;
    }
}
