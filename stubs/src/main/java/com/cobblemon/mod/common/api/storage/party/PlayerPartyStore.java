// Stand-in for Cobblemon's PlayerPartyStore: a player's party of Pokémon and its change observable.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.reactive.SimpleObservable;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;

import kotlin.Unit;
import net.minecraft.class_2960;

public final class PlayerPartyStore {
    private final SimpleObservable<Unit> anyChange = new SimpleObservable<>();
    private volatile List<Pokemon> pokemon = List.of();

    public boolean isEmpty() { return pokemon.isEmpty(); }

    public SimpleObservable<Unit> getAnyChangeObservable() { return anyChange; }

    /** Host: replaces the party with one Pokémon per species id, then emits a change. */
    public void set(List<class_2960> speciesIds) {
        pokemon = speciesIds.stream().map(id -> new Pokemon(PokemonSpecies.register(id))).toList();
        anyChange.emit(Unit.INSTANCE);
    }

    /** Host: the party's Pokémon in slot order. */
    public List<Pokemon> getPokemon() { return pokemon; }
}
