/*
 * Gives the CFR gap a queued player may be matched across, widening with time waited up to a cap.
 */
package dev.zalravan.cobblefight.queue;

import dev.zalravan.cobblefight.config.CobbleFightConfig;

final class MatchmakingRules {

    private MatchmakingRules() {
    }

    static int allowedDifference(QueueEntry entry, long currentTick, CobbleFightConfig.Matchmaking config) {
        // Ticks are divided by 20.0, and a negative wait counts as zero.
        double waitedSeconds = Math.max(0L, currentTick - entry.joinedTick()) / 20.0D;
        int allowed = (int) Math.floor(config.initialRange + waitedSeconds * config.rangeExpansionPerSecond);
        return Math.min(config.maximumRange, allowed);
    }
}
