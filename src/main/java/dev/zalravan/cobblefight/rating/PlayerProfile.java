/*
 * Holds one player's lasting rating state, counters, recent matches and per-species usage counts.
 * create starts a profile at the configured base CFR and marks every rank already reached.
 * normalize repairs loaded values against the config, and recordRatedMatch adds a finished match
 * and its usage. RatingEngine changes the rating and counter fields directly, so the rules kept
 * here hold only after one of these methods has run.
 */
package dev.zalravan.cobblefight.rating;

import dev.zalravan.cobblefight.config.CobbleFightConfig;
import dev.zalravan.cobblefight.match.ReturnPoint;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PlayerProfile {
    public static final int MAX_RECENT_MATCHES = 5;

    public String uuid;
    public String lastKnownName = "Unknown";
    public int cfr;
    public int bestCfr;
    public int wins;
    public int losses;
    public int matches;
    public int currentWinStreak;
    public int bestWinStreak;
    public Set<String> achievedRanks = new HashSet<>();
    public List<MatchHistoryEntry> recentMatches = new ArrayList<>();
    public Map<String, Integer> pokemonUsage = new LinkedHashMap<>();
    public ReturnPoint pendingReturn;

    public static PlayerProfile create(UUID uuid, String name, CobbleFightConfig config) {
        PlayerProfile profile = new PlayerProfile();
        profile.uuid = uuid.toString();
        profile.lastKnownName = name;
        profile.cfr = config.rating.baseCfr;
        profile.bestCfr = profile.cfr;
        profile.markCurrentAndLowerRanksAchieved(config);
        return profile;
    }

    public UUID playerId() {
        // Parses the stored string on each call, so a value that is not a valid UUID makes this
        // throw.
        return UUID.fromString(uuid);
    }

    public void normalize(CobbleFightConfig config) {
        if (achievedRanks == null) {
            achievedRanks = new HashSet<>();
        }
        // Order matters: cfr is floored first so bestCfr is raised to at least the repaired value,
        // and matches is raised to wins + losses, so 7 wins, 3 losses and a stored 8 give 10.
        cfr = Math.max(config.rating.minimumCfr, cfr);
        bestCfr = Math.max(cfr, bestCfr);
        wins = Math.max(0, wins);
        losses = Math.max(0, losses);
        matches = Math.max(wins + losses, matches);
        currentWinStreak = Math.max(0, currentWinStreak);
        bestWinStreak = Math.max(currentWinStreak, bestWinStreak);
        if (recentMatches == null) {
            recentMatches = new ArrayList<>();
        }
        recentMatches.removeIf(entry -> entry == null);
        recentMatches.forEach(entry -> entry.normalize(0));
        // Sorting newest first before the cut means the oldest entries are the ones dropped.
        recentMatches.sort(Comparator.comparingLong((MatchHistoryEntry entry) -> entry.completedAtEpochMillis).reversed());
        if (recentMatches.size() > MAX_RECENT_MATCHES) {
            recentMatches = new ArrayList<>(recentMatches.subList(0, MAX_RECENT_MATCHES));
        }
        Map<String, Integer> normalizedUsage = new LinkedHashMap<>();
        if (pokemonUsage != null) {
            pokemonUsage.forEach((speciesId, count) -> {
                String normalized = MatchHistoryEntry.normalizeSpeciesId(speciesId);
                // Keys that normalize to the same id are summed, so "Cobblemon:Eevee"=2 and
                // "cobblemon:eevee"=3 become one entry of 5; invalid ids and null, zero or
                // negative counts are dropped.
                if (!normalized.isEmpty() && count != null && count > 0) {
                    normalizedUsage.merge(normalized, count, Integer::sum);
                }
            });
        }
        pokemonUsage = normalizedUsage;
    }

    public void recordRatedMatch(MatchHistoryEntry entry) {
        if (entry == null) {
            return;
        }
        if (recentMatches == null) {
            recentMatches = new ArrayList<>();
        }
        if (pokemonUsage == null) {
            pokemonUsage = new LinkedHashMap<>();
        }
        entry.normalize(0);
        // New entries go to the front and the tail is trimmed, which keeps a newest-first list at
        // no more than MAX_RECENT_MATCHES.
        recentMatches.addFirst(entry);
        while (recentMatches.size() > MAX_RECENT_MATCHES) {
            recentMatches.removeLast();
        }
        // Each species adds exactly one use per match.
        for (String speciesId : new HashSet<>(entry.usedPokemon)) {
            pokemonUsage.merge(speciesId, 1, Integer::sum);
        }
    }

    public void markCurrentAndLowerRanksAchieved(CobbleFightConfig config) {
        for (CobbleFightConfig.Rank rank : config.ranks) {
            // Ranks are only added here, never removed, so a rank stays achieved after the CFR
            // falls below it.
            if (rank.minimumCfr <= cfr) {
                achievedRanks.add(rank.id);
            }
        }
    }
}
