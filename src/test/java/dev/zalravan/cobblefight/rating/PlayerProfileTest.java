/*
 * Tests how a player profile repairs itself and records finished rated matches. normalize lifts
 * ratings to the configured minimum, reconciles counters, merges species ids, drops bad entries
 * and keeps the five newest matches. recordRatedMatch puts a match first in the history, trims it
 * to five and counts each species once per match.
 */
package dev.zalravan.cobblefight.rating;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.zalravan.cobblefight.config.CobbleFightConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class PlayerProfileTest {
    private final CobbleFightConfig config = new CobbleFightConfig();

    private static MatchHistoryEntry match(long time, String... species) {
        return new MatchHistoryEntry(UUID.randomUUID(), "rival", true, 1000, 1010, "main", time, List.of(species));
    }

    private static List<Long> times(PlayerProfile profile) {
        return profile.recentMatches.stream().map(entry -> entry.completedAtEpochMillis).toList();
    }

    @Test
    void normalizeRepairsCountersAndCollections() {
        PlayerProfile profile = new PlayerProfile();
        profile.uuid = UUID.randomUUID().toString();
        config.rating.minimumCfr = 100;
        profile.cfr = 40;
        profile.bestCfr = 20;
        profile.wins = -3;
        profile.losses = 4;
        profile.matches = 2;
        profile.currentWinStreak = 5;
        profile.bestWinStreak = 1;
        // Keys differing only in case and surrounding spaces merge into one lower-cased id, 2 plus
        // 3 making 5; the key without a namespace and the zero count are dropped.
        profile.pokemonUsage = new LinkedHashMap<>(Map.of("Cobblemon:Pikachu", 2, " cobblemon:pikachu ", 3,
                "pikachu", 7, "cobblemon:eevee", 0, "cobblemon:mew", 1));
        // Seven unordered matches plus a null: the null is removed and the rest sorted newest
        // first, keeping times 70 down to 30.
        profile.recentMatches = new ArrayList<>(IntStream.of(30, 10, 70, 50, 20, 60, 40).mapToObj(time -> match(time)).toList());
        profile.recentMatches.add(null);

        profile.normalize(config);
        // cfr and bestCfr both rise to the minimum of 100, and bestWinStreak rises to the current
        // streak of 5.
        assertEquals(100, profile.cfr);
        assertEquals(100, profile.bestCfr);
        assertEquals(0, profile.wins);
        // Matches becomes 4, the repaired wins of 0 plus losses; a count already higher, like 9
        // below, stays.
        assertEquals(4, profile.matches);
        assertEquals(5, profile.bestWinStreak);
        assertEquals(Map.of("cobblemon:pikachu", 5, "cobblemon:mew", 1), profile.pokemonUsage);
        assertEquals(List.of(70L, 60L, 50L, 40L, 30L), times(profile));

        profile.matches = 9;
        profile.normalize(config);
        assertEquals(9, profile.matches);
    }

    @Test
    void recordRatedMatchKeepsTheFiveNewestAndCountsEachSpeciesOncePerMatch() {
        PlayerProfile profile = PlayerProfile.create(UUID.randomUUID(), "alice", config);
        for (int time = 1; time <= 6; time++) {
            // Pikachu appears twice per match in different case yet counts once, so six matches
            // give 6.
            profile.recordRatedMatch(match(time, "cobblemon:pikachu", "Cobblemon:Pikachu", "cobblemon:eevee"));
        }
        MatchHistoryEntry duplicated = match(7);
        // The repeated mew counts once and the id without a namespace is not counted; after seven
        // matches only the five newest times remain.
        duplicated.usedPokemon = new ArrayList<>(List.of("cobblemon:mew", "cobblemon:mew", "nope"));
        profile.recordRatedMatch(duplicated);
        assertEquals(List.of(7L, 6L, 5L, 4L, 3L), times(profile));
        assertEquals(Map.of("cobblemon:pikachu", 6, "cobblemon:eevee", 6, "cobblemon:mew", 1), profile.pokemonUsage);
    }
}
