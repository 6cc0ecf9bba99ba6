/*
 * Holds the mutable state of one match between two players: its arena, stage, the battle once set,
 * and per-player choice clocks and Pokémon sets. The constructor creates the per-player entries
 * for both participants, so those maps have a key for each of them. The tick markers forcedAtTick
 * and battleEndedAtTick start at -1.
 */
package dev.zalravan.cobblefight.match;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

import dev.zalravan.cobblefight.arena.Arena;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Mutable state of one match between two players. */
final class ActiveMatch {
    enum Stage { PREPARING, BATTLING, COMPLETE }
    final UUID id = UUID.randomUUID(); final UUID player1; final UUID player2; final Arena arena; final long createdTick;
    final Map<UUID, ChoiceClock> choiceClocks = new HashMap<>();
    final Map<UUID, Set<String>> selectedPokemon = new HashMap<>(); final Map<UUID, Set<String>> usedPokemon = new HashMap<>();
    Stage stage = Stage.PREPARING; PokemonBattle battle; UUID forcedLoser; long forcedAtTick = -1L; long battleEndedAtTick = -1L;
    ActiveMatch(UUID player1, UUID player2, Arena arena, long createdTick) {
        this.player1 = player1; this.player2 = player2; this.arena = arena; this.createdTick = createdTick;
        choiceClocks.put(player1, new ChoiceClock()); choiceClocks.put(player2, new ChoiceClock());
        selectedPokemon.put(player1, new LinkedHashSet<>()); selectedPokemon.put(player2, new LinkedHashSet<>());
        usedPokemon.put(player1, new LinkedHashSet<>()); usedPokemon.put(player2, new LinkedHashSet<>());
    }
    /**
     * player1 maps to player2; any other UUID, including a non-participant, maps to player1.
     */
    UUID opponent(UUID player) { return player1.equals(player) ? player2 : player1; }
    boolean contains(UUID player) { return player1.equals(player) || player2.equals(player); }
    /**
     * Prefers the used set when it has entries and otherwise falls back to the selected set; e.g.
     * an empty used set and a selected set {a, b} yields {a, b}. A non-participant gets an empty
     * set, and every result is an immutable copy.
     */
    Set<String> pokemonUsedBy(UUID player) {
        Set<String> used = usedPokemon.get(player);
        if (used != null && !used.isEmpty()) return Set.copyOf(used);
        Set<String> selected = selectedPokemon.get(player); return selected == null ? Set.of() : Set.copyOf(selected);
    }

    /** Tracks when a player started choosing and which timeout warnings were sent. */
    static final class ChoiceClock {
        boolean choosing; long startedTick; boolean warnedThirty; boolean warnedTen;
        /**
         * Starts a new choosing period at tick and clears both warning flags so each can be sent
         * again.
         */
        void reset(long tick) { choosing = true; startedTick = tick; warnedThirty = false; warnedTen = false; }
        /**
         * Leaves startedTick and the warning flags as they are; the next reset overwrites them.
         */
        void clear() { choosing = false; }
    }
}
