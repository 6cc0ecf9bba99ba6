/*
 * Declares the key binding for opening the player profile, under a shared category, and lists
 * every binding for registration.
 */
package dev.zalravan.cobblefight.client;

import java.util.List;

import net.minecraft.class_304;
import net.minecraft.class_3675;

public final class CobbleFightKeyMappings {
    public static final String CATEGORY = "key.categories.cobblefight";
    public static final class_304 PLAYER_PROFILE = new class_304(
            "key.cobblefight.player_profile",
            class_3675.class_307.field_1668,
            48,
            CATEGORY);

    private CobbleFightKeyMappings() {
    }

    /**
     * Returns an immutable one-element list, so a binding added to this class is registered only
     * if it is also listed here.
     */
    public static List<class_304> all() {
        return List.of(PLAYER_PROFILE);
    }
}
