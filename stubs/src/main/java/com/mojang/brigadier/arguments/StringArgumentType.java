// Stand-in replacement for Brigadier's StringArgumentType (single-word string arguments only).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Throws on an empty word, where Brigadier's word() gives an empty string; there are no quoted or
 * greedy kinds here.
 */
public final class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {
    }

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        if (word.isEmpty()) {
            throw new CommandSyntaxException("Expected a word at position " + start);
        }
        return word;
    }
}
