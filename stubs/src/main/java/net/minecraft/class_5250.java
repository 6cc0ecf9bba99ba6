// Stand-in for Minecraft's MutableText: the one kind of Text the stand-in makes.
package net.minecraft;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

public final class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final Object[] arguments;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String literal, String key, Object[] arguments) {
        this.literal = literal;
        this.key = key;
        this.arguments = arguments;
    }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_5250 method_27692(class_124 formatting) {
        this.style = style.method_10977(formatting);
        return this;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(literal != null ? literal : translate());
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    /** A missing translation shows its key, as in the game. */
    private String translate() {
        String pattern = class_2477.translate(key);
        Object[] values = new Object[arguments.length];
        for (int index = 0; index < arguments.length; index++) {
            values[index] = arguments[index] instanceof class_2561 text ? text.getString() : String.valueOf(arguments[index]);
        }
        try {
            // String.format accepts any Java specifier here; Minecraft's own parser accepts only
            // %s, %n$s and %%.
            return String.format(Locale.ROOT, pattern, values);
        } catch (IllegalFormatException exception) {
            return pattern;
        }
    }

    @Override
    public String toString() {
        // Gives the plain string here; Minecraft's toString gives a debug form with content,
        // siblings and style.
        return getString();
    }
}
