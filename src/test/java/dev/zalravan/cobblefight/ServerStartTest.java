/*
 * Covers what a game does on first start and on stop. A fresh folder gets a default config and an
 * empty arena list written to disk. Stopping the game mid-match ends the battle, tells both
 * players, returns them to where they stood and clears the saved return point. The stop test
 * declares its players and battle before the try block so they can still be checked after close
 * has stopped the game.
 */
package dev.zalravan.cobblefight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerStartTest {
    private static JsonObject read(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    /**
     * Produces a dimension id followed by three coordinates, the form the stop test compares, such
     * as minecraft:overworld -20.0 64.0 30.0.
     */
    private static String where(class_3222 player) {
        return player.method_37908().method_27983().method_29177() + " "
                + player.method_23317() + " " + player.method_23318() + " " + player.method_23321();
    }

    @Test
    void firstStartWritesDefaultConfigAndEmptyArenas(@TempDir Path dir) throws IOException {
        try (TestGame game = new TestGame(dir)) {
            JsonObject config = read(dir.resolve("config/cobblefight/config.json"));
            assertEquals(1000, config.getAsJsonObject("rating").get("baseCfr").getAsInt());
            assertEquals(90, config.getAsJsonObject("battle").get("moveTimeoutSeconds").getAsInt());
            assertEquals(20, config.getAsJsonObject("matchmaking").get("matchIntervalTicks").getAsInt());
            assertEquals(10, config.getAsJsonObject("general").get("leaderboardPageSize").getAsInt());
            assertEquals(8, config.getAsJsonArray("ranks").size());
            assertEquals("new_trainer", config.getAsJsonArray("ranks").get(0).getAsJsonObject().get("id").getAsString());
            // Arenas are written under the world folder, not the config folder, and start as an
            // object holding an empty arenas array.
            JsonObject arenas = read(dir.resolve("world/cobblefight/arenas.json"));
            assertEquals(0, arenas.getAsJsonArray("arenas").size());
        }
    }

    @Test
    void stopEndsRunningMatchAndSavesPlayersBackWhereTheyStood(@TempDir Path dir) throws IOException {
        Path playersFile = dir.resolve("world/cobblefight/players.json");
        class_3222 alice;
        class_3222 bob;
        PokemonBattle battle;
        try (TestGame game = new TestGame(dir)) {
            game.buildArena(game.connect("admin", true), "main");
            alice = game.connect("alice", false);
            bob = game.connect("bob", false);
            // Each player is moved to a distinct point, alice into another dimension, so their
            // return after the match can be told apart from any other placement.
            alice.method_48105(game.server.world("minecraft:the_nether"), 40, 70, -5, Set.of(), 0, 0);
            bob.method_48105(bob.method_37908(), -20, 64, 30, Set.of(), 0, 0);
            game.startMatch(alice, bob);
            battle = game.battle(alice);
            // While the match runs, alice's record in the players file already holds
            // pendingReturn, written before any stop happens.
            assertTrue(read(playersFile).getAsJsonObject("players")
                    .getAsJsonObject(alice.method_5667().toString()).has("pendingReturn"));
        }
        // Leaving the try block called close, which stopped the game, so these checks see the
        // state that stop left behind.
        assertTrue(battle.getEnded());
        assertEquals("Match cancelled because the server is stopping.", TestGame.last(alice));
        assertEquals("Match cancelled because the server is stopping.", TestGame.last(bob));
        assertEquals("minecraft:the_nether 40.0 70.0 -5.0", where(alice));
        assertEquals("minecraft:overworld -20.0 64.0 30.0", where(bob));
        // The file is read again after stop, and neither player keeps pendingReturn once sent
        // back.
        JsonObject players = read(playersFile).getAsJsonObject("players");
        for (class_3222 player : new class_3222[]{alice, bob}) {
            assertFalse(players.getAsJsonObject(player.method_5667().toString()).has("pendingReturn"));
        }
    }
}
