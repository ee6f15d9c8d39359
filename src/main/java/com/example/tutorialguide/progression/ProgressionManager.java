/*
 * Tracks each player's place in a fixed, ordered chain of tutorial objectives, from entering
 * Survival to defeating the dragon, and keeps memory, disk and client in step. updateProgression
 * is the polling path: it finds the player's current objective, measures it from the inventory or
 * the current dimension, stores a number through setProgress, and calls completeCurrentObjective
 * once the target is met. The event methods finish the objectives that polling leaves open, such
 * as kill_blaze, destroy_crystals and defeat_dragon. Every progress change sends a
 * ProgressionPayload to that player. Completions, resets and first-time setup also write a
 * per-player NBT file, which loadPlayerProgression reads back into the UUID-keyed map.
 */
package com.example.tutorialguide.progression;

import com.example.tutorialguide.TutorialGuideMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2487;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * All per-player state lives in this instance's map, so separate instances would track players
 * independently. The objective list is built once in the constructor and shared by every player.
 */
public class ProgressionManager {
    /**
     * Keyed by player UUID. Most mutating calls and syncPlayerProgression create entries on
     * demand, and loadPlayerProgression replaces an entry wholesale with the one read from disk.
     */
    private final Map<UUID, PlayerProgression> progressions = new HashMap<>();
    /**
     * Filled once by buildObjectives. PlayerProgression resolves the current objective through
     * this list and an index is saved to disk, so inserting or reordering entries changes what a
     * stored index refers to.
     */
    private final List<Objective> objectives = new ArrayList<>();
    /**
     * Read only by updateProgression and isEnabled. The event hooks, sync, save, load and reset do
     * not consult it, so they keep working when it is false.
     */
    private boolean enabled = true;

    public ProgressionManager() {
        // Runs before any other method can read objectives, so no lookup on a constructed manager
        // sees an empty list.
        buildObjectives();
    }

    /**
     * Prepares every online player in turn. Because ensurePlayerProgression saves, each player's
     * file is written as a side effect.
     */
    public void ensureServerProgression(MinecraftServer server) {
        server.method_3760().method_14571().forEach(player -> ensurePlayerProgression(server, player));
    }

    /**
     * Only acts for the Overworld, so the per-player setup runs once per call
     * and not again for each loaded dimension.
     */
    public void ensureProgressionInitialized(MinecraftServer server, class_3218 world) {
        if (world.method_27983() != class_1937.field_25179) {
            return;
        }

        for (class_3222 player : server.method_3760().method_14571()) {
            ensurePlayerProgression(server, player);
        }
    }

    /**
     * Creates an entry the first time a player is seen, then lets PlayerProgression settle its
     * current objective against the list. It then writes the file, so a new player gets a save
     * file right away even before any progress.
     */
    public void ensurePlayerProgression(MinecraftServer server, class_3222 player) {
        PlayerProgression p = progressions.computeIfAbsent(player.method_5667(), k -> new PlayerProgression());
        p.ensureCurrentObjective(objectives);
        savePlayerProgression(server, player);
    }

    /**
     * Sends the player their current objective, display text, progress and complete flag. In this
     * class showCompletion is true only when called from completeCurrentObjective; setProgress and
     * resetProgression pass false.
     */
    public void syncPlayerProgression(class_3222 player, boolean showCompletion) {
        PlayerProgression p = progressions.get(player.method_5667());
        // Unlike ensurePlayerProgression, this lazily created entry is not saved, so a sync alone
        // does not create a file on disk.
        if (p == null) {
            p = new PlayerProgression();
            progressions.put(player.method_5667(), p);
        }
        // When PlayerProgression reports no current objective, the payload carries empty id, title
        // and description, and buildDisplayText returns empty text for the same null.
        Objective current = p.getCurrentObjective(objectives);
        ServerPlayNetworking.send(player, new ProgressionPayload(
                current == null ? "" : current.getId(),
                current == null ? "" : current.getTitle(),
                current == null ? "" : current.getDescription(),
                buildDisplayText(current, p.getProgress()),
                p.getProgress(),
                p.isComplete(),
                showCompletion
        ));
    }

