// Stand-in for Minecraft's BlazeEntity: a hostile mob.
package net.minecraft;

public class class_1545 extends class_1588 {
}
