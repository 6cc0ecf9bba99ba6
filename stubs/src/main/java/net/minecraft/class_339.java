// Stand-in for Minecraft's ClickableWidget: a rectangle with a message, active flag, hover state and tooltip.
package net.minecraft;

public abstract class class_339 {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private class_2561 message;
    private class_7919 tooltip;
    private boolean hovered;

    public boolean field_22763 = true;
    protected float field_22765 = 1.0F;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** Sets hover from the mouse, draws, and hands a hovered tooltip to the open screen. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // There is no visible flag here, so the widget always draws; Minecraft's skips hidden
        // widgets.
        hovered = contains(mouseX, mouseY);
        method_48579(context, mouseX, mouseY, delta);
        class_437 screen = class_310.method_1551().field_1755;
        if (hovered && tooltip != null && screen != null) {
            screen.method_47414(tooltip.lines());
        }
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    protected abstract void method_47399(class_6382 output);

    /**
     * Adds nothing here; Minecraft's adds the widget's title and usage hints to the narration.
     */
    protected void method_37021(class_6382 output) {
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_2561 method_25369() {
        return message;
    }

    public boolean method_25367() {
        return hovered;
    }

    public void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    /** Host: whether the point lies in the widget. */
    public boolean contains(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }
}
