// Stand-in for Minecraft's Formatting: the named chat colours the mod uses.
package net.minecraft;

public enum class_124 {
    field_1054(0xFFFF55),
    field_1060(0x55FF55),
    field_1061(0xFF5555),
    field_1065(0xFFAA00),
    field_1068(0xFFFFFF),
    field_1075(0x55FFFF),
    field_1080(0xAAAAAA);

    final int color;

    class_124(int color) {
        this.color = color;
    }
}
