// Stand-in for Minecraft's NarrationMessageBuilder: narration is not produced, so it holds nothing.
package net.minecraft;

public interface class_6382 {
}
