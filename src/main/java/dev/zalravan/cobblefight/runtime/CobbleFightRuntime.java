/*
 * Holds the mod's single server-side runtime, which ties together configuration, player and arena
 * storage, arena selection, the match queue and active matches. Starting it loads the
 * configuration first and then the player and arena data from a "cobblefight" directory under a
 * path taken from the server. The server drives it through tick, join, disconnect and click
 * callbacks, and each one forwards to the matching component. Stopping clears the queue, shuts
 * down matches and saves player data.
 */
package dev.zalravan.cobblefight.runtime;

import dev.zalravan.cobblefight.Constants;
import dev.zalravan.cobblefight.arena.ArenaRepository;
import dev.zalravan.cobblefight.arena.ArenaSelectionManager;
import dev.zalravan.cobblefight.config.CobbleFightConfig;
import dev.zalravan.cobblefight.config.ConfigManager;
import dev.zalravan.cobblefight.match.MatchManager;
import dev.zalravan.cobblefight.persistence.PlayerRepository;
import dev.zalravan.cobblefight.platform.Services;
import dev.zalravan.cobblefight.queue.MatchQueue;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public final class CobbleFightRuntime {
    /**
     * The one active runtime: start replaces it and stopActive clears it, so get may return null
     * while require throws.
     */
    private static CobbleFightRuntime instance;

    private final MinecraftServer server;
    private final ConfigManager configManager;
    private final PlayerRepository players;
    private final ArenaRepository arenas;
    private final ArenaSelectionManager selections = new ArenaSelectionManager();
    private final MatchQueue queue = new MatchQueue();
    private final MatchManager matches;
    /**
     * Counts calls to tick. It is incremented before use, so the first tick passed on is 1, and
     * disconnects are stamped with the same counter.
     */
    private long ticks;

    /**
     * Order matters here: the configuration must load before the player and arena repositories,
     * because both read it while loading.
     */
    private CobbleFightRuntime(MinecraftServer server) {
        this.server = server;
        this.configManager = new ConfigManager(Services.PLATFORM.getConfigDirectory());
        CobbleFightConfig config = configManager.loadInitial();
        Path dataDirectory = server.method_27050(class_5218.field_24188).resolve("cobblefight");
        this.players = new PlayerRepository(dataDirectory);
        this.players.load(config);
        this.arenas = new ArenaRepository(dataDirectory);
        this.arenas.load(config);
        this.matches = new MatchManager(server, players, config);
    }

    public static void start(MinecraftServer server) {
        // Stops any previous runtime first, so its queue is cleared and its player data saved
        // before it is replaced.
        if (instance != null) {
            instance.stop();
        }
        instance = new CobbleFightRuntime(server);
        Constants.LOG.info("CobbleFight runtime started with {} arena(s)", instance.arenas.all().size());
    }

    public static CobbleFightRuntime get() {
        return instance;
    }

    public static CobbleFightRuntime require() {
        if (instance == null) {
            throw new IllegalStateException("CobbleFight server runtime is not active");
        }
        return instance;
    }

    public static void stopActive() {
        if (instance != null) {
            instance.stop();
            instance = null;
        }
    }

    public void tick() {
        ticks++;
        // Matches advance before the queue on the same tick value, so the queue acts on this
        // tick's match state.
        matches.tick(ticks);
        queue.tick(server, ticks, config(), arenas, players, matches);
    }

    public void playerJoined(class_3222 player) {
        // Pending returns are restored before the record is fetched or created, and the notice is
        // sent only when a restore happened.
        if (players.restorePending(server, player, config())) {
            player.method_43496(class_2561.method_43470("You were returned to your pre-match location.").method_27692(class_124.field_1054));
        }
        players.getOrCreate(player.method_5667(), player.method_7334().getName(), config());
    }

    public void playerDisconnected(UUID playerId) {
        // Removes the player from the queue before matches react, then persists player data.
        queue.leave(playerId);
        matches.onDisconnect(playerId, ticks);
        players.save();
    }

    public boolean handleArenaClick(class_3222 player, class_2338 position, boolean leftClick) {
        // Players below the configured admin level get false and their click is not handled.
        if (!player.method_5687(config().general.adminPermissionLevel)) {
            return false;
        }
        return selections.handleClick(player, position, leftClick);
    }

    public boolean reload() {
        // On a failed reload nothing else changes; on success only arenas and matches receive the
        // new configuration.
        if (!configManager.reload()) {
            return false;
        }
        arenas.load(config());
        matches.updateConfig(config());
        return true;
    }

    public CobbleFightConfig config() {
        // Read from the manager on every call, so callers see a reloaded configuration right away.
        return configManager.current();
    }

    public MinecraftServer server() {
        return server;
    }

    public PlayerRepository players() {
        return players;
    }

    public ArenaRepository arenas() {
        return arenas;
    }

    public ArenaSelectionManager selections() {
        return selections;
    }

    public MatchQueue queue() {
        return queue;
    }

    public MatchManager matches() {
        return matches;
    }

    public long ticks() {
        return ticks;
    }

    private void stop() {
        // Saving comes after the match shutdown, so any player changes made during shutdown are
        // persisted.
        queue.clear();
        matches.shutdown();
        players.save();
        Constants.LOG.info("CobbleFight runtime stopped");
    }
}
