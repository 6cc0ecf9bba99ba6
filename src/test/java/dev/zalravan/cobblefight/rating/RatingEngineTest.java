/*
 * Tests the rating engine, which turns a win into rating changes for both players from an expected
 * score based on the rating gap. K is 48 for a player with fewer than 10 matches, otherwise 32, or
 * 24 from 2000 CFR. Changes are raised to a minimum size, and losses stop at the minimum CFR.
 */
package dev.zalravan.cobblefight.rating;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.zalravan.cobblefight.config.CobbleFightConfig;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class RatingEngineTest {
    private final CobbleFightConfig.Rating rating = new CobbleFightConfig().rating;

    private static PlayerProfile player(int cfr, int matches) {
        PlayerProfile profile = PlayerProfile.create(UUID.randomUUID(), "p", new CobbleFightConfig());
        profile.cfr = cfr;
        profile.matches = matches;
        return profile;
    }

    /** The winner's gain against an equal opponent, where the expected score is one half. */
    private int evenGain(int cfr, int matches) {
        // The gain is K times one half, so each assertion below reads K directly: K 48 gives 24.
        return new RatingEngine().applyWin(player(cfr, matches), player(cfr, matches), rating).winner().delta();
    }

    @Test
    void expectedScoreFollowsTheRatingGap() {
        // A 200-point lead on a scale of 400 gives 1 / (1 + 10^(-0.5)), about 0.76; the trailing
        // side gets the remaining 0.24.
        assertEquals(0.76, RatingEngine.expectedScore(1200, 1000, 400), 0.005);
        assertEquals(0.24, RatingEngine.expectedScore(1000, 1200, 400), 0.005);
    }

    @Test
    void kFactorDependsOnProvisionalStatusThenRating() {
        assertEquals(24, evenGain(1000, 9));   // provisional K 48
        assertEquals(16, evenGain(1000, 10));  // K 32
        assertEquals(16, evenGain(1999, 10));
        assertEquals(12, evenGain(2000, 10));  // high-rating K 24
        assertEquals(24, evenGain(2000, 0));   // provisional outranks high rating
    }

    @Test
    void tinyChangesAreRaisedToTheMinimumChange() {
        rating.minimumChange = 5;
        // A 1000-point favourite would gain almost nothing, so the minimum change lifts both sides
        // to 5 and -5.
        RatingEngine.MatchRatingResult result = new RatingEngine().applyWin(player(2000, 20), player(1000, 20), rating);
        assertEquals(5, result.winner().delta());
        assertEquals(-5, result.loser().delta());
    }

    @Test
    void theLoserStopsAtTheMinimumCfr() {
        // An even match between newcomers moves 24 points, but the loser can drop only from 1000
        // to 990, so the loser's delta is -10 while the winner still gains 24.
        rating.minimumCfr = 990;
        PlayerProfile winner = player(1000, 0);
        PlayerProfile loser = player(1000, 0);
        RatingEngine.MatchRatingResult result = new RatingEngine().applyWin(winner, loser, rating);
        assertEquals(990, loser.cfr);
        assertEquals(-10, result.loser().delta());
        assertEquals(1024, winner.cfr);
        assertEquals(1, loser.losses);
        assertEquals(0, loser.currentWinStreak);
    }
}
