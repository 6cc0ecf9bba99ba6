// Stand-in for Minecraft's Text: literal or translatable content with a style and appended texts.
package net.minecraft;

public interface class_2561 {
    static class_5250 method_43470(String text) {
        return new class_5250(text, null, new Object[0]);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(null, key, new Object[0]);
    }

    static class_5250 method_43469(String key, Object... arguments) {
        return new class_5250(null, key, arguments);
    }

    static class_5250 method_43473() {
        return method_43470("");
    }

    /** The plain text, translations filled in. */
    String getString();

    class_2583 method_10866();

    default class_5481 method_30937() {
        String text = getString();
        return () -> text;
    }
}
