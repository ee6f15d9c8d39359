// Stand-in for Minecraft's LivingEntity: an entity with health that can see along clear lines.
package net.minecraft;

public class class_1309 extends class_1297 {
    public float health = 20.0f;

    public float method_6032() { return health; }

    public boolean method_5805() { return health > 0; }

    /** Line of sight from eye to eye (1.62 above the feet): clear unless a non-air block lies on the line. */
    public boolean method_6057(class_1297 other) {
        if (other.world != world) return false;
        double dx = other.x - x, dy = other.y - y, dz = other.z - z;
        int steps = (int) Math.ceil(Math.sqrt(method_5858(other)) * 10);
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            class_2338 pos = new class_2338((int) Math.floor(x + dx * t), (int) Math.floor(y + 1.62 + dy * t), (int) Math.floor(z + dz * t));
            // Any non-air block blocks sight here; Minecraft raycasts collision shapes.
            if (!world.method_8320(pos).method_27852(class_2246.field_10124)) return false;
        }
        return true;
    }
}
