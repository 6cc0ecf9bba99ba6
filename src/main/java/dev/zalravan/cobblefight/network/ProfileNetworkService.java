/*
 * Builds the profile snapshot sent back to a player, either for a plain profile request or after a
 * queue join or leave. Both public entry points fetch the shared runtime. handleQueueAction
 * changes the match queue first, then both paths end in snapshot, which reads the player's
 * profile, queue entry and match state and packs them together with the action's outcome. Because
 * the snapshot is taken after the queue change, its queued flag and queued time already show the
 * action's effect.
 */
package dev.zalravan.cobblefight.network;

import dev.zalravan.cobblefight.config.CobbleFightConfig;
import dev.zalravan.cobblefight.queue.MatchQueue;
import dev.zalravan.cobblefight.queue.QueueEntry;
import dev.zalravan.cobblefight.rating.MatchHistoryEntry;
import dev.zalravan.cobblefight.rating.PlayerProfile;
import dev.zalravan.cobblefight.runtime.CobbleFightRuntime;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.class_3222;

public final class ProfileNetworkService {
    private static final int MAX_MOST_USED_POKEMON = 6;

    private ProfileNetworkService() {
    }

    /**
     * A plain profile request reports success with an empty action message, since no queue action
     * ran.
     */
    public static ProfileSnapshotPayload handleProfileRequest(class_3222 player) {
        return snapshot(player, true, "");
    }

    public static ProfileSnapshotPayload handleQueueAction(class_3222 player, QueueActionPayload.Action action) {
        CobbleFightRuntime runtime = CobbleFightRuntime.require();
        MatchQueue queue = runtime.queue();

        boolean successful;
        String message;

        // Any action other than JOIN is handled as a leave.
        if (action == QueueActionPayload.Action.JOIN) {
            // A player who is already queued is not joined again, and the request still reports
            // success with its own message.
            if (queue.contains(player.method_5667())) {
                successful = true;
                message = "Already searching for a rated match.";
            } else {
                MatchQueue.JoinResult result = queue.join(
                        player,
                        null,
                        runtime.ticks(),
                        runtime.config(),
                        runtime.arenas(),
                        runtime.players(),
                        runtime.matches()
                );
                successful = result.successful();
                message = result.message();
            }
        } else {
            // Leaving always reports success; only the message shows whether the player was
            // actually queued.
            boolean left = queue.leave(player.method_5667());
            successful = true;
            message = left ? "You left the CobbleFight queue." : "You are not currently queued.";
        }

        return snapshot(player, successful, message);
    }

    private static ProfileSnapshotPayload snapshot(class_3222 player, boolean actionSuccessful, String actionMessage) {
        CobbleFightRuntime runtime = CobbleFightRuntime.require();
        // Creates the profile if it is missing, so the first request from a new player still gets
        // a full snapshot.
        PlayerProfile profile = runtime.players().getOrCreate(
                player.method_5667(),
                player.method_7334().getName(),
                runtime.config()
        );

        CobbleFightConfig.Rank rank = runtime.config().rankFor(profile.cfr);
        QueueEntry queueEntry = runtime.queue().entry(player.method_5667());
        // Takes the ticks elapsed since joining, clamps them at zero and divides by 20 with
        // truncation: joined at tick 1000, now tick 1130, gives 130 / 20 = 6 seconds. A player who
        // is not queued gets 0.
        long queuedSeconds = queueEntry == null
                ? 0L
                : Math.max(0L, runtime.ticks() - queueEntry.joinedTick()) / 20L;

        // Keeps the first MAX_RECENT_MATCHES entries in stored order; the payload encoder trims
        // the list again to its own limit of five.
        List<ProfileSnapshotPayload.MatchView> history = profile.recentMatches.stream()
                .limit(PlayerProfile.MAX_RECENT_MATCHES)
                .map(ProfileNetworkService::historyView)
                .toList();

        // Sorts by usage count descending, breaks ties by species key ascending, then keeps six:
        // counts {b=5, a=3, c=3} give b, a, c.
        List<ProfileSnapshotPayload.PokemonUsageView> mostUsed = profile.pokemonUsage.entrySet().stream()
                .sorted(Comparator.<Map.Entry<String, Integer>>comparingInt(Map.Entry::getValue)
                        .reversed()
                        .thenComparing(Map.Entry::getKey))
                .limit(MAX_MOST_USED_POKEMON)
                .map(entry -> new ProfileSnapshotPayload.PokemonUsageView(entry.getKey(), entry.getValue()))
                .toList();

        return new ProfileSnapshotPayload(
                profile.lastKnownName,
                profile.cfr,
                profile.bestCfr,
                rank.id,
                rank.name,
                rank.colorValue(),
                profile.wins,
                profile.losses,
                profile.matches,
                profile.currentWinStreak,
                profile.bestWinStreak,
                queueEntry != null,
                runtime.matches().isPlayerBusy(player.method_5667()),
                queuedSeconds,
                history,
                mostUsed,
                actionSuccessful,
                actionMessage
        );
    }

    private static ProfileSnapshotPayload.MatchView historyView(MatchHistoryEntry entry) {
        return new ProfileSnapshotPayload.MatchView(
                entry.opponentName,
                entry.won,
                entry.cfrBefore,
                entry.cfrAfter,
                entry.cfrChange,
                entry.arenaId,
                entry.completedAtEpochMillis,
                entry.usedPokemon
        );
    }
}
