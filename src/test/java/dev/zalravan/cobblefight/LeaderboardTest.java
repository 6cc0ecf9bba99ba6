/*
 * Seeds players.json before the game starts, then checks the leaderboard command's ordering and
 * paging through console output.
 */
package dev.zalravan.cobblefight;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LeaderboardTest {
    /**
     * Three players tie at 1000, so their order tests the tie-breaks: alice's 2 wins put her first
     * among them, while bob and Dave tie on wins and bob is expected first, although 'D' sorts
     * before 'b' in plain character order.
     */
    private static final String PLAYERS = """
            {"schemaVersion": 2, "players": {
              "00000000-0000-0000-0000-000000000001": {"uuid": "00000000-0000-0000-0000-000000000001",
                "lastKnownName": "Dave", "cfr": 1000, "wins": 0, "losses": 3},
              "00000000-0000-0000-0000-000000000002": {"uuid": "00000000-0000-0000-0000-000000000002",
                "lastKnownName": "bob", "cfr": 1000, "wins": 0, "losses": 1},
              "00000000-0000-0000-0000-000000000003": {"uuid": "00000000-0000-0000-0000-000000000003",
                "lastKnownName": "alice", "cfr": 1000, "wins": 2, "losses": 1},
              "00000000-0000-0000-0000-000000000004": {"uuid": "00000000-0000-0000-0000-000000000004",
                "lastKnownName": "carol", "cfr": 1250, "wins": 5, "losses": 2}}}
            """;

    /**
     * Works like the arena listing: only the console lines added by this command are returned.
     */
    private static List<String> run(TestGame game, String command) {
        int from = game.output.size();
        game.command(null, command);
        return game.output.subList(from, game.output.size());
    }

    @Test
    void pagesListPlayersByRatingWinsAndName(@TempDir Path dir) throws IOException {
        Files.createDirectories(dir.resolve("world/cobblefight"));
        Files.writeString(dir.resolve("world/cobblefight/players.json"), PLAYERS);
        try (TestGame game = new TestGame(dir)) {
            assertEquals(List.of(
                    "[console] CobbleFight Leaderboard — page 1/1",
                    "[console] 1. carol — 1250 CFR — Ace Trainer — 5W/2L",
                    "[console] 2. alice — 1000 CFR — Pokémon Trainer — 2W/1L",
                    "[console] 3. bob — 1000 CFR — Pokémon Trainer — 0W/1L",
                    "[console] 4. Dave — 1000 CFR — Pokémon Trainer — 0W/3L"), run(game, "cobblefight leaderboard"));
            // Page 2 is past the single page holding four players and gets CobbleFight's own
            // message, while 0 is refused by the integer argument's minimum of 1 before the
            // command runs.
            assertEquals(List.of("[console] Leaderboard page 2 does not exist."), run(game, "cobblefight leaderboard 2"));
            assertEquals(List.of("[console] Integer must not be less than 1, found 0"), run(game, "cobblefight leaderboard 0"));
        }
    }
}
