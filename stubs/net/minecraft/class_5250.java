// Stand-in for Minecraft's MutableText: a literal text.
package net.minecraft;

public record class_5250(String string) implements class_2561 {
    @Override
    public String getString() { return string; }
}
