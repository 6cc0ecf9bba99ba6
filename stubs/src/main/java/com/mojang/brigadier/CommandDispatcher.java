// Stand-in replacement for Brigadier's CommandDispatcher (command tree, parsing, execution, completion).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

/**
 * Unlike Brigadier, this dispatcher has no redirects or forks. At each word a literal with the
 * exact name wins; otherwise the first usable argument node whose type parses the word is taken,
 * without the weighing of several parse results that Brigadier does. A word that matches nothing
 * fails at once, rethrowing the argument's own error when it was the only usable child. Completion
 * walks only the words before the last space, returns an empty list if that prefix fails, and
 * gives plain texts, sorted case-insensitively and without ranges. A provider that throws offers
 * nothing.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = walk(new StringReader(input), source, arguments);
        if (node == root || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command at position " + input.length()
                    + ": '" + input + "'");
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node;
        try {
            node = walk(new StringReader(input.substring(0, Math.max(start - 1, 0))), source, arguments);
        } catch (CommandSyntaxException e) {
            return CompletableFuture.completedFuture(new Suggestions(List.of()));
        }
        String partial = input.substring(start).toLowerCase(Locale.ROOT);
        TreeSet<String> texts = new TreeSet<>(String.CASE_INSENSITIVE_ORDER.thenComparing(Comparator.naturalOrder()));
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            if (child instanceof LiteralCommandNode<S>) {
                if (child.getName().toLowerCase(Locale.ROOT).startsWith(partial)) {
                    texts.add(child.getName());
                }
            } else if (child instanceof ArgumentCommandNode<S, ?> argument && argument.getCustomSuggestions() != null) {
                texts.addAll(provide(argument.getCustomSuggestions(), new CommandContext<>(source, input, arguments),
                        new SuggestionsBuilder(input, start)));
            }
        }
        List<Suggestion> list = new ArrayList<>();
        for (String text : texts) {
            list.add(new Suggestion(text));
        }
        return CompletableFuture.completedFuture(new Suggestions(list));
    }

    // Texts offered by a suggestion provider; a failing provider offers nothing.
    private static <S> List<String> provide(SuggestionProvider<S> provider, CommandContext<S> context,
            SuggestionsBuilder builder) {
        List<String> texts = new ArrayList<>();
        try {
            for (Suggestion suggestion : provider.getSuggestions(context, builder).join().getList()) {
                texts.add(suggestion.getText());
            }
        } catch (Exception ignored) {
            // CommandSyntaxException or a failed future
        }
        return texts;
    }

    // Consumes the whole input word by word, filling arguments; returns the node reached.
    private CommandNode<S> walk(StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                reader.skip(); // the single separating space
            }
            int start = reader.getCursor();
            String word = reader.readUnquotedString();
            reader.setCursor(start);
            CommandNode<S> next = null;
            List<CommandNode<S>> usable = new ArrayList<>();
            for (CommandNode<S> child : node.getChildren()) {
                if (child.canUse(source)) {
                    usable.add(child);
                }
            }
            for (CommandNode<S> child : usable) {
                if (child instanceof LiteralCommandNode<S> && child.getName().equals(word)) {
                    reader.setCursor(start + word.length());
                    next = child;
                    break;
                }
            }
            CommandSyntaxException failure = null;
            for (int i = 0; next == null && i < usable.size(); i++) {
                if (!(usable.get(i) instanceof ArgumentCommandNode<S, ?> argument)) {
                    continue;
                }
                reader.setCursor(start);
                try {
                    Object value = argument.getType().parse(reader);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data at position "
                                + reader.getCursor());
                    }
                    arguments.put(argument.getName(), value);
                    next = argument;
                } catch (CommandSyntaxException e) {
                    failure = e;
                }
            }
            if (next == null) {
                if (usable.size() == 1 && failure != null) {
                    throw failure;
                }
                String kind = node == root ? "Unknown or incomplete command" : "Incorrect argument for command";
                throw new CommandSyntaxException(kind + " at position " + start + ": '" + word + "'");
            }
            node = next;
        }
        return node;
    }
}
