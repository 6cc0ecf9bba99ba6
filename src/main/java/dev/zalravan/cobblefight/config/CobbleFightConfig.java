/*
 * Holds the CobbleFight settings as public mutable fields grouped into nested sections, with
 * defaults set by field initializers. validateAndNormalize must run before rankFor or rankById. It
 * fills null sections, lowercases and trims rank ids, sorts ranks ascending by minimumCfr and
 * strips malformed rewards. It collects every rule breach and throws them together. rankFor then
 * walks the sorted list to map a CFR value to its rank, and rankById finds a rank using the same
 * id normalization.
 */
package dev.zalravan.cobblefight.config;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Validated configuration schema for CobbleFight. */
public final class CobbleFightConfig {
    public Rating rating = new Rating();
    public Matchmaking matchmaking = new Matchmaking();
    public Battle battle = new Battle();
    public General general = new General();
    public Rewards rewards = new Rewards();
    public List<Rank> ranks = defaultRanks();

    /** Validates all values and normalizes rank order, identifiers and rewards. */
    public void validateAndNormalize() {
        // Errors accumulate here so one failed validation reports every problem at once instead of
        // stopping at the first.
        List<String> errors = new ArrayList<>();
        // A section set to null is replaced by its defaults rather than reported, and a null or
        // empty rank list likewise falls back to the default ranks.
        if (rating == null) rating = new Rating();
        if (matchmaking == null) matchmaking = new Matchmaking();
        if (battle == null) battle = new Battle();
        if (general == null) general = new General();
        if (rewards == null) rewards = new Rewards();
        if (ranks == null || ranks.isEmpty()) ranks = defaultRanks();

        if (rating.baseCfr < 0) errors.add("rating.baseCfr must be at least 0");
        if (rating.minimumCfr < 0) errors.add("rating.minimumCfr must be at least 0");
        if (rating.baseCfr < rating.minimumCfr) errors.add("rating.baseCfr must not be below rating.minimumCfr");
        if (rating.ratingScale <= 0.0D) errors.add("rating.ratingScale must be greater than 0");
        if (rating.kFactor <= 0.0D || rating.provisionalKFactor <= 0.0D || rating.highRatingKFactor <= 0.0D) {
            errors.add("all rating K factors must be greater than 0");
        }
        if (rating.provisionalGames < 0) errors.add("rating.provisionalGames must be at least 0");
        if (rating.minimumChange < 0) errors.add("rating.minimumChange must be at least 0");

        // This single condition also catches a negative initialRange, which is reported with the
        // maximumRange message.
        if (matchmaking.initialRange < 0 || matchmaking.maximumRange < matchmaking.initialRange) {
            errors.add("matchmaking.maximumRange must be at least matchmaking.initialRange");
        }
        if (matchmaking.rangeExpansionPerSecond < 0.0D) {
            errors.add("matchmaking.rangeExpansionPerSecond must be at least 0");
        }
        if (matchmaking.matchIntervalTicks < 1) errors.add("matchmaking.matchIntervalTicks must be at least 1");

        if (battle.moveTimeoutSeconds < 5) errors.add("battle.moveTimeoutSeconds must be at least 5");
        if (battle.preparationTicks < 1) errors.add("battle.preparationTicks must be at least 1");
        if (battle.arenaBoundaryMargin < 0) errors.add("battle.arenaBoundaryMargin must be at least 0");
        if (general.leaderboardPageSize < 1 || general.leaderboardPageSize > 50) {
            errors.add("general.leaderboardPageSize must be between 1 and 50");
        }
        if (general.adminPermissionLevel < 0 || general.adminPermissionLevel > 4) {
            errors.add("general.adminPermissionLevel must be between 0 and 4");
        }

        Set<String> rankIds = new HashSet<>();
        for (Rank rank : ranks) {
            // A null entry is reported and skipped here; it must also be removed before sorting
            // because the comparator would throw on it.
            if (rank == null) {
                errors.add("ranks cannot contain null entries");
                continue;
            }
            // Ids are trimmed and lowercased before the uniqueness check, so " Ace_Trainer " and
            // "ace_trainer" count as duplicates. A null id becomes blank and fails the next check.
            rank.id = normalizeId(rank.id);
            if (rank.id.isBlank()) errors.add("every rank needs an id");
            if (!rankIds.add(rank.id)) errors.add("duplicate rank id: " + rank.id);
            if (rank.name == null || rank.name.isBlank()) errors.add("rank " + rank.id + " needs a name");
            // Together with the first-rank check after sorting, this forces the lowest rank to
            // start exactly at rating.minimumCfr; with the defaults both are 0.
            if (rank.minimumCfr < rating.minimumCfr) {
                errors.add("rank " + rank.id + " is below rating.minimumCfr");
            }
            // String.matches needs the whole string to match, so "#55FF55" passes while "55FF55"
            // and "#55FF55A" fail; colorValue depends on this shape.
            if (rank.color == null || !rank.color.matches("#[0-9a-fA-F]{6}")) {
                errors.add("rank " + rank.id + " color must use #RRGGBB");
            }
            if (rank.firstAchievedRewards == null) rank.firstAchievedRewards = new RewardBundle();
            rank.firstAchievedRewards.normalize();
        }

        // Sorting ascending by minimumCfr is what rankFor relies on; ranks with equal minimums
        // keep their file order. Null entries, already reported above, are left out of it.
        ranks.removeIf(rank -> rank == null);
        ranks.sort(Comparator.comparingInt(rank -> rank.minimumCfr));
        // After sorting, the first rank has the lowest minimum, and it must cover
        // rating.minimumCfr so rankFor has a rank for every allowed rating.
        if (!ranks.isEmpty() && ranks.getFirst().minimumCfr > rating.minimumCfr) {
            errors.add("the first rank must start at or below rating.minimumCfr");
        }

        rewards.normalize();
        // All errors are joined with "; " into one message; sections, ranks and rewards have
        // already been normalized in place when this throws.
        if (!errors.isEmpty()) {
            throw new IllegalArgumentException(String.join("; ", errors));
        }
    }

