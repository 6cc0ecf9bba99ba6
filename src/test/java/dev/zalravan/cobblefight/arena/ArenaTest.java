/*
 * Tests the rules an Arena applies: who may use it by rating, whether its stored shape is sound,
 * and whether a player stands inside it. Each case starts from the same valid arena built by
 * arena() and changes one thing. JUnit makes a new test instance per method, so every test gets
 * its own fresh config.
 */
package dev.zalravan.cobblefight.arena;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zalravan.cobblefight.config.CobbleFightConfig;
import dev.zalravan.cobblefight.rating.PlayerProfile;

import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

import org.junit.jupiter.api.Test;

class ArenaTest {
    private final CobbleFightConfig config = new CobbleFightConfig();

    /** Blocks 0,64,0 to 10,64,10 in the overworld, spawns above 2,64,2 and 8,64,8. */
    private static Arena arena() {
        return new Arena("main", "minecraft:overworld",
                BlockPoint.of(new class_2338(0, 64, 0)), BlockPoint.of(new class_2338(10, 64, 10)),
                new ArenaSpawn(2.5, 65, 2.5, 0, 0), new ArenaSpawn(8.5, 65, 8.5, 180, 0), true);
    }

    private boolean admits(Arena arena, int cfr) {
        // The new profile's CFR is overwritten, so only the given rating decides the outcome.
        PlayerProfile profile = PlayerProfile.create(UUID.randomUUID(), "p", config);
        profile.cfr = cfr;
        return arena.isAvailableTo(profile, config);
    }

    private static class_3222 playerAt(String dimension, double x, double y, double z) {
        // Builds a world for the named dimension and a player at exact coordinates without
        // starting a game.
        class_3218 world = new class_3218(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(dimension)));
        class_3222 player = new class_3222(null, "p", 0, world);
        player.method_48105(world, x, y, z, java.util.Set.of(), 0, 0);
        return player;
    }

    @Test
    void availabilityTakesTheHighestOfConfigArenaAndRankMinimums() {
        Arena arena = arena();
        // The bar is the highest of the config minimum, the arena minimum and the minimum rank's
        // start: 1000 beats 800, so 999 fails.
        config.rating.minimumCfr = 1000;
        arena.minimumCfr = 800;
        assertFalse(admits(arena, 999));
        assertTrue(admits(arena, 1000));
        // Raising the arena minimum to 1100 makes it the highest, moving the bar to 1100.
        arena.minimumCfr = 1100;
        assertFalse(admits(arena, 1099));
        assertTrue(admits(arena, 1100));
        // The rank id is matched trimmed and ignoring case; ace_trainer starts at 1200, which
        // beats 1100.
        arena.minimumRank = " Ace_Trainer ";
        assertFalse(admits(arena, 1199));
        assertTrue(admits(arena, 1200));
        // A rank id the config lacks closes the arena to every rating, even 100000.
        arena.minimumRank = "legend";
        assertFalse(admits(arena, 100_000));
    }

    @Test
    void structuralValidityNeedsAGoodIdAndFiniteSpawnsInsideTheSelection() {
        assertTrue(arena().structurallyValid());
        Arena topEdge = arena();
        // x 11 lies on the far face of block 10 and passes, while 11.5 fails below; y 66, above
        // the one-block-high selection, still passes.
        topEdge.player1Spawn = new ArenaSpawn(11, 66, 0, 0, 0);
        assertTrue(topEdge.structurallyValid());

        Arena badId = arena();
        // A space in the id is enough to make the arena invalid.
        badId.id = "main arena";
        assertFalse(badId.structurallyValid());
        Arena outside = arena();
        outside.player2Spawn = new ArenaSpawn(11.5, 65, 8.5, 0, 0);
        assertFalse(outside.structurallyValid());
        Arena notANumber = arena();
        // Coordinates and angles must be finite: NaN and infinity each fail.
        notANumber.player1Spawn = new ArenaSpawn(2.5, Double.NaN, 2.5, 0, 0);
        assertFalse(notANumber.structurallyValid());
        Arena badYaw = arena();
        badYaw.player2Spawn = new ArenaSpawn(8.5, 65, 8.5, Float.POSITIVE_INFINITY, 0);
        assertFalse(badYaw.structurallyValid());
    }

    @Test
    void containsUsesInclusiveBoundsWidenedByTheMarginInTheArenaDimension() {
        Arena arena = arena();
        // With margin 2, x and z run from -2 to 13 inclusive, the far face of block 10 plus the
        // margin, and y starts at 62; y 68 is still inside.
        assertTrue(arena.contains(playerAt("minecraft:overworld", -2, 62, -2), 2));
        assertTrue(arena.contains(playerAt("minecraft:overworld", 13, 68, 13), 2));
        assertFalse(arena.contains(playerAt("minecraft:overworld", 13.01, 65, 5), 2));
        assertFalse(arena.contains(playerAt("minecraft:overworld", 5, 61.99, 5), 2));
        assertFalse(arena.contains(playerAt("minecraft:overworld", 5, 65, -2.01), 2));
        assertFalse(arena.contains(playerAt("minecraft:overworld", 11.5, 65, 5), 0));
        // Identical coordinates in another dimension are outside.
        assertFalse(arena.contains(playerAt("minecraft:the_nether", 5, 65, 5), 2));
    }
}
