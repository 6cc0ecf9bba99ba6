/*
 * Static hooks that the loader entry points call. Each one looks up the current CobbleFightRuntime
 * and does nothing when there is none. init must run before the server starts: it checks that
 * Cobblemon is loaded and subscribes to battle victories, which are passed to the runtime's match
 * handling.
 */
package dev.zalravan.cobblefight;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;

import dev.zalravan.cobblefight.platform.Services;
import dev.zalravan.cobblefight.runtime.CobbleFightRuntime;

import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Loader-independent lifecycle and Cobblemon event hooks. */
public final class CobbleFightCommon {
    /**
     * Set before the Cobblemon check, so a failed check is not retried on a later call.
     */
    private static boolean initialized;

    private CobbleFightCommon() {}

    public static synchronized void init() {
        if (initialized) return;
        initialized = true;

        Constants.LOG.info("Starting {} on {} in a {} environment with Cobblemon {}",
                Constants.MOD_NAME,
                Services.PLATFORM.getPlatformName(),
                Services.PLATFORM.getEnvironmentName(),
                "1.7.3");

        if (!Services.PLATFORM.isModLoaded(Constants.COBBLEMON_MOD_ID)) {
            throw new IllegalStateException("Cobblemon must be loaded before CobbleFight");
        }

        // The subscription is made once, but the runtime is looked up on each event, so victories
        // while no runtime exists are ignored.
        CobblemonEvents.BATTLE_VICTORY.subscribe(Priority.NORMAL, event -> {
            CobbleFightRuntime runtime = CobbleFightRuntime.get();
            if (runtime != null) runtime.matches().onVictory(event);
        });
    }

    public static void onServerStarted(MinecraftServer server) { CobbleFightRuntime.start(server); }

    public static void onServerTick(MinecraftServer server) {
        CobbleFightRuntime runtime = CobbleFightRuntime.get();
        // The identity check keeps a tick or stop from a different server instance away from a
        // runtime bound to another server.
        if (runtime != null && runtime.server() == server) runtime.tick();
    }

    public static void onServerStopping(MinecraftServer server) {
        CobbleFightRuntime runtime = CobbleFightRuntime.get();
        // stopActive is static and stops whichever runtime is active; it is reached only when that
        // runtime belongs to this server.
        if (runtime != null && runtime.server() == server) CobbleFightRuntime.stopActive();
    }

    public static void onPlayerJoin(class_3222 player) {
        CobbleFightRuntime runtime = CobbleFightRuntime.get();
        if (runtime != null) runtime.playerJoined(player);
    }

    public static void onPlayerDisconnect(UUID playerId) {
        CobbleFightRuntime runtime = CobbleFightRuntime.get();
        if (runtime != null) runtime.playerDisconnected(playerId);
    }
}
