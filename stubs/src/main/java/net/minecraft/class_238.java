// Stand-in for Minecraft's Box: an axis-aligned bounding box.
package net.minecraft;

public record class_238(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
}
