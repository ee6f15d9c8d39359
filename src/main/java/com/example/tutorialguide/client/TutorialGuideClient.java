package com.example.tutorialguide.client;

import com.example.tutorialguide.TutorialGuideMod;
import com.example.tutorialguide.progression.ProgressionPayload;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1588;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;

/**
 * Client HUD state is static and is overwritten only by the latest payload from the server.
 */
public class TutorialGuideClient implements ClientModInitializer {
	// Current latest synchronized progress state from server
	private static String currentObjectiveId = "";
	private static String currentObjectiveTitle = "";
	private static String currentObjectiveDescription = "";
	private static String currentDisplayText = "";
	private static int currentProgress = 0;
	private static boolean complete = false;
	private static boolean showCompletion = false;
	private static int completionFrames = 0;

	// Smooth transition tracking
	private static long textChangeTimestamp = System.currentTimeMillis();
	/**
	 * A text change fades in over 600 ms; for example, 300 ms after a change the text alpha is 0.5
	 * × 255 = 127.
	 */
	private static final long FADE_DURATION_MS = 600; // 0.6 seconds fade transition

	// Smooth RGB interpolation tracking
	private static float currentR = 0.23f;
	private static float currentG = 0.51f;
	private static float currentB = 0.96f;
	private static long lastFrameTime = System.currentTimeMillis();

	// Hostile and portal panel fade-in/out animation tracking
	private static float hostileFadeAlpha = 0.0f;
	private static float portalFadeAlpha = 0.0f;

	// Cached portal coordinate scans (so the block scan doesn't run every frame)
	private static class_2338 cachedPortalPos = null;
	private static double cachedPortalDistSq = 0.0;
	/**
	 * Frames left before the next portal scan; at 0 or below, the next eligible frame scans.
	 */
	private static int scanCooldown = 0;

	@Override
	public void onInitializeClient() {
		// Receiver of our custom progress payload from the server
		ClientPlayNetworking.registerGlobalReceiver(ProgressionPayload.ID, (payload, context) -> {
			String newText = payload.displayText().isEmpty() ? payload.title() : payload.displayText();
			// Only a change in shown text or description restarts the fade, so progress-only
			// updates do not flicker.
			if (!newText.equals(currentDisplayText) || !payload.description().equals(currentObjectiveDescription)) {
				textChangeTimestamp = System.currentTimeMillis();
			}

			currentObjectiveId = payload.objectiveId();
			currentObjectiveTitle = payload.title();
			currentObjectiveDescription = payload.description();
			currentDisplayText = newText;
			currentProgress = payload.progress();
			complete = payload.complete();
			showCompletion = payload.showCompletion();
			
			if (showCompletion) {
				// Counted down once per HUD frame, so how long the flash lasts depends on frame
				// rate.
				completionFrames = 60; // Show the completion flash for 60 HUD frames
			}
		});

		// Register HUD renderer
		HudRenderCallback.EVENT.register((drawContext, tickDelta) -> {
			class_310 client = class_310.method_1551();
			if (client.field_1724 == null || client.field_1687 == null || TutorialGuideMod.progressionManager == null) {
				return;
			}
			if (!TutorialGuideMod.progressionManager.isEnabled()) {
				return;
			}

			if (completionFrames > 0) {
				completionFrames--;
			}

			drawObjectiveHud(drawContext, client);
		});
	}

