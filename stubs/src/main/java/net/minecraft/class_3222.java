// Stand-in for Minecraft's ServerPlayerEntity: a connected player with a place, an inventory and its messages.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * A player whose UUID comes from its name in the offline scheme, with an inventory whose slot 0 is
 * the main hand and a record of messages and dropped stacks for the host to read.
 */
public final class class_3222 extends class_1657 {
    private final MinecraftServer server;
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();
    private final List<class_2561> messages = new ArrayList<>();
    private final List<class_1799> dropped = new ArrayList<>();
    private final int permissionLevel;
    private class_3218 world;
    private double x;
    private double y = 64.0D;
    private double z;
    private float yaw;
    private float pitch;
    private boolean sneaking;

    public class_3222(MinecraftServer server, String name, int permissionLevel, class_3218 world) {
        this.server = server;
        this.profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        this.permissionLevel = permissionLevel;
        this.world = world;
    }

    public UUID method_5667() {
        return profile.getId();
    }

    public GameProfile method_7334() {
        return profile;
    }

    public void method_43496(class_2561 message) {
        messages.add(message);
        server.print("[" + profile.getName() + "] " + message.getString());
    }

    public boolean method_5687(int level) {
        return permissionLevel >= level;
    }

    public class_1799 method_6047() {
        return inventory.method_5438(0);
    }

    public class_3218 method_37908() {
        return world;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_238 method_5829() {
        return new class_238(x - 0.3D, y, z - 0.3D, x + 0.3D, y + 1.8D, z + 0.3D);
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public void method_7328(class_1799 stack, boolean retainOwnership) {
        // The stack is only recorded and retainOwnership is ignored, while Minecraft spawns an
        // item entity and returns it.
        dropped.add(stack);
    }

    public boolean method_48105(class_3218 world, double x, double y, double z, Set<?> flags, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        return true;
    }

    /** What the player has received, broadcasts included. */
    public List<class_2561> messages() {
        return messages;
    }

    public List<class_1799> dropped() {
        return dropped;
    }

    public int permissionLevel() {
        return permissionLevel;
    }

    public MinecraftServer server() {
        return server;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }
}
