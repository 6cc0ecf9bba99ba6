// Stand-in for Cobblemon's BattleActor: one side of a battle (a player), its Pokémon and whether it must choose.
package com.cobblemon.mod.common.api.battles.model.actor;

import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import java.util.List;
import java.util.UUID;

public final class BattleActor {
    private final UUID uuid;
    private final String showdownId;
    private final List<BattlePokemon> pokemonList;
    private final List<ActiveBattlePokemon> activePokemon;
    private volatile boolean mustChoose;

    /** The first Pokémon of the list is the active one. */
    public BattleActor(UUID uuid, String showdownId, List<BattlePokemon> pokemonList) {
        this.uuid = uuid;
        this.showdownId = showdownId;
        this.pokemonList = List.copyOf(pokemonList);
        this.activePokemon = this.pokemonList.isEmpty() ? List.of() : List.of(new ActiveBattlePokemon(this.pokemonList.getFirst()));
    }

    public UUID getUuid() { return uuid; }

    public boolean getMustChoose() { return mustChoose; }

    /** Host: set by the battle as turns start and actors choose. */
    public void setMustChoose(boolean mustChoose) { this.mustChoose = mustChoose; }

    /** "p1" or "p2". */
    public String getShowdownId() { return showdownId; }

    public List<BattlePokemon> getPokemonList() { return pokemonList; }

    public List<ActiveBattlePokemon> getActivePokemon() { return activePokemon; }
}
