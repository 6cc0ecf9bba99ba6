/*
 * Plays a full rated match and checks the results of the win: chat lines, ratings, return
 * teleports, and the history and Pokémon usage saved in players.json. The second test edits
 * config.json, reloads it, then checks win rewards, reward commands, item overflow and a
 * first-time rank reward. TestGame.startMatch queues alice and bob, finds the match and starts the
 * battle, as the opening message list shows.
 */
package dev.zalravan.cobblefight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RatedMatchTest {
    private static String where(class_3222 player) {
        return player.method_37908().method_27983().method_29177() + " "
                + player.method_23317() + " " + player.method_23318() + " " + player.method_23321();
    }

    /**
     * Reads the saved profile straight from disk, keyed by the player's id as a string, so the
     * check covers what was written rather than what is in memory.
     */
    private static JsonObject profile(Path dir, class_3222 player) throws IOException {
        return JsonParser.parseString(Files.readString(dir.resolve("world/cobblefight/players.json"))).getAsJsonObject()
                .getAsJsonObject("players").getAsJsonObject(player.method_5667().toString());
    }

    @Test
    void ratedWinChangesRatingsRecordsHistoryAndReturnsPlayers(@TempDir Path dir) throws IOException {
        try (TestGame game = new TestGame(dir)) {
            game.buildArena(game.connect("admin", true), "main");
            class_3222 alice = game.connect("alice", false);
            class_3222 bob = game.connect("bob", false);
            // alice starts in the nether and bob at another overworld spot, so their return
            // teleports can be told apart from the arena spawns.
            alice.method_48105(game.server.world("minecraft:the_nether"), 40, 70, -5, Set.of(), 0, 0);
            bob.method_48105(bob.method_37908(), -20, 64, 30, Set.of(), 0, 0);
            game.startMatch(alice, bob);
            assertEquals(List.of("Joined matchmaking for any available arena.", "Match found against bob in arena main.",
                    "Rated battle started. Leaving the arena or exceeding the move timer forfeits the match."),
                    TestGame.messages(alice));
            assertEquals("Match found against alice in arena main.", TestGame.messages(bob).get(1));
            // Which player gets which spawn is not fixed, so the two positions are compared as a
            // set.
            assertEquals(Set.of("minecraft:overworld 2.5 65.0 2.5", "minecraft:overworld 8.5 65.0 8.5"),
                    Set.of(where(alice), where(bob)));

            // The win settles with no ticks: the 24-point change, each player's return and bob's
            // summary are all in place straight after.
            game.battle(alice).win(alice.method_5667());
            assertEquals("Victory — CFR 1000 → 1024 (+24), Pokémon Trainer", TestGame.last(alice));
            assertEquals("Defeat — CFR 1000 → 976 (-24), Rookie Trainer", TestGame.last(bob));
            assertEquals("minecraft:the_nether 40.0 70.0 -5.0", where(alice));
            assertEquals("minecraft:overworld -20.0 64.0 30.0", where(bob));
            game.command(bob, "cobblefight");
            assertEquals("CFR: 976 | Rank: Rookie Trainer | W-L: 0-1", TestGame.last(bob));

            JsonObject winner = profile(dir, alice);
            JsonObject history = winner.getAsJsonArray("recentMatches").get(0).getAsJsonObject();
            assertEquals("bob", history.get("opponentName").getAsString());
            assertEquals(24, history.get("cfrChange").getAsInt());
            assertEquals("main", history.get("arenaId").getAsString());
            // Each side's history keeps its own party, and pokemonUsage counts a species once per
            // match, so one win gives pikachu 1.
            assertEquals("[\"cobblemon:pikachu\"]", history.get("usedPokemon").toString());
            assertEquals("{\"cobblemon:pikachu\":1}", winner.get("pokemonUsage").toString());
            JsonObject loserHistory = profile(dir, bob).getAsJsonArray("recentMatches").get(0).getAsJsonObject();
            assertEquals("alice", loserHistory.get("opponentName").getAsString());
            assertEquals(-24, loserHistory.get("cfrChange").getAsInt());
            assertEquals("[\"cobblemon:charmander\"]", loserHistory.get("usedPokemon").toString());
        }
    }

    @Test
    void winGivesConfiguredRewardsAndNewRank(@TempDir Path dir) throws IOException {
        try (TestGame game = new TestGame(dir)) {
            // The config is edited on disk after TestGame has written it, and applied with the
            // reload command before any match, so the new rank and rewards are live for it.
            Path file = dir.resolve("config/cobblefight/config.json");
            JsonObject config = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            config.getAsJsonObject("rewards").add("win", JsonParser.parseString("""
                    {"money": 5, "moneyCommands": ["say {player} won {amount}"],
                     "items": [{"id": "minecraft:diamond", "count": 70}]}"""));
            // The new rank's minimum of 1010 lies between 1000 and 1024, so alice's win reaches it
            // for the first time and fires its first-achieved command.
            config.getAsJsonArray("ranks").add(JsonParser.parseString("""
                    {"id": "test_rank", "name": "Test Rank", "minimumCfr": 1010, "color": "#123456",
                     "firstAchievedRewards": {"commands": ["say {player} is {rank_id}"]}}"""));
            Files.writeString(file, config.toString());
            game.command(null, "cobblefight reload");

            game.buildArena(game.connect("admin", true), "main");
            class_3222 alice = game.connect("alice", false);
            class_3222 bob = game.connect("bob", false);
            game.startMatch(alice, bob);
            // Room for 54 more diamonds only: the rest of the first 64 and the last 6 are dropped.
            alice.method_31548().method_5447(0, new class_1799(class_1802.DIAMOND, 10));
            // Filling slots 1 to 35 leaves slot 0 as the only space; the reward arrives as stacks
            // of at most 64, which is why two separate drops appear.
            for (int slot = 1; slot < 36; slot++) {
                alice.method_31548().method_5447(slot, new class_1799(class_1802.EMERALD, 64));
            }
            game.battle(alice).win(alice.method_5667());

            // Messages 3 to 5 follow the three start messages: the result line already names the
            // new rank, then come the rank notice and the broadcast.
            assertEquals(List.of("Victory — CFR 1000 → 1024 (+24), Test Rank", "Rank achieved: Test Rank!",
                    "alice reached Test Rank!"), TestGame.messages(alice).subList(3, 6));
            assertEquals("[broadcast] alice reached Test Rank!", game.output.getLast());
            assertTrue(game.server.method_3734().serverCommands()
                    .containsAll(List.of("say alice won 5", "say alice is test_rank")));
            // Rewards go only to the winner, so no command carries bob's name.
            assertTrue(game.server.method_3734().serverCommands().stream().noneMatch(line -> line.startsWith("say bob")));
            class_1799 first = alice.method_31548().method_5438(0);
            assertTrue(first.method_31574(class_1802.DIAMOND) && first.method_7947() == 64);
            assertEquals(List.of("minecraft:diamond x10", "minecraft:diamond x6"),
                    alice.dropped().stream().map(class_1799::toString).toList());
        }
    }
}
