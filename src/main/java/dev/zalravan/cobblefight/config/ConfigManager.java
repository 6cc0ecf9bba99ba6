/*
 * Keeps the live CobbleFight config, read from cobblefight/config.json under the given directory.
 * loadInitial runs first: when the file is absent it writes validated defaults. Otherwise it reads
 * and validates the file, falling back to in-memory defaults on failure without touching the file.
 * reload later swaps the live config only when a fresh read validates. current returns the config
 * last accepted.
 */
package dev.zalravan.cobblefight.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.zalravan.cobblefight.Constants;
import dev.zalravan.cobblefight.persistence.JsonFiles;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Owns config creation, parsing, validation and reloads that keep the previous config on failure. */
public final class ConfigManager {
    /**
     * Pretty printing keeps the written file readable, and disabling HTML escaping keeps
     * characters such as '<', '=' and '&' in command strings literal.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private final Path path;
    private CobbleFightConfig current;

    public ConfigManager(Path configDirectory) {
        this.path = configDirectory.resolve("cobblefight").resolve("config.json");
    }

    /** Loads the config, writing defaults only when the file is absent. */
    public CobbleFightConfig loadInitial() {
        if (!Files.exists(path)) {
            CobbleFightConfig defaults = new CobbleFightConfig();
            defaults.validateAndNormalize();
            try {
                JsonFiles.writeAtomically(GSON, path, defaults);
                Constants.LOG.info("Created default CobbleFight config at {}", path);
            } catch (IOException exception) {
                Constants.LOG.error("Could not write default CobbleFight config at {}", path, exception);
            }
            current = defaults;
            return current;
        }

        try {
            current = readValidated();
        } catch (Exception exception) {
            Constants.LOG.error("Invalid CobbleFight config at {}; using safe defaults. The invalid file was not overwritten.",
                    path, exception);
            current = new CobbleFightConfig();
            current.validateAndNormalize();
        }
        return current;
    }

    /** Replaces the runtime config only after parsing and validation succeed. */
    public boolean reload() {
        try {
            // The field is assigned only after readValidated returns, so any exception leaves the
            // previous config in place.
            current = readValidated();
            return true;
        } catch (Exception exception) {
            Constants.LOG.error("CobbleFight config reload failed; keeping the previous valid config", exception);
            return false;
        }
    }

    public CobbleFightConfig current() {
        return current;
    }

    public Path path() {
        return path;
    }

    private CobbleFightConfig readValidated() throws IOException {
        CobbleFightConfig loaded = JsonFiles.read(GSON, path, CobbleFightConfig.class);
        if (loaded == null) throw new IllegalArgumentException("config file is empty");
        loaded.validateAndNormalize();
        return loaded;
    }
}
