package com.example.tutorialguide;

import com.example.tutorialguide.command.GuideCommand;
import com.example.tutorialguide.progression.ProgressionManager;
import com.example.tutorialguide.progression.ProgressionPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1510;
import net.minecraft.class_1545;
import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server-side entry point; it owns the single shared ProgressionManager and routes lifecycle,
 * join, tick and death events to it.
 */
public class TutorialGuideMod implements ModInitializer {
	public static final String MOD_ID = "tutorialguide";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Static so the event lambdas and other classes can reach it; it stays null until onInitialize
	 * runs.
	 */
	public static ProgressionManager progressionManager;

	@Override
	public void onInitialize() {
		// Initialize core progression logic manager
		progressionManager = new ProgressionManager();

		// Register networking payload types
		ProgressionPayload.register();

		// Register commands
		GuideCommand.register();

		// Register server lifecycle and events
		ServerLifecycleEvents.SERVER_STARTED.register(this::onServerStarted);
		ServerLifecycleEvents.SERVER_STOPPING.register(this::onServerStopping);

		// Initialize progression state when the overworld loads
		ServerWorldEvents.LOAD.register((server, world) -> {
			// Only the Overworld triggers initialization, so loading any other
			// world leaves progression state alone.
			if (world.method_27983() == class_1937.field_25179) {
				progressionManager.ensureProgressionInitialized(server, world);
			}
		});

		// When a player joins, ensure their progression is loaded and synced
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			class_3222 player = handler.field_14140;
			// Loads the saved progression (or creates one) before syncing, so the sync always has a
			// loaded progression to send.
			progressionManager.loadPlayerProgression(server, player);
			progressionManager.syncPlayerProgression(player, false);
		});

		// Tick events to check and update progression status
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			// Runs for every online player on every server tick, so updateProgression must stay
			// cheap.
			for (class_3222 player : server.method_3760().method_14571()) {
				progressionManager.updateProgression(player);
			}
		});

		// Handle mob kill progression hooks
		ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
			// Skip deaths in worlds without a server
			if (entity.method_37908().method_8503() == null) return;
			
			// Only a server player attacker counts; deaths with any other attacker, or none, are
			// ignored.
			class_1297 attacker = damageSource.method_5529();
			if (attacker instanceof class_3222 player) {
				// The checks are exclusive, so at most one hook fires per death.
				if (entity instanceof class_1545) {
					progressionManager.onBlazeDefeated(player);
				} else if (entity.method_5864() == class_1299.field_6110) {
					progressionManager.onEndCrystalDestroyed(player);
				} else if (entity instanceof class_1510) {
					progressionManager.onEnderDragonDefeated(player);
				}
			}
		});

		// An end crystal is not a living entity, so AFTER_DEATH never fires for it; any attack by a
		// player who is not a spectator destroys it.
		AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
			if (player instanceof class_3222 serverPlayer && !player.method_7325() && entity.method_5864() == class_1299.field_6110) {
				progressionManager.onEndCrystalDestroyed(serverPlayer);
			}
			return class_1269.field_5811;
		});
	}

	private void onServerStarted(MinecraftServer server) {
		progressionManager.ensureServerProgression(server);
	}

	private void onServerStopping(MinecraftServer server) {
		// Saves on stopping, while the server can still write to disk.
		progressionManager.saveAll(server);
	}
}
