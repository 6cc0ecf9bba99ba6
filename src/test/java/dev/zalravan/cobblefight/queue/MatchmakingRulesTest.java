/*
 * Tests how far apart two ratings may be for a queued entry to be matched, given its wait.
 * Starting at 100, the allowed gap grows by 4 per second at 20 ticks a second, rounds down and
 * stops at 600.
 */
package dev.zalravan.cobblefight.queue;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.zalravan.cobblefight.config.CobbleFightConfig;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class MatchmakingRulesTest {
    private final CobbleFightConfig.Matchmaking config = new CobbleFightConfig().matchmaking;
    /**
     * The entry joined at tick 1000, so the second argument to allowedDifference is the current
     * tick.
     */
    private final QueueEntry entry = new QueueEntry(UUID.randomUUID(), null, 1000);

    @Test
    void rangeWidensWithWaitingUpToTheMaximum() {
        assertEquals(100, MatchmakingRules.allowedDifference(entry, 1000, config));
        assertEquals(100, MatchmakingRules.allowedDifference(entry, 1003, config)); // 0.6 rounds down
        assertEquals(220, MatchmakingRules.allowedDifference(entry, 1000 + 30 * 20, config));
        assertEquals(600, MatchmakingRules.allowedDifference(entry, 1000 + 125 * 20, config));
        assertEquals(600, MatchmakingRules.allowedDifference(entry, 1000 + 3600 * 20, config));
    }

    @Test
    void aJoinTickInTheFutureKeepsTheInitialRange() {
        // A current tick before the join tick counts as no wait rather than a smaller range.
        assertEquals(100, MatchmakingRules.allowedDifference(entry, 0, config));
    }
}
