/*
 * Describes one arena: a box between two corner blocks in a named dimension, a spawn point for
 * each player, and a rating gate. isAvailableTo works out the highest of three CFR floors (global,
 * arena, rank) and compares the profile against it. contains tests a player's position against the
 * box widened by a margin. structurallyValid checks every field and that both spawns lie inside
 * the box, so a repository can reject bad data before use.
 */
package dev.zalravan.cobblefight.arena;

import dev.zalravan.cobblefight.config.CobbleFightConfig;
import dev.zalravan.cobblefight.rating.PlayerProfile;

import java.util.Locale;

import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public final class Arena {
    public String id;
    public String dimension;
    public BlockPoint position1;
    public BlockPoint position2;
    public ArenaSpawn player1Spawn;
    public ArenaSpawn player2Spawn;
    public boolean defaultArena;
    public int minimumCfr;
    /**
     * Empty or blank means no rank gate; only a non-blank id is looked up in the config.
     */
    public String minimumRank = "";

    public Arena() {}

    public Arena(String id, String dimension, BlockPoint position1, BlockPoint position2, ArenaSpawn player1Spawn, ArenaSpawn player2Spawn, boolean defaultArena) {
        // Lowercased so lookups, which also lowercase, find it regardless of how the id was typed.
        this.id = id.toLowerCase(Locale.ROOT);
        this.dimension = dimension;
        this.position1 = position1;
        this.position2 = position2;
        this.player1Spawn = player1Spawn;
        this.player2Spawn = player2Spawn;
        this.defaultArena = defaultArena;
    }

    public boolean isAvailableTo(PlayerProfile profile, CobbleFightConfig config) {
        // Example: global floor 1000, arena floor 1200, rank floor 1500 gives required 1500, so a
        // profile at 1499 is refused.
        int required = Math.max(config.rating.minimumCfr, minimumCfr);
        if (minimumRank != null && !minimumRank.isBlank()) {
            CobbleFightConfig.Rank rank = config.rankById(minimumRank);
            // An unknown rank id closes the arena to everyone rather than dropping the gate.
            if (rank == null) return false;
            required = Math.max(required, rank.minimumCfr);
        }
        return profile.cfr >= required;
    }

    public boolean contains(class_3222 player, int margin) {
        if (!player.method_37908().method_27983().method_29177().toString().equals(dimension)) return false;
        // Block bounds are inclusive; the upper edge covers the full block (two blocks high for the player).
        double minX = Math.min(position1.x, position2.x) - margin;
        double minY = Math.min(position1.y, position2.y) - margin;
        double minZ = Math.min(position1.z, position2.z) - margin;
        double maxX = Math.max(position1.x, position2.x) + 1.0 + margin;
        double maxY = Math.max(position1.y, position2.y) + 2.0 + margin;
        double maxZ = Math.max(position1.z, position2.z) + 1.0 + margin;
        return player.method_23317() >= minX && player.method_23317() <= maxX
                && player.method_23318() >= minY && player.method_23318() <= maxY
                && player.method_23321() >= minZ && player.method_23321() <= maxZ;
    }

    public class_3218 level(MinecraftServer server) {
        // A dimension string that does not parse yields null here, and the method then returns
        // null instead of asking the server.
        class_2960 location = class_2960.method_12829(dimension);
        if (location == null) return null;
        return server.method_3847(class_5321.method_29179(class_7924.field_41223, location));
    }

    public boolean structurallyValid() {
        // The id must be 1 to 32 characters of lowercase letters, digits, underscore or hyphen.
        // The null checks come first because the spawn checks read both positions and rely on
        // short-circuiting.
        return id != null
                && id.matches("[a-z0-9_-]{1,32}")
                && class_2960.method_12829(dimension) != null
                && position1 != null
                && position2 != null
                && player1Spawn != null
                && player2Spawn != null
                && minimumCfr >= 0
                && spawnInsideSelection(player1Spawn)
                && spawnInsideSelection(player2Spawn);
    }

    private boolean spawnInsideSelection(ArenaSpawn spawn) {
        // Non-finite values are refused first; yaw and pitch get no other check.
        if (!Double.isFinite(spawn.x) || !Double.isFinite(spawn.y) || !Double.isFinite(spawn.z)
                || !Float.isFinite(spawn.yaw) || !Float.isFinite(spawn.pitch)) return false;
        double minX = Math.min(position1.x, position2.x);
        double minY = Math.min(position1.y, position2.y);
        double minZ = Math.min(position1.z, position2.z);
        // Same box as contains with a margin of 0.
        double maxX = Math.max(position1.x, position2.x) + 1.0;
        double maxY = Math.max(position1.y, position2.y) + 2.0;
        double maxZ = Math.max(position1.z, position2.z) + 1.0;
        return spawn.x >= minX && spawn.x <= maxX
                && spawn.y >= minY && spawn.y <= maxY
                && spawn.z >= minZ && spawn.z <= maxZ;
    }
}
