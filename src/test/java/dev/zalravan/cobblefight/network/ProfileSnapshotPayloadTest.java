/*
 * Tests the network codec for a profile snapshot. Encoding cuts match history to five entries,
 * usage to six and each match's team to six species, and decoding rebuilds an equal record while
 * consuming every byte. Decoding checks the two list counts and throws on a count above its cap or
 * below zero.
 */
package dev.zalravan.cobblefight.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.class_9129;

import org.junit.jupiter.api.Test;

class ProfileSnapshotPayloadTest {
    /**
     * Eight species ids, two more than the six the codec keeps.
     */
    private static final List<String> TEAM = IntStream.range(0, 8).mapToObj(index -> "cobblemon:s" + index).toList();

    private static ProfileSnapshotPayload payload(int matches, int pokemon, List<String> team) {
        // Fixed values around two sized lists; history entries alternate win flags and share one
        // team, and usage counts fall from 9, so callers vary only sizes and team.
        return new ProfileSnapshotPayload("alice", 1024, 1100, "ace_trainer", "Ace Trainer", 0x5555FF, 7, 2, 9, 3, 4,
                true, false, 6L,
                IntStream.range(0, matches).mapToObj(index -> new ProfileSnapshotPayload.MatchView(
                        "rival" + index, index % 2 == 0, 1000 + index, 1010 + index, 10, "main", 1_700_000_000_000L + index, team)).toList(),
                IntStream.range(0, pokemon).mapToObj(index -> new ProfileSnapshotPayload.PokemonUsageView(TEAM.get(index), 9 - index)).toList(),
                false, "You need at least one Pokémon");
    }

    /** Writes the fields before the history list as the payload does, then the given list sizes. */
    private static class_9129 handWritten(int historySize, int pokemonSize) {
        class_9129 buffer = new class_9129();
        buffer.method_10788("alice", 64).method_10804(1000).method_10804(1000).method_10788("pokemon_trainer", 64)
                .method_10788("Pokémon Trainer", 128);
        // Six zero varints fill the six integer fields between the rank name and the two booleans.
        for (int value = 0; value < 6; value++) buffer.method_10804(0);
        buffer.method_52964(false).method_52964(false).method_10791(0L);
        // The counts are written with no items after them, then a boolean and an empty string for
        // the last fields; zero counts decode fully, while a count over its cap must fail before
        // any item is read.
        buffer.method_10804(historySize).method_10804(pokemonSize).method_52964(true).method_10788("", 512);
        return class_9129.reading(buffer.bytes());
    }

    @Test
    void encodingCutsListsToTheirCapsAndDecodesToTheSameValue() {
        class_9129 buffer = new class_9129();
        ProfileSnapshotPayload.CODEC.encode(buffer, payload(7, 8, TEAM));
        class_9129 received = class_9129.reading(buffer.bytes());
        ProfileSnapshotPayload decoded = ProfileSnapshotPayload.CODEC.decode(received);
        // No bytes left shows decode reads exactly what encode wrote.
        assertEquals(0, received.readableBytes());
        // Seven matches and eight usage entries come back as five and six, each team cut to its
        // first six species.
        assertEquals(payload(5, 6, TEAM.subList(0, 6)), decoded);
    }

    @Test
    void decodingRefusesListsOverTheirCaps() {
        assertEquals("alice", ProfileSnapshotPayload.CODEC.decode(handWritten(0, 0)).playerName());
        // The history cap is five, so 6 fails; the usage cap is six, so 7 fails; a negative count
        // fails too.
        assertEquals("Invalid profile list size: 6",
                assertThrows(IllegalArgumentException.class, () -> ProfileSnapshotPayload.CODEC.decode(handWritten(6, 0))).getMessage());
        assertEquals("Invalid profile list size: 7",
                assertThrows(IllegalArgumentException.class, () -> ProfileSnapshotPayload.CODEC.decode(handWritten(0, 7))).getMessage());
        assertEquals("Invalid profile list size: -1",
                assertThrows(IllegalArgumentException.class, () -> ProfileSnapshotPayload.CODEC.decode(handWritten(-1, 0))).getMessage());
    }
}
