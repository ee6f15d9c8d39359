/*
 * Checks the rules behind each kind of objective on a single-player host: counted materials,
 * thresholds, clamping, game mode, place and dimension, player age, and who made a kill and where.
 * It also covers console commands, the end of the objective list, and the HUD's hostile and
 * ruined-portal hints. Each test skips to the objective it needs, then reads the client's latest
 * payload or the drawn HUD lines.
 */
package com.example.tutorialguide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.tutorialguide.progression.Objective;
import com.example.tutorialguide.progression.PlayerProgression;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1545;
import net.minecraft.class_1588;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

class GuideRulesTest extends HostTest {

    @Test
    void materialsObjectiveCountsEachMetThreshold() {
        skipTo("Gather Wood Pickaxe Materials");
        run("tick");
        // Neither threshold is met yet, so the progress is 0 of 2.
        assertEquals("Gather 3 planks and 2 sticks [0/2]", last().displayText());
        run("give minecraft:stick 2", "tick");
        // Two sticks meet one threshold, giving 1 of 2, while the planks are still short.
        assertEquals("Gather 3 planks and 2 sticks [1/2]", last().displayText());
        // Birch planks count toward the planks, and meeting both thresholds advances the guide.
        run("give minecraft:birch_planks 3", "tick");
        assertEquals("Craft a Wooden Pickaxe", last().title());
    }

    @Test
    void flagObjectiveStaysAtZeroBelowItsThreshold() {
        skipTo("Gather Furnace Materials");
        run("give minecraft:cobblestone 7", "tick");
        // Seven cobblestone falls short of 8, so this all-or-nothing objective stays at 0 of 1.
        assertEquals("Gather 8 cobblestone [0/1]", last().displayText());
        // Stone counts along with cobblestone: 7 + 1 reaches 8.
        run("give minecraft:stone 1", "tick");
        assertEquals("Craft a Furnace", last().title());
    }

    @Test
    void progressIsClampedToTheTarget() {
        run("tick", "give minecraft:oak_log 12", "tick");
        // Twelve logs are reported as 5/5, not 12/5; the payload just before the advancing one
        // carries the clamped count.
        assertEquals("Mine 5 logs [5/5]", received.get(received.size() - 2).displayText());
        assertEquals("Craft Planks", last().title());
    }

    @Test
    void lookAroundNeedsSurvival() {
        // Creative mode does not finish Look Around.
        run("gamemode creative", "tick");
        assertEquals("Look Around", last().title());
        run("gamemode survival", "tick");
        assertEquals("Collect Wood", last().title());
    }

    @Test
    void portalAndDimensionObjectivesNeedThePlayerInThePlace() {
        skipTo("Build a Nether Portal");
        // A portal block one block off the player's position does not count; one at offset 0 0 0
        // does.
        run("block nether_portal 1 0 0", "tick");
        assertEquals("Build a Nether Portal", last().title());
        run("block nether_portal 0 0 0", "tick", "tick");
        assertEquals("Enter the Nether", last().title());
        run("dimension the_nether", "tick 2");
        assertEquals("Kill a Blaze", last().title());
        skipTo("Enter the End Portal");
        run("tick");
        assertEquals("Enter the End Portal", last().title());
        run("dimension the_end", "tick 3");
        assertEquals("Destroy the End Crystals", last().title());
    }

    @Test
    void strongholdNeedsAnAgeOver400InTheOverworld() {
        skipTo("Find the Stronghold");
        // After 400 ticks the age is only 400, not over it; the next tick, spent in the Nether,
        // passes 400 in the wrong dimension, and only the tick back in the Overworld completes the
        // objective.
        run("tick 400");
        assertEquals("Find the Stronghold", last().title());
        run("dimension the_nether", "tick");
        assertEquals("Find the Stronghold", last().title());
        run("dimension overworld", "tick");
        assertEquals("Enter the End Portal", last().title());
    }

