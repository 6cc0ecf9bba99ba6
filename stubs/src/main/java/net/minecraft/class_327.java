// Stand-in for Minecraft's TextRenderer: every character is 6 pixels wide, lines 9 high.
package net.minecraft;

public final class class_327 {
    public static final int CHAR_WIDTH = 6;
    public static final int LINE_HEIGHT = 9;

    public int method_1727(String text) {
        return text.length() * CHAR_WIDTH;
    }

    public int method_27525(class_2561 text) {
        return method_1727(text.getString());
    }
}
