/*
 * Runs a full game in a test's temporary folder and gives tests short calls to connect players,
 * send commands, advance ticks, set parties, find battles and read chat. Console lines collect in
 * output, while player messages are read from each player. Tests open it in try-with-resources so
 * that close stops the game.
 */
package dev.zalravan.cobblefight;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.BattleRegistry;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

/** The stand-in game started as the program starts it, in a test's own folder. */
final class TestGame implements AutoCloseable {
    /**
     * Every console line the game prints is appended here through the callback passed to
     * Main.start.
     */
    final List<String> output = new CopyOnWriteArrayList<>();
    final Main game;
    final MinecraftServer server;
    final Path dir;

    TestGame(Path dir) {
        this.dir = dir;
        this.game = Main.start(dir, output::add);
        this.server = game.server;
    }

    class_3222 connect(String name, boolean op) {
        return game.connect(name, op);
    }

    void command(class_3222 player, String line) {
        server.command(player, line);
    }

    void tick(int count) {
        game.tick(count);
    }

    void party(class_3222 player, String... species) {
        Cobblemon.INSTANCE.getStorage().getParty(player).set(Arrays.stream(species).map(class_2960::method_60654).toList());
    }

    PokemonBattle battle(class_3222 player) {
        return BattleRegistry.getBattleByParticipatingPlayer(player);
    }

    /** Marks 0,64,0 to 10,64,10 with spawns above 2,64,2 and 8,64,8, then creates the arena. */
    void buildArena(class_3222 op, String id) {
        command(op, "cobblefight arena wand");
        server.attackBlock(op, new class_2338(0, 64, 0));
        server.useBlock(op, new class_2338(10, 64, 10));
        // Sneaking changes the same attack and use clicks from setting the corners to setting the
        // first and second spawn; it is switched off again so later clicks by this player mark
        // corners.
        op.setSneaking(true);
        server.attackBlock(op, new class_2338(2, 64, 2));
        server.useBlock(op, new class_2338(8, 64, 8));
        op.setSneaking(false);
        command(op, "cobblefight arena create " + id);
    }

    /** Queues both players with a party each and ticks until their battle has started. */
    void startMatch(class_3222 first, class_3222 second) {
        party(first, "cobblemon:pikachu", "cobblemon:eevee");
        party(second, "cobblemon:charmander");
        command(first, "cobblefight join");
        command(second, "cobblefight join");
        // Forty ticks are two match intervals at the default of 20, giving the queue time to pair
        // the players and open the battle.
        tick(40);
    }

    static String last(class_3222 player) {
        List<class_2561> messages = player.messages();
        // Returns an empty string rather than throwing when the player has received no message
        // yet.
        return messages.isEmpty() ? "" : messages.getLast().getString();
    }

    static List<String> messages(class_3222 player) {
        return player.messages().stream().map(class_2561::getString).toList();
    }

    @Override
    public void close() {
        game.stop();
    }
}