    @Test
    void killsOutsideTheirObjectiveByOthersOrElsewhereDoNothing() {
        // A blaze kill does nothing while a different objective is current.
        run("kill blaze");
        assertEquals("Look Around", last().title());
        skipTo("Kill a Blaze");
        // Kills of the wrong kinds leave Kill a Blaze in place.
        run("kill zombie", "kill ender_dragon", "kill end_crystal");
        class_1545 blaze = new class_1545();
        blaze.world = host.player.world;
        // A blaze with no attacker, then one killed by a hostile mob instead of the player, does
        // not count.
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(blaze, new class_1282(null));
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(blaze, new class_1282(new class_1588()));
        // Moved into the client's world, the blaze is killed by the player in another world, which
        // also does not count.
        blaze.world = class_310.method_1551().field_1687;
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(blaze, new class_1282(host.player));
        assertEquals("Kill a Blaze", last().title());
    }

    @Test
    void commandsFromTheConsoleGetNoReply() {
        List<class_2561> replies = new ArrayList<>();
        for (String command : List.of("guide", "guide progress", "guide skip", "guide reset")) {
            // A console source has no player, yet each command still returns 1, replies nothing
            // and leaves progress untouched.
            assertEquals(1, host.server.dispatcher.execute(command, new class_2168(null, replies::add)));
        }
        assertEquals(List.of(), replies);
        assertEquals("Look Around", last().title());
    }

    @Test
    void advancingPastTheLastObjectiveParksAtTheEndAndStaysComplete() {
        List<Objective> objectives = TutorialGuideMod.progressionManager.getObjectives();
        PlayerProgression progression = new PlayerProgression();
        progression.ensureCurrentObjective(objectives);
        // The loop advances one time more than there are objectives; the index stops at the list
        // size instead of passing it.
        for (int i = 0; i <= objectives.size(); i++) progression.advance(objectives);
        assertTrue(progression.isComplete());
        assertEquals(objectives.size(), progression.getIndex());
        assertNull(progression.getCurrentObjective(objectives));
    }

    @Test
    void hostileWarningWithinSixteenBlocksFollowsTheVerticalRule() {
        // Health 20 shows as 10 hearts, half the health, and husk health 7 shows as 3.5 hearts.
        assertEquals("⚠ HOSTILE NEARBY: zombie (3m - 10❤)", warning("mob zombie 20 3 0 0"));
        assertEquals("⚠ HOSTILE NEARBY: husk (2m - 3.5❤)", warning("mob husk 7 2 0 0"));
        // Offset 12, 0, 12 is about 16.97 blocks away, beyond 16, so no warning is shown.
        assertNull(warning("mob zombie 20 12 0 12"));
        assertEquals("⚠ HOSTILE NEARBY: phantom (8m - 10❤)", warning("mob phantom 20 0 8 0"));
        // With a netherrack block between the player and the phantom overhead, the phantom is not
        // reported.
        assertNull(warning("block netherrack 0 4 0", "mob phantom 20 0 8 0"));
        class_310 client = class_310.method_1551();
        ((class_1588) client.field_1687.entities.get(0)).target = client.field_1724;
        assertTrue(has(host.hud(), "HOSTILE NEARBY: phantom"));
    }

    /** Clears the mobs, plays the lines and returns the hostile warning that the HUD then shows, if any. */
    private String warning(String... lines) {
        // Both the server world and the client world are cleared, so mobs from an earlier call do
        // not linger.
        host.player.world.entities.clear();
        class_310.method_1551().field_1687.entities.clear();
        run(lines);
        // Only the text from the ⚠ sign onward is kept, so callers compare the warning alone.
        return host.hud().stream().filter(line -> line.contains("⚠")).map(line -> line.substring(line.indexOf('⚠'))).findFirst().orElse(null);
    }

    @Test
    void ruinedPortalHintOnlyDuringObsidianObjectivesInTheOverworld() {
        // Off an obsidian objective, crying obsidian raises no hint.
        run("block crying_obsidian 3 0 3");
        assertFalse(has(host.hud(), "RUINED PORTAL"));
        skipTo("Collect Obsidian");
        run("dimension the_nether", "block magma_block 3 0 3");
        assertFalse(has(host.hud(), "RUINED PORTAL"));
        run("dimension overworld");
        // Back in the Overworld, the hint names 3, 64, 3 and a distance of about 4.24 blocks
        // (√18), shown as 4m.
        assertTrue(has(host.hud(), "🏛 RUINED PORTAL: 3, 64, 3 (4m)"));
    }
}
