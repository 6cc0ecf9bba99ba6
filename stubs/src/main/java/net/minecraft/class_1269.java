// Stand-in for Minecraft's ActionResult: SUCCESS consumes an interaction, PASS lets it go on.
package net.minecraft;

public enum class_1269 {
    field_5812,
    field_5811
}
