// Stand-in for Minecraft's CommandManager: the command tree, and running a command line for a source.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps one Brigadier dispatcher, runs command lines on it and records the lines the console runs.
 */
public final class class_2170 {
    private static final Logger LOG = LoggerFactory.getLogger("Commands");

    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final List<String> serverCommands = new ArrayList<>();

    public static LiteralArgumentBuilder<class_2168> method_9247(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Runs a command line; failures are told to the source, never thrown. */
    public void method_44252(class_2168 source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        if (source.isConsole()) {
            serverCommands.add(line);
            LOG.info("Server ran command: {}", line);
        }
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException exception) {
            // Only the exception message is sent here, while Minecraft also shows the input up to
            // the error position.
            source.method_9213(class_2561.method_43470(exception.getMessage()));
        } catch (RuntimeException exception) {
            LOG.error("Command '{}' failed", line, exception);
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
        }
    }

    public CommandDispatcher<class_2168> method_9235() {
        return dispatcher;
    }

    /** The command lines the server itself (the console source) has run. */
    public List<String> serverCommands() {
        return serverCommands;
    }
}
