// Stand-in for Blaze3D's RenderSystem: render state calls, which do nothing here.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {
    }

    public static void enableBlend() {
    }
}
