// Stand-in for the Minecraft game's start: the Fabric loader, an integrated server and the local client, driven by console lines.
package net.minecraft.server;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.mojang.brigadier.suggestion.Suggestion;

import eu.pb4.placeholders.api.PlaceholderContext;
import eu.pb4.placeholders.api.Placeholders;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_638;
import net.minecraft.class_746;

public final class Main {
    public final MinecraftServer server;
    public final class_310 client = class_310.method_1551();
    private String localPlayer;

    private Main(MinecraftServer server) {
        this.server = server;
    }

    /**
     * Starts the game in a folder: the loader runs the mods' entrypoints (once a JVM), then a new
     * server starts with no parties or battles left from an earlier run.
     */
    public static Main start(Path gameDir, Consumer<String> output) {
        FabricLoader.getInstance().launch(gameDir);
        class_2477.load(FabricLoader.getInstance().getModIds());
        Cobblemon.INSTANCE.getStorage().clear();
        BattleRegistry.clear();
        class_310.method_1551().leaveWorld();
        Main game = new Main(new MinecraftServer(gameDir, output));
        game.server.start();
        return game;
    }

    /** The first player to connect is the local client's. */
    public class_3222 connect(String name, boolean op) {
        class_3222 player = server.connect(name, op);
        if (localPlayer == null) localPlayer = name;
        if (name.equals(localPlayer)) client.joinWorld(new class_746(player), new class_638(player.method_37908().method_27983()));
        return player;
    }

    public void disconnect(String name) {
        if (name.equals(localPlayer)) client.leaveWorld();
        server.disconnect(name);
    }

    /** Game ticks: the server's, then the client's. */
    public void tick(int count) {
        // Both sides tick on this one thread, server first; in Minecraft the integrated server
        // ticks on its own thread, in no fixed order against the client.
        for (int index = 0; index < count; index++) {
            server.tick();
            client.tick();
        }
    }

    /** The client leaves and ticks once at the title screen, as the game's client does. */
    public void stop() {
        client.leaveWorld();
        client.tick();
        server.stop();
    }

    public static void main(String[] args) throws IOException {
        // Minecraft's Main parses command-line options; here the first argument, if any, is only
        // the game folder, and none means the working directory.
        Main game = start(Path.of(args.length > 0 ? args[0] : ""), System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.strip().equals("stop")) {
            try {
                // Trailing spaces stay: "complete" lines complete the word after them.
                game.run(line.stripLeading());
            } catch (RuntimeException exception) {
                System.out.println("[host] " + exception.getMessage());
            }
        }
        game.stop();
    }

    private void run(String line) {
        if (line.isBlank() || line.startsWith("#")) return;
        if (line.startsWith("/")) {
            server.command(null, line);
            return;
        }
        String[] words = line.split(" +");
        int rest = line.indexOf(' ') < 0 ? line.length() : line.indexOf(' ') + 1;
        switch (words[0]) {
            case "connect" -> connect(words[1], words.length > 2 && words[2].equals("op"));
            case "disconnect" -> disconnect(words[1]);
            case "party" -> Cobblemon.INSTANCE.getStorage().getParty(player(words[1]))
                    .set(Arrays.stream(words, 2, words.length).map(class_2960::method_60654).toList());
            case "attack" -> server.attackBlock(player(words[1]), position(words));
            case "use" -> server.useBlock(player(words[1]), position(words));
            case "sneak" -> player(words[1]).setSneaking(words[2].equals("on"));
            case "tp" -> {
                class_3222 player = player(words[1]);
                class_3218 world = words.length > 5 ? server.world(words[5]) : player.method_37908();
                if (world == null) throw new IllegalArgumentException("no dimension " + words[5]);
                player.method_48105(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]),
                        java.util.Set.of(), player.method_36454(), player.method_36455());
            }
            case "where" -> {
                class_3222 player = player(words[1]);
                System.out.println("[host] " + words[1] + " is in " + player.method_37908().method_27983().method_29177() + " at "
                        + player.method_23317() + " " + player.method_23318() + " " + player.method_23321());
            }
            case "inventory" -> {
                class_3222 player = player(words[1]);
                for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
                    class_1799 stack = player.method_31548().method_5438(slot);
                    if (!stack.method_7960()) System.out.println("[host] " + words[1] + " slot " + slot + ": " + stack);
                }
                player.dropped().forEach(stack -> System.out.println("[host] " + words[1] + " dropped: " + stack));
            }
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "choose" -> battle(words[1]).choose(player(words[1]).method_5667());
            case "win" -> battle(words[1]).win(player(words[1]).method_5667());
            case "key" -> client.pressKey(Integer.parseInt(words[1]));
            case "screen" -> client.renderScreen(words.length > 2 ? Integer.parseInt(words[1]) : -1, words.length > 2 ? Integer.parseInt(words[2]) : -1)
                    .forEach(text -> System.out.println("[screen] " + text));
            case "click" -> System.out.println("[screen] click " + (client.click(Integer.parseInt(words[1]), Integer.parseInt(words[2])) ? "hit" : "missed"));
            case "placeholders" -> {
                String text = line.substring(line.indexOf(' ', rest) + 1);
                PlaceholderContext context = words[1].equals("-") ? PlaceholderContext.of(server) : PlaceholderContext.of(player(words[1]));
                System.out.println("[placeholders] " + Placeholders.parseText(class_2561.method_43470(text), context).getString());
            }
            case "complete" -> {
                String partial = line.substring(line.indexOf('/') + 1);
                class_3222 player = words[1].equals("-") ? null : player(words[1]);
                List<String> suggestions = server.method_3734().method_9235()
                        .getCompletionSuggestions(partial, player == null ? server.method_3739() : server.source(player))
                        .join().getList().stream().map(Suggestion::getText).toList();
                System.out.println("[host] completions: " + String.join(" ", suggestions));
            }
            default -> {
                if (words.length > 1 && words[1].startsWith("/")) {
                    server.command(player(words[0]), line.substring(rest));
                } else {
                    System.out.println("[host] unknown line: " + line);
                }
            }
        }
    }

    private class_3222 player(String name) {
        class_3222 player = server.player(name);
        if (player == null) throw new IllegalArgumentException("no player named " + name + " is online");
        return player;
    }

    private PokemonBattle battle(String name) {
        PokemonBattle battle = BattleRegistry.getBattleByParticipatingPlayer(player(name));
        if (battle == null) throw new IllegalArgumentException(name + " is not in a battle");
        return battle;
    }

    private static class_2338 position(String[] words) {
        return new class_2338(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
    }
}
