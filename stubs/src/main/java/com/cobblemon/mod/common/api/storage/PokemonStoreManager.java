// Stand-in for Cobblemon's PokemonStoreManager: one party per player UUID.
package com.cobblemon.mod.common.api.storage;

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

public final class PokemonStoreManager {
    private final Map<UUID, PlayerPartyStore> parties = new ConcurrentHashMap<>();

    /** The player's party, created empty on first use. */
    public PlayerPartyStore getParty(class_3222 player) {
        return parties.computeIfAbsent(player.method_5667(), ignored -> new PlayerPartyStore());
    }

    /** Host: forgets all parties (a new game or server run). */
    public void clear() {
        parties.clear();
    }
}
