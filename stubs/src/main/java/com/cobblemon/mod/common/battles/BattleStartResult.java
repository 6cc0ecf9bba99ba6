// Stand-in for Cobblemon's BattleStartResult: the outcome of asking for a battle to start.
package com.cobblemon.mod.common.battles;

public abstract class BattleStartResult {
    BattleStartResult() {
    }
}
