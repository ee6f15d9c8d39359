// Stand-in for Minecraft's Entity: a type, name and UUID at a position in a world.
package net.minecraft;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class class_1297 {
    public class_1299<?> type;
    public String name = "entity";
    public UUID uuid = UUID.randomUUID();
    public class_1937 world;
    public double x, y, z;
    /** Age in ticks; the host raises it by one each server tick. */
    public int field_6012;

    public class_1937 method_37908() { return world; }

    public class_1299<?> method_5864() { return type; }

    public UUID method_5667() { return uuid; }

    public String method_5845() { return uuid.toString(); }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public double method_23318() { return y; }

    /** A box 0.6 wide and 1.8 high, standing on the entity's position. */
    public class_238 method_5829() { return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3); }

    public double method_5858(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Only a player can be a spectator: the server's player, in spectator mode. */
    public boolean method_7325() { return false; }

    public class_2561 method_5476() { return class_2561.method_43470(name); }

    public MinecraftServer method_5682() { return world == null ? null : world.method_8503(); }
}
