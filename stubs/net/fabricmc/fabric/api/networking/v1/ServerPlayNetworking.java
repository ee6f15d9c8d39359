// Stand-in for Fabric API's ServerPlayNetworking: server and client share one process, as in single-player.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;
import java.util.function.Consumer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class ServerPlayNetworking {
    /** The client end of the connection, where each decoded payload arrives; the host may listen in on it. */
    public static Consumer<class_8710> toClient = ClientPlayNetworking::receive;

    /** Encodes the payload with its registered codec and hands what decodes from the bytes to the client. */
    @SuppressWarnings("unchecked")
    public static void send(class_3222 player, class_8710 payload) {
        var codec = (class_9139<class_2540, class_8710>) PayloadTypeRegistry.playS2C().codec(payload.method_56479());
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + payload.method_56479().id() + " is not registered");
        }
        class_2540 buf = new class_2540(Unpooled.buffer());
        codec.encode(buf, payload);
        // Delivers at once on this thread, unlike a real connection.
        toClient.accept(codec.decode(buf));
    }
}
