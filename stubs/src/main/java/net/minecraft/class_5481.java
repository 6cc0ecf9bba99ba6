// Stand-in for Minecraft's OrderedText: a text laid out for drawing, here its plain string.
package net.minecraft;

@FunctionalInterface
public interface class_5481 {
    /**
     * Minecraft's OrderedText has no getString; it hands its characters to a visitor.
     */
    String getString();
}
