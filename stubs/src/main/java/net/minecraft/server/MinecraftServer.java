// Stand-in for the Minecraft server: a game dir, two empty worlds, players, commands and Fabric's server events.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;
import net.minecraft.class_3965;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public class MinecraftServer {
    private final Path gameDir;
    private final Consumer<String> output;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final Map<String, class_3222> knownPlayers = new HashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    private final class_2170 commandManager = new class_2170();

    /** Output receives what players, the console and broadcasts are told, one line each. */
    public MinecraftServer(Path gameDir, Consumer<String> output) {
        this.gameDir = gameDir.toAbsolutePath();
        this.output = output;
        for (String name : new String[]{"overworld", "the_nether"}) {
            class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", name));
            worlds.put(key, new class_3218(key));
        }
    }

    public Path method_27050(class_5218 path) {
        return gameDir.resolve("world").resolve(path.relativePath).normalize();
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    public class_2168 method_3739() {
        return new class_2168(this, null, 4, false);
    }

    public void print(String line) {
        output.accept(line);
    }

    /** The world with that identifier, or null. */
    public class_3218 world(String id) {
        class_2960 location = class_2960.method_12829(id);
        return location == null ? null : worlds.get(class_5321.method_29179(class_7924.field_41223, location));
    }

    public void start() {
        // Null stands for the registry access and environment that Minecraft passes, and
        // SERVER_STARTING is never fired here.
        CommandRegistrationCallback.EVENT.invoker().register(commandManager.method_9235(), null, null);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    public void tick() {
        // Only END_SERVER_TICK fires here; START_SERVER_TICK and the world tick events never do.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Stopping comes first, then every player leaves. */
    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        // SERVER_STOPPED is never fired here, unlike on a real server.
        playerManager.method_14571().forEach(player -> disconnect(player.method_7334().getName()));
    }

    /** A player joins where they last left, or at 0, 64, 0 in the overworld the first time. */
    public class_3222 connect(String name, boolean op) {
        class_3222 player = knownPlayers.computeIfAbsent(name, ignored ->
                new class_3222(this, name, op ? 4 : 0, world("minecraft:overworld")));
        playerManager.add(player);
        // The packet sender is null here, and the INIT connection event is not fired.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), null, this);
        return player;
    }

    public void disconnect(String name) {
        class_3222 player = player(name);
        if (player == null) return;
        playerManager.remove(player);
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(player), this);
    }

    /** The online player with that name, or null. */
    public class_3222 player(String name) {
        class_3222 player = knownPlayers.get(name);
        return player != null && playerManager.method_14602(player.method_5667()) == player ? player : null;
    }

    /** Runs a command line for a player, or for the console when player is null. */
    public void command(class_3222 player, String line) {
        commandManager.method_44252(player == null ? method_3739() : source(player), line);
    }

    public class_2168 source(class_3222 player) {
        return new class_2168(this, player, player.permissionLevel(), false);
    }

    public class_1269 attackBlock(class_3222 player, class_2338 position) {
        // Only the callback runs, with a fixed hand and face; nothing breaks or changes a block
        // afterwards as in Minecraft.
        return AttackBlockCallback.EVENT.invoker().interact(player, player.method_37908(), class_1268.field_5808, position, class_2350.field_11036);
    }

    public class_1269 useBlock(class_3222 player, class_2338 position) {
        return UseBlockCallback.EVENT.invoker().interact(player, player.method_37908(), class_1268.field_5808, new class_3965(position));
    }
}
