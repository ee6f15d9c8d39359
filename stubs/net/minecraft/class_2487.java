// Stand-in for Minecraft's NbtCompound, kept as an adventure-nbt compound tag.
package net.minecraft;

import net.kyori.adventure.nbt.CompoundBinaryTag;

public class class_2487 {
    CompoundBinaryTag tag;

    public class_2487() { this(CompoundBinaryTag.empty()); }

    class_2487(CompoundBinaryTag tag) { this.tag = tag; }

    public void method_10569(String key, int value) { tag = tag.putInt(key, value); }

    public int method_10550(String key) { return tag.getInt(key); }

    public void method_10556(String key, boolean value) { tag = tag.putBoolean(key, value); }

    public boolean method_10577(String key) { return tag.getBoolean(key); }

    public void method_10582(String key, String value) { tag = tag.putString(key, value); }

    public String method_10558(String key) { return tag.getString(key); }
}
