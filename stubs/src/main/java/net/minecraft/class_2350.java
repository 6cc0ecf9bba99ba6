// Stand-in for Minecraft's Direction: the clicked face of a block.
package net.minecraft;

public enum class_2350 {
    field_11036
}
