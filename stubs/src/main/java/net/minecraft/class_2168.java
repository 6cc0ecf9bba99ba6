// Stand-in for Minecraft's ServerCommandSource: who runs a command (a player or the console) and where replies go.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

/**
 * Command source holding the server, the player (null for the console), a permission level and a
 * silent flag.
 */
public final class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int level;
    private final boolean silent;

    public class_2168(MinecraftServer server, class_3222 player, int level, boolean silent) {
        this.server = server;
        this.player = player;
        this.level = level;
        this.silent = silent;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public void method_9213(class_2561 message) {
        send(class_2561.method_43473().method_10852(message).method_27692(class_124.field_1061));
    }

    /** With broadcastToOps, the other operators online see it too. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        class_2561 message = feedback.get();
        send(message);
        if (!broadcastToOps || silent) return;
        for (class_3222 op : server.method_3760().method_14571()) {
            if (op != player && op.method_5687(2)) {
                // The relayed line is plain gray text here, while Minecraft formats it in gray
                // italics.
                op.method_43496(class_2561.method_43470("[" + name() + ": " + message.getString() + "]").method_27692(class_124.field_1080));
            }
        }
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    public class_2168 method_9217() {
        return new class_2168(server, player, level, true);
    }

    public class_2168 method_9206(int level) {
        return new class_2168(server, player, level, silent);
    }

    public boolean isConsole() {
        return player == null;
    }

    private String name() {
        return player == null ? "Server" : player.method_7334().getName();
    }

    private void send(class_2561 message) {
        if (silent) return;
        if (player != null) {
            player.method_43496(message);
        } else {
            server.print("[console] " + message.getString());
        }
    }
}
