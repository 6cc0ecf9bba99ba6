/*
 * Tests the store of player profiles kept in a players file under a given folder. It checks
 * leaderboard order, that a file from a newer schema is left untouched while profiles in memory
 * stay, and that a file without a version is loaded, repaired and saved in the current format.
 * Tests change fields directly on profiles returned by getOrCreate.
 */
package dev.zalravan.cobblefight.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.zalravan.cobblefight.config.CobbleFightConfig;
import dev.zalravan.cobblefight.rating.PlayerProfile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerRepositoryTest {
    private final CobbleFightConfig config = new CobbleFightConfig();

    private static void put(PlayerRepository players, String name, int cfr, int wins, CobbleFightConfig config) {
        // The repository keeps the returned profile, so the field changes show in the leaderboard
        // without a save.
        PlayerProfile profile = players.getOrCreate(UUID.randomUUID(), name, config);
        profile.cfr = cfr;
        profile.wins = wins;
    }

    @Test
    void leaderboardOrdersByCfrThenWinsThenNameIgnoringCase(@TempDir Path dir) {
        PlayerRepository players = new PlayerRepository(dir);
        put(players, "Bob", 1000, 3, config);
        put(players, "dave", 1000, 5, config);
        put(players, "alice", 1000, 3, config);
        put(players, "carol", 1100, 0, config);
        // Carol's higher CFR puts her first; at 1000, dave's five wins beat three; alice and Bob
        // tie on both, and name order ignoring case puts alice before Bob.
        assertEquals(List.of("carol", "dave", "alice", "Bob"),
                players.leaderboard().stream().map(profile -> profile.lastKnownName).toList());
    }

    @Test
    void aFileFromANewerSchemaIsRefusedAndTheStoreKept(@TempDir Path dir) throws IOException {
        PlayerRepository players = new PlayerRepository(dir);
        UUID alice = UUID.randomUUID();
        players.getOrCreate(alice, "alice", config);
        // Version 3 is newer than the version 2 this store writes.
        String newer = "{\"schemaVersion\": 3, \"players\": {}}";
        Files.writeString(players.path(), newer);
        players.load(config);
        // The load is refused: the profile already in memory remains, and the file is not
        // rewritten, so its text still matches exactly.
        assertEquals(1, players.size());
        assertNotNull(players.find(alice));
        assertEquals(newer, Files.readString(players.path()));
    }

    @Test
    void aFileWithoutSchemaVersionLoadsAndIsRewrittenAtVersionTwo(@TempDir Path dir) throws IOException {
        PlayerRepository players = new PlayerRepository(dir);
        UUID zed = UUID.randomUUID();
        Files.writeString(players.path(), "{\"players\": {\"" + zed + "\": {\"uuid\": \"" + zed
                + "\", \"lastKnownName\": \"zed\", \"cfr\": 1111, \"wins\": -2, \"losses\": 1}}}");
        players.load(config);
        PlayerProfile profile = players.find(zed);
        assertEquals(1111, profile.cfr);
        // Negative wins become 0, and matches is raised to at least wins plus losses, here 0 plus
        // 1.
        assertEquals(0, profile.wins);
        assertEquals(1, profile.matches);
        JsonObject saved = JsonParser.parseString(Files.readString(players.path())).getAsJsonObject();
        // Loading also saved the file, now at schemaVersion 2 with the CFR kept.
        assertEquals(2, saved.get("schemaVersion").getAsInt());
        assertEquals(1111, saved.getAsJsonObject("players").getAsJsonObject(zed.toString()).get("cfr").getAsInt());
    }
}
