/*
 * Holds arenas in memory keyed by lowercase id and mirrors them to arenas.json in the given data
 * directory. load replaces the map from that file, skipping null, id-less or invalid entries, and
 * writes an empty file when none exists. add and remove rewrite the whole file after each change.
 * After loading and after each change, validateDefaults logs when no default arena is reachable at
 * the minimum CFR or when an arena names an unknown rank, but it never blocks the change.
 */
package dev.zalravan.cobblefight.arena;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.zalravan.cobblefight.Constants;
import dev.zalravan.cobblefight.config.CobbleFightConfig;
import dev.zalravan.cobblefight.persistence.JsonFiles;
import dev.zalravan.cobblefight.rating.PlayerProfile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ArenaRepository {
    /**
     * HTML escaping is off so characters such as < and & stay literal in the file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private final Path path;
    /**
     * Insertion order is kept, so saves and all() follow the order arenas were loaded or added.
     */
    private final Map<String, Arena> arenas = new LinkedHashMap<>();

    public ArenaRepository(Path dataDirectory) {
        this.path = dataDirectory.resolve("arenas.json");
    }

    public void load(CobbleFightConfig config) {
        // Cleared first so a reload drops arenas no longer in the file; a read failure partway
        // leaves only the arenas put before it.
        arenas.clear();
        if (Files.exists(path)) {
            try {
                DataFile file = JsonFiles.read(GSON, path, DataFile.class);
                if (file != null && file.arenas != null) {
                    for (Arena arena : file.arenas) {
                        if (arena == null || arena.id == null) continue;
                        // Lowercased before validation because the id pattern rejects uppercase; a
                        // later entry with the same id replaces an earlier one.
                        arena.id = arena.id.toLowerCase(Locale.ROOT);
                        if (!arena.structurallyValid()) {
                            Constants.LOG.error("Ignoring invalid CobbleFight arena '{}' in {}", arena.id, path);
                            continue;
                        }
                        arenas.put(arena.id, arena);
                    }
                }
            } catch (Exception exception) {
                Constants.LOG.error("Could not load CobbleFight arenas from {}", path, exception);
            }
        } else {
            // A missing file is created holding an empty list with schemaVersion 1.
            save();
        }
        validateDefaults(config);
        Constants.LOG.info("Loaded {} CobbleFight arenas", arenas.size());
    }

    public Collection<Arena> all() {
        // A copy, so callers cannot alter the map through it.
        return List.copyOf(arenas.values());
    }

    public Arena find(String id) {
        return id == null ? null : arenas.get(id.toLowerCase(Locale.ROOT));
    }

    public boolean add(Arena arena, CobbleFightConfig config) {
        // An existing id is refused rather than overwritten.
        if (!arena.structurallyValid() || arenas.containsKey(arena.id)) {
            return false;
        }
        arenas.put(arena.id, arena);
        save();
        validateDefaults(config);
        return true;
    }

    public boolean remove(String id, CobbleFightConfig config) {
        // Unlike find, id must not be null here.
        if (arenas.remove(id.toLowerCase(Locale.ROOT)) == null) {
            return false;
        }
        save();
        validateDefaults(config);
        return true;
    }

    public List<Arena> available(PlayerProfile profile, CobbleFightConfig config) {
        return arenas.values().stream()
                .filter(arena -> arena.isAvailableTo(profile, config))
                .sorted(Comparator.comparing((Arena arena) -> !arena.defaultArena).thenComparing(arena -> arena.id))
                .toList();
    }

    public boolean hasUsableDefault(CobbleFightConfig config) {
        // Same test as isAvailableTo for a profile sitting exactly at the global floor: arena and
        // rank floors must not exceed it, and an unknown rank makes the arena unusable.
        return arenas.values().stream().anyMatch(arena -> arena.defaultArena
                && arena.minimumCfr <= config.rating.minimumCfr
                && (arena.minimumRank == null || arena.minimumRank.isBlank()
                || config.rankById(arena.minimumRank) != null && config.rankById(arena.minimumRank).minimumCfr <= config.rating.minimumCfr));
    }

    public void save() {
        try {
            // A failed write is only logged; the in-memory map keeps the change.
            JsonFiles.writeAtomically(GSON, path, new DataFile(new ArrayList<>(arenas.values())));
        } catch (IOException exception) {
            Constants.LOG.error("Could not save CobbleFight arenas to {}", path, exception);
        }
    }

    public Path path() {
        return path;
    }

    private void validateDefaults(CobbleFightConfig config) {
        if (!hasUsableDefault(config)) {
            Constants.LOG.error("CobbleFight has no default arena available at the minimum CFR. Matchmaking will remain unavailable until an admin creates or configures one in {}", path);
        }
        for (Arena arena : arenas.values()) {
            if (arena.minimumRank != null && !arena.minimumRank.isBlank() && config.rankById(arena.minimumRank) == null) {
                Constants.LOG.error("Arena '{}' references unknown minimum rank '{}'", arena.id, arena.minimumRank);
            }
        }
    }

    /**
     * Shape of the JSON file; schemaVersion is written but load never reads it.
     */
    private static final class DataFile {
        public int schemaVersion = 1;
        public List<Arena> arenas = new ArrayList<>();

        public DataFile() {}

        private DataFile(List<Arena> arenas) {
            this.arenas = arenas;
        }
    }
}
