package com.example.tutorialguide;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.tutorialguide.progression.ProgressionPayload;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.SinglePlayerHost;

/**
 * Loads the mod once per JVM, as the host does, and joins a new player on a new world for each test.
 */
abstract class HostTest {
    static {
        try {
            SinglePlayerHost.loadMod();
        } catch (Exception e) {
            // A load failure fails this class's initialization, so no test runs on a half-loaded
            // mod.
            throw new ExceptionInInitializerError(e);
        }
    }

    @TempDir
    Path world;
    final List<String> out = new ArrayList<>();
    /** Every payload the client received, in order. */
    final List<ProgressionPayload> received = new ArrayList<>();
    SinglePlayerHost host;

    @BeforeEach
    void join() {
        // Set before the host starts, since joining already sends a payload; each one is recorded
        // and then passed on to the client.
        ServerPlayNetworking.toClient = payload -> {
            received.add((ProgressionPayload) payload);
            ClientPlayNetworking.receive(payload);
        };
        host = new SinglePlayerHost(world, UUID.randomUUID(), out::add);
    }

    /** Plays the lines and returns what they printed, without the echoed lines. */
    List<String> run(String... lines) {
        out.clear();
        for (String line : lines) host.run(line);
        // Echoed input lines start with "> ".
        return out.stream().filter(line -> !line.startsWith("> ")).toList();
    }

    ProgressionPayload last() {
        return received.get(received.size() - 1);
    }

    /** Skips objectives until the client shows the one titled so ("" once the guide is complete). */
    void skipTo(String title) {
        // At most 60 skips, so a title that never appears fails the assertion instead of looping
        // forever.
        for (int i = 0; i < 60 && !last().title().equals(title); i++) host.run("/guide skip");
        assertEquals(title, last().title());
    }

    static boolean has(List<String> drawn, String text) {
        return drawn.stream().anyMatch(line -> line.contains(text));
    }
}
