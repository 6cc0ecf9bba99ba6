/*
 * Tests config validation and rank lookup. validateAndNormalize throws one
 * IllegalArgumentException whose message lists every problem found, which errors() returns for
 * matching. Rank ids are compared trimmed and lower-cased, and validation orders the ranks so
 * lookups by CFR work.
 */
package dev.zalravan.cobblefight.config;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CobbleFightConfigTest {
    private static String errors(CobbleFightConfig config) {
        return assertThrows(IllegalArgumentException.class, config::validateAndNormalize).getMessage();
    }

    @Test
    void defaultsAreValid() {
        assertDoesNotThrow(() -> new CobbleFightConfig().validateAndNormalize());
    }

    @Test
    void everyProblemIsReportedInOneMessage() {
        CobbleFightConfig config = new CobbleFightConfig();
        // Five problems set at once show validation keeps checking after the first one.
        config.rating.ratingScale = 0;
        config.battle.moveTimeoutSeconds = 4;
        config.general.leaderboardPageSize = 51;
        // Once trimmed and lower-cased this id clashes with the default ace_trainer, and the
        // duplicate is reported in lower case.
        config.ranks.add(new CobbleFightConfig.Rank(" Ace_Trainer ", "Second Ace", 1300, "#FFFFFF"));
        // A color without the leading # is refused.
        config.ranks.add(new CobbleFightConfig.Rank("legend", "Legend", 2500, "FFFFFF"));
        String message = errors(config);
        for (String error : List.of("rating.ratingScale must be greater than 0",
                "battle.moveTimeoutSeconds must be at least 5",
                "general.leaderboardPageSize must be between 1 and 50",
                "duplicate rank id: ace_trainer",
                "rank legend color must use #RRGGBB")) {
            assertTrue(message.contains(error), error + " missing from: " + message);
        }
    }

    @Test
    void theFirstRankMustCoverTheMinimumCfr() {
        CobbleFightConfig config = new CobbleFightConfig();
        // A lone rank starting at 100 fails, so the default rating.minimumCfr is below 100 and
        // some ratings would have no rank.
        config.ranks = new ArrayList<>(List.of(new CobbleFightConfig.Rank("bronze", "Bronze", 100, "#CD7F32")));
        assertEquals("the first rank must start at or below rating.minimumCfr", errors(config));
    }

    @Test
    void ranksAreLookedUpByCfrAndById() {
        CobbleFightConfig config = new CobbleFightConfig();
        // Reversing the defaults shows validateAndNormalize puts ranks back in order before
        // lookups.
        config.ranks = new ArrayList<>(config.ranks.reversed());
        config.validateAndNormalize();
        assertEquals("ace_trainer", config.rankFor(1250).id);
        // A rank covers ratings from its start up to one below the next rank's start: 1200 is
        // ace_trainer, 1199 the rank before.
        assertEquals("ace_trainer", config.rankFor(1200).id);
        assertEquals("pokemon_trainer", config.rankFor(1199).id);
        assertEquals("master_trainer", config.rankFor(9000).id);
        // Ratings below the first start fall back to the first rank, and ratings above the last
        // start get the last.
        assertEquals("new_trainer", config.rankFor(-50).id);
        assertEquals("Ace Trainer", config.rankById(" ACE_Trainer ").name);
        assertNull(config.rankById("legend"));
    }
}
