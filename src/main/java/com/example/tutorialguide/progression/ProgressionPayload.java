/*
 * Carries one player's objective state from server to client. Four strings, an int progress and
 * two flags go under the tutorialguide:progression_sync payload id. CODEC writes the fields in
 * component order and reads them back in the same order. register adds the id and codec to
 * Fabric's server-to-client payload registry.
 */
package com.example.tutorialguide.progression;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * S2C payload for server-to-client progression sync.
 */
public record ProgressionPayload(
        String objectiveId,
        String title,
        String description,
        String displayText,
        int progress,
        boolean complete,
        boolean showCompletion
) implements class_8710 {
    public static final class_8710.class_9154<ProgressionPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("tutorialguide", "progression_sync"));

    public static final class_9139<class_2540, ProgressionPayload> CODEC =
            new class_9139<>() {
                @Override
                public ProgressionPayload decode(class_2540 buf) {
                    // Arguments are read in the order encode writes them, so reordering either
                    // side, or adding a field to only one side, shifts every later value in the
                    // buffer.
                    return new ProgressionPayload(
                            buf.method_19772(),
                            buf.method_19772(),
                            buf.method_19772(),
                            buf.method_19772(),
                            buf.readInt(),
                            buf.readBoolean(),
                            buf.readBoolean()
                    );
                }

                @Override
                public void encode(class_2540 buf, ProgressionPayload value) {
                    buf.method_10814(value.objectiveId());
                    buf.method_10814(value.title());
                    buf.method_10814(value.description());
                    buf.method_10814(value.displayText());
                    // Progress is written as a plain int, matching the readInt in decode.
                    buf.method_53002(value.progress());
                    buf.method_52964(value.complete());
                    buf.method_52964(value.showCompletion());
                }
            };

    /**
     * Returns the static ID, so every instance shares the same payload type.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    public static void register() {
        // Any exception from registration is swallowed, so a failed or repeated call returns
        // normally with nothing logged.
        try {
            PayloadTypeRegistry.playS2C().register(ID, CODEC);
        } catch (Exception ignored) {
            // Registration failures are ignored.
        }
    }
}
