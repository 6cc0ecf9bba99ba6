// Replacement for Placeholder API's Placeholders: handlers by identifier, and filling them into texts.
package eu.pb4.placeholders.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

public final class Placeholders {
    /** %namespace:key% or %namespace:key argument%. */
    private static final Pattern PLACEHOLDER = Pattern.compile("%([a-z0-9_.-]+:[a-z0-9_./-]+)(?: ([^%]*))?%");
    private static final Map<class_2960, PlaceholderHandler> HANDLERS = new ConcurrentHashMap<>();

    private Placeholders() {}

    public static void register(class_2960 id, PlaceholderHandler handler) {
        HANDLERS.put(id, handler);
    }

    /** Unknown placeholders, and those whose handler finds no value, stay as written. */
    public static class_2561 parseText(class_2561 text, PlaceholderContext context) {
        // Flattens the text through getString, so its styling is lost; Placeholder API keeps the
        // formatting of the text it fills.
        String input = text.getString();
        Matcher matcher = PLACEHOLDER.matcher(input);
        class_5250 result = class_2561.method_43473();
        int copied = 0;
        while (matcher.find()) {
            PlaceholderHandler handler = HANDLERS.get(class_2960.method_12829(matcher.group(1)));
            PlaceholderResult value = handler == null ? null : handler.onPlaceholderRequest(context, matcher.group(2));
            if (value == null || !value.isValid()) continue;
            result.method_10852(class_2561.method_43470(input.substring(copied, matcher.start())));
            result.method_10852(value.text());
            copied = matcher.end();
        }
        return result.method_10852(class_2561.method_43470(input.substring(copied)));
    }
}
