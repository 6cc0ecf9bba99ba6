// Stand-in for Minecraft's PlayerEntity: the common type of players handed to block callbacks.
package net.minecraft;

public abstract class class_1657 {
}