    /**
     * Polling check for the current objective. Each branch recomputes progress from scratch,
     * mostly by counting matching inventory stacks, so stored progress can fall when items are
     * dropped or used up. Math.min keeps the stored value at or below the target. Every
     * setProgress call sends a packet, and a met target then sends a second packet with
     * showCompletion set.
     */
    public void updateProgression(class_3222 player) {
        // Returns before any entry is created, so while disabled this method adds no players to
        // the map.
        if (!enabled) return;
        PlayerProgression p = progressions.computeIfAbsent(player.method_5667(), k -> new PlayerProgression());
        // A finished player is left alone, so later inventory changes cannot rewrite their stored
        // progress.
        if (p.isComplete()) return;
        Objective obj = p.getCurrentObjective(objectives);
        if (obj == null) return;

        // Ids with no case here, such as kill_blaze and complete_game, fall to default and are
        // finished only by the event hooks. The item ids passed to countItems are written out in
        // each branch rather than read from the Objective, so editing the arrays in
        // buildObjectives does not change what counts.
        switch (obj.getId()) {
            case "look_around" -> {
                // The interaction manager can be null, so it is checked first; completion requires the
                // current game mode to be Survival.
                if (player.field_13974 != null && player.field_13974.method_14257() == class_1934.field_9215) {
                    // This branch sets no progress, so the payload keeps showing the stored value
                    // until the objective advances.
                    completeCurrentObjective(player);
                }
            }
            case "collect_log" -> {
                // All ten log and stem kinds count together. With 3 oak and 4 birch logs the sum
                // is 7, progress is stored as min(7, 5) = 5, and the objective completes.
                int logs = countItems(player,
                    "minecraft:oak_log", "minecraft:spruce_log", "minecraft:birch_log",
                    "minecraft:jungle_log", "minecraft:acacia_log", "minecraft:dark_oak_log",
                    "minecraft:mangrove_log", "minecraft:cherry_log", "minecraft:warped_stem", "minecraft:crimson_stem"
                );
                // Progress is written before the completion check, so the client first receives
                // the full count and then the completion packet.
                setProgress(player, Math.min(logs, obj.getTargetCount()));
                if (logs >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "craft_planks" -> {
                // Any plank kind counts. The target of 20 must be held at once, so planks already
                // turned into other items no longer add to it.
                int planks = countItems(player,
                    "minecraft:oak_planks", "minecraft:spruce_planks", "minecraft:birch_planks",
                    "minecraft:jungle_planks", "minecraft:acacia_planks", "minecraft:dark_oak_planks",
                    "minecraft:mangrove_planks", "minecraft:cherry_planks", "minecraft:warped_planks", "minecraft:crimson_planks"
                );
                setProgress(player, Math.min(planks, obj.getTargetCount()));
                if (planks >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "craft_table" -> {
                // A crafting table already placed in the world is no longer in the inventory and
                // does not count.
                int tableCount = countItems(player, "minecraft:crafting_table");
                setProgress(player, Math.min(tableCount, obj.getTargetCount()));
                if (tableCount >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "craft_sticks" -> {
                // Only sticks held right now count, so all 13 must be present at the same moment.
                int sticks = countItems(player, "minecraft:stick");
                setProgress(player, Math.min(sticks, obj.getTargetCount()));
                if (sticks >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "gather_wood_pickaxe_materials" -> {
                int planks = countItems(player,
                        "minecraft:oak_planks", "minecraft:spruce_planks", "minecraft:birch_planks",
                        "minecraft:jungle_planks", "minecraft:acacia_planks", "minecraft:dark_oak_planks",
                        "minecraft:mangrove_planks", "minecraft:cherry_planks", "minecraft:warped_planks", "minecraft:crimson_planks"
                );
                int sticks = countItems(player, "minecraft:stick");
                // Two-part objectives count conditions met, not items. With 5 planks and 1 stick,
                // met is 1, progress is min(1, 2) = 1, and the objective stays open. The 3-plank
                // and 2-stick thresholds are fixed here, independent of the target count.
                int met = 0;
                if (planks >= 3) met++;
                if (sticks >= 2) met++;
                setProgress(player, Math.min(met, obj.getTargetCount()));
                if (met >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "craft_wood_pickaxe" -> {
                // Any wooden pickaxe in the inventory counts, including one crafted before this
                // objective became current.
                int pickaxes = countItems(player, "minecraft:wooden_pickaxe");
                setProgress(player, Math.min(pickaxes, obj.getTargetCount()));
                if (pickaxes >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "mine_stone" -> {
                // Cobblestone and stone are summed, so 20 cobblestone plus 4 stone reaches the
                // target of 24.
                int stone = countItems(player, "minecraft:cobblestone", "minecraft:stone");
                setProgress(player, Math.min(stone, obj.getTargetCount()));
                if (stone >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "gather_stone_pickaxe_materials" -> {
                // Cobblestone and stone share one counter, so 2 of each already meets the 3-block
                // threshold.
                int cobblestone = countItems(player, "minecraft:cobblestone", "minecraft:stone");
                int sticks = countItems(player, "minecraft:stick");
                int met = 0;
                if (cobblestone >= 3) met++;
                if (sticks >= 2) met++;
                setProgress(player, Math.min(met, obj.getTargetCount()));
                if (met >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "craft_stone_pickaxe" -> {
                int stonePickaxes = countItems(player, "minecraft:stone_pickaxe");
                setProgress(player, Math.min(stonePickaxes, obj.getTargetCount()));
                if (stonePickaxes >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "gather_stone_tools_materials" -> {
                int cobblestone = countItems(player, "minecraft:cobblestone", "minecraft:stone");
                int sticks = countItems(player, "minecraft:stick");
                int met = 0;
                // Higher thresholds than the pickaxe step: 4 cobblestone-or-stone and 4 sticks
                // must be held together for met to reach 2.
                if (cobblestone >= 4) met++;
                if (sticks >= 4) met++;
                setProgress(player, Math.min(met, obj.getTargetCount()));
                if (met >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "craft_stone_tools" -> {
                // Axes and shovels are summed, so any two items from the pair, such as two axes,
                // reach the target of 2.
                int stoneTools = countItems(player, "minecraft:stone_axe", "minecraft:stone_shovel");
                setProgress(player, Math.min(stoneTools, obj.getTargetCount()));
                if (stoneTools >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "collect_coal" -> {
                int coal = countItems(player, "minecraft:coal");
                setProgress(player, Math.min(coal, obj.getTargetCount()));
                if (coal >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "gather_furnace_materials" -> {
                int cobblestone = countItems(player, "minecraft:cobblestone", "minecraft:stone");
                // Progress is a 0-or-1 flag rather than a count, matching the target of 1. Holding
                // 7 cobblestone stores 0, and holding 8 stores 1 and completes.
                setProgress(player, cobblestone >= 8 ? 1 : 0);
                if (cobblestone >= 8) completeCurrentObjective(player);
            }
            case "craft_furnace" -> {
                int furnace = countItems(player, "minecraft:furnace");
                setProgress(player, Math.min(furnace, obj.getTargetCount()));
                if (furnace >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            // Both ids share this branch and the same raw iron count, and buildDisplayText also
            // formats both the same way.
            case "collect_raw_iron", "collect_iron" -> {
                int rawIron = countItems(player, "minecraft:raw_iron");
                setProgress(player, Math.min(rawIron, obj.getTargetCount()));
                if (rawIron >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "smelt_iron" -> {
                // Counts ingots held at the moment of the check, so ingots already spent elsewhere
                // do not count toward the 33.
                int iron = countItems(player, "minecraft:iron_ingot");
                setProgress(player, Math.min(iron, obj.getTargetCount()));
                if (iron >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "gather_iron_tools_materials" -> {
                int ironIngots = countItems(player, "minecraft:iron_ingot");
                int sticks = countItems(player, "minecraft:stick");
                int met = 0;
                // Needs 5 ingots and 3 sticks at once. With 5 ingots and 2 sticks, met is 1 and
                // progress shows 1 of 2.
                if (ironIngots >= 5) met++;
                if (sticks >= 3) met++;
                setProgress(player, Math.min(met, obj.getTargetCount()));
                if (met >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "craft_iron_pickaxe" -> {
                int ironPickaxes = countItems(player, "minecraft:iron_pickaxe");
                setProgress(player, Math.min(ironPickaxes, obj.getTargetCount()));
                if (ironPickaxes >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "craft_iron_sword" -> {
                int sword = countItems(player, "minecraft:iron_sword");
                setProgress(player, Math.min(sword, obj.getTargetCount()));
                if (sword >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "prepare_shield_materials" -> {
                int planks = countItems(player,
                        "minecraft:oak_planks", "minecraft:spruce_planks", "minecraft:birch_planks",
                        "minecraft:jungle_planks", "minecraft:acacia_planks", "minecraft:dark_oak_planks",
                        "minecraft:mangrove_planks", "minecraft:cherry_planks", "minecraft:warped_planks",
                        "minecraft:crimson_planks"
                );
                int ironIngots = countItems(player, "minecraft:iron_ingot");
                int met = 0;
                // Planks of any kind count toward the 6, together with a single iron ingot for the
                // second condition.
                if (planks >= 6) met++;
                if (ironIngots >= 1) met++;
                setProgress(player, Math.min(met, obj.getTargetCount()));
                if (met >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "craft_shield" -> {
                int shield = countItems(player, "minecraft:shield");
                setProgress(player, Math.min(shield, obj.getTargetCount()));
                if (shield >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "prepare_iron_armor_materials" -> {
                int ironIngots = countItems(player, "minecraft:iron_ingot");
                // Another 0-or-1 flag: 23 ingots store 0, and 24 store 1 and complete.
                setProgress(player, ironIngots >= 24 ? 1 : 0);
                if (ironIngots >= 24) completeCurrentObjective(player);
            }
            case "craft_iron_armor" -> {
                // Pieces of the four kinds are summed over the slots countItems scans. Any four
                // pieces reach the target of 4, for example two helmets and two boots.
                int armorPieces = countItems(player,
                    "minecraft:iron_helmet", "minecraft:iron_chestplate",
                    "minecraft:iron_leggings", "minecraft:iron_boots"
                );
                setProgress(player, Math.min(armorPieces, obj.getTargetCount()));
                if (armorPieces >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "find_food" -> {
                // Raw meat, fish and plain crops count here; cooked items are checked by
                // smelt_food instead.
                int food = countItems(player,
                    "minecraft:apple", "minecraft:carrot", "minecraft:potato",
                    "minecraft:beef", "minecraft:chicken", "minecraft:porkchop",
                    "minecraft:mutton", "minecraft:cod", "minecraft:salmon"
                );
                setProgress(player, Math.min(food, obj.getTargetCount()));
                if (food >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "smelt_food" -> {
                // Baked potato counts alongside the cooked meats and fish; three of any mix reach
                // the target.
                int cooked = countItems(player,
                    "minecraft:cooked_beef", "minecraft:cooked_chicken", "minecraft:cooked_porkchop",
                    "minecraft:cooked_mutton", "minecraft:cooked_salmon", "minecraft:cooked_cod",
                    "minecraft:baked_potato"
                );
                setProgress(player, Math.min(cooked, obj.getTargetCount()));
                if (cooked >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "obtain_bucket" -> {
                int bucket = countItems(player, "minecraft:bucket");
                setProgress(player, Math.min(bucket, obj.getTargetCount()));
                if (bucket >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "find_diamonds" -> {
                int diamond = countItems(player, "minecraft:diamond");
                setProgress(player, Math.min(diamond, obj.getTargetCount()));
                if (diamond >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "prepare_diamond_pickaxe_materials" -> {
                int diamonds = countItems(player, "minecraft:diamond");
                int sticks = countItems(player, "minecraft:stick");
                int met = 0;
                if (diamonds >= 3) met++;
                if (sticks >= 2) met++;
                setProgress(player, Math.min(met, obj.getTargetCount()));
                if (met >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "craft_diamond_pickaxe" -> {
                int diamondPickaxes = countItems(player, "minecraft:diamond_pickaxe");
                setProgress(player, Math.min(diamondPickaxes, obj.getTargetCount()));
                if (diamondPickaxes >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "collect_obsidian" -> {
                int obsidian = countItems(player, "minecraft:obsidian");
                setProgress(player, Math.min(obsidian, obj.getTargetCount()));
                if (obsidian >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "build_portal" -> {
                // Reads the block state at the player's own block position. Completes only when
                // that block is class_2246.field_10316, so standing beside it does not count.
                class_2680 state = player.method_37908().method_8320(player.method_24515());
                if (state.method_27852(class_2246.field_10316)) completeCurrentObjective(player);
            }
            case "enter_nether" -> {
                // enter_nether and find_fortress run the same dimension test, and find_fortress
                // directly follows enter_nether in the list. A player already in that dimension
                // therefore finishes find_fortress on the next update after enter_nether.
                if (player.method_37908().method_27983() == class_1937.field_25180) completeCurrentObjective(player);
            }
            case "find_fortress" -> {
                if (player.method_37908().method_27983() == class_1937.field_25180) completeCurrentObjective(player);
            }
            case "collect_blaze_rods" -> {
                int blazeRods = countItems(player, "minecraft:blaze_rod");
                setProgress(player, Math.min(blazeRods, obj.getTargetCount()));
                if (blazeRods >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "obtain_ender_pearls" -> {
                int pearls = countItems(player, "minecraft:ender_pearl");
                setProgress(player, Math.min(pearls, obj.getTargetCount()));
                if (pearls >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "craft_eyes" -> {
                int eyes = countItems(player, "minecraft:ender_eye");
                setProgress(player, Math.min(eyes, obj.getTargetCount()));
                if (eyes >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "find_stronghold" -> {
                // Only the dimension and the player's tick counter are checked: the objective
                // completes in the Overworld once the player's age exceeds 400 ticks. No stronghold
                // position is examined.
                if (player.method_37908().method_27983() == class_1937.field_25179 && player.field_6012 > 400) {
                    completeCurrentObjective(player);
                }
            }
            case "enter_end_portal" -> {
                // enter_end_portal, prepare_end and enter_end all test the same dimension and sit
                // in a row in the list. Once the player is there, each successive update finishes
                // the next one.
                if (player.method_37908().method_27983() == class_1937.field_25181) completeCurrentObjective(player);
            }
            case "prepare_eyes_materials" -> {
                int pearls = countItems(player, "minecraft:ender_pearl");
                int rods = countItems(player, "minecraft:blaze_rod");
                int met = 0;
                // One ender pearl and one blaze rod are enough, and each condition adds 1 to met
                // toward the target of 2.
                if (pearls >= 1) met++;
                if (rods >= 1) met++;
                setProgress(player, Math.min(met, obj.getTargetCount()));
                if (met >= obj.getTargetCount()) completeCurrentObjective(player);
            }
            case "prepare_end" -> {
                if (player.method_37908().method_27983() == class_1937.field_25181) completeCurrentObjective(player);
            }
            case "enter_end" -> {
                if (player.method_37908().method_27983() == class_1937.field_25181) completeCurrentObjective(player);
            }
            // These branches only set progress to 1. Completion waits for onEndCrystalDestroyed
            // and onEnderDragonDefeated, which check the current id themselves.
            case "destroy_crystals" -> setProgress(player, 1);
            case "defeat_dragon" -> setProgress(player, 1);
            default -> {}
        }
    }

    /**
     * Advances the player by one objective, then syncs with showCompletion set and saves. A player
     * already marked complete is ignored, so repeated or late calls do not move past the end. The
     * save uses the player's own server reference, and savePlayerProgression returns without
     * writing when that is null.
     */
    public void completeCurrentObjective(class_3222 player) {
        PlayerProgression p = progressions.computeIfAbsent(player.method_5667(), k -> new PlayerProgression());
        if (p.isComplete()) return;
        p.advance(objectives);
        syncPlayerProgression(player, true);
        savePlayerProgression(player.method_5682(), player);
    }

    /**
     * Event hooks complete only when the player is on the matching objective, so a blaze killed
     * during find_fortress, for example, is ignored rather than skipping ahead.
     * getCurrentObjective returns null for players with no entry, which also makes these calls do
     * nothing.
     */
    public void onBlazeDefeated(class_3222 player) {
        Objective current = getCurrentObjective(player);
        if (current != null && "kill_blaze".equals(current.getId())) {
            completeCurrentObjective(player);
        }
    }

    /**
     * A single crystal event completes the objective; no count of destroyed crystals is kept.
     */
    public void onEndCrystalDestroyed(class_3222 player) {
        Objective current = getCurrentObjective(player);
        if (current != null && "destroy_crystals".equals(current.getId())) {
            completeCurrentObjective(player);
        }
    }

    /**
     * The second call moves past complete_game, the entry after defeat_dragon in buildObjectives.
     * Each call syncs and saves, so the player receives two completion packets and the file is
     * written twice.
     */
    public void onEnderDragonDefeated(class_3222 player) {
        Objective current = getCurrentObjective(player);
        if (current != null && "defeat_dragon".equals(current.getId())) {
            // Advance past the dragon objective and then the final completion objective
            completeCurrentObjective(player);
            completeCurrentObjective(player);
        }
    }

    /**
     * Stores the value as given and syncs without the completion flag. It neither clamps nor
     * saves, so the value reaches disk only at the next completion, reset, ensure or saveAll.
     */
    public void setProgress(class_3222 player, int progress) {
        PlayerProgression p = progressions.computeIfAbsent(player.method_5667(), k -> new PlayerProgression());
        p.setProgress(progress);
        syncPlayerProgression(player, false);
    }

    /**
     * Read-only lookups. Unlike the mutating methods they create no entry, and for a player with
     * none they return null, 0 or false.
     */
    public Objective getCurrentObjective(class_3222 player) {
        PlayerProgression p = progressions.get(player.method_5667());
        return p == null ? null : p.getCurrentObjective(objectives);
    }

    public int getCurrentProgress(class_3222 player) {
        PlayerProgression p = progressions.get(player.method_5667());
        return p == null ? 0 : p.getProgress();
    }

    public boolean isComplete(class_3222 player) {
        PlayerProgression p = progressions.get(player.method_5667());
        return p != null && p.isComplete();
    }

    /**
     * Writes one NBT file per player under the world's playerdata directory, named from
     * the player's UUID. Both the index and the objective id are stored so loading can restore the
     * position. IO failures are logged and not rethrown.
     */
    public void savePlayerProgression(MinecraftServer server, class_3222 player) {
        // Returns before building the path, which needs the server's world directory.
        if (server == null) return;
        // Uses the same path formula as loadPlayerProgression; both must change together or saved
        // progress will not be found.
        Path saveFile = server.method_27050(class_5218.field_24188).resolve("tutorialguide_" + player.method_5845() + ".dat");
        try {
            class_2487 nbt = new class_2487();
            PlayerProgression p = progressions.get(player.method_5667());
            // A player with no entry gets a default one, which is both put in the map and written,
            // so the file matches the map entry.
            if (p == null) {
                p = new PlayerProgression();
                progressions.put(player.method_5667(), p);
            }
            // These keys must match the ones read in loadPlayerProgression.
            nbt.method_10569("index", p.getIndex());
            nbt.method_10569("progress", p.getProgress());
            nbt.method_10556("complete", p.isComplete());
            nbt.method_10582("objectiveId", p.getCurrentObjectiveId());

            // Creates the parent directory before writing; Files.createDirectories does nothing
            // when it already exists.
            Files.createDirectories(saveFile.getParent());
            class_2507.method_30614(nbt, saveFile);
        } catch (IOException e) {
            TutorialGuideMod.LOGGER.error("Failed to save progression", e);
        }
    }

    /**
     * Covers online players only. Entries for players who have left stay in the map and are not
     * written here.
     */
    public void saveAll(MinecraftServer server) {
        server.method_3760().method_14571().forEach(player -> savePlayerProgression(server, player));
    }

    /**
     * Replaces the player's entry with the saved one. When no file exists yet, it sets up a fresh
     * entry through ensurePlayerProgression, which also writes the file.
     */
    public void loadPlayerProgression(MinecraftServer server, class_3222 player) {
        if (server == null) return;
        Path saveFile = server.method_27050(class_5218.field_24188).resolve("tutorialguide_" + player.method_5845() + ".dat");
        if (!Files.exists(saveFile)) {
            ensurePlayerProgression(server, player);
            return;
        }

        try {
            class_2487 nbt = class_2507.method_30613(saveFile, class_2505.method_53898());
            // The new entry is filled and put into the map only after every read has returned, so
            // a failed read leaves any existing entry in place.
            PlayerProgression p = new PlayerProgression();
            p.setIndex(nbt.method_10550("index"));
            p.setProgress(nbt.method_10550("progress"));
            p.setComplete(nbt.method_10577("complete"));
            // The id is applied after the index, so if setCurrentObjectiveById moves the position,
            // its result takes precedence over the stored index.
            p.setCurrentObjectiveById(nbt.method_10558("objectiveId"));
            progressions.put(player.method_5667(), p);
        } catch (IOException e) {
            TutorialGuideMod.LOGGER.error("Failed to load progression", e);
        }
    }

    /**
     * Resets the existing entry in place, so the map keeps the same object. The result is pushed
     * to the client before it is written to disk.
     */
    public void resetProgression(class_3222 player) {
        PlayerProgression p = progressions.computeIfAbsent(player.method_5667(), k -> new PlayerProgression());
        p.reset();
        syncPlayerProgression(player, false);
        if (player.method_5682() != null) {
            savePlayerProgression(player.method_5682(), player);
        }
    }

    public boolean isEnabled() { return enabled; }

    /**
     * Sums stack sizes over the inventory slots whose item registry id, as a namespace:path
     * string, equals one of ids. The inner break stops at the first match, so an id listed twice
     * is not counted twice. Example: stacks of 64 and 16 sticks return 80.
     */
    private int countItems(class_3222 player, String... ids) {
        int count = 0;
        class_1661 inv = player.method_31548();

        // Walks slot indexes from 0 up to the size the inventory reports, reading one stack per
        // slot.
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            // Empty stacks are skipped before the registry lookup, so they never add to the count.
            if (stack.method_7960()) continue;
            class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
            for (String target : ids) {
                if (target.equals(id.toString())) {
                    count += stack.method_7947();
                    break;
                }
            }
        }
        return count;
    }

    /**
     * Builds the one-line status sent in the payload. Most cases format the live target, but
     * several write fixed totals such as /1, /2 or /4 that must be kept in step with
     * buildObjectives and updateProgression by hand. Example: collect_log with progress 3 gives
     * Mine 5 logs [3/5].
     */
    private String buildDisplayText(Objective objective, int progress) {
        if (objective == null) return "";
        // Clamps the shown target to at least 1 so a zero target prints as /1; this affects only
        // the text, not completion.
        int target = Math.max(1, objective.getTargetCount());
        return switch (objective.getId()) {
            case "collect_log" -> "Mine " + target + " logs [" + progress + "/" + target + "]";
            case "craft_planks" -> "Craft " + target + " planks [" + progress + "/" + target + "]";
            case "craft_table" -> "Craft 1 crafting table [" + progress + "/1]";
            case "craft_sticks" -> "Craft " + target + " sticks [" + progress + "/" + target + "]";
            case "gather_wood_pickaxe_materials" -> "Gather 3 planks and 2 sticks [" + progress + "/2]";
            case "craft_wood_pickaxe" -> "Craft 1 wooden pickaxe [" + progress + "/1]";
            case "gather_stone_pickaxe_materials" -> "Gather 3 cobblestone and 2 sticks [" + progress + "/2]";
            case "gather_stone_tools_materials" -> "Gather 4 cobblestone and 4 sticks [" + progress + "/2]";
            case "gather_furnace_materials" -> "Gather 8 cobblestone [" + progress + "/1]";
            case "gather_iron_tools_materials" -> "Gather 5 iron ingots and 3 sticks [" + progress + "/2]";
            case "mine_stone" -> "Mine " + target + " stone blocks [" + progress + "/" + target + "]";
            case "craft_stone_pickaxe" -> "Craft 1 stone pickaxe [" + progress + "/1]";
            case "craft_stone_tools" -> "Craft " + target + " stone tools [" + progress + "/" + target + "]";
            case "collect_coal" -> "Collect " + target + " coal [" + progress + "/" + target + "]";
            case "craft_furnace" -> "Craft 1 furnace [" + progress + "/1]";
            case "collect_iron", "collect_raw_iron" -> "Collect " + target + " raw iron [" + progress + "/" + target + "]";
            case "smelt_iron" -> "Smelt " + target + " iron ingots [" + progress + "/" + target + "]";
            case "prepare_shield_materials" -> "Gather 6 planks and 1 iron ingot [" + progress + "/2]";
            case "craft_iron_pickaxe" -> "Craft 1 iron pickaxe [" + progress + "/1]";
            case "craft_iron_sword" -> "Craft 1 iron sword [" + progress + "/1]";
            case "craft_shield" -> "Craft 1 shield [" + progress + "/1]";
            case "prepare_iron_armor_materials" -> "Gather 24 iron ingots [" + progress + "/1]";
            case "craft_iron_armor" -> "Craft full iron armor set [" + progress + "/4]";
            case "find_food" -> "Gather " + target + " food (raw meat and fish need cooking) [" + progress + "/" + target + "]";
            case "smelt_food" -> "Cook " + target + " food items in your furnace [" + progress + "/" + target + "]";
            case "obtain_bucket" -> "Obtain 1 bucket [" + progress + "/1]";
            case "find_diamonds" -> "Find 1 diamond [" + progress + "/1]";
            case "prepare_diamond_pickaxe_materials" -> "Gather 3 diamonds and 2 sticks [" + progress + "/2]";
            case "craft_diamond_pickaxe" -> "Craft 1 diamond pickaxe [" + progress + "/1]";
            case "collect_obsidian" -> "Collect " + target + " obsidian [" + progress + "/" + target + "]";
            case "build_portal" -> "Build a nether portal [" + progress + "/1]";
            case "enter_nether" -> "Enter the nether [" + progress + "/1]";
            case "find_fortress" -> "Find a fortress [" + progress + "/1]";
            case "kill_blaze" -> "Kill 1 blaze [" + progress + "/1]";
            case "collect_blaze_rods" -> "Collect " + target + " blaze rods [" + progress + "/" + target + "]";
            case "obtain_ender_pearls" -> "Collect " + target + " ender pearls [" + progress + "/" + target + "]";
            case "prepare_eyes_materials" -> "Gather 1 ender pearl and 1 blaze rod [" + progress + "/2]";
            case "craft_eyes" -> "Craft 1 eye of ender [" + progress + "/1]";
            case "find_stronghold" -> "Find the stronghold [" + progress + "/1]";
            case "enter_end_portal" -> "Enter the end portal [" + progress + "/1]";
            case "prepare_end" -> "Prepare for the final fight [" + progress + "/1]";
            case "enter_end" -> "Enter the end [" + progress + "/1]";
            case "destroy_crystals" -> "Destroy the crystals [" + progress + "/1]";
            case "defeat_dragon" -> "Defeat the ender dragon [" + progress + "/1]";
            // Ids without a case use the objective title. complete_game with progress 0 gives
            // Minecraft Complete! [0/1].
            default -> objective.getTitle() + " [" + progress + "/" + target + "]";
        };
    }

    /**
     * Defines the whole sequence, and the order of the add calls is the order players move
     * through. Long entries add an item id array, an empty array, five booleans and three nulls
     * whose meaning is set by Objective; short entries pass only id, title, description, type and
     * target. Counts written in descriptions are only text; the thresholds that decide completion
     * live in updateProgression.
     */
    private void buildObjectives() {
        objectives.add(new Objective("look_around", "Look Around", "Look around and enter Survival mode.", ObjectiveType.SURVIVAL, 1));
        objectives.add(new Objective(
                "collect_log",
                "Collect Wood",
                "Gather 5 logs — enough for your crafting table, tools, sticks, and shield.",
                ObjectiveType.COLLECT,
                5,
                new String[]{
                        "minecraft:oak_log", "minecraft:spruce_log", "minecraft:birch_log",
                        "minecraft:jungle_log", "minecraft:acacia_log", "minecraft:dark_oak_log",
                        "minecraft:mangrove_log", "minecraft:cherry_log", "minecraft:warped_stem", "minecraft:crimson_stem"
                },
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        objectives.add(new Objective(
                "craft_planks",
                "Craft Planks",
                "Turn your logs into 20 planks for your table, sticks, tools, and shield.",
                ObjectiveType.CRAFT,
                20,
                new String[]{
                        "minecraft:oak_planks", "minecraft:spruce_planks", "minecraft:birch_planks",
                        "minecraft:jungle_planks", "minecraft:acacia_planks", "minecraft:dark_oak_planks",
                        "minecraft:mangrove_planks", "minecraft:cherry_planks", "minecraft:warped_planks", "minecraft:crimson_planks"
                },
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        objectives.add(new Objective(
                "craft_table",
                "Craft a Crafting Table",
                "Make a crafting table so you can keep making tools and gear.",
                ObjectiveType.CRAFT,
                1,
                new String[]{"minecraft:crafting_table"},
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        objectives.add(new Objective(
                "craft_sticks",
                "Craft Sticks",
                "Craft 13 sticks — enough for every tool through your diamond pickaxe.",
                ObjectiveType.CRAFT,
                13,
                new String[]{"minecraft:stick"},
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        // The target of 2 counts conditions met, planks and sticks, not items, and
        // updateProgression counts every plank kind even though only oak planks are listed here.
        objectives.add(new Objective(
                "gather_wood_pickaxe_materials",
                "Gather Wood Pickaxe Materials",
                "Gather 3 planks and 2 sticks before making a wooden pickaxe.",
                ObjectiveType.COLLECT,
                2,
                new String[]{
                        "minecraft:oak_planks",
                        "minecraft:stick"
                },
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        objectives.add(new Objective(
                "craft_wood_pickaxe",
                "Craft a Wooden Pickaxe",
                "Use 3 planks and 2 sticks to make a wooden pickaxe for mining stone.",
                ObjectiveType.CRAFT,
                1,
                new String[]{"minecraft:wooden_pickaxe"},
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        // The target of 24 is checked against cobblestone and stone summed together.
        objectives.add(new Objective("mine_stone", "Mine Stone", "Mine at least 24 stone blocks.", ObjectiveType.MINE, 24, new String[]{"minecraft:cobblestone", "minecraft:stone"}, new String[0], true, false, false, false, false, null, null, null));
        objectives.add(new Objective(
                "gather_stone_pickaxe_materials",
                "Gather Stone Pickaxe Materials",
                "Gather 3 cobblestone and 2 sticks before making a stone pickaxe.",
                ObjectiveType.COLLECT,
                2,
                new String[]{
                        "minecraft:cobblestone",
                        "minecraft:stick"
                },
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        objectives.add(new Objective(
                "craft_stone_pickaxe",
                "Craft a Stone Pickaxe",
                "Upgrade to a stone pickaxe using 3 cobblestone and 2 sticks.",
                ObjectiveType.CRAFT,
                1,
                new String[]{"minecraft:stone_pickaxe"},
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        objectives.add(new Objective(
                "gather_stone_tools_materials",
                "Gather Stone Tool Materials",
                "Gather 4 cobblestone and 4 sticks before making a stone axe and shovel.",
                ObjectiveType.COLLECT,
                2,
                new String[]{
                        "minecraft:cobblestone",
                        "minecraft:stick"
                },
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        objectives.add(new Objective(
                "craft_stone_tools",
                "Craft Stone Tools",
                "Craft a stone axe and stone shovel for survival.",
                ObjectiveType.CRAFT,
                2,
                new String[]{
                        "minecraft:stone_axe",
                        "minecraft:stone_shovel"
                },
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        objectives.add(new Objective("collect_coal", "Collect Coal", "Mine or gather 2 coal for smelting iron.", ObjectiveType.COLLECT, 2, new String[]{"minecraft:coal"}, new String[0], true, false, false, false, false, null, null, null));
        objectives.add(new Objective(
                "find_food",
                "Find Food",
                "Hunt animals or forage for 3 food. Raw meat and fish won't count as ready food — you'll cook them next.",
                ObjectiveType.FIND,
                3,
                new String[]{
                        "minecraft:apple", "minecraft:carrot", "minecraft:potato",
                        "minecraft:beef", "minecraft:chicken", "minecraft:porkchop",
                        "minecraft:mutton",
                        "minecraft:cod", "minecraft:salmon"
                },
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        // Target 1 pairs with the 0-or-1 flag set in updateProgression once 8 cobblestone or stone
        // are held.
        objectives.add(new Objective(
                "gather_furnace_materials",
                "Gather Furnace Materials",
                "Gather 8 cobblestone before you craft a furnace.",
                ObjectiveType.COLLECT,
                1,
                new String[]{"minecraft:cobblestone"},
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        objectives.add(new Objective(
                "craft_furnace",
                "Craft a Furnace",
                "Build a furnace so you can cook food and smelt iron.",
                ObjectiveType.CRAFT,
                1,
                new String[]{"minecraft:furnace"},
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        objectives.add(new Objective(
                "smelt_food",
                "Cook Food",
                "Cook your raw meat and fish in the furnace. You need 3 cooked food items.",
                ObjectiveType.SMELT,
                3,
                new String[]{
                        "minecraft:cooked_beef", "minecraft:cooked_chicken", "minecraft:cooked_porkchop",
                        "minecraft:cooked_mutton", "minecraft:cooked_salmon", "minecraft:cooked_cod",
                        "minecraft:baked_potato"
                },
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        // Sets 33 as the raw iron target that both the collect_raw_iron branch and its display
        // text read.
        objectives.add(new Objective(
                "collect_raw_iron",
                "Collect Raw Iron",
                "Mine 33 raw iron — enough for your pickaxe, sword, shield, full armor set, and bucket.",
                ObjectiveType.COLLECT,
                33,
                new String[]{"minecraft:raw_iron"},
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        objectives.add(new Objective(
                "smelt_iron",
                "Smelt Iron",
                "Smelt all 33 raw iron into ingots in your furnace.",
                ObjectiveType.SMELT,
                33,
                new String[]{"minecraft:iron_ingot"},
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        objectives.add(new Objective(
                "gather_iron_tools_materials",
                "Prepare Iron Tools",
                "Keep 5 iron ingots and 3 sticks ready for your pickaxe and sword.",
                ObjectiveType.COLLECT,
                2,
                new String[]{
                        "minecraft:iron_ingot",
                        "minecraft:stick"
                },
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        objectives.add(new Objective(
                "craft_iron_pickaxe",
                "Craft an Iron Pickaxe",
                "Use 3 iron ingots and 2 sticks to make a strong pickaxe.",
                ObjectiveType.CRAFT,
                1,
                new String[]{"minecraft:iron_pickaxe"},
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        objectives.add(new Objective(
                "craft_iron_sword",
                "Craft an Iron Sword",
                "Use 2 iron ingots and 1 stick to prepare for defense.",
                ObjectiveType.CRAFT,
                1,
                new String[]{"minecraft:iron_sword"},
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        objectives.add(new Objective(
                "prepare_shield_materials",
                "Prepare Shield Materials",
                "Keep 6 planks and 1 iron ingot ready — you should still have these after crafting your iron tools.",
                ObjectiveType.COLLECT,
                2,
                new String[]{
                        "minecraft:oak_planks",
                        "minecraft:iron_ingot"
                },
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        objectives.add(new Objective(
                "craft_shield",
                "Craft a Shield",
                "Craft a shield for defense using 6 planks and 1 iron ingot.",
                ObjectiveType.CRAFT,
                1,
                new String[]{"minecraft:shield"},
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        // Target 1 again pairs with a 0-or-1 flag; the 24-ingot threshold is fixed in
        // updateProgression.
        objectives.add(new Objective(
                "prepare_iron_armor_materials",
                "Prepare Iron Armor Materials",
                "Keep 24 iron ingots ready for a full armor set.",
                ObjectiveType.COLLECT,
                1,
                new String[]{"minecraft:iron_ingot"},
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        // Target 4 is compared with the summed count of all four armor kinds.
        objectives.add(new Objective(
                "craft_iron_armor",
                "Craft Full Iron Armor",
                "Craft a helmet, chestplate, leggings, and boots using 24 iron ingots.",
                ObjectiveType.CRAFT,
                4,
                new String[]{
                        "minecraft:iron_helmet",
                        "minecraft:iron_chestplate",
                        "minecraft:iron_leggings",
                        "minecraft:iron_boots"
                },
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        objectives.add(new Objective(
                "obtain_bucket",
                "Obtain a Bucket",
                "Craft a bucket using 3 iron ingots — you should still have these left from your earlier mining.",
                ObjectiveType.COLLECT,
                1,
                new String[]{"minecraft:bucket"},
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        objectives.add(new Objective("find_diamonds", "Find Diamonds", "Mine diamonds from deep underground.", ObjectiveType.FIND, 1, new String[]{"minecraft:diamond"}, new String[0], true, false, false, false, false, null, null, null));
        objectives.add(new Objective(
                "prepare_diamond_pickaxe_materials",
                "Prepare Diamond Pickaxe Materials",
                "Gather 3 diamonds and 2 sticks before crafting a diamond pickaxe.",
                ObjectiveType.COLLECT,
                2,
                new String[]{
                        "minecraft:diamond",
                        "minecraft:stick"
                },
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        objectives.add(new Objective(
                "craft_diamond_pickaxe",
                "Craft a Diamond Pickaxe",
                "Use diamonds and sticks to make a powerful pickaxe.",
                ObjectiveType.CRAFT,
                1,
                new String[]{"minecraft:diamond_pickaxe"},
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        objectives.add(new Objective("collect_obsidian", "Collect Obsidian", "Mine obsidian for the portal frame.", ObjectiveType.COLLECT, 10, new String[]{"minecraft:obsidian"}, new String[0], true, false, false, false, false, null, null, null));
        objectives.add(new Objective("build_portal", "Build a Nether Portal", "Create a rectangular portal frame and light it.", ObjectiveType.BUILD, 1));
        objectives.add(new Objective("enter_nether", "Enter the Nether", "Step through the portal to enter the Nether.", ObjectiveType.ENTER, 1));
        objectives.add(new Objective("find_fortress", "Find a Nether Fortress", "Search the Nether for a fortress.", ObjectiveType.FIND, 1));
        // Uses the short form and has no branch in updateProgression; only onBlazeDefeated
        // completes it.
        objectives.add(new Objective("kill_blaze", "Kill a Blaze", "Defeat a Blaze to obtain its rod.", ObjectiveType.KILL, 1));
        objectives.add(new Objective("collect_blaze_rods", "Collect Blaze Rods", "Gather blaze rods for the final fight.", ObjectiveType.COLLECT, 6, new String[]{"minecraft:blaze_rod"}, new String[0], true, false, false, false, false, null, null, null));
        objectives.add(new Objective("obtain_ender_pearls", "Obtain Ender Pearls", "Gather ender pearls from Endermen.", ObjectiveType.COLLECT, 6, new String[]{"minecraft:ender_pearl"}, new String[0], true, false, false, false, false, null, null, null));
        objectives.add(new Objective(
                "prepare_eyes_materials",
                "Prepare Eyes of Ender Materials",
                "Gather 1 ender pearl and 1 blaze rod before crafting eyes of ender.",
                ObjectiveType.COLLECT,
                2,
                new String[]{
                        "minecraft:ender_pearl",
                        "minecraft:blaze_rod"
                },
                new String[0],
                true, false, false, false, false, null, null, null
        ));
        objectives.add(new Objective("craft_eyes", "Craft Eyes of Ender", "Use the pearls and blaze powder to make eyes.", ObjectiveType.CRAFT, 1, new String[]{"minecraft:ender_eye"}, new String[0], true, false, false, false, false, null, null, null));
        objectives.add(new Objective("find_stronghold", "Find the Stronghold", "Use the eyes to locate the stronghold.", ObjectiveType.ADVANCEMENT, 1));
        objectives.add(new Objective("enter_end_portal", "Enter the End Portal", "Activate the portal and step into the End.", ObjectiveType.ENTER, 1));
        objectives.add(new Objective("prepare_end", "Prepare for the End", "Make sure you have armor, food, and weapons.", ObjectiveType.COMPLETE, 1));
        objectives.add(new Objective("enter_end", "Enter the End", "Step into the End dimension.", ObjectiveType.ENTER, 1));
        objectives.add(new Objective("destroy_crystals", "Destroy the End Crystals", "Break the crystals that heal the dragon.", ObjectiveType.COMPLETE, 1));
        objectives.add(new Objective("defeat_dragon", "Defeat the Ender Dragon", "Defeat the Ender Dragon.", ObjectiveType.COMPLETE, 1));
        // Last entry; onEnderDragonDefeated advances past it right after defeat_dragon.
        objectives.add(new Objective("complete_game", "Minecraft Complete!", "You beat the game.", ObjectiveType.COMPLETE, 1));
    }

    /**
     * Returns the manager's own list rather than a copy, so a caller that changes it changes every
     * player's lookups.
     */
    public List<Objective> getObjectives() { return objectives; }
}
