// Stand-in for Minecraft's BlockHitResult: the block that a use click hit.
package net.minecraft;

public final class class_3965 {
    private final class_2338 position;

    public class_3965(class_2338 position) {
        this.position = position;
    }

    public class_2338 method_17777() {
        return position;
    }
}
