// Stand-in for Cobblemon's PokemonSpecies: the species registry, filled as parties use species.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;

public final class PokemonSpecies {
    private static final Map<class_2960, Species> SPECIES = new ConcurrentHashMap<>();

    private PokemonSpecies() {
    }

    /** The species, or null if no party has used it. */
    public static Species getByIdentifier(class_2960 id) {
        return id == null ? null : SPECIES.get(id);
    }

    /** Host: the species for this id, created on first use. */
    public static Species register(class_2960 id) {
        return SPECIES.computeIfAbsent(id, Species::new);
    }
}
