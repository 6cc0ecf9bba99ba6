// Stand-in for Cobblemon's PokemonBattle: a running battle between actors, turn by turn, until it ends.
package com.cobblemon.mod.common.api.battles.model;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.battles.BattleFormat;

import java.util.List;
import java.util.UUID;

public final class PokemonBattle {
    private final UUID battleId = UUID.randomUUID();
    private final BattleFormat format;
    private final List<BattleActor> actors;
    private volatile boolean ended;

    /** Starts the first turn: every actor must choose. */
    public PokemonBattle(BattleFormat format, List<BattleActor> actors) {
        this.format = format;
        this.actors = List.copyOf(actors);
        this.actors.forEach(actor -> actor.setMustChoose(true));
    }

    public UUID getBattleId() { return battleId; }

    public boolean getEnded() { return ended; }

    /** The player's actor, or null for a non-participant. */
    public BattleActor getActor(UUID playerId) {
        return actors.stream().filter(actor -> actor.getUuid().equals(playerId)).findFirst().orElse(null);
    }

    /** Ends the battle with no winner and no event. */
    public synchronized void stop() {
        end();
    }

    /** Only ">forcelose pN" is understood: the other side wins. Other messages are ignored. */
    public void writeShowdownAction(String... messages) {
        for (String message : messages) {
            if (message == null || !message.startsWith(">forcelose ")) continue;
            String loserId = message.substring(">forcelose ".length()).trim();
            BattleActor loser = actors.stream().filter(actor -> actor.getShowdownId().equals(loserId)).findFirst().orElse(null);
            if (loser == null) continue;
            actors.stream().filter(actor -> actor != loser).findFirst().ifPresent(winner -> win(winner.getUuid()));
        }
    }

    /** Host: the player's actor has chosen; once all have, a new turn starts and all must choose again. */
    public synchronized void choose(UUID playerId) {
        BattleActor actor = getActor(playerId);
        if (ended || actor == null || !actor.getMustChoose()) return;
        actor.setMustChoose(false);
        if (actors.stream().noneMatch(BattleActor::getMustChoose)) actors.forEach(each -> each.setMustChoose(true));
    }

    /** Host: ends the battle with this player winning and posts BATTLE_VICTORY. */
    public void win(UUID winnerId) {
        BattleVictoryEvent event;
        synchronized (this) {
            BattleActor winner = getActor(winnerId);
            if (ended || winner == null) return;
            end();
            event = new BattleVictoryEvent(this, List.of(winner), actors.stream().filter(actor -> actor != winner).toList());
        }
        CobblemonEvents.BATTLE_VICTORY.emit(event);
    }

    private void end() {
        ended = true;
        actors.forEach(actor -> actor.setMustChoose(false));
    }
}
