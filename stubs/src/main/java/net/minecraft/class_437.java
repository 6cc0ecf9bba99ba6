// Stand-in for Minecraft's Screen: a title, a size, child widgets and a per-render tooltip.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    final class_2561 title;
    private final List<class_339> children = new ArrayList<>();
    class_339 focused;
    List<class_5481> tooltip;

    protected int field_22789;
    protected int field_22790;
    protected class_310 field_22787;
    protected class_327 field_22793;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    /** Builds the widgets; called by init. */
    protected void method_25426() {
    }

    /** Host-called: sets the client and size, clears the children and builds them again. */
    public void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        focused = null;
        method_25426();
    }

    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    protected void method_48265(class_339 element) {
        focused = element;
    }

    /** Host view of the child widgets, in the order added. */
    public List<class_339> children() {
        return List.copyOf(children);
    }

    public void method_25393() {
    }

    /** Draws the background, then the children. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_339 widget : List.copyOf(children)) {
            widget.method_25394(context, mouseX, mouseY, delta);
        }
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // This stub draws a flat fill only, unlike Minecraft's screen background.
        context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    public boolean method_25421() {
        return true;
    }

    public void method_25419() {
        (field_22787 != null ? field_22787 : class_310.method_1551()).method_1507(null);
    }

    /** Sets the tooltip drawn after this render. */
    public void method_47414(List<class_5481> tooltip) {
        this.tooltip = List.copyOf(tooltip);
    }
}
