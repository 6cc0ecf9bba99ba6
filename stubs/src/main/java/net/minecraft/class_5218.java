// Stand-in for Minecraft's WorldSavePath: a path inside the world's save folder.
package net.minecraft;

public final class class_5218 {
    /** The world's save folder itself. */
    public static final class_5218 field_24188 = new class_5218(".");

    public final String relativePath;

    private class_5218(String relativePath) {
        this.relativePath = relativePath;
    }
}
