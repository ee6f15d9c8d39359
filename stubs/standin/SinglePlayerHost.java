// Stand-in for the game and Fabric Loader in single-player: loads the mod from fabric.mod.json, starts a server with
// three worlds, joins one player and plays the player's actions, one a line, from standard input.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;

public class SinglePlayerHost {
    /** Fixed, so that a second run on the same world folder finds the player's save. */
    private static final UUID PLAYER_UUID = UUID.fromString("00000000-0000-4000-8000-000000000001");
    private static final Map<String, class_5321<class_1937>> DIMENSIONS = Map.of(
            "overworld", class_1937.field_25179, "the_nether", class_1937.field_25180, "the_end", class_1937.field_25181);

    public final MinecraftServer server;
    public final class_3222 player = new class_3222();
    private final class_310 client = class_310.method_1551();
    private final Map<class_5321<class_1937>, class_638> clientWorlds = new HashMap<>();
    private final Consumer<String> out;

    public static void main(String[] args) throws Exception {
        loadMod();
        SinglePlayerHost host = new SinglePlayerHost(Path.of(args.length > 0 ? args[0] : "run/world"), PLAYER_UUID, System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            host.run(line);
        }
        host.stop();
    }

    /** Creates the `main` and then the `client` entrypoints that fabric.mod.json names, and initialises each. */
    public static void loadMod() throws Exception {
        JsonObject entrypoints;
        try (Reader reader = new InputStreamReader(SinglePlayerHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        // Each entrypoint must be a plain class name here; Fabric Loader also accepts objects
        // naming an adapter, and method or field references.
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
    }

    /** Starts the server on the world folder and joins the player, whom the client follows. */
    public SinglePlayerHost(Path worldDir, UUID playerUuid, Consumer<String> out) {
        this.out = out;
        server = new MinecraftServer(worldDir);
        // Registry access is null here, unlike the game, and SERVER_STARTING is never fired.
        CommandRegistrationCallback.EVENT.invoker().register(server.dispatcher, null, class_2170.class_5364.INTEGRATED);
        server.worlds.values().forEach(world -> ServerWorldEvents.LOAD.invoker().onWorldLoad(server, world));
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        client.field_1724 = new class_746();
        for (class_1657 p : List.of(player, client.field_1724)) {
            p.uuid = playerUuid;
            p.name = "Player";
            p.x = 0.5;
            p.y = 64;
            p.z = 0.5;
        }
        enter(class_1937.field_25179);
        server.method_3760().method_14571().add(player);
        // The packet sender is null here; Fabric passes a real one to JOIN handlers.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), null, server);
    }

    /** Plays one line: a chat command or one of the player's actions; a line that cannot be done prints why. */
    public void run(String line) {
        out.accept("> " + line);
        String[] w = line.trim().split(" +");
        try {
            if (line.startsWith("/")) {
                server.dispatcher.execute(line.substring(1), new class_2168(player, text -> out.accept("[chat] " + text.getString())));
                return;
            }
            switch (w[0]) {
                case "give" -> {
                    String[] id = w[1].split(":", 2);
                    class_2960 itemId = class_2960.method_60655(id[0], id[1]);
                    class_1792 item = class_7923.field_41178.get(itemId);
                    // Unknown item ids are registered on the fly; Minecraft's frozen item registry
                    // would refuse them.
                    int left = player.method_31548().insert(item != null ? item : class_7923.field_41178.register(itemId, new class_1792()), Integer.parseInt(w[2]));
                    if (left > 0) out.accept(left + " did not fit in the inventory");
                }
                case "gamemode" -> player.field_13974.gameMode = Arrays.stream(class_1934.values()).filter(mode -> mode.id.equals(w[1]))
                        .findFirst().orElseThrow(() -> new IllegalArgumentException("unknown game mode"));
                case "dimension" -> enter(Objects.requireNonNull(DIMENSIONS.get(w[1]), "unknown dimension"));
                case "block" -> {
                    class_2680 state = new class_2680(block(w[1]));
                    class_2338 pos = player.method_24515().method_10069(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
                    player.world.blocks.put(pos, state);
                    client.field_1687.blocks.put(pos, state);
                }
                case "mob" -> {
                    for (class_1937 world : List.of(player.world, client.field_1687)) {
                        class_1588 mob = new class_1588();
                        mob.health = Float.parseFloat(w[2]);
                        place(mob, w[1], world, Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]));
                        world.entities.add(mob);
                    }
                }
                case "kill" -> {
                    class_1297 mob = switch (w[1]) {
                        case "blaze" -> new class_1545();
                        case "ender_dragon" -> new class_1510();
                        case "end_crystal" -> new class_1297();
                        default -> new class_1588();
                    };
                    place(mob, w[1], player.world, 0, 0, 0);
                    // The player's blow; one destroys an end crystal, which is not alive and so does not die.
                    AttackEntityCallback.EVENT.invoker().interact(player, player.world, class_1268.field_5808, mob, null);
                    // The callback's ActionResult is ignored, so the mob dies even when a handler
                    // cancels the attack, which Fabric would honour.
                    if (mob instanceof class_1309 living) {
                        living.health = 0;
                        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(living, new class_1282(player));
                    }
                }
                case "tick" -> {
                    for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                        // A tick here ages players and fires END_SERVER_TICK only; no
                        // START_SERVER_TICK, world or entity ticks.
                        server.method_3760().method_14571().forEach(p -> p.field_6012++);
                        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
                    }
                }
                case "hud" -> hud().forEach(out);
                default -> throw new IllegalArgumentException("unknown action");
            }
        } catch (Exception e) {
            out.accept("Cannot do '" + line + "': " + e.getMessage());
        }
    }

    /** Renders HUD frames for about 0.7 s of wall-clock time and returns what the last one drew. */
    public List<String> hud() {
        List<String> drawn;
        long end = System.currentTimeMillis() + 700;
        do {
            drawn = frame();
            LockSupport.parkNanos(16_000_000L);
        } while (System.currentTimeMillis() < end);
        return drawn;
    }

    /** Renders one HUD frame and returns what it drew. */
    public List<String> frame() {
        class_332 drawContext = new class_332();
        // The tick delta is always 1.0 here; the game passes the frame's partial tick.
        HudRenderCallback.EVENT.invoker().onHudRender(drawContext, 1.0f);
        return drawContext.drawn;
    }

    public void stop() {
        // Only SERVER_STOPPING fires; the game also fires SERVER_STOPPED and unloads worlds,
        // firing their UNLOAD events.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }

    private void enter(class_5321<class_1937> dimension) {
        // Swaps world references only; no world-change event fires, unlike a real dimension
        // change.
        player.world = server.worlds.get(dimension);
        client.field_1687 = clientWorlds.computeIfAbsent(dimension, class_638::new);
        client.field_1724.world = client.field_1687;
    }

    /** Puts an entity of that name into the world at the offset from the player. */
    private void place(class_1297 entity, String name, class_1937 world, double dx, double dy, double dz) {
        entity.name = name;
        entity.type = name.equals("end_crystal") ? class_1299.field_6110 : new class_1299<>(name);
        entity.world = world;
        entity.x = player.x + dx;
        entity.y = player.y + dy;
        entity.z = player.z + dz;
    }

    private static class_2248 block(String name) throws IllegalAccessException {
        for (Field field : class_2246.class.getFields()) {
            if (((class_2248) field.get(null)).name().equals(name)) return (class_2248) field.get(null);
        }
        throw new IllegalArgumentException("unknown block");
    }
}