    /**
     * Expects ranks to be sorted and non-empty, as validateAndNormalize leaves them. It keeps the
     * last rank whose minimum is at or below cfr. With the defaults, 1250 passes 0, 800, 1000 and
     * 1200 and stops at 1400, giving ace_trainer. A cfr below every minimum gets the first rank.
     */
    public Rank rankFor(int cfr) {
        Rank result = ranks.getFirst();
        for (Rank rank : ranks) {
            if (cfr < rank.minimumCfr) break;
            result = rank;
        }
        return result;
    }

    /**
     * The query is normalized like stored ids, so " Champion " finds champion; returns null when
     * no rank matches.
     */
    public Rank rankById(String id) {
        String normalized = normalizeId(id);
        return ranks.stream().filter(rank -> rank.id.equals(normalized)).findFirst().orElse(null);
    }

    /**
     * Locale.ROOT keeps lowercasing independent of the default locale; null becomes an empty
     * string instead of throwing.
     */
    public static String normalizeId(String id) {
        return id == null ? "" : id.trim().toLowerCase(Locale.ROOT);
    }

    private static List<Rank> defaultRanks() {
        // Wrapped in an ArrayList because List.of is immutable, and validateAndNormalize removes
        // from and sorts this list.
        return new ArrayList<>(List.of(
                new Rank("new_trainer", "New Trainer", 0, "#A7A7A7"),
                new Rank("rookie_trainer", "Rookie Trainer", 800, "#55FF55"),
                new Rank("pokemon_trainer", "Pokémon Trainer", 1000, "#55FFFF"),
                new Rank("ace_trainer", "Ace Trainer", 1200, "#5555FF"),
                new Rank("gym_leader", "Gym Leader", 1400, "#AA00AA"),
                new Rank("elite_four", "Elite Four", 1600, "#FFAA00"),
                new Rank("champion", "Champion", 1800, "#FF5555"),
                new Rank("master_trainer", "Master Trainer", 2000, "#FFFF55")));
    }

    public static final class Rating {
        public int baseCfr = 1000;
        public int minimumCfr = 0;
        public double ratingScale = 400.0D;
        public double kFactor = 32.0D;
        public double provisionalKFactor = 48.0D;
        public int provisionalGames = 10;
        public int highRatingThreshold = 2000;
        public double highRatingKFactor = 24.0D;
        public int minimumChange = 1;
    }

    public static final class Matchmaking {
        public int initialRange = 100;
        public double rangeExpansionPerSecond = 4.0D;
        public int maximumRange = 600;
        public int matchIntervalTicks = 20;
    }

    public static final class Battle {
        public int preparationTicks = 20;
        public int moveTimeoutSeconds = 90;
        public int arenaBoundaryMargin = 2;
        public boolean cloneParties = true;
        public boolean healBeforeBattle = true;
        public boolean announceTimeoutWarnings = true;
    }

    public static final class General {
        public int adminPermissionLevel = 2;
        public int leaderboardPageSize = 10;
        public boolean broadcastRankUps = true;
    }

    public static final class Rank {
        public String id;
        public String name;
        public int minimumCfr;
        public String color;
        public RewardBundle firstAchievedRewards = new RewardBundle();

        public Rank() {
        }

        public Rank(String id, String name, int minimumCfr, String color) {
            this.id = id;
            this.name = name;
            this.minimumCfr = minimumCfr;
            this.color = color;
        }

        /**
         * Parses the six hex digits after '#' as an RGB integer, e.g. "#55FF55" gives 0x55FF55 =
         * 5635925. It relies on color having passed the #RRGGBB check.
         */
        public int colorValue() {
            return Integer.parseInt(color.substring(1), 16);
        }
    }

    public static final class Rewards {
        public RewardBundle win = new RewardBundle();
        public RewardBundle loss = new RewardBundle();
        public List<WinMilestone> winMilestones =  new ArrayList<>();

        /**
         * Null fields become empty values, and milestones that are null or have everyWins of 0 or
         * less are dropped. The bundle of each remaining milestone is then normalized.
         */
        private void normalize() {
            if (win == null) win = new RewardBundle();
            if (loss == null) loss = new RewardBundle();
            if (winMilestones == null) winMilestones = new ArrayList<>();
            win.normalize();
            loss.normalize();
            winMilestones.removeIf(milestone -> milestone == null || milestone.everyWins <= 0);
            winMilestones.forEach(milestone -> {
                if (milestone.rewards == null) milestone.rewards = new RewardBundle();
                milestone.rewards.normalize();
            });
        }
    }

    public static final class WinMilestone {
        public int everyWins = 10;
        public RewardBundle rewards = new RewardBundle();
    }

    public static final class RewardBundle {
        public double money = 0.0D;
        public List<String> moneyCommands = new ArrayList<>();
        public List<String> commands = new ArrayList<>();
        public List<ItemReward> items = new ArrayList<>();

        /**
         * Nulls become empty lists; items that are null, lack an id, have a blank id or have a
         * count of 0 or less are removed.
         */
        private void normalize() {
            if (moneyCommands == null) moneyCommands = new ArrayList<>();
            if (commands == null) commands = new ArrayList<>();
            if (items == null) items = new ArrayList<>();
            items.removeIf(item -> item == null || item.id == null || item.id.isBlank() || item.count <= 0);
        }
    }

    public static final class ItemReward {
        public String id = "minecraft:diamond";
        public int count = 1;
    }
}
