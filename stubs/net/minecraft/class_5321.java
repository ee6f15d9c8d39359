// Stand-in for Minecraft's RegistryKey: one named key per constant, compared with ==.
package net.minecraft;

public record class_5321<T>(String id) {
}
