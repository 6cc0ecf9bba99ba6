// Stand-in for Minecraft's PressableWidget: a widget that does something when clicked.
package net.minecraft;

public abstract class class_4264 extends class_339 {
    protected class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public abstract void method_25306();

    /** Draws the message centred in the widget, inside the side margins. */
    protected void method_49604(class_332 context, class_327 textRenderer, int xMargin, int color) {
        // Long messages are not scrolled here, unlike Minecraft.
        int centerX = method_46426() + xMargin + (method_25368() - xMargin * 2) / 2;
        context.method_27534(textRenderer, method_25369(), centerX, method_46427() + (method_25364() - 8) / 2, color);
    }
}
