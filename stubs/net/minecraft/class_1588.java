// Stand-in for Minecraft's HostileEntity: a mob that is hostile.
package net.minecraft;

public class class_1588 extends class_1308 {
}
