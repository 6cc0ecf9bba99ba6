// Stand-in for Minecraft's PlayerManager: the connected players.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public final class class_3324 {
    private final MinecraftServer server;
    private final Map<UUID, class_3222> players = new LinkedHashMap<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    public class_3222 method_14602(UUID id) {
        return players.get(id);
    }

    /** Every player receives the message; the console prints it once. */
    public void method_43514(class_2561 message, boolean overlay) {
        // The overlay flag is ignored here; in Minecraft, true shows the message above the hotbar
        // instead of in chat.
        players.values().forEach(player -> player.messages().add(message));
        server.print("[broadcast] " + message.getString());
    }

    public List<class_3222> method_14571() {
        return new ArrayList<>(players.values());
    }

    public void add(class_3222 player) {
        players.put(player.method_5667(), player);
    }

    public void remove(class_3222 player) {
        players.remove(player.method_5667());
    }
}
