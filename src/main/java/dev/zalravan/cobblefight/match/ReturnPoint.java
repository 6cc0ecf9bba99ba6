package dev.zalravan.cobblefight.match;

import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/** Where a player stood before a match; plain fields so Gson saves it inside players.json. */
public final class ReturnPoint {
    /**
     * Dimension id as text, so the point survives a restart in players.json.
     */
    public String dimension;
    public double x;
    public double y;
    public double z;
    public float yaw;
    public float pitch;

    public ReturnPoint() {}

    /**
     * Takes the exact coordinates and view angles, so the player returns to where they stood,
     * facing the same way.
     */
    public static ReturnPoint capture(class_3222 player) {
        ReturnPoint point = new ReturnPoint();
        point.dimension = player.method_37908().method_27983().method_29177().toString();
        point.x = player.method_23317();
        point.y = player.method_23318();
        point.z = player.method_23321();
        point.yaw = player.method_36454();
        point.pitch = player.method_36455();
        return point;
    }

    /** Returns false when the dimension is not loaded, else the teleport's own result. */
    public boolean teleport(MinecraftServer server, class_3222 player) {
        class_2960 location = class_2960.method_12829(dimension);
        // A string that gives no location is treated like an unloaded dimension: teleport returns
        // false and does not move the player.
        class_3218 level = location == null ? null
                : server.method_3847(class_5321.method_29179(class_7924.field_41223, location));
        if (level == null) return false;
        return player.method_48105(level, x, y, z, Set.of(), yaw, pitch);
    }
}
