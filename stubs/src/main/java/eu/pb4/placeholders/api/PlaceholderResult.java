// Replacement for Placeholder API's PlaceholderResult: a placeholder's text, or why it has none.
package eu.pb4.placeholders.api;

import net.minecraft.class_2561;

public final class PlaceholderResult {
    private final class_2561 text;
    private final String error;

    private PlaceholderResult(class_2561 text, String error) {
        this.text = text;
        this.error = error;
    }

    public static PlaceholderResult value(class_2561 text) {
        return new PlaceholderResult(text, null);
    }

    public static PlaceholderResult value(String text) {
        return value(class_2561.method_43470(text));
    }

    public static PlaceholderResult invalid(String reason) {
        return new PlaceholderResult(null, reason);
    }

    public boolean isValid() {
        return text != null;
    }

    public class_2561 text() {
        return text;
    }

    public String error() {
        return error;
    }
}
