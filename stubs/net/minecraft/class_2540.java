// Stand-in for Minecraft's PacketByteBuf over netty's ByteBuf: strings as a length-prefixed UTF-8, ints as 4 bytes.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

public class class_2540 {
    private final ByteBuf buf;

    public class_2540(ByteBuf buf) { this.buf = buf; }

    /**
     * Minecraft writes a VarInt length and caps it; this writes four bytes, uncapped.
     */
    public void method_10814(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(bytes.length);
        buf.writeBytes(bytes);
    }

    public String method_19772() { return buf.readCharSequence(buf.readInt(), StandardCharsets.UTF_8).toString(); }

    public void method_53002(int value) { buf.writeInt(value); }

    public int readInt() { return buf.readInt(); }

    public void method_52964(boolean value) { buf.writeBoolean(value); }

    public boolean readBoolean() { return buf.readBoolean(); }
}
