/*
 * Keeps every player profile in memory, keyed by the UUID string, and mirrors it to players.json
 * in the data directory. load builds a new map from the file and swaps it in only after the schema
 * check passes and each profile is normalized, so any failure leaves the previous store in place.
 * save writes a snapshot of the whole map stamped with the current schema version. getOrCreate
 * only changes memory, while setPendingReturn and a successful restorePending save at once so a
 * pending return survives a restart.
 */
package dev.zalravan.cobblefight.persistence;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.zalravan.cobblefight.Constants;
import dev.zalravan.cobblefight.config.CobbleFightConfig;
import dev.zalravan.cobblefight.match.ReturnPoint;
import dev.zalravan.cobblefight.rating.PlayerProfile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class PlayerRepository {

    /**
     * Files stamped with a higher version are rejected on load; lower versions load normally and
     * are then rewritten at this version.
     */
    private static final int CURRENT_SCHEMA_VERSION = 2;
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    private final Path path;
    /**
     * Insertion-ordered, so saves keep the file's order and the stable leaderboard sort keeps it
     * for full ties.
     */
    private final Map<String, PlayerProfile> profiles = new LinkedHashMap<>();

    public PlayerRepository(Path dataDirectory) {
        this.path = dataDirectory.resolve("players.json");
    }

    public void load(CobbleFightConfig config) {
        // A missing file means a fresh store, so the map is emptied rather than kept.
        if (!Files.exists(path)) {
            profiles.clear();
            return;
        }
        try {
            DataFile data = JsonFiles.read(GSON, path, DataFile.class);
            // A null result is turned into an error so the catch below keeps the previous store.
            if (data == null) throw new IOException("Player data file was empty");
            if (data.schemaVersion > CURRENT_SCHEMA_VERSION) {
                throw new IOException("Player data schema " + data.schemaVersion +
                        " is newer than supported schema " + CURRENT_SCHEMA_VERSION);
            }

            Map<String, PlayerProfile> loaded = new LinkedHashMap<>();
            if (data.players != null) loaded.putAll(data.players);
            // Null profiles are dropped before normalize runs on each remaining one.
            loaded.values().removeIf(profile -> profile == null);
            loaded.values().forEach(profile -> profile.normalize(config));

            profiles.clear();
            profiles.putAll(loaded);
            Constants.LOG.info("Loaded {} CobbleFight player profiles", profiles.size());

            // The rewrite happens after the swap, so the migrated data is what gets saved; a
            // failed save is only logged by save.
            if (data.schemaVersion < CURRENT_SCHEMA_VERSION) {
                Constants.LOG.info("Migrating CobbleFight player data from schema {} to schema {}",
                        data.schemaVersion, CURRENT_SCHEMA_VERSION);
                save();
            }
        } catch (Exception exception) {
            Constants.LOG.error("Could not load CobbleFight player data from {}; keeping the previous in-memory store", path, exception);
        }
    }

    /**
     * Creates the profile if it is missing, refreshes the stored name only when a non-blank one is
     * given, and normalizes on every call; nothing is saved here, so a new profile reaches disk on
     * the next save.
     */
    public PlayerProfile getOrCreate(UUID uuid, String playerName, CobbleFightConfig config) {
        String key = uuid.toString();
        PlayerProfile profile = profiles.computeIfAbsent(key, ignored -> PlayerProfile.create(uuid, playerName, config));
        if (playerName != null && !playerName.isBlank()) {
            profile.lastKnownName = playerName;
        }
        profile.normalize(config);
        return profile;
    }

    public PlayerProfile find(UUID uuid) {
        return profiles.get(uuid.toString());
    }

    /**
     * Returns a sorted copy: CFR descending, then wins descending, then name ignoring case. For
     * example, two players at 1500 CFR with 10 and 8 wins rank in that order.
     */
    public List<PlayerProfile> leaderboard() {
        List<PlayerProfile> ranked = new ArrayList<>(profiles.values());
        ranked.sort(Comparator.comparingInt((PlayerProfile profile) -> profile.cfr).reversed()
                .thenComparing(Comparator.comparingInt((PlayerProfile profile) -> profile.wins).reversed())
                .thenComparing(profile -> profile.lastKnownName, String.CASE_INSENSITIVE_ORDER));
        return ranked;
    }

    public int size() {
        return profiles.size();
    }

    public void setPendingReturn(PlayerProfile profile, ReturnPoint returnPoint) {
        profile.pendingReturn = returnPoint;
        save();
    }

    /**
     * Returns false when nothing is pending or the teleport fails. On failure the pending return
     * is kept so a later call can retry; it is cleared and saved only after success.
     */
    public boolean restorePending(MinecraftServer server, class_3222 player, CobbleFightConfig config) {
        PlayerProfile profile = getOrCreate(player.method_5667(), player.method_7334().getName(), config);
        if (profile.pendingReturn == null) return false;
        if (!profile.pendingReturn.teleport(server, player)) {
            Constants.LOG.error("Could not restore {} to saved pre-match location {}",
                    player.method_7334().getName(), profile.pendingReturn.dimension);
            return false;
        }
        profile.pendingReturn = null;
        save();
        return true;
    }

    /**
     * Errors are logged, not thrown, so callers cannot tell whether the write happened.
     */
    public void save() {
        try {
            JsonFiles.writeAtomically(GSON, path, new DataFile(profiles));
        } catch (IOException exception) {
            Constants.LOG.error("Could not save CobbleFight player data to {}", path, exception);
        }
    }

    public Path path() {
        return path;
    }

    /**
     * JSON shape of players.json. Gson can use the no-arg constructor, leaving schemaVersion at 0
     * when the field is absent, so such a file counts as older and is migrated.
     */
    private static final class DataFile {
        public int schemaVersion;
        public Map<String, PlayerProfile> players = new LinkedHashMap<>();

        public DataFile() {
        }

        private DataFile(Map<String, PlayerProfile> players) {
            this.schemaVersion = CURRENT_SCHEMA_VERSION;
            this.players = new LinkedHashMap<>(players);
        }
    }
}
