// Stand-in for Minecraft's Item: an identifier and a maximum stack size.
package net.minecraft;

public final class class_1792 {
    private final class_2960 id;
    private final int maxCount;

    class_1792(class_2960 id, int maxCount) {
        this.id = id;
        this.maxCount = maxCount;
    }

    public int method_7882() {
        return maxCount;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
