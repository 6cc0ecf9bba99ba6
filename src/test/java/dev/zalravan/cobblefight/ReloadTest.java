/*
 * Checks that the reload console command picks up edits made to the config file on disk while a
 * game runs. A valid edit takes effect at once, and an invalid one is refused while the earlier
 * settings keep working. Each test connects two players so the leaderboard has two entries, then
 * compares only the console lines each command produced.
 */
package dev.zalravan.cobblefight;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReloadTest {
    private static List<String> run(TestGame game, String command) {
        // Recording the output size before the command lets the returned sublist cover just the
        // lines that command added.
        int from = game.output.size();
        game.command(null, command);
        return game.output.subList(from, game.output.size());
    }

    private static void editConfig(Path dir, String section, String key, int value) throws IOException {
        Path file = dir.resolve("config/cobblefight/config.json");
        // Reads the whole file, sets one integer in the named section and writes it back; the
        // section must already exist, or Gson returns null for it and addProperty throws.
        JsonObject config = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        config.getAsJsonObject(section).addProperty(key, value);
        Files.writeString(file, config.toString());
    }

    @Test
    void reloadAppliesAnEditedConfig(@TempDir Path dir) throws IOException {
        try (TestGame game = new TestGame(dir)) {
            game.connect("alice", false);
            game.connect("bob", false);
            // With a page size of 1, the two players make two pages, so the header reads page 1/2
            // and only one entry is listed.
            editConfig(dir, "general", "leaderboardPageSize", 1);
            assertEquals(List.of("[console] CobbleFight configuration and arenas reloaded."), run(game, "cobblefight reload"));
            assertEquals(List.of("[console] CobbleFight Leaderboard — page 1/2",
                    "[console] 1. alice — 1000 CFR — Pokémon Trainer — 0W/0L"), run(game, "cobblefight leaderboard"));
        }
    }

    @Test
    void invalidConfigIsRejectedAndThePreviousOneStays(@TempDir Path dir) throws IOException {
        try (TestGame game = new TestGame(dir)) {
            game.connect("alice", false);
            game.connect("bob", false);
            editConfig(dir, "general", "leaderboardPageSize", 1);
            // Five is the lowest move timeout the config accepts, so a value of 1 makes the whole
            // reload fail, including the valid page size edit made just before.
            editConfig(dir, "battle", "moveTimeoutSeconds", 1);
            assertEquals(List.of("[console] Reload failed. The previous valid configuration remains active; check the server log."),
                    run(game, "cobblefight reload"));
            // Page 1/1 shows the earlier page size still rules, not the 1 written to disk.
            assertEquals("[console] CobbleFight Leaderboard — page 1/1", run(game, "cobblefight leaderboard").getFirst());
        }
    }
}
