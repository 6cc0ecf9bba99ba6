// Stand-in for Cobblemon's ErroredBattleStart: a battle refused, with the reason.
package com.cobblemon.mod.common.battles;

public final class ErroredBattleStart extends BattleStartResult {
    private final String reason;

    public ErroredBattleStart(String reason) {
        this.reason = reason;
    }

    public String getReason() { return reason; }

    @Override
    public String toString() { return "ErroredBattleStart: " + reason; }
}
