// Stand-in for Minecraft's InputUtil: only the input types.
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    /** Input type; the keyboard only. */
    public enum class_307 {
        field_1668
    }
}
