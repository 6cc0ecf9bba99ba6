// Stand-in for Minecraft's Tooltip: a text shown when a widget is hovered.
package net.minecraft;

import java.util.List;

public final class class_7919 {
    private final class_2561 text;

    private class_7919(class_2561 text) {
        this.text = text;
    }

    public static class_7919 method_47407(class_2561 text) {
        return new class_7919(text);
    }

    /** The lines shown, one here (no wrapping). */
    public List<class_5481> lines() {
        return List.of(text.method_30937());
    }
}
