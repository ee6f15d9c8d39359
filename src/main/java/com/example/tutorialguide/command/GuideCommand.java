/*
 * Builds the /guide command tree and hooks it into Fabric's command registration callback. Each
 * branch (skip, reset, progress and bare /guide) takes the player from the command source, calls
 * the shared progressionManager held on TutorialGuideMod, and sends one feedback line. Bare /guide
 * repeats the progress branch. No progression state is kept here; every action goes through the
 * manager.
 */
package com.example.tutorialguide.command;

import com.example.tutorialguide.TutorialGuideMod;
import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Registers the /guide command for showing, skipping and resetting guide progress.
 */
public class GuideCommand {

    /**
     * Only hooks a callback. The tree is built when that event fires, so this has to be called
     * before commands are registered or /guide never appears.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> registerCommands(dispatcher));
    }

    private static void registerCommands(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("guide")
                .then(class_2170.method_9247("skip")
                        .executes(ctx -> {
                            // A source with no player skips the body and sends no message, but the
                            // command still returns 1, which counts as success.
                            class_3222 player = ctx.getSource().method_44023();
                            if (player != null) {
                                // Skipping goes through the manager's completion path rather than
                                // editing progression here, so any work done when an objective
                                // completes also runs on skip.
                                TutorialGuideMod.progressionManager.completeCurrentObjective(player);
                                ctx.getSource().method_9226(() -> class_2561.method_43470("Skipped the current objective."), false);
                            }
                            return 1;
                        }))
                .then(class_2170.method_9247("reset")
                        .executes(ctx -> {
                            class_3222 player = ctx.getSource().method_44023();
                            if (player != null) {
                                TutorialGuideMod.progressionManager.resetProgression(player);
                                ctx.getSource().method_9226(() -> class_2561.method_43470("Guide progression reset."), false);
                            }
                            return 1;
                        }))
                .then(class_2170.method_9247("progress")
                        .executes(ctx -> {
                            class_3222 player = ctx.getSource().method_44023();
                            if (player != null) {
                                // A null objective means the player has run past the last
                                // objective, so it is reported as complete rather than as an
                                // error.
                                var current = TutorialGuideMod.progressionManager.getCurrentObjective(player);
                                if (current == null) {
                                    ctx.getSource().method_9226(() -> class_2561.method_43470("Guide progression is complete."), false);
                                } else {
                                    ctx.getSource().method_9226(() -> class_2561.method_43470("Current objective: " + current.getTitle()), false);
                                }
                            }
                            return 1;
                        }))
                .executes(ctx -> {
                    class_3222 player = ctx.getSource().method_44023();
                    if (player != null) {
                        var current = TutorialGuideMod.progressionManager.getCurrentObjective(player);
                        if (current == null) {
                            ctx.getSource().method_9226(() -> class_2561.method_43470("Guide progression is complete."), false);
                        } else {
                            ctx.getSource().method_9226(() -> class_2561.method_43470("Current objective: " + current.getTitle()), false);
                        }
                    }
                    return 1;
                }));
    }
}
