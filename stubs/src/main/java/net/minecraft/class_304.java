// Stand-in for Minecraft's KeyBinding: a named key that counts presses until they are consumed.
package net.minecraft;

public class class_304 {
    private final int code;
    private int presses;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        // The translation key, type and category are ignored here; the game keeps them.
        this.code = code;
    }

    /** True once per counted press. */
    public boolean method_1436() {
        if (presses == 0) {
            return false;
        }
        presses--;
        return true;
    }

    // Host members.

    public void press() {
        presses++;
    }

    public int keyCode() {
        return code;
    }
}
