// Stand-in for Minecraft's NbtIo: gzip NBT files, written and read by adventure-nbt.
package net.minecraft;

import java.io.IOException;
import java.nio.file.Path;
import net.kyori.adventure.nbt.BinaryTagIO;

public class class_2507 {
    public static void method_30614(class_2487 nbt, Path path) throws IOException {
        BinaryTagIO.writer().write(nbt.tag, path, BinaryTagIO.Compression.GZIP);
    }

    public static class_2487 method_30613(Path path, class_2505 tracker) throws IOException {
        return new class_2487(BinaryTagIO.reader(tracker.maxBytes()).read(path, BinaryTagIO.Compression.GZIP));
    }
}
