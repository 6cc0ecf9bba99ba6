// Stand-in for Cobblemon's Species: a species known by its identifier.
package com.cobblemon.mod.common.pokemon;

import java.util.Locale;

import net.minecraft.class_2960;

public final class Species {
    private final class_2960 id;
    private final String name;

    public Species(class_2960 id) {
        this.id = id;
        String path = id.method_12832();
        this.name = path.isEmpty() ? path : path.substring(0, 1).toUpperCase(Locale.ROOT) + path.substring(1);
    }

    public class_2960 getResourceIdentifier() { return id; }

    /** The path with a capital first letter, e.g. cobblemon:pikachu is Pikachu. */
    public String getName() { return name; }

    @Override
    public String toString() { return name; }
}
