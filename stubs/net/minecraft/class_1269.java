// Stand-in for Minecraft's ActionResult: only PASS, the result that lets an action go on.
package net.minecraft;

public enum class_1269 {
    field_5811
}
