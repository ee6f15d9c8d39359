// Stand-in for Minecraft's EntityType: a named kind of entity.
package net.minecraft;

public record class_1299<T>(String name) {
    public static final class_1299<class_1297> field_6110 = new class_1299<>("end_crystal");
}
