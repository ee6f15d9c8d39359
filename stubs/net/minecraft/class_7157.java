// Stand-in for Minecraft's CommandRegistryAccess; the mod's commands do not use it.
package net.minecraft;

public interface class_7157 {
}
