// Replacement for Placeholder API's PlaceholderHandler: fills one placeholder for a context and argument.
package eu.pb4.placeholders.api;

@FunctionalInterface
public interface PlaceholderHandler {
    PlaceholderResult onPlaceholderRequest(PlaceholderContext context, String argument);
}
