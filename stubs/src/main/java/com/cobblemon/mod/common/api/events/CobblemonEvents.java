// Stand-in for Cobblemon's CobblemonEvents: the event observables the mod listens to.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.reactive.SimpleObservable;

public final class CobblemonEvents {
    public static final SimpleObservable<BattleVictoryEvent> BATTLE_VICTORY = new SimpleObservable<>();

    private CobblemonEvents() {
    }
}
