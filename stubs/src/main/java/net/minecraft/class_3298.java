// Stand-in for Minecraft's Resource: an asset found on the class path.
package net.minecraft;

import java.net.URL;

public final class class_3298 {
    private final class_2960 id;
    private final URL location;

    public class_3298(class_2960 id, URL location) {
        this.id = id;
        this.location = location;
    }

    public class_2960 id() {
        return id;
    }

    public URL location() {
        return location;
    }
}
