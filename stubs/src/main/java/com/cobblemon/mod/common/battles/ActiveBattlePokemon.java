// Stand-in for Cobblemon's ActiveBattlePokemon: a battle slot and the Pokémon on the field in it.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

public final class ActiveBattlePokemon {
    private final BattlePokemon battlePokemon;

    public ActiveBattlePokemon(BattlePokemon battlePokemon) {
        this.battlePokemon = battlePokemon;
    }

    public BattlePokemon getBattlePokemon() { return battlePokemon; }
}
