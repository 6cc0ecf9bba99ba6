// Stand-in for Cobblemon's Pokemon: one Pokémon of a species.
package com.cobblemon.mod.common.pokemon;

import java.util.Objects;

public final class Pokemon {
    private final Species species;

    public Pokemon(Species species) {
        this.species = Objects.requireNonNull(species);
    }

    public Species getSpecies() { return species; }
}
