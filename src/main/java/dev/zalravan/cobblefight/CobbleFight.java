/*
 * Connects the mod's server side to Fabric. It runs the shared init, registers the network payload
 * types and their receivers, and registers commands. It hooks lifecycle, tick and connection
 * events and forwards them to CobbleFightCommon, and it passes main-hand block clicks to the
 * runtime's arena handling. It also registers text placeholders: per-player ones resolve against
 * the viewer's game profile, while leaderboard ones are one registration per position and take no
 * player. The leaderboard set starts at 100 positions and grows when server start or a join
 * reports more profiles than are registered, and registeredLeaderboardPositions records how far
 * registration has reached so that no position is registered twice.
 */
package dev.zalravan.cobblefight;

import dev.zalravan.cobblefight.api.CobbleFightApi;
import dev.zalravan.cobblefight.command.CobbleFightCommands;
import dev.zalravan.cobblefight.network.ProfileNetworkService;
import dev.zalravan.cobblefight.network.ProfileRequestPayload;
import dev.zalravan.cobblefight.network.ProfileSnapshotPayload;
import dev.zalravan.cobblefight.network.QueueActionPayload;
import dev.zalravan.cobblefight.runtime.CobbleFightRuntime;

import eu.pb4.placeholders.api.PlaceholderResult;
import eu.pb4.placeholders.api.Placeholders;

import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class CobbleFight implements ModInitializer {
    /**
     * Floor for leaderboard placeholder positions, so positions 1 to 100 exist from init onward
     * even with no profiles.
     */
    private static final int MINIMUM_LEADERBOARD_PLACEHOLDERS = 100;
    /**
     * Highest leaderboard position registered so far; it is read and written only inside the
     * synchronized ensureLeaderboardPlaceholders.
     */
    private static int registeredLeaderboardPositions;

    @Override
    public void onInitialize() {
        // Must run first: init returns early on repeat calls and throws when Cobblemon is absent,
        // which stops the rest of this method.
        CobbleFightCommon.init();
        registerPayloads();

        CommandRegistrationCallback.EVENT.register((dispatcher, context, environment) ->
                CobbleFightCommands.register(dispatcher));
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            CobbleFightCommon.onServerStarted(server);
            // require() is used because onServerStarted has just started the runtime, so players()
            // reflects the profiles it loaded.
            ensureLeaderboardPlaceholders(CobbleFightRuntime.require().players().size());
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(CobbleFightCommon::onServerStopping);
        ServerTickEvents.END_SERVER_TICK.register(CobbleFightCommon::onServerTick);
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            CobbleFightCommon.onPlayerJoin(handler.method_32311());
            // Checked again after each join, because the join may add a profile and push
            // players().size() past the registered positions.
            ensureLeaderboardPlaceholders(CobbleFightRuntime.require().players().size());
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                CobbleFightCommon.onPlayerDisconnect(handler.method_32311().method_5667()));

        AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) -> {
            // The click is handed to the runtime only when level.method_8608() is false, the hand
            // is class_1268.field_5808 and the player is a class_3222; every other case returns
            // field_5811.
            if (!level.method_8608() && hand == class_1268.field_5808
                    && player instanceof class_3222 serverPlayer) {
                // A null runtime gives field_5811, and field_5812 is returned only when
                // handleArenaClick reports it took the click; the flag is true here and false in
                // the use callback.
                return CobbleFightRuntime.get() != null
                        && CobbleFightRuntime.get().handleArenaClick(serverPlayer, pos, true)
                        ? class_1269.field_5812
                        : class_1269.field_5811;
            }
            return class_1269.field_5811;
        });
        UseBlockCallback.EVENT.register((player, level, hand, hitResult) -> {
            if (!level.method_8608() && hand == class_1268.field_5808
                    && player instanceof class_3222 serverPlayer) {
                // Same rule as the attack callback, but the position comes from the hit result and
                // the flag is false.
                return CobbleFightRuntime.get() != null
                        && CobbleFightRuntime.get().handleArenaClick(
                                serverPlayer,
                                hitResult.method_17777(),
                                false
                        )
                        ? class_1269.field_5812
                        : class_1269.field_5811;
            }
            return class_1269.field_5811;
        });

        // One placeholder per key under the mod's namespace, for example cobblefight:wins.
        for (String key : CobbleFightApi.PLACEHOLDER_KEYS) {
            Placeholders.register(class_2960.method_60655(Constants.MOD_ID, key), (context, argument) -> {
                // With no game profile the id is null and the result is invalid; a player who has
                // no stored profile also gets an invalid result.
                UUID playerId = context.hasGameProfile() ? context.gameProfile().getId() : null;
                if (playerId == null) return PlaceholderResult.invalid("CobbleFight placeholder requires a player context");
                return CobbleFightApi.resolveComponent(playerId, key)
                        .map(PlaceholderResult::value)
                        .orElseGet(() -> PlaceholderResult.invalid("No CobbleFight profile"));
            });
        }
        ensureLeaderboardPlaceholders(MINIMUM_LEADERBOARD_PLACEHOLDERS);
    }

    private static synchronized void ensureLeaderboardPlaceholders(int playerCount) {
        // Example: with 100 registered and 130 players, the loop registers 101 to 130; with 80
        // players requiredPositions stays 100 and the loop does nothing.
        int requiredPositions = Math.max(MINIMUM_LEADERBOARD_PLACEHOLDERS, playerCount);
        for (int position = registeredLeaderboardPositions + 1; position <= requiredPositions; position++) {
            String key = CobbleFightApi.LEADERBOARD_PLACEHOLDER_PREFIX + position;
            // Each lambda captures its own key; a position past the leaderboard's size, or no
            // runtime, renders as an empty string rather than invalid, so unused slots show blank.
            Placeholders.register(class_2960.method_60655(Constants.MOD_ID, key), (context, argument) ->
                    CobbleFightApi.resolveComponent(null, key)
                            .map(PlaceholderResult::value)
                            .orElseGet(() -> PlaceholderResult.value("")));
        }
        // The max keeps the counter from going back down when a later call asks for fewer
        // positions than are already registered.
        registeredLeaderboardPositions = Math.max(registeredLeaderboardPositions, requiredPositions);
    }

    private static void registerPayloads() {
        // Types are registered before the receivers and before any canSend or send that uses them:
        // two client-to-server types and one server-to-client type.
        PayloadTypeRegistry.playC2S().register(ProfileRequestPayload.TYPE, ProfileRequestPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(QueueActionPayload.TYPE, QueueActionPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ProfileSnapshotPayload.TYPE, ProfileSnapshotPayload.CODEC);

        // Both receivers reply with a snapshot: a request returns the current one, and a queue
        // action returns the one produced after applying payload.action().
        ServerPlayNetworking.registerGlobalReceiver(ProfileRequestPayload.TYPE, (payload, context) ->
                sendProfileSnapshot(context.player(),
                        ProfileNetworkService.handleProfileRequest(context.player())));
        ServerPlayNetworking.registerGlobalReceiver(QueueActionPayload.TYPE, (payload, context) ->
                sendProfileSnapshot(context.player(),
                        ProfileNetworkService.handleQueueAction(
                                context.player(),
                                payload.action()
                        )));
    }

    private static void sendProfileSnapshot(class_3222 player, ProfileSnapshotPayload snapshot) {
        // If the client has not declared that it can receive the snapshot type, the snapshot is
        // dropped without an error.
        if (ServerPlayNetworking.canSend(player, ProfileSnapshotPayload.TYPE)) {
            ServerPlayNetworking.send(player, snapshot);
        }
    }
}
