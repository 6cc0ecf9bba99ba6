/*
 * Covers four ways a match ends early: the move timer running out, leaving the arena,
 * disconnecting during battle, and disconnecting before the battle starts. Each test builds the
 * default arena with an operator, pairs two fresh players and checks their last chat lines. A
 * forfeit is rated as a 24-point loss, while a disconnect before battle start cancels the match
 * with no rating change.
 */
package dev.zalravan.cobblefight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ForfeitTest {
    /**
     * Both players start at 1000, so an even match moves 24 each way; 976 drops the loser to
     * Rookie Trainer, while 1024 stays Pokémon Trainer.
     */
    private static final String DEFEAT = "Defeat — CFR 1000 → 976 (-24), Rookie Trainer";
    private static final String VICTORY = "Victory — CFR 1000 → 1024 (+24), Pokémon Trainer";

    private static String where(class_3222 player) {
        return player.method_37908().method_27983().method_29177() + " "
                + player.method_23317() + " " + player.method_23318() + " " + player.method_23321();
    }

    /**
     * A forfeit sends a reason line and then the rating line, so the last two messages hold both;
     * at least two messages must exist.
     */
    private static List<String> lastTwo(class_3222 player) {
        List<String> messages = TestGame.messages(player);
        return messages.subList(messages.size() - 2, messages.size());
    }

    @Test
    void exceedingTheMoveTimerForfeits(@TempDir Path dir) {
        try (TestGame game = new TestGame(dir)) {
            game.buildArena(game.connect("admin", true), "main");
            class_3222 alice = game.connect("alice", false);
            class_3222 bob = game.connect("bob", false);
            game.startMatch(alice, bob);
            // Only bob has chosen, so alice is the one on the clock; after 90 seconds of ticks at
            // 20 per second she has had both warnings, and one more tick forfeits her.
            game.battle(bob).choose(bob.method_5667());
            game.tick(90 * 20);
            assertEquals(List.of("30 seconds remain to choose your move.", "10 seconds remain to choose your move."),
                    lastTwo(alice));
            game.tick(1);
            assertEquals(List.of("You forfeited because you exceeded the move timer.", DEFEAT), lastTwo(alice));
            assertEquals(List.of("Your opponent exceeded the move timer; you win by forfeit.", VICTORY), lastTwo(bob));
        }
    }

    @Test
    void leavingTheArenaForfeits(@TempDir Path dir) {
        try (TestGame game = new TestGame(dir)) {
            game.buildArena(game.connect("admin", true), "main");
            class_3222 alice = game.connect("alice", false);
            class_3222 bob = game.connect("bob", false);
            game.startMatch(alice, bob);
            // Moving alice far from the arena is noticed on the next tick and counts as her
            // forfeit.
            alice.method_48105(alice.method_37908(), 50, 64, 50, Set.of(), 0, 0);
            game.tick(1);
            assertEquals(List.of("You forfeited because you left the arena.", DEFEAT), lastTwo(alice));
            assertEquals(VICTORY, TestGame.last(bob));
        }
    }

    @Test
    void disconnectingInBattleForfeitsAndRejoinReturnsThePlayer(@TempDir Path dir) {
        try (TestGame game = new TestGame(dir)) {
            game.buildArena(game.connect("admin", true), "main");
            class_3222 alice = game.connect("alice", false);
            class_3222 bob = game.connect("bob", false);
            // alice starts in the nether, so her return point cannot be confused with the arena
            // spawns in the overworld.
            alice.method_48105(game.server.world("minecraft:the_nether"), 40, 70, -5, Set.of(), 0, 0);
            game.startMatch(alice, bob);
            // The disconnect forfeits at once with no tick; on rejoin alice is sent back to her
            // saved spot, and her drop to 976 stands.
            game.game.disconnect("alice");
            assertEquals(List.of("Your opponent disconnected; you win by forfeit.", VICTORY), lastTwo(bob));
            game.connect("alice", false);
            assertEquals("You were returned to your pre-match location.", TestGame.last(alice));
            assertEquals("minecraft:the_nether 40.0 70.0 -5.0", where(alice));
            game.command(alice, "cobblefight");
            assertEquals("CFR: 976 | Rank: Rookie Trainer | W-L: 0-1", TestGame.last(alice));
        }
    }

    @Test
    void disconnectBeforeBattleStartCancelsWithoutRating(@TempDir Path dir) {
        try (TestGame game = new TestGame(dir)) {
            game.buildArena(game.connect("admin", true), "main");
            class_3222 alice = game.connect("alice", false);
            class_3222 bob = game.connect("bob", false);
            game.party(alice, "cobblemon:pikachu");
            game.party(bob, "cobblemon:charmander");
            game.command(alice, "cobblefight join");
            game.command(bob, "cobblefight join");
            game.tick(20);
            assertEquals("Match found against bob in arena main.", TestGame.last(alice));
            // bob leaves after the match is found but before the battle starts: 40 more ticks
            // create no battle, and alice keeps 1000 and 0-0.
            game.game.disconnect("bob");
            assertEquals("Match cancelled because a player disconnected before battle start.", TestGame.last(alice));
            game.tick(40);
            assertNull(game.battle(alice));
            game.command(alice, "cobblefight");
            assertEquals("CFR: 1000 | Rank: Pokémon Trainer | W-L: 0-0", TestGame.last(alice));
        }
    }
}
