/*
 * Holds players waiting for a rated match and pairs them on the server tick. join validates a
 * player, records a QueueEntry and subscribes to their party so that any change only flags the
 * player in a concurrent set. tick first drains those flags and removes the flagged entries, then
 * drops players who are offline or already busy. On interval ticks it builds every pair whose CFR
 * gap fits the wider allowance and that shares a free arena, sorts pairs by smallest gap then
 * longest wait, and starts matches greedily so no player is used twice in one tick. removeEntry
 * tears down the entry, its subscription and its pending flag together.
 */
package dev.zalravan.cobblefight.queue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.reactive.ObservableSubscription;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;

import dev.zalravan.cobblefight.arena.Arena;
import dev.zalravan.cobblefight.arena.ArenaRepository;
import dev.zalravan.cobblefight.config.CobbleFightConfig;
import dev.zalravan.cobblefight.match.MatchManager;
import dev.zalravan.cobblefight.persistence.PlayerRepository;
import dev.zalravan.cobblefight.rating.PlayerProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class MatchQueue {

    /**
     * A HashMap, so pairing in tick follows hash order, not join order.
     */
    private final Map<UUID, QueueEntry> entries = new HashMap<>();
    /**
     * One subscription per queued player; it must be unsubscribed whenever the entry goes, which
     * removeEntry and clear do.
     */
    private final Map<UUID, PartyWatch> partyWatches = new HashMap<>();
    /**
     * Written by the party callback and drained in cancelChangedParties; a concurrent set lets the
     * callback add without a lock.
     */
    private final Set<UUID> changedParties = ConcurrentHashMap.newKeySet();

    /**
     * Checks run in order: busy, already queued, empty party, no default arena, arena eligibility.
     * The first failure returns with nothing changed. A null preference means any available arena.
     */
    public JoinResult join(
            class_3222 player,
            String arenaPreference,
            long tick,
            CobbleFightConfig config,
            ArenaRepository arenas,
            PlayerRepository players,
            MatchManager matches
    ) {
        UUID playerId = player.method_5667();
        if (matches.isPlayerBusy(playerId)) {
            return JoinResult.failure("You are already in a rated match.");
        }
        if (entries.containsKey(playerId)) {
            return JoinResult.failure("You are already in the CobbleFight queue.");
        }
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        if (party.isEmpty()) {
            return JoinResult.failure("You need at least one Pokémon in your party to join the CobbleFight queue.");
        }
        if (!arenas.hasUsableDefault(config)) {
            return JoinResult.failure("Matchmaking is unavailable because the server has no default arena.");
        }

        PlayerProfile profile = players.getOrCreate(playerId, player.method_7334().getName(), config);
        String normalizedPreference = arenaPreference == null
                ? null
                : CobbleFightConfig.normalizeId(arenaPreference);
        if (normalizedPreference != null) {
            Arena requested = arenas.find(normalizedPreference);
            // An unknown arena id and an ineligible arena give the same message.
            if (requested == null || !requested.isAvailableTo(profile, config)) {
                return JoinResult.failure("That arena is not available for your CFR or rank.");
            }
        } else if (arenas.available(profile, config).isEmpty()) {
            return JoinResult.failure("No arena is available for your CFR or rank.");
        }

        // joinedTick is the origin for the CFR range widening in MatchmakingRules.
        entries.put(playerId, new QueueEntry(playerId, normalizedPreference, tick));
        // Any party change while queued cancels the entry on the next tick.
        ObservableSubscription<Unit> subscription = party.getAnyChangeObservable()
                .subscribe(ignored -> changedParties.add(playerId));
        partyWatches.put(playerId, new PartyWatch(subscription));
        return JoinResult.success(normalizedPreference == null
                ? "Joined matchmaking for any available arena."
                : "Joined matchmaking for arena " + normalizedPreference + " only.");
    }

    public boolean leave(UUID playerId) {
        return removeEntry(playerId);
    }

    public boolean contains(UUID playerId) {
        return entries.containsKey(playerId);
    }

    public QueueEntry entry(UUID playerId) {
        return entries.get(playerId);
    }

    public int size() {
        return entries.size();
    }

    /**
     * Returns a copy, so callers cannot change the queue and later removals do not affect it.
     */
    public Collection<QueueEntry> entries() {
        return List.copyOf(entries.values());
    }

    public void clear() {
        partyWatches.values().forEach(PartyWatch::unsubscribe);
        partyWatches.clear();
        changedParties.clear();
        entries.clear();
    }

    /**
     * Lists arena ids the player is eligible for and that are not busy, whether or not the player
     * is queued.
     */
    public List<String> suggestedArenas(
            class_3222 player,
            CobbleFightConfig config,
            ArenaRepository arenas,
            PlayerRepository players,
            MatchManager matches
    ) {
        PlayerProfile profile = players.getOrCreate(
                player.method_5667(),
                player.method_7334().getName(),
                config
        );
        return arenas.available(profile, config).stream()
                .filter(arena -> !matches.isArenaBusy(arena.id))
                .map(arena -> arena.id)
                .toList();
    }

    public void tick(
            MinecraftServer server,
            long tick,
            CobbleFightConfig config,
            ArenaRepository arenas,
            PlayerRepository players,
            MatchManager matches
    ) {
        // Runs first so that entries whose party changed are never paired on this tick.
        cancelChangedParties(server);

        // Ids are collected before removal so the key set is not modified while it is being
        // streamed.
        List<UUID> stale = entries.keySet().stream()
                .filter(id -> server.method_3760().method_14602(id) == null)
                .toList();
        stale.forEach(this::removeEntry);
        stale = entries.keySet().stream()
                .filter(matches::isPlayerBusy)
                .toList();
        stale.forEach(this::removeEntry);

        // Pairing runs only on interval ticks with at least two entries; with matchIntervalTicks
        // 40, that is ticks 0, 40, 80 and so on.
        if (tick % config.matchmaking.matchIntervalTicks != 0L || entries.size() < 2) return;

        List<Candidate> candidates = new ArrayList<>();
        List<QueueEntry> orderedEntries = new ArrayList<>(entries.values());
        // Checks every unordered pair once, so 4 entries give 6 pairs.
        for (int i = 0; i < orderedEntries.size(); i++) {
            for (int j = i + 1; j < orderedEntries.size(); j++) {
                QueueEntry first = orderedEntries.get(i);
                QueueEntry second = orderedEntries.get(j);
                class_3222 firstPlayer = server.method_3760().method_14602(first.playerId());
                class_3222 secondPlayer = server.method_3760().method_14602(second.playerId());
                if (firstPlayer == null || secondPlayer == null) continue;

                PlayerProfile firstProfile = players.getOrCreate(first.playerId(), firstPlayer.method_7334().getName(), config);
                PlayerProfile secondProfile = players.getOrCreate(second.playerId(), secondPlayer.method_7334().getName(), config);
                int difference = Math.abs(firstProfile.cfr - secondProfile.cfr);
                int allowedForFirst = MatchmakingRules.allowedDifference(first, tick, config.matchmaking);
                int allowedForSecond = MatchmakingRules.allowedDifference(second, tick, config.matchmaking);
                // The pair fits if the gap is within the larger allowance, so a long wait widens
                // the range for both. For example, 1500 against 1620 is a gap of 120, which passes
                // when the allowances are 100 and 150.
                if (difference > Math.max(allowedForFirst, allowedForSecond)) continue;

                Arena arena = compatibleArena(first, second, firstProfile, secondProfile, config, arenas, matches);
                if (arena == null) continue;

                // The wait of whichever entry joined earlier.
                long oldestWait = Math.max(tick - first.joinedTick(), tick - second.joinedTick());
                candidates.add(new Candidate(first, second, arena, difference, oldestWait));
            }
        }

        // Smallest CFR gap first; ties go to the pair whose earlier joiner has waited longest.
        candidates.sort(Comparator.comparingInt(Candidate::ratingDifference)
                .thenComparing(Comparator.comparingLong(Candidate::oldestWait).reversed()));

        Set<UUID> matchedThisTick = new HashSet<>();
        for (Candidate candidate : candidates) {
            if (matchedThisTick.contains(candidate.one.playerId()) || matchedThisTick.contains(candidate.two.playerId())) {
                continue;
            }
            // Rechecked because several candidates can name the same arena.
            if (matches.isArenaBusy(candidate.arena.id)) continue;

            class_3222 one = server.method_3760().method_14602(candidate.one.playerId());
            class_3222 two = server.method_3760().method_14602(candidate.two.playerId());
            if (one == null || two == null) continue;
            // Entries are removed only when start succeeds; otherwise both players stay available
            // to later candidates and ticks.
            if (matches.start(one, two, candidate.arena, tick)) {
                matchedThisTick.add(candidate.one.playerId());
                matchedThisTick.add(candidate.two.playerId());
                removeEntry(candidate.one.playerId());
                removeEntry(candidate.two.playerId());
            }
        }
    }

    private void cancelChangedParties(MinecraftServer server) {
        if (changedParties.isEmpty()) return;
        // Removing only the copied ids, rather than clearing, keeps any id the callback adds
        // meanwhile for the next tick.
        List<UUID> changed = List.copyOf(changedParties);
        changedParties.removeAll(changed);
        for (UUID playerId : changed) {
            // Only players who were still queued get the message, and only if they are online.
            if (!removeEntry(playerId)) continue;
            class_3222 player = server.method_3760().method_14602(playerId);
            if (player != null) {
                player.method_43496(class_2561.method_43470(
                        "You left the CobbleFight queue because your Pokémon party changed."
                ).method_27692(class_124.field_1054));
            }
        }
    }

    /**
     * Returns whether an entry existed. It also drops the change flag so a stale change cannot
     * cancel a later rejoin.
     */
    private boolean removeEntry(UUID playerId) {
        QueueEntry removed = entries.remove(playerId);
        PartyWatch watch = partyWatches.remove(playerId);
        if (watch != null) watch.unsubscribe();
        changedParties.remove(playerId);
        return removed != null;
    }

    /**
     * Returns null if both players name different arenas. One named arena binds both players and
     * must be free and open to each. Otherwise it returns the first free arena in the first
     * player's available list that the second can also use.
     */
    private static Arena compatibleArena(
            QueueEntry first,
            QueueEntry second,
            PlayerProfile firstProfile,
            PlayerProfile secondProfile,
            CobbleFightConfig config,
            ArenaRepository arenas,
            MatchManager matches
    ) {
        if (first.preferredArena() != null && second.preferredArena() != null
                && !first.preferredArena().equals(second.preferredArena())) {
            return null;
        }

        String locked = first.preferredArena() != null ? first.preferredArena() : second.preferredArena();
        if (locked != null) {
            Arena arena = arenas.find(locked);
            return arena != null
                    && !matches.isArenaBusy(arena.id)
                    && arena.isAvailableTo(firstProfile, config)
                    && arena.isAvailableTo(secondProfile, config)
                    ? arena
                    : null;
        }

        Set<String> secondSelectable = new HashSet<>();
        for (Arena arena : arenas.available(secondProfile, config)) {
            secondSelectable.add(arena.id);
        }
        return arenas.available(firstProfile, config).stream()
                .filter(arena -> secondSelectable.contains(arena.id))
                .filter(arena -> !matches.isArenaBusy(arena.id))
                .findFirst()
                .orElse(null);
    }

    public record JoinResult(boolean successful, String message) {
        public static JoinResult success(String message) {
            return new JoinResult(true, message);
        }

        public static JoinResult failure(String message) {
            return new JoinResult(false, message);
        }
    }

    /**
     * ratingDifference is the absolute CFR gap; oldestWait is in ticks.
     */
    private record Candidate(
            QueueEntry one,
            QueueEntry two,
            Arena arena,
            int ratingDifference,
            long oldestWait
    ) {
    }

    private record PartyWatch(ObservableSubscription<Unit> subscription) {
        private void unsubscribe() {
            subscription.unsubscribe();
        }
    }
}
