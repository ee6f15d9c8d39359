// Stand-in for Minecraft's EntityHitResult: where an attack hit; the host's server passes none.
package net.minecraft;

public class class_3966 {
}
