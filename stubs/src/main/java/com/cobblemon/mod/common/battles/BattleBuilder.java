// Stand-in for Cobblemon's BattleBuilder: starts a 1v1 battle between two players' parties.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_3222;

public final class BattleBuilder {
    public static final BattleBuilder INSTANCE = new BattleBuilder();

    private BattleBuilder() {
    }

    /** The leading ids and healFirst are ignored: the first party Pokémon leads. */
    public BattleStartResult pvp1v1(class_3222 player1, class_3222 player2, UUID leadingPokemonPlayer1,
            UUID leadingPokemonPlayer2, BattleFormat format, boolean cloneParties, boolean healFirst) {
        if (player1.method_5667().equals(player2.method_5667())) return new ErroredBattleStart("a player cannot battle themselves");
        for (class_3222 player : List.of(player1, player2)) {
            String name = player.method_7334().getName();
            if (Cobblemon.INSTANCE.getStorage().getParty(player).isEmpty()) return new ErroredBattleStart(name + " has no Pokémon");
            if (BattleRegistry.getBattleByParticipatingPlayer(player) != null) return new ErroredBattleStart(name + " is already in a battle");
        }
        var battle = new PokemonBattle(format, List.of(actor(player1, "p1", cloneParties), actor(player2, "p2", cloneParties)));
        BattleRegistry.register(battle);
        return new SuccessfulBattleStart(battle);
    }

    private static BattleActor actor(class_3222 player, String showdownId, boolean clone) {
        var pokemon = Cobblemon.INSTANCE.getStorage().getParty(player).getPokemon().stream()
                .map(original -> new BattlePokemon(clone ? new Pokemon(original.getSpecies()) : original))
                .toList();
        return new BattleActor(player.method_5667(), showdownId, pokemon);
    }
}
