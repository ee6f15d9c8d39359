// Stand-in for Minecraft's Blocks: the few blocks that the mod and the host's worlds use.
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_10124 = new class_2248("air");
    public static final class_2248 field_10316 = new class_2248("nether_portal");
    public static final class_2248 field_22423 = new class_2248("crying_obsidian");
    public static final class_2248 field_10092 = new class_2248("magma_block");
    public static final class_2248 field_10515 = new class_2248("netherrack");
}
