// Stand-in for Minecraft's ServerWorld: a server-side dimension whose chunks are always loaded.
package net.minecraft;

public final class class_3218 extends class_1937 {
    public class_3218(class_5321<class_1937> key) {
        super(key, false);
    }

    /** Loads the chunk at a position; the stand-in's chunks are empty and always there. */
    public void method_8500(class_2338 position) {
    }
}
