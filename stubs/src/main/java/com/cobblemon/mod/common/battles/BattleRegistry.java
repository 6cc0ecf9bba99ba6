// Stand-in for Cobblemon's BattleRegistry: the battles started, looked up by player.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_3222;

public final class BattleRegistry {
    private static final List<PokemonBattle> BATTLES = new CopyOnWriteArrayList<>();

    private BattleRegistry() {
    }

    /** The player's unended battle, or null. */
    public static PokemonBattle getBattleByParticipatingPlayer(class_3222 player) {
        return BATTLES.stream()
                .filter(battle -> !battle.getEnded() && battle.getActor(player.method_5667()) != null)
                .findFirst().orElse(null);
    }

    static void register(PokemonBattle battle) {
        BATTLES.removeIf(PokemonBattle::getEnded);
        BATTLES.add(battle);
    }

    /** Host: forgets all battles. */
    public static void clear() {
        BATTLES.clear();
    }
}