	private static void drawObjectiveHud(class_332 drawContext, class_310 client) {
		class_327 renderer = client.field_1772;

		long now = System.currentTimeMillis();

		// Find nearest hostile mob quickly
		class_1588 nearestHostile = null;
		// Strictly inside 16 blocks (256 squared). The query box is a cube, so its corners are
		// filtered out here.
		double minHostileDistSq = 16.0 * 16.0; // Range radius 16 blocks

		if (client.field_1687 != null && client.field_1724 != null) {
			List<class_1588> hostiles = client.field_1687.method_8390(
					class_1588.class,
					client.field_1724.method_5829().method_1014(16.0),
					entity -> entity.method_5805() && !entity.method_7325()
			);

			for (class_1588 hostile : hostiles) {
				double dSq = client.field_1724.method_5858(hostile);
				
				// Vertical height leeway: Show warning if within 4 blocks height (above to below),
				// OR if the hostile can see us or is targeting us
				double yDiff = Math.abs(hostile.method_23318() - client.field_1724.method_23318());
				boolean closeY = yDiff <= 4.0;
				boolean isHuntingOrCanSee = hostile.method_6057(client.field_1724) || 
						(hostile.method_5968() != null && hostile.method_5968() == client.field_1724);

				// A mob more than 4 blocks above or below still counts if it can see the player or
				// targets it.
				if (closeY || isHuntingOrCanSee) {
					if (dSq < minHostileDistSq) {
						minHostileDistSq = dSq;
						nearestHostile = hostile;
					}
				}
			}
		}

		boolean hasHostile = nearestHostile != null;
		int hostileDistance = hasHostile ? (int) Math.sqrt(minHostileDistSq) : 0;
		String hostileName = hasHostile ? nearestHostile.method_5476().getString() : "";
		float hostileHealth = hasHostile ? nearestHostile.method_6032() : 0.0f;
		float hostileHearts = hostileHealth / 2.0f;
		// Whole hearts print without decimals: 20 health gives "10❤" and 7 health gives "3.5❤".
		String heartsDisplay = hasHostile 
								? (hostileHearts == (int) hostileHearts 
									? ((int) hostileHearts) + "❤" 
									: String.format("%.1f❤", hostileHearts)) 
								: "";

		boolean isObsidianObjective = "collect_obsidian".equals(currentObjectiveId) || "build_portal".equals(currentObjectiveId);

		// Locate nearby ruined portals (throttled to run once every 15 frames)
		if (isObsidianObjective && scanCooldown-- <= 0) {
			scanCooldown = 15;
			cachedPortalPos = null;
			// Only matches strictly within 48 blocks are kept. Grid corners reach about 51.5
			// blocks (36, 8, 36), so some sampled hits are dropped.
			cachedPortalDistSq = 48.0 * 48.0;

			if (client.field_1687 != null && client.field_1724 != null && client.field_1687.method_27983() == class_1937.field_25179) {
				class_2338 pPos = client.field_1724.method_24515();
				// Samples every 3rd block horizontally and every 2nd block vertically: 25 × 25 × 9
				// = 5625 lookups per scan. Matches off this grid are not found.
				for (int dx = -36; dx <= 36; dx += 3) {
					for (int dz = -36; dz <= 36; dz += 3) {
						for (int dy = -8; dy <= 8; dy += 2) {
							class_2338 checkPos = pPos.method_10069(dx, dy, dz);
							class_2680 bState = client.field_1687.method_8320(checkPos);
							if (bState.method_27852(class_2246.field_22423) || bState.method_27852(class_2246.field_10092) || bState.method_27852(class_2246.field_10515)) {
								double dSq = pPos.method_10262(checkPos);
								if (dSq < cachedPortalDistSq) {
									cachedPortalDistSq = dSq;
									cachedPortalPos = checkPos;
								}
							}
						}
					}
				}
			}
		}

		// A cached position from an earlier objective is ignored once the objective is no longer
		// obsidian-related.
		boolean hasPortal = isObsidianObjective && cachedPortalPos != null;
		int portalDistance = hasPortal ? (int) Math.sqrt(cachedPortalDistSq) : 0;
		String portalCoordsStr = hasPortal ? cachedPortalPos.method_10263() + ", " + cachedPortalPos.method_10264() + ", " + cachedPortalPos.method_10260() : "";

		// Mathematically smoothed RGB colors
		float targetR, targetG, targetB;
		if (hasHostile) {
			// The sine period is 2π × 250 ≈ 1.57 s. Red stays between 0.9 and 1.0, while green and
			// blue drop from 0.22 to 0.
			double pulse = (Math.sin(now / 250.0) + 1.0) / 2.0; // frequent red pulse
			targetR = 0.9f + (float) (pulse * 0.1f);
			targetG = 0.22f * (float) (1.0 - pulse);
			targetB = 0.22f * (float) (1.0 - pulse);
		} else if (hasPortal) {
			targetR = 0.96f;
			targetG = 0.75f;
			targetB = 0.15f;
		} else if (completionFrames > 0) {
			targetR = 0.3f;
			targetG = 0.82f;
			targetB = 0.32f;
		} else {
			targetR = 0.23f;
			targetG = 0.51f;
			targetB = 0.96f;
		}

		// Calculate lerp scale based on frame delta (clamped to 1.0 so it never overshoots)
		float dt = Math.min(1.0f, (now - lastFrameTime) / 150.0f);
		lastFrameTime = now;

		currentR += (targetR - currentR) * dt;
		currentG += (targetG - currentG) * dt;
		currentB += (targetB - currentB) * dt;

		// Clamped so each channel fits in 8 bits before shifting; the alpha byte is forced to
		// 0xFF.
		int borderR = Math.max(0, Math.min(255, (int) (currentR * 255)));
		int borderG = Math.max(0, Math.min(255, (int) (currentG * 255)));
		int borderB = Math.max(0, Math.min(255, (int) (currentB * 255)));
		int borderColor = 0xFF000000 | (borderR << 16) | (borderG << 8) | borderB; // Solid opaque border

		// Smooth fade-in interpolation for text changes
		long textElapsed = now - textChangeTimestamp;
		float textFadeAlphaFloat = Math.min(1.0f, (float) textElapsed / FADE_DURATION_MS);
		int textAlpha = (int) (textFadeAlphaFloat * 255); // Scale text opacity from 0 to 255

		// Smooth hostile fade-in/fade-out
		float targetHostileAlpha = hasHostile ? 1.0f : 0.0f;
		// The same dt drives the panel fades, so they ease at the same rate as the border color.
		hostileFadeAlpha += (targetHostileAlpha - hostileFadeAlpha) * dt;

		// Smooth portal fade-in/fade-out
		float targetPortalAlpha = hasPortal ? 1.0f : 0.0f;
		portalFadeAlpha += (targetPortalAlpha - portalFadeAlpha) * dt;

		// Matrices transformation (scale down by 0.85f to keep it compact)
		drawContext.method_51448().method_22903();
		float scale = 0.85f;
		drawContext.method_51448().method_22905(scale, scale, 1.0f);

		int startX = 12;
		int startY = 12;
		int cardWidth = 240; // Base visual width before scaling
		int maxTextWidth = cardWidth - 14; // padding

		// Wrap strings
		String mainTextStr = currentDisplayText.isEmpty() ? (currentObjectiveTitle.isEmpty() ? "Minecraft Complete!" : currentObjectiveTitle) : currentDisplayText;
		List<class_5481> wrappedMainText = renderer.method_1728(class_2561.method_43470(mainTextStr), maxTextWidth);
		List<class_5481> wrappedDescText = !currentObjectiveDescription.isEmpty() 
				? renderer.method_1728(class_2561.method_43470(currentObjectiveDescription), maxTextWidth) 
				: List.of();

		// Calculate card height (expanded to support Ruined Portal hints smoothly)
		int contentYOffset = 16; // title spacing
		if (completionFrames > 0) contentYOffset += 14;
		contentYOffset += wrappedMainText.size() * 10; // line height 10px
		if (!wrappedDescText.isEmpty()) contentYOffset += wrappedDescText.size() * 9 + 3;
		// Below 0.05 the panel is treated as gone, so it adds no height.
		if (portalFadeAlpha > 0.05f) contentYOffset += (int)(18 * 3 * portalFadeAlpha); // Add panel height smoothly
		if (hostileFadeAlpha > 0.05f) contentYOffset += (int)(16 * hostileFadeAlpha); // Add hostile panel height smoothly
		int cardHeight = contentYOffset + 6; // bottom padding

		// Background drop shadow
		drawContext.method_25294(startX + 2, startY + 2, startX + cardWidth + 2, startY + cardHeight + 2, 0x66000000);
		// Background card
		drawContext.method_25294(startX, startY, startX + cardWidth, startY + cardHeight, 0xD010141D); // Semi-transparent dark charcoal

		// Sidebar color stripe
		drawContext.method_25294(startX, startY, startX + 3, startY + cardHeight, borderColor);

		int currentY = startY + 5;
		int contentX = startX + 8;

		// Completion flash text
		if (completionFrames > 0) {
			drawContext.method_51439(renderer, class_2561.method_43470("✔ OBJECTIVE COMPLETED!"), contentX, currentY, 0xFF4CAF50, true);
			currentY += 13;
		}

		// Small label
		drawContext.method_51439(renderer, class_2561.method_43470("TUTORIAL GUIDE"), contentX, currentY, 0xFF94A3B8, true);
		currentY += 11;

		// Wrapped Main Objective Title with sliding alpha override
		int titleColor = (textAlpha << 24) | 0xFFD700;
		for (class_5481 line : wrappedMainText) {
			drawContext.method_51430(renderer, line, contentX, currentY, titleColor, true);
			currentY += 10;
		}

		// Wrapped Details and tips with sliding alpha override
		if (!wrappedDescText.isEmpty()) {
			currentY += 2;
			int descColor = ((int)(textAlpha * 0.85f) << 24) | 0xCBD5E1;
			for (class_5481 line : wrappedDescText) {
				drawContext.method_51430(renderer, line, contentX, currentY, descColor, false);
				currentY += 9;
			}
		}

		// Draw Ruined Portal location hint (with extended clean alert box for coordinates and loot routing)
		if (portalFadeAlpha > 0.05f) {
			currentY += 3;
			int portalAlphaInt = (int)(portalFadeAlpha * 255);
			int alertBgColor = ((int)(portalFadeAlpha * 153) << 24) | 0x78350f; // Darker orange background
			drawContext.method_25294(startX + 3, currentY, startX + cardWidth, currentY + 14, alertBgColor);
			String portalMsg = "🏛 RUINED PORTAL: " + portalCoordsStr + " (" + portalDistance + "m)";
			int portalTextColor = (portalAlphaInt << 24) | 0xFDE68A; // Bright gold text
			drawContext.method_51439(renderer, class_2561.method_43470(portalMsg), contentX, currentY + 3, portalTextColor, true);
			currentY += 16;

			// Auxiliary tips inside the card
			int tipColor = (portalAlphaInt << 24) | 0xFEF3C7;
			drawContext.method_51439(renderer, class_2561.method_43470(" 📦 Loot Chest: Check for free Obsidian & Fire Charge"), contentX, currentY, tipColor, false);
			currentY += 9;
			drawContext.method_51439(renderer, class_2561.method_43470(" ⛏ Mine: Standard Obsidian (use Diamond Pick)"), contentX, currentY, tipColor, false);
			currentY += 9;
			drawContext.method_51439(renderer, class_2561.method_43470(" ⚠ Note: Crying Obsidian CANNOT light portals!"), contentX, currentY, (portalAlphaInt << 24) | 0xFCA5A5, false);
			currentY += 9;
			drawContext.method_51439(renderer, class_2561.method_43470(" 💧 Tip: Pour Water Bucket on Lava to create Obsidian"), contentX, currentY, tipColor, false);
			currentY += 11;
		}

		// Draw Hostile Warning status with dynamic pulse/flash
		if (hostileFadeAlpha > 0.05f) {
			currentY += 2;
			int alertAlpha = (int)(hostileFadeAlpha * 255);
			// Toggles every 350 ms, independently of the smoothed border pulse.
			boolean pulse = (now / 350) % 2 == 0;
			int alertBgColor = ((int)(hostileFadeAlpha * 153) << 24) | (pulse ? 0xB91C1C : 0x7F1D1D); // Flashing rich deep red
			drawContext.method_25294(startX + 3, currentY, startX + cardWidth, currentY + 14, alertBgColor);
			String alertMsg = "⚠ HOSTILE NEARBY: " + hostileName + " (" + hostileDistance + "m - " + heartsDisplay + ")";
			int alertTextColor = (alertAlpha << 24) | 0xFEF08A; // Bold yellow
			drawContext.method_51439(renderer, class_2561.method_43470(alertMsg), contentX, currentY + 3, alertTextColor, true);
		}

		// Restores the matrix pushed above; otherwise the scale would carry into later HUD
		// rendering.
		drawContext.method_51448().method_22909();
	}
}
