// Stand-in for Minecraft's World: a dimension with no blocks, so all space is empty.
package net.minecraft;

public class class_1937 {
    private final class_5321<class_1937> key;
    private final boolean client;

    public class_1937(class_5321<class_1937> key, boolean client) {
        this.key = key;
        this.client = client;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    /**
     * Always true here; the game tests the box for collisions.
     */
    public boolean method_8587(class_1657 entity, class_238 box) {
        return true;
    }

    public boolean method_8608() {
        return client;
    }
}
