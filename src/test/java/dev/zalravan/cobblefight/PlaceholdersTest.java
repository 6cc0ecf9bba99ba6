/*
 * After one rated win by alice over bob, checks the same stats three ways: text placeholders
 * filled through the placeholder library, CobbleFightApi lookups, and the colored rank component.
 * The second test pins down which keys parse as a leaderboard position.
 */
package dev.zalravan.cobblefight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zalravan.cobblefight.api.CobbleFightApi;

import eu.pb4.placeholders.api.PlaceholderContext;
import eu.pb4.placeholders.api.Placeholders;

import java.nio.file.Path;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlaceholdersTest {
    private static String fill(String text, PlaceholderContext context) {
        return Placeholders.parseText(class_2561.method_43470(text), context).getString();
    }

    @Test
    void placeholdersAndApiFollowARatedMatch(@TempDir Path dir) {
        try (TestGame game = new TestGame(dir)) {
            class_3222 alice = game.connect("alice", true);
            class_3222 bob = game.connect("bob", false);
            game.buildArena(alice, "main");
            game.startMatch(alice, bob);
            game.battle(alice).win(alice.method_5667());
            game.tick(1);

            String stats = "%cobblefight:cfr% %cobblefight:rank% %cobblefight:wins%-%cobblefight:losses%";
            assertEquals("1024 Pokémon Trainer 1-0", fill(stats, PlaceholderContext.of(alice)));
            assertEquals("976 Rookie Trainer 0-1", fill(stats, PlaceholderContext.of(bob)));
            // Only two players have profiles, so the third position fills in as empty text rather
            // than staying unresolved.
            String board = "[%cobblefight:leaderboard_1%|%cobblefight:leaderboard_2%|%cobblefight:leaderboard_3%]";
            assertEquals("[alice|bob|]", fill(board, PlaceholderContext.of(alice)));
            assertEquals("[alice|bob|]", fill(board, PlaceholderContext.of(game.server)));
            // A server context has no player, so the per-player cfr placeholder is left as written
            // while the leaderboard one still resolves.
            assertEquals("%cobblefight:cfr% alice", fill("%cobblefight:cfr% %cobblefight:leaderboard_1%",
                    PlaceholderContext.of(game.server)));

            assertEquals(1024, CobbleFightApi.profile(alice.method_5667()).orElseThrow().cfr());
            assertTrue(CobbleFightApi.profile(UUID.randomUUID()).isEmpty());
            assertEquals("bob", CobbleFightApi.leaderboard(2).orElseThrow().name());
            assertTrue(CobbleFightApi.leaderboard(3).isEmpty());
            // Keys are trimmed, case is ignored and a cobblefight: prefix is accepted; an unknown
            // key such as elo gives an empty result.
            assertEquals("1", CobbleFightApi.resolve(bob.method_5667(), " CobbleFight:Losses ").orElseThrow());
            assertEquals("rookie_trainer", CobbleFightApi.resolve(bob.method_5667(), "rank_id").orElseThrow());
            assertEquals("alice", CobbleFightApi.resolve(null, "leaderboard_1").orElseThrow());
            assertTrue(CobbleFightApi.resolve(alice.method_5667(), "elo").isEmpty());
            // The color is carried on the component's style, while its text stays the plain rank
            // name.
            class_2561 colored = CobbleFightApi.resolveComponent(bob.method_5667(), "rank_colored").orElseThrow();
            assertEquals("Rookie Trainer", colored.getString());
            assertEquals(0x55FF55, colored.method_10866().method_10973().method_27716());
        }
    }

    @Test
    void leaderboardPositionAcceptsOnlyPositiveIntegers() {
        assertEquals(OptionalInt.of(12), CobbleFightApi.leaderboardPosition("CobbleFight:Leaderboard_12"));
        // Zero, negatives, non-digits, an empty suffix, a number too large for an int and a key
        // without the leaderboard prefix all give no position.
        for (String key : List.of("leaderboard_0", "leaderboard_-1", "leaderboard_x", "leaderboard_",
                "leaderboard_99999999999999999999", "cfr")) {
            assertTrue(CobbleFightApi.leaderboardPosition(key).isEmpty(), key);
        }
    }
}
