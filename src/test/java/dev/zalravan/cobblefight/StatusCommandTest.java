/*
 * Checks the bare cobblefight command: a player sees their CFR, rank and win-loss record, while
 * the console, passed as a null player, gets an error line instead.
 */
package dev.zalravan.cobblefight;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StatusCommandTest {
    @Test
    void showsCfrRankAndRecord(@TempDir Path dir) {
        try (TestGame game = new TestGame(dir)) {
            class_3222 alice = game.connect("alice", false);
            game.command(alice, "cobblefight");
            assertEquals("CFR: 1000 | Rank: Pokémon Trainer | W-L: 0-0", TestGame.last(alice));
            game.command(null, "cobblefight");
            assertEquals("[console] A player is required to run this command here", game.output.getLast());
        }
    }
}
