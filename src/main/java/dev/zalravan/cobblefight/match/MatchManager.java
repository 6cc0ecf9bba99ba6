/*
 * Runs rated one-on-one battles from pairing to result. start reserves both players and an arena,
 * stores each player's return point and teleports them to the arena spawns. A per-tick driver then
 * moves each match from a preparation wait into a live battle and watches it. A finished battle
 * reaches completeRated through the victory event or through a forced loss, and completeRated
 * updates ratings, history, rewards and ranks; every other ending goes through abort. Both paths
 * end in finish, which clears the three index structures, sends players back and saves the
 * repository. Those indexes must stay in step, so only start, tickPreparing and finish change
 * them.
 */
package dev.zalravan.cobblefight.match;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.battles.BattleBuilder;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.SuccessfulBattleStart;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import dev.zalravan.cobblefight.Constants;
import dev.zalravan.cobblefight.arena.Arena;
import dev.zalravan.cobblefight.config.CobbleFightConfig;
import dev.zalravan.cobblefight.persistence.PlayerRepository;
import dev.zalravan.cobblefight.rating.MatchHistoryEntry;
import dev.zalravan.cobblefight.rating.PlayerProfile;
import dev.zalravan.cobblefight.rating.RatingEngine;
import dev.zalravan.cobblefight.reward.RewardService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class MatchManager {
    private final MinecraftServer server;
    private final PlayerRepository players;
    private final RewardService rewards;
    private final RatingEngine ratingEngine = new RatingEngine();
    /**
     * Each live match is stored under both players' UUIDs, so the same match appears twice in
     * values() and any loop over it must skip repeats.
     */
    private final Map<UUID, ActiveMatch> byPlayer = new HashMap<>();
    /**
     * Keyed by the battle's id and filled only once the battle has actually started, so victory
     * events for unrelated battles find nothing here.
     */
    private final Map<UUID, ActiveMatch> byBattle = new HashMap<>();
    /**
     * Holds arena ids reserved from start until finish, so one arena serves at most one match at a
     * time.
     */
    private final Set<String> busyArenas = new HashSet<>();
    /**
     * Not final so updateConfig can swap it; running matches read the new values, such as timeouts
     * and margins, from their next tick.
     */
    private CobbleFightConfig config;

    public MatchManager(MinecraftServer server, PlayerRepository players,
                        CobbleFightConfig config) {
        this.server = server;
        this.players = players;
        this.config = config;
        this.rewards = new RewardService(server);
    }

    public void updateConfig(CobbleFightConfig config) {
        this.config = config;
    }

    /**
     * True from start until finish for either participant, including the preparation stage.
     */
    public boolean isPlayerBusy(UUID player) {
        return byPlayer.containsKey(player);
    }

    public boolean isArenaBusy(String arenaId) {
        return busyArenas.contains(arenaId);
    }

    /**
     * Returns false without changing any state when either player or the arena is already taken,
     * or when the arena's dimension cannot be loaded; otherwise it reserves everything and
     * teleports both players.
     */
    public boolean start(
            class_3222 player1,
            class_3222 player2,
            Arena arena,
            long tick
    ) {
        if (isPlayerBusy(player1.method_5667())
                || isPlayerBusy(player2.method_5667())
                || isArenaBusy(arena.id)) {
            return false;
        }

        var level = arena.level(server);
        if (level == null) {
            Constants.LOG.error(
                    "Cannot start match in arena '{}': dimension '{}' is unavailable",
                    arena.id,
                    arena.dimension
            );
            return false;
        }

        // Return points are captured and saved before anyone is moved, so the stored position is
        // written out before the teleport.
        var profile1 = profile(player1);
        var profile2 = profile(player2);
        profile1.pendingReturn = ReturnPoint.capture(player1);
        profile2.pendingReturn = ReturnPoint.capture(player2);
        players.save();

        var match = new ActiveMatch(
                player1.method_5667(),
                player2.method_5667(),
                arena,
                tick
        );

        // Both players and the arena are reserved before teleporting, so from here on a second
        // start call for either player or this arena is refused.
        byPlayer.put(match.player1, match);
        byPlayer.put(match.player2, match);
        busyArenas.add(arena.id);

        arena.player1Spawn.teleport(level, player1);
        arena.player2Spawn.teleport(level, player2);

        player1.method_43496(info(
                "Match found against " + player2.method_7334().getName()
                        + " in arena " + arena.id + "."
        ));
        player2.method_43496(info(
                "Match found against " + player1.method_7334().getName()
                        + " in arena " + arena.id + "."
        ));
        return true;
    }

    public void tick(long tick) {
        // The map values are copied because abort and completeRated remove entries while the loop
        // runs; visited stops a match listed under both players from being ticked twice in one
        // pass.
        var visited = new HashSet<UUID>();
        for (var match : new ArrayList<>(byPlayer.values())) {
            if (!visited.add(match.id)
                    || match.stage == ActiveMatch.Stage.COMPLETE) {
                continue;
            }
            if (match.stage == ActiveMatch.Stage.PREPARING) {
                tickPreparing(match, tick);
            } else {
                tickBattle(match, tick);
            }
        }
    }

    /**
     * Maps the battle back to its match and narrows winners and losers to the two participants. If
     * either side has no participant, or both resolve to the same player, the match is aborted
     * with no rating change.
     */
    public void onVictory(BattleVictoryEvent event) {
        var match = byBattle.get(event.getBattle().getBattleId());
        if (match == null || match.stage == ActiveMatch.Stage.COMPLETE) {
            return;
        }

        // Takes the first winning actor whose UUID belongs to this match; actors from outside the
        // match are ignored.
        var winner = event.getWinners().stream()
                .map(BattleActor::getUuid)
                .filter(match::contains)
                .findFirst()
                .orElse(null);
        var loser = event.getLosers().stream()
                .map(BattleActor::getUuid)
                .filter(match::contains)
                .findFirst()
                .orElse(null);

        if (winner == null || loser == null || winner.equals(loser)) {
            abort(match, "Cobblemon returned an invalid rated result; no CFR was changed.");
            return;
        }

        completeRated(match, winner, loser);
    }

    /**
     * Before battle start a disconnect just cancels the match; once battling, it counts as a
     * forfeit by the player who disconnected.
     */
    public void onDisconnect(UUID playerId, long tick) {
        var match = byPlayer.get(playerId);
        if (match == null) {
            return;
        }

        if (match.stage == ActiveMatch.Stage.PREPARING) {
            abort(match, "Match cancelled because a player disconnected before battle start.");
        } else {
            forceLoss(match, playerId, "disconnected", tick);
        }
    }

    /**
     * Live battles are stopped first, then every match is aborted, so shutdown changes no ratings
     * and still returns players and saves through finish.
     */
    public void shutdown() {
        var visited = new HashSet<UUID>();
        for (var match : new ArrayList<>(byPlayer.values())) {
            if (!visited.add(match.id)) {
                continue;
            }
            if (match.battle != null && !match.battle.getEnded()) {
                match.battle.stop();
            }
            abort(match, "Match cancelled because the server is stopping.");
        }
    }

    /**
     * Presence is checked every tick, before the wait, so a disconnect during preparation cancels
     * at once instead of after the wait ends.
     */
    private void tickPreparing(ActiveMatch match, long tick) {
        var player1 = online(match.player1);
        var player2 = online(match.player2);
        if (player1 == null || player2 == null) {
            abort(match, "Match cancelled because a player disconnected before battle start.");
            return;
        }

        // Example: with createdTick 1000 and preparationTicks 100, the battle is first attempted
        // on tick 1100.
        if (tick - match.createdTick < config.battle.preparationTicks) {
            return;
        }
        // Both players must be inside the arena bounds widened by the margin and must pass the
        // level check made for each of them; failing any of the four tests cancels the match.
        if (
                !match.arena.contains(player1, config.battle.arenaBoundaryMargin)
                        || !match.arena.contains(
                        player2,
                        config.battle.arenaBoundaryMargin
                )
                        || !player1.method_37908().method_8587(
                        player1,
                        player1.method_5829()
                )
                        || !player2.method_37908().method_8587(
                        player2,
                        player2.method_5829()
                )
        ) {
            abort(
                    match,
                    "Match cancelled because both players could not be placed safely inside the arena."
            );
            return;
        }

        // cloneParties and healBeforeBattle are passed straight from config to the battle builder.
        var result = BattleBuilder.INSTANCE.pvp1v1(
                player1,
                player2,
                null,
                null,
                BattleFormat.Companion.getGEN_9_SINGLES(),
                config.battle.cloneParties,
                config.battle.healBeforeBattle
        );
        // Only a successful start moves the match to BATTLING and registers it in byBattle. The
        // full team is recorded once here, and the first active Pokémon right away.
        if (result instanceof SuccessfulBattleStart success) {
            match.battle = success.getBattle();
            match.stage = ActiveMatch.Stage.BATTLING;
            byBattle.put(match.battle.getBattleId(), match);
            captureSelectedPokemon(match);
            captureActivePokemon(match);
            var battleNotice = info(
                    "Rated battle started. Leaving the arena or exceeding the move timer forfeits the match."
            );
            player1.method_43496(battleNotice);
            player2.method_43496(battleNotice);
            return;
        }

        // Any other result from the builder cancels the match, which frees the arena and sends
        // both players back.
        abort(
                match,
                "Cobblemon could not start the battle. Check that both parties contain a healthy Pokémon."
        );
    }

    /**
     * Active Pokémon are sampled every battle tick, so every species that was ever sent out is
     * kept for the history entry.
     */
    private void tickBattle(ActiveMatch match, long tick) {
        captureActivePokemon(match);

        // After a forfeit the match waits for the battle's own victory event. If none arrives
        // within 200 ticks, the battle is stopped and the forfeit result is recorded directly.
        // Example: with a forfeit at tick 5000, completion happens on tick 5201 unless onVictory
        // finished the match first.
        if (match.forcedLoser != null) {
            if (tick - match.forcedAtTick > 200L) {
                var winner = match.opponent(match.forcedLoser);
                if (match.battle != null && !match.battle.getEnded()) {
                    match.battle.stop();
                }
                completeRated(match, winner, match.forcedLoser);
            }
            return;
        }

        // A battle that ended without a victory event completing this match gets 20 ticks of grace
        // from the first tick it is seen ended, then is aborted; a negative battleEndedAtTick
        // marks "not yet seen ended".
        if (match.battle.getEnded()) {
            if (match.battleEndedAtTick < 0L) {
                match.battleEndedAtTick = tick;
            }
            if (tick - match.battleEndedAtTick > 20L) {
                abort(match, "Battle ended without a winner; no CFR was changed.");
            }
            return;
        }

        // Player 1 is checked before player 2, and the first failure ends the scan, so at most one
        // forfeit is raised per tick.
        for (var playerId : new UUID[]{match.player1, match.player2}) {
            var player = online(playerId);
            if (player == null) {
                forceLoss(match, playerId, "disconnected", tick);
                return;
            }
            if (!match.arena.contains(
                    player,
                    config.battle.arenaBoundaryMargin
            )) {
                forceLoss(match, playerId, "left the arena", tick);
                return;
            }

            // A player without an actor in the battle gets no timer check.
            var actor = match.battle.getActor(playerId);
            if (actor == null) {
                continue;
            }
            var clock = match.choiceClocks.get(playerId);
            // The clock runs only while the actor owes a choice; clearing it when no choice is due
            // makes each new choice start a fresh count.
            if (!actor.getMustChoose()) {
                clock.clear();
                continue;
            }

            if (!clock.choosing) {
                clock.reset(tick);
            }
            // Example: moveTimeoutSeconds 60 gives 1200 ticks; a choice pending since tick 2000
            // leaves 600 remaining at tick 2600 and forfeits at tick 3200.
            var elapsed = tick - clock.startedTick;
            var timeoutTicks =
                    config.battle.moveTimeoutSeconds * 20L;
            var remaining = timeoutTicks - elapsed;
            if (config.battle.announceTimeoutWarnings) {
                warnTimer(player, clock, remaining);
            }
            // Warnings go out before this check, and the 10-second warning needs more than 0
            // remaining, so on the expiring tick the player gets only the forfeit.
            if (elapsed >= timeoutTicks) {
                forceLoss(match, playerId, "exceeded the move timer", tick);
                return;
            }
        }
    }

    /**
     * 600 and 200 ticks are 30 and 10 seconds, and each warning is sent once per clock through its
     * flag. With a 20-second timeout, 400 ticks remain on the first choosing tick, so the
     * 30-second warning fires at once; with 10 seconds or less, only the 10-second warning can
     * fire.
     */
    private void warnTimer(
            class_3222 player,
            ActiveMatch.ChoiceClock clock,
            long remainingTicks
    ) {
        if (
                !clock.warnedThirty && remainingTicks <= 600L
                        && remainingTicks > 200L
        ) {
            clock.warnedThirty = true;
            player.method_43496(warning("30 seconds remain to choose your move."));
        }
        if (
                !clock.warnedTen && remainingTicks <= 200L
                        && remainingTicks > 0L
        ) {
            clock.warnedTen = true;
            player.method_43496(error("10 seconds remain to choose your move."));
        }
    }

    /**
     * Only the first forfeit of a battling match counts; later calls, and calls during
     * preparation, do nothing.
     */
    private void forceLoss(
            ActiveMatch match,
            UUID loser,
            String reason,
            long tick
    ) {
        if (match.forcedLoser != null || match.stage != ActiveMatch.Stage.BATTLING) {
            return;
        }
        match.forcedLoser = loser;
        match.forcedAtTick = tick;

        var loserPlayer = online(loser);
        var winnerPlayer = online(match.opponent(loser));
        if (loserPlayer != null) {
            loserPlayer.method_43496(error("You forfeited because you " + reason + "."));
        }
        if (winnerPlayer != null) {
            winnerPlayer.method_43496(success("Your opponent " + reason + "; you win by forfeit."));
        }

        // With an actor, the loss is sent to the battle as a forcelose action so the battle ends
        // through its normal victory path; without one, the result is recorded at once.
        var actor = match.battle.getActor(loser);
        if (actor == null) {
            completeRated(match, match.opponent(loser), loser);
            return;
        }
        match.battle.writeShowdownAction(
                new String[]{">forcelose " + actor.getShowdownId()}
        );
    }

    /**
     * The COMPLETE guard stops the victory event and the forfeit timeout from both applying the
     * same result.
     */
    private void completeRated(
            ActiveMatch match,
            UUID winnerId,
            UUID loserId
    ) {
        if (match.stage == ActiveMatch.Stage.COMPLETE) {
            return;
        }
        // One last sample so that Pokémon sent out on the final turn are counted.
        captureActivePokemon(match);

        var winner = profile(winnerId);
        var loser = profile(loserId);
        // Ranks are read from cfr on both sides of applyWin, so whatever change it makes to cfr
        // shows up as a rank change for broadcasts and rank rewards.
        var winnerRankBefore = config.rankFor(winner.cfr);
        var loserRankBefore = config.rankFor(loser.cfr);
        var result = ratingEngine.applyWin(winner, loser, config.rating);
        var winnerRankAfter = config.rankFor(winner.cfr);
        var loserRankAfter = config.rankFor(loser.cfr);
        // Both history entries share this timestamp and the arena id, each written from its own
        // player's side.
        var completedAt = System.currentTimeMillis();
        winner.recordRatedMatch(new MatchHistoryEntry(
                loserId,
                loser.lastKnownName,
                true,
                result.winner().before(),
                result.winner().after(),
                match.arena.id,
                completedAt,
                match.pokemonUsedBy(winnerId)
        ));
        loser.recordRatedMatch(new MatchHistoryEntry(
                winnerId,
                winner.lastKnownName,
                false,
                result.loser().before(),
                result.loser().after(),
                match.arena.id,
                completedAt,
                match.pokemonUsedBy(loserId)
        ));

        // finish runs last, and its save writes out the rating, history and rank changes made
        // above.
        sendResult(winnerId, true, result.winner(), winnerRankAfter);
        sendResult(loserId, false, result.loser(), loserRankAfter);
        rewards.grantWin(winner, config);
        rewards.grantLoss(loser, config);
        grantNewRanks(winner, winnerRankBefore, winnerRankAfter);
        grantNewRanks(loser, loserRankBefore, loserRankAfter);
        finish(match);
    }

    /**
     * A failure here loses only the team record; the catch keeps the battle running.
     */
    private void captureSelectedPokemon(ActiveMatch match) {
        if (match.battle == null) {
            return;
        }
        try {
            for (var playerId : new UUID[]{match.player1, match.player2}) {
                var actor = match.battle.getActor(playerId);
                if (actor == null) {
                    continue;
                }
                for (var pokemon : actor.getPokemonList()) {
                    addSpecies(match.selectedPokemon.get(playerId), pokemon);
                }
            }
        } catch (RuntimeException exception) {
            Constants.LOG.debug(
                    "Could not capture the full team for rated match {}; active Pokémon will still be tracked",
                    match.id,
                    exception
            );
        }
    }

    /**
     * Adds to usedPokemon without clearing it, so the set builds up across ticks and repeated
     * species collapse into one entry.
     */
    private void captureActivePokemon(ActiveMatch match) {
        if (match.battle == null) {
            return;
        }
        try {
            for (var playerId : new UUID[]{match.player1, match.player2}) {
                var actor = match.battle.getActor(playerId);
                if (actor == null) {
                    continue;
                }
                actor.getActivePokemon().forEach(active ->
                        addSpecies(
                                match.usedPokemon.get(playerId),
                                active.getBattlePokemon()
                        )
                );
            }
        } catch (RuntimeException exception) {
            Constants.LOG.debug(
                    "Could not sample active Pokémon for rated match {}; using its team snapshot if needed",
                    match.id,
                    exception
            );
        }
    }

    /**
     * Any missing link from battle Pokémon to species identifier makes this a no-op; the stored
     * value is the identifier's string form.
     */
    private static void addSpecies(
            Set<String> target,
            BattlePokemon battlePokemon
    ) {
        if (
                target == null
                        || battlePokemon == null
                        || battlePokemon.getOriginalPokemon() == null
                        || battlePokemon.getOriginalPokemon().getSpecies() == null
                        || battlePokemon.getOriginalPokemon()
                        .getSpecies()
                        .getResourceIdentifier() == null
        ) {
            return;
        }
        target.add(battlePokemon.getOriginalPokemon()
                .getSpecies()
                .getResourceIdentifier()
                .toString());
    }

    /**
     * Walks every configured rank, not just the new one, so a player who jumps past several
     * thresholds receives each unclaimed rank and its first-time reward. Example: rising from 900
     * to 1300 with unclaimed ranks at 1000 and 1200 grants both, and achievedRanks stops either
     * being granted again.
     */
    private void grantNewRanks(
            PlayerProfile profile,
            CobbleFightConfig.Rank before,
            CobbleFightConfig.Rank after
    ) {
        for (var rank : config.ranks) {
            if (rank.minimumCfr > profile.cfr || profile.achievedRanks.contains(rank.id)) {
                continue;
            }
            profile.achievedRanks.add(rank.id);
            rewards.grantFirstRank(profile, rank);
            var player = online(profile.playerId());
            if (player != null) {
                player.method_43496(success("Rank achieved: " + rank.name + "!"));
            }
            // Only the rank equal to the post-match rank is broadcast, and only when this match
            // changed the player's rank.
            if (
                    config.general.broadcastRankUps
                            && !before.id.equals(after.id)
                            && rank.id.equals(after.id)
            ) {
                server.method_3760().method_43514(
                        class_2561.method_43470(profile.lastKnownName
                                        + " reached " + rank.name + "!")
                                .method_27692(class_124.field_1065),
                        false
                );
            }
        }
    }

    /**
     * Offline players get no result message, but their rating has still changed.
     */
    private void sendResult(
            UUID playerId,
            boolean winner,
            RatingEngine.PlayerRatingChange change,
            CobbleFightConfig.Rank rank
    ) {
        var player = online(playerId);
        if (player == null) {
            return;
        }
        // Negative deltas already carry a minus sign, so only zero and positive values get "+".
        // Example: 1000 → 1016 shows "(+16)" and 1000 → 984 shows "(-16)".
        var sign = change.delta() >= 0 ? "+" : "";
        player.method_43496(
                class_2561.method_43470((winner ? "Victory" : "Defeat")
                                + " — CFR " + change.before()
                                + " → " + change.after()
                                + " (" + sign + change.delta() + "), "
                                + rank.name)
                        .method_27692(winner ? class_124.field_1060 : class_124.field_1061)
        );
    }

    /**
     * Ends a match with no rating change; a second call on a completed match does nothing.
     */
    private void abort(ActiveMatch match, String message) {
        if (match.stage == ActiveMatch.Stage.COMPLETE) {
            return;
        }
        for (var id : new UUID[]{match.player1, match.player2}) {
            var player = online(id);
            if (player != null) {
                player.method_43496(error(message));
            }
        }
        finish(match);
    }

    /**
     * The stage is set first, so any later abort or completeRated on this match returns early.
     */
    private void finish(ActiveMatch match) {
        match.stage = ActiveMatch.Stage.COMPLETE;
        byPlayer.remove(match.player1);
        byPlayer.remove(match.player2);
        if (match.battle != null) {
            byBattle.remove(match.battle.getBattleId());
        }
        busyArenas.remove(match.arena.id);
        restore(match.player1);
        restore(match.player2);
        players.save();
    }

    /**
     * pendingReturn is cleared only after a successful teleport. If the player is offline or the
     * teleport fails, it stays on the profile and is saved by finish.
     */
    private void restore(UUID playerId) {
        var profile = players.find(playerId);
        if (profile == null || profile.pendingReturn == null) {
            return;
        }
        var player = online(playerId);
        if (player == null) {
            return;
        }
        if (profile.pendingReturn.teleport(server, player)) {
            profile.pendingReturn = null;
        }
    }

    private PlayerProfile profile(class_3222 player) {
        return players.getOrCreate(
                player.method_5667(),
                player.method_7334().getName(),
                config
        );
    }

    /**
     * An existing profile is preferred; otherwise one is created under the online name, or under
     * the UUID string if the player is offline.
     */
    private PlayerProfile profile(UUID id) {
        var online = online(id);
        var existing = players.find(id);
        if (existing != null) {
            return existing;
        }
        var name = online == null ? id.toString() : online.method_7334().getName();
        return players.getOrCreate(id, name, config);
    }

    /**
     * Returns null when the player is not online; callers treat that as a disconnect or skip the
     * message.
     */
    private class_3222 online(UUID id) {
        return server.method_3760().method_14602(id);
    }

    private static class_2561 info(String message) {
        return class_2561.method_43470(message)
                .method_27692(class_124.field_1075);
    }

    private static class_2561 warning(String message) {
        return class_2561.method_43470(message)
                .method_27692(class_124.field_1054);
    }

    private static class_2561 success(String message) {
        return class_2561.method_43470(message)
                .method_27692(class_124.field_1060);
    }

    private static class_2561 error(String message) {
        return class_2561.method_43470(message)
                .method_27692(class_124.field_1061);
    }
}
