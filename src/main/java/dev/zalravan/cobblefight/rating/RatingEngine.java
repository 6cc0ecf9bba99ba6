/*
 * Applies an Elo-style update for one decided match, changing both profiles in place and returning
 * each side's before and after values with its expected score. Both deltas come from the pre-match
 * ratings and match counts, which are read before any field is written.
 */
package dev.zalravan.cobblefight.rating;

import dev.zalravan.cobblefight.config.CobbleFightConfig;

public final class RatingEngine {
    public MatchRatingResult applyWin(PlayerProfile winner, PlayerProfile loser, CobbleFightConfig.Rating config) {
        int winnerBefore = winner.cfr;
        int loserBefore = loser.cfr;
        double winnerExpected = expectedScore(winnerBefore, loserBefore, config.ratingScale);
        double loserExpected = 1.0D - winnerExpected;
        // Each side moves by K times its surprise, rounded and raised to minimumChange; with scale
        // 400 and K 32, a 1600 beating a 1200 expects about 0.909 and gains round(2.9) = 3, while
        // a 1200 beating a 1600 gains round(29.1) = 29.
        int winnerDelta = positiveDelta(kFactor(winner, config) * (1.0D - winnerExpected), config.minimumChange);
        int rawLoserDelta = positiveDelta(kFactor(loser, config) * loserExpected, config.minimumChange);
        // The loss stops at minimumCfr, so the reported loser delta can be smaller than
        // rawLoserDelta.
        int loserAfter = Math.max(config.minimumCfr, loserBefore - rawLoserDelta);

        winner.cfr = winnerBefore + winnerDelta;
        loser.cfr = loserAfter;
        winner.bestCfr = Math.max(winner.bestCfr, winner.cfr);
        loser.bestCfr = Math.max(loser.bestCfr, loser.cfr);

        winner.wins++;
        winner.matches++;
        winner.currentWinStreak++;
        winner.bestWinStreak = Math.max(winner.bestWinStreak, winner.currentWinStreak);

        loser.losses++;
        loser.matches++;
        loser.currentWinStreak = 0;

        return new MatchRatingResult(
                new PlayerRatingChange(winnerBefore, winner.cfr, winner.cfr - winnerBefore, winnerExpected),
                new PlayerRatingChange(loserBefore, loser.cfr, loser.cfr - loserBefore, loserExpected)
        );
    }

    public static double expectedScore(int rating, int opponentRating, double scale) {
        // Equal ratings give 0.5; each scale points of advantage multiply the odds by ten.
        return 1.0D / (1.0D + Math.pow(10.0D, (opponentRating - rating) / scale));
    }

    private static double kFactor(PlayerProfile profile, CobbleFightConfig.Rating config) {
        // Checked before the high-rating band, so a player with few matches keeps the provisional
        // K even at a high CFR.
        if (profile.matches < config.provisionalGames) {
            return config.provisionalKFactor;
        }
        if (profile.cfr >= config.highRatingThreshold) {
            return config.highRatingKFactor;
        }
        return config.kFactor;
    }

    private static int positiveDelta(double value, int minimum) {
        return Math.max(minimum, (int) Math.round(value));
    }

    public record MatchRatingResult(PlayerRatingChange winner, PlayerRatingChange loser) {
    }

    public record PlayerRatingChange(int before, int after, int delta, double expectedScore) {
    }
}
