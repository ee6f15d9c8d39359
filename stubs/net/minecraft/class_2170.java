// Stand-in for Minecraft's CommandManager: builds literal command nodes.
package net.minecraft;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public class class_2170 {
    public static LiteralArgumentBuilder<class_2168> method_9247(String name) { return new LiteralArgumentBuilder<>(name); }

    /** Where the commands are registered; the host is a single-player game. */
    public enum class_5364 { INTEGRATED }
}
