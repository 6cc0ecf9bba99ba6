// Stand-in for Cobblemon's ModelWidget: a Pokémon model in a box, not drawn here.
package com.cobblemon.mod.common.client.gui.summary.widgets;

import com.cobblemon.mod.common.pokemon.RenderablePokemon;

import net.minecraft.class_332;

public class ModelWidget {
    public ModelWidget(int x, int y, int width, int height, RenderablePokemon pokemon, float baseScale,
            float rotationY, double offsetY, boolean playCryOnClick, boolean shouldFollowCursor) {
    }

    /** Models are not drawn in the stand-in. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }
}
