// Stand-in for Minecraft's InventoryScreen: only its entity drawing helper, which draws nothing here.
package net.minecraft;

public final class class_490 {
    private class_490() {
    }

    /** Models are not drawn in the stand-in. */
    public static void method_2486(class_332 context, int x1, int y1, int x2, int y2, int size, float f,
            float mouseX, float mouseY, class_746 entity) {
    }
}
