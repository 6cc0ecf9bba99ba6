/*
 * Read-only public access to player ratings. It looks up profiles in the live CobbleFightRuntime,
 * pairs each with the rank that config assigns to its cfr, and returns them as ProfileView
 * records. resolve and resolveComponent turn placeholder keys into text: keys are lower-cased,
 * trimmed and stripped of an optional "cobblefight:" prefix, then either parsed as a leaderboard_N
 * position or matched against the per-player keys. Every lookup returns an empty Optional when no
 * runtime is running.
 */
package dev.zalravan.cobblefight.api;

import dev.zalravan.cobblefight.config.CobbleFightConfig;
import dev.zalravan.cobblefight.rating.PlayerProfile;
import dev.zalravan.cobblefight.runtime.CobbleFightRuntime;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5251;

public final class CobbleFightApi {
    public static final String PLACEHOLDER_PREFIX = "cobblefight";
    public static final String LEADERBOARD_PLACEHOLDER_PREFIX = "leaderboard_";
    /**
     * These are the keys that the switch in resolve handles; rank and rank_colored give the same
     * plain text, and only resolveComponent styles the latter.
     */
    public static final List<String> PLACEHOLDER_KEYS = List.of(
            "cfr", "rank", "rank_id", "rank_colored", "wins", "losses", "matches", "win_streak"
    );

    private CobbleFightApi() {}

    public static Optional<ProfileView> profile(UUID playerId) {
        CobbleFightRuntime runtime = CobbleFightRuntime.get();
        // A null id returns empty before any lookup, which is the case leaderboard placeholders
        // rely on when they pass null.
        if (runtime == null || playerId == null) return Optional.empty();
        PlayerProfile profile = runtime.players().find(playerId);
        return profile == null ? Optional.empty() : Optional.of(toView(runtime, profile));
    }

    public static Optional<ProfileView> leaderboard(int position) {
        CobbleFightRuntime runtime = CobbleFightRuntime.get();
        if (runtime == null || position < 1) return Optional.empty();
        List<PlayerProfile> rankings = runtime.players().leaderboard();
        if (position > rankings.size()) return Optional.empty();
        // Positions are 1-based, so leaderboard_1 reads index 0 and ranks follow the order of
        // leaderboard().
        return Optional.of(toView(runtime, rankings.get(position - 1)));
    }

    public static Optional<String> resolve(UUID playerId, String rawKey) {
        String key = normalizeKey(rawKey);
        OptionalInt leaderboardPosition = leaderboardPosition(key);
        if (leaderboardPosition.isPresent()) {
            // Leaderboard keys ignore playerId and yield the name stored for the profile at that
            // position.
            return leaderboard(leaderboardPosition.getAsInt()).map(ProfileView::name);
        }
        // Unknown keys give empty, and so does a player without a profile.
        return profile(playerId).flatMap(profile -> switch (key) {
            case "cfr" -> Optional.of(Integer.toString(profile.cfr()));
            case "rank", "rank_colored" -> Optional.of(profile.rankName());
            case "rank_id" -> Optional.of(profile.rankId());
            case "wins" -> Optional.of(Integer.toString(profile.wins()));
            case "losses" -> Optional.of(Integer.toString(profile.losses()));
            case "matches" -> Optional.of(Integer.toString(profile.matches()));
            case "win_streak" -> Optional.of(Integer.toString(profile.winStreak()));
            default -> Optional.<String>empty();
        });
    }

    public static Optional<class_2561> resolveComponent(UUID playerId, String rawKey) {
        // rawKey is passed unnormalized because leaderboardPosition normalizes it itself.
        OptionalInt leaderboardPosition = leaderboardPosition(rawKey);
        if (leaderboardPosition.isPresent()) {
            return leaderboard(leaderboardPosition.getAsInt()).map(ProfileView::name).map(class_2561::method_43470);
        }
        Optional<ProfileView> view = profile(playerId);
        if (view.isEmpty()) return Optional.empty();
        // Only rank_colored is styled: the rank name gets a style built from the view's rankColor.
        // Other keys fall through to resolve, which looks the profile up a second time.
        if ("rank_colored".equals(normalizeKey(rawKey))) {
            return Optional.of(class_2561.method_43470(view.get().rankName())
                    .method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(view.get().rankColor()))));
        }
        return resolve(playerId, rawKey).map(class_2561::method_43470);
    }

    public static OptionalInt leaderboardPosition(String rawKey) {
        String normalized = normalizeKey(rawKey);
        if (!normalized.startsWith(LEADERBOARD_PLACEHOLDER_PREFIX)) return OptionalInt.empty();
        String value = normalized.substring(LEADERBOARD_PLACEHOLDER_PREFIX.length());
        // The digits-only check rejects signs and spaces such as leaderboard_-1 or leaderboard_+3.
        // The catch handles overflow such as leaderboard_99999999999, and leaderboard_007 parses
        // to 7.
        if (value.isEmpty() || !value.chars().allMatch(Character::isDigit)) return OptionalInt.empty();
        try {
            int position = Integer.parseInt(value);
            return position < 1 ? OptionalInt.empty() : OptionalInt.of(position);
        } catch (NumberFormatException ignored) {
            return OptionalInt.empty();
        }
    }

    private static ProfileView toView(CobbleFightRuntime runtime, PlayerProfile profile) {
        // The rank is chosen from cfr at call time, and the view copies the values as they are at
        // that moment.
        CobbleFightConfig.Rank rank = runtime.config().rankFor(profile.cfr);
        return new ProfileView(
                profile.playerId(),
                profile.lastKnownName,
                profile.cfr,
                rank.id,
                rank.name,
                rank.colorValue(),
                profile.wins,
                profile.losses,
                profile.matches,
                profile.currentWinStreak
        );
    }

    private static String normalizeKey(String rawKey) {
        if (rawKey == null) return "";
        // Example: " CobbleFight:Wins " becomes "cobblefight:wins" and then "wins"; a null key
        // becomes "", which matches no key.
        String key = rawKey.toLowerCase(Locale.ROOT).trim();
        if (key.startsWith(PLACEHOLDER_PREFIX + ":")) {
            key = key.substring(PLACEHOLDER_PREFIX.length() + 1);
        }
        return key;
    }

    /** Immutable public projection of a player profile. */
    public record ProfileView(UUID playerId, String name, int cfr, String rankId, String rankName,
                              int rankColor, int wins, int losses, int matches, int winStreak) {}
}
