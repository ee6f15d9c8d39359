// Stand-in for Minecraft's Hand: the player's main hand.
package net.minecraft;

public enum class_1268 {
    field_5808
}
