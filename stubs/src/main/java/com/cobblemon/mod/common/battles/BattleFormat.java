// Stand-in for Cobblemon's BattleFormat: a battle's rules; only singles is offered, through its Kotlin companion.
package com.cobblemon.mod.common.battles;

public final class BattleFormat {
    public static final Companion Companion = new Companion();
    private static final BattleFormat GEN_9_SINGLES = new BattleFormat("gen9singles");

    private final String id;

    private BattleFormat(String id) {
        this.id = id;
    }

    @Override
    public String toString() { return id; }

    public static final class Companion {
        private Companion() {
        }

        public BattleFormat getGEN_9_SINGLES() { return GEN_9_SINGLES; }
    }
}
