/*
 * Carries a player's profile, queue state, recent matches, most used Pokémon and the outcome of
 * the last queue action as one network payload, with nested MatchView and PokemonUsageView records
 * for the list entries. The constructors of all three records replace null strings with fallbacks
 * and store lists as immutable copies. encode and decode walk the fields in one fixed order. Lists
 * go through writeLimitedList and readLimitedList, which send a count before the elements and
 * bound that count on both sides.
 */
package dev.zalravan.cobblefight.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ProfileSnapshotPayload(
        String playerName,
        int cfr,
        int bestCfr,
        String rankId,
        String rankName,
        int rankColor,
        int wins,
        int losses,
        int matches,
        int currentWinStreak,
        int bestWinStreak,
        boolean queued,
        boolean inMatch,
        long queuedSeconds,
        List<MatchView> recentMatches,
        List<PokemonUsageView> mostUsedPokemon,
        boolean actionSuccessful,
        String actionMessage
) implements class_8710 {
    public static final class_8710.class_9154<ProfileSnapshotPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("cobblefight", "profile_snapshot"));

    public static final class_9139<class_9129, ProfileSnapshotPayload> CODEC =
            class_9139.method_56438(ProfileSnapshotPayload::encode, ProfileSnapshotPayload::decode);

    /**
     * These limits apply on both sides of the wire: encode drops entries past them and decode
     * rejects counts above them. MAX_POKEMON also caps each match's usedPokemon list.
     */
    private static final int MAX_HISTORY = 5;
    private static final int MAX_POKEMON = 6;

    /**
     * Nulls never reach encode: missing strings get fallbacks and null lists become empty.
     * List.copyOf throws if any element is null, so callers must not pass null entries.
     */
    public ProfileSnapshotPayload {
        playerName = safe(playerName, "Unknown");
        rankId = safe(rankId, "unknown");
        rankName = safe(rankName, "Unknown");
        recentMatches = recentMatches == null ? List.of() : List.copyOf(recentMatches);
        mostUsedPokemon = mostUsedPokemon == null ? List.of() : List.copyOf(mostUsedPokemon);
        actionMessage = safe(actionMessage, "");
    }

    /**
     * The field order here must match decode exactly, including the string length limits of 64,
     * 64, 128 and 512, because the buffer carries no field names; swapping two writes shifts every
     * later read.
     */
    private void encode(class_9129 buffer) {
        buffer.method_10788(playerName, 64);
        buffer.method_10804(cfr);
        buffer.method_10804(bestCfr);
        buffer.method_10788(rankId, 64);
        buffer.method_10788(rankName, 128);
        buffer.method_10804(rankColor);
        buffer.method_10804(wins);
        buffer.method_10804(losses);
        buffer.method_10804(matches);
        buffer.method_10804(currentWinStreak);
        buffer.method_10804(bestWinStreak);
        buffer.method_52964(queued);
        buffer.method_52964(inMatch);
        buffer.method_10791(queuedSeconds);
        // Only the first five matches and the first six Pokémon are written; longer lists are cut
        // without error.
        writeLimitedList(buffer, recentMatches, MAX_HISTORY, (target, value) -> value.encode(target));
        writeLimitedList(buffer, mostUsedPokemon, MAX_POKEMON, (target, value) -> value.encode(target));
        buffer.method_52964(actionSuccessful);
        buffer.method_10788(actionMessage, 512);
    }

    /**
     * Reads fields in encode's order; a list count above its cap throws IllegalArgumentException,
     * and the whole payload then fails to decode.
     */
    private static ProfileSnapshotPayload decode(class_9129 buffer) {
        String playerName = buffer.method_10800(64);
        int cfr = buffer.method_10816();
        int bestCfr = buffer.method_10816();
        String rankId = buffer.method_10800(64);
        String rankName = buffer.method_10800(128);
        int rankColor = buffer.method_10816();
        int wins = buffer.method_10816();
        int losses = buffer.method_10816();
        int matches = buffer.method_10816();
        int currentWinStreak = buffer.method_10816();
        int bestWinStreak = buffer.method_10816();
        boolean queued = buffer.readBoolean();
        boolean inMatch = buffer.readBoolean();
        long queuedSeconds = buffer.method_10792();
        List<MatchView> recentMatches = readLimitedList(buffer, MAX_HISTORY, MatchView::decode);
        List<PokemonUsageView> mostUsedPokemon = readLimitedList(buffer, MAX_POKEMON, PokemonUsageView::decode);
        boolean actionSuccessful = buffer.readBoolean();
        String actionMessage = buffer.method_10800(512);

        return new ProfileSnapshotPayload(
                playerName,
                cfr,
                bestCfr,
                rankId,
                rankName,
                rankColor,
                wins,
                losses,
                matches,
                currentWinStreak,
                bestWinStreak,
                queued,
                inMatch,
                queuedSeconds,
                recentMatches,
                mostUsedPokemon,
                actionSuccessful,
                actionMessage
        );
    }

    /**
     * Writes the clamped count first, then that many elements from the start of the list: 8 values
     * with maximum 5 write a count of 5 and the first five elements. An empty list writes a count
     * of 0 and no elements.
     */
    private static <T> void writeLimitedList(
            class_9129 buffer,
            List<T> values,
            int maximum,
            ElementEncoder<T> encoder
    ) {
        int size = Math.min(values.size(), maximum);
        buffer.method_10804(size);
        for (int index = 0; index < size; index++) {
            encoder.encode(buffer, values.get(index));
        }
    }

    private static <T> List<T> readLimitedList(
            class_9129 buffer,
            int maximum,
            ElementDecoder<T> decoder
    ) {
        // The count is checked before the list is allocated, so a corrupt or oversized count
        // cannot cause a large allocation or a long read loop.
        int size = buffer.method_10816();
        if (size < 0 || size > maximum) {
            throw new IllegalArgumentException("Invalid profile list size: " + size);
        }

        List<T> values = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            values.add(decoder.decode(buffer));
        }

        // Returns an immutable list, matching what the record constructors store.
        return List.copyOf(values);
    }

    private static String safe(String value, String fallback) {
        return value == null ? fallback : value;
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    /**
     * One past match as shown to the client; its fallbacks and list copy follow the same rules as
     * the outer record.
     */
    public record MatchView(
            String opponentName,
            boolean won,
            int cfrBefore,
            int cfrAfter,
            int cfrChange,
            String arenaId,
            long completedAtEpochMillis,
            List<String> usedPokemon
    ) {
        public MatchView {
            opponentName = safe(opponentName, "Unknown");
            arenaId = safe(arenaId, "unknown");
            usedPokemon = usedPokemon == null ? List.of() : List.copyOf(usedPokemon);
        }

        private void encode(class_9129 buffer) {
            buffer.method_10788(opponentName, 64);
            buffer.method_52964(won);
            buffer.method_10804(cfrBefore);
            buffer.method_10804(cfrAfter);
            buffer.method_10804(cfrChange);
            buffer.method_10788(arenaId, 64);
            buffer.method_52974(completedAtEpochMillis);
            // Each species id is limited to 128 characters, and at most six are sent per match.
            writeLimitedList(buffer, usedPokemon, MAX_POKEMON, (target, speciesId) -> target.method_10788(speciesId, 128));
        }

        private static MatchView decode(class_9129 buffer) {
            String opponentName = buffer.method_10800(64);
            boolean won = buffer.readBoolean();
            int cfrBefore = buffer.method_10816();
            int cfrAfter = buffer.method_10816();
            int cfrChange = buffer.method_10816();
            String arenaId = buffer.method_10800(64);
            long completedAtEpochMillis = buffer.readLong();
            // Mirrors encode's order, with the same cap of six species and 128 characters each.
            List<String> usedPokemon = readLimitedList(buffer, MAX_POKEMON, target -> target.method_10800(128));

            return new MatchView(
                    opponentName,
                    won,
                    cfrBefore,
                    cfrAfter,
                    cfrChange,
                    arenaId,
                    completedAtEpochMillis,
                    usedPokemon
            );
        }
    }

    public record PokemonUsageView(
            String speciesId,
            int matchesUsed
    ) {
        public PokemonUsageView {
            speciesId = safe(speciesId, "cobblemon:missingno");
            // Negative counts are clamped, so a decoded value of -3 becomes 0; the fallback
            // species id covers a null key.
            matchesUsed = Math.max(0, matchesUsed);
        }

        private void encode(class_9129 buffer) {
            buffer.method_10788(speciesId, 128);
            buffer.method_10804(matchesUsed);
        }

        private static PokemonUsageView decode(class_9129 buffer) {
            return new PokemonUsageView(buffer.method_10800(128), buffer.method_10816());
        }
    }

    /**
     * Lets writeLimitedList and readLimitedList take lambdas that write or read one element
     * against the buffer.
     */
    @FunctionalInterface
    private interface ElementEncoder<T> {
        void encode(class_9129 buffer, T value);
    }

    @FunctionalInterface
    private interface ElementDecoder<T> {
        T decode(class_9129 buffer);
    }
}
