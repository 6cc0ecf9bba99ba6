// Replacement for Placeholder API's PlaceholderContext: whom a text is filled for, a player or the server.
package eu.pb4.placeholders.api;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public record PlaceholderContext(MinecraftServer server, GameProfile gameProfile, class_3222 player) {
    public static PlaceholderContext of(class_3222 player) {
        return new PlaceholderContext(player.server(), player.method_7334(), player);
    }

    public static PlaceholderContext of(MinecraftServer server) {
        return new PlaceholderContext(server, null, null);
    }

    public boolean hasGameProfile() {
        return gameProfile != null;
    }
}
