/*
 * Runs the guide end to end on a single-player host: each test joins a new player, plays host
 * lines such as ticks, gives, kills and /guide commands, then checks the client's latest
 * progression payload or the printed chat. It covers counted, kill and final objectives, the guide
 * commands, saving across a restart, the payload codec and the HUD card.
 */
package com.example.tutorialguide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.tutorialguide.progression.ProgressionManager;
import com.example.tutorialguide.progression.ProgressionPayload;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

import org.junit.jupiter.api.Test;

import standin.SinglePlayerHost;

class GuideJobsTest extends HostTest {

    @Test
    void joiningPlayerGetsTheFirstObjective() {
        assertEquals("Look Around", last().title());
    }

    @Test
    void tickTracksACountedObjectiveAcrossStacksAndAdvancesAtItsTarget() {
        // The first tick finishes Look Around; 3 oak logs plus 1 birch log, in two stacks of
        // different kinds, count together as 4 of 5.
        run("tick", "give minecraft:oak_log 3", "give minecraft:birch_log 1", "tick");
        assertEquals("Mine 5 logs [4/5]", last().displayText());
        // The fifth log reaches the target, and the same tick moves on to Craft Planks.
        run("give minecraft:oak_log 1", "tick");
        assertEquals("Craft Planks", last().title());
        skipTo("Find Food");
        // One beef, one chicken and one porkchop, given together, finish Find Food in a single
        // tick.
        run("give minecraft:beef 1", "give minecraft:chicken 1", "give minecraft:porkchop 1", "tick");
        assertEquals("Gather Furnace Materials", last().title());
    }

    @Test
    void killsCompleteTheirObjectivesAndTheDragonEndsTheGuide() {
        skipTo("Kill a Blaze");
        run("kill blaze");
        assertEquals("Collect Blaze Rods", last().title());
        skipTo("Destroy the End Crystals");
        // A kill made while in spectator mode leaves the objective in place.
        run("gamemode spectator", "kill end_crystal");
        assertEquals("Destroy the End Crystals", last().title());
        run("gamemode survival", "kill end_crystal");
        assertEquals("Defeat the Ender Dragon", last().title());
        run("kill ender_dragon");
        // After the dragon kill the payload flags the whole guide as complete.
        assertTrue(last().complete());
    }

    @Test
    void guideAndProgressNameTheObjectiveOrTheEnd() {
        assertEquals(List.of("[chat] Current objective: Look Around", "[chat] Current objective: Look Around"),
                run("/guide", "/guide progress"));
        // An empty title marks the end of the guide.
        skipTo("");
        assertEquals(List.of("[chat] Guide progression is complete.", "[chat] Guide progression is complete."),
                run("/guide", "/guide progress"));
    }

    @Test
    void skipAdvancesOneObjectiveAndResetReturnsToTheFirst() {
        assertEquals(List.of("[chat] Skipped the current objective."), run("/guide skip"));
        assertEquals("Collect Wood", last().title());
        run("/guide skip");
        assertEquals(List.of("[chat] Guide progression reset."), run("/guide reset"));
        assertEquals("Look Around", last().title());
    }

    @Test
    void progressSavedByOneServerIsLoadedOnJoinByTheNext() {
        // Two skips leave Craft Planks current, and stopping the host writes that progress to a
        // file named by the player's UUID.
        run("/guide skip", "/guide skip");
        host.stop();
        assertTrue(Files.exists(world.resolve("playerdata/tutorialguide_" + host.player.method_5845() + ".dat")));
        // A restarted server starts with an empty manager.
        TutorialGuideMod.progressionManager = new ProgressionManager();
        // A new host for the same UUID and world folder sends the saved objective on join.
        new SinglePlayerHost(world, host.player.method_5667(), out::add);
        assertEquals("Craft Planks", last().title());
    }

    @Test
    void syncPayloadSurvivesTheRegisteredCodecFieldForField() {
        // The em dash checks that non-ASCII text survives encoding; assertEquals then compares the
        // decoded payload with the sent one.
        ProgressionPayload sent = new ProgressionPayload("collect_log", "Collect Wood", "Gather 5 logs — enough", "Mine 5 logs [3/5]", 3, true, false);
        ServerPlayNetworking.send(host.player, sent);
        assertEquals(sent, last());
    }

    @Test
    void hudCardDrawsTheObjectiveAndFlashesACompletion() {
        List<String> card = host.frame();
        assertTrue(has(card, "Look Around [0/1]") && has(card, "Look around and enter Survival mode."));
        // One tick completes Look Around, and the card then shows the completion flash.
        run("tick");
        assertTrue(has(host.frame(), "✔ OBJECTIVE COMPLETED!"));
    }
}
