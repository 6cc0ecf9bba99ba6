/*
 * Covers the join and leave commands: the order in which join refusals are checked, joining any
 * arena or one named arena, tab completion of arena names, and removal from the queue after a
 * party change. Each test builds its state step by step with TestGame and reads the reply as the
 * player's last chat line.
 */
package dev.zalravan.cobblefight;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.brigadier.suggestion.Suggestion;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QueueCommandsTest {
    @Test
    void joinIsRefusedWithoutPartyDefaultArenaOrAvailableArena(@TempDir Path dir) {
        try (TestGame game = new TestGame(dir)) {
            class_3222 admin = game.connect("admin", true);
            class_3222 alice = game.connect("alice", false);
            // Refusals come in order: an empty party first, then no default arena; once an arena
            // exists, an unknown name gets the same text as an arena barred by CFR or rank.
            game.command(alice, "cobblefight join");
            assertEquals("You need at least one Pokémon in your party to join the CobbleFight queue.", TestGame.last(alice));
            game.party(alice, "cobblemon:pikachu");
            game.command(alice, "cobblefight join");
            assertEquals("Matchmaking is unavailable because the server has no default arena.", TestGame.last(alice));
            game.buildArena(admin, "main");
            game.command(alice, "cobblefight join nothere");
            assertEquals("That arena is not available for your CFR or rank.", TestGame.last(alice));
        }
    }

    @Test
    void joinAndLeaveTheQueue(@TempDir Path dir) {
        try (TestGame game = new TestGame(dir)) {
            game.buildArena(game.connect("admin", true), "main");
            class_3222 alice = game.connect("alice", false);
            game.party(alice, "cobblemon:pikachu");
            game.command(alice, "cobblefight join");
            assertEquals("Joined matchmaking for any available arena.", TestGame.last(alice));
            game.command(alice, "cobblefight leave");
            assertEquals("You left the CobbleFight queue.", TestGame.last(alice));
            game.command(alice, "cobblefight leave");
            assertEquals("You are not currently queued.", TestGame.last(alice));
            // Arena ids are matched ignoring case, so MAIN joins main, and naming an arena limits
            // matchmaking to that arena.
            game.command(alice, "cobblefight join MAIN");
            assertEquals("Joined matchmaking for arena main only.", TestGame.last(alice));
        }
    }

    @Test
    void joinCompletesOnlyFreeArenas(@TempDir Path dir) {
        try (TestGame game = new TestGame(dir)) {
            class_3222 admin = game.connect("admin", true);
            game.buildArena(admin, "main");
            game.buildArena(admin, "side");
            // main is taken by the running match, so completion for carol must offer only side.
            game.startMatch(game.connect("alice", false), game.connect("bob", false));
            // Suggestions are asked of the server's dispatcher directly, with carol's command
            // source, and waited on with join.
            List<String> completions = game.server.method_3734().method_9235()
                    .getCompletionSuggestions("cobblefight join ", game.server.source(game.connect("carol", false)))
                    .join().getList().stream().map(Suggestion::getText).toList();
            assertEquals(List.of("side"), completions);
        }
    }

    @Test
    void partyChangeWhileQueuedLeavesTheQueueOnNextTick(@TempDir Path dir) {
        try (TestGame game = new TestGame(dir)) {
            game.buildArena(game.connect("admin", true), "main");
            class_3222 alice = game.connect("alice", false);
            game.party(alice, "cobblemon:pikachu");
            game.command(alice, "cobblefight join");
            // A party change does not remove alice at once; the check runs on the next tick, and
            // the later leave confirms she is out.
            game.party(alice, "cobblemon:eevee");
            assertEquals("Joined matchmaking for any available arena.", TestGame.last(alice));
            game.tick(1);
            assertEquals("You left the CobbleFight queue because your Pokémon party changed.", TestGame.last(alice));
            game.command(alice, "cobblefight leave");
            assertEquals("You are not currently queued.", TestGame.last(alice));
        }
    }
}
