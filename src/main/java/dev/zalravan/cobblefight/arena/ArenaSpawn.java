package dev.zalravan.cobblefight.arena;

import java.util.Set;

import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class ArenaSpawn {
    public double x;
    public double y;
    public double z;
    public float yaw;
    public float pitch;

    public ArenaSpawn() {}

    public ArenaSpawn(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /**
     * The level must be the arena's own dimension, since the coordinates mean nothing elsewhere.
     */
    public void teleport(class_3218 level, class_3222 player) {
        // Load the target chunk before moving the player into it. The block position floors each
        // coordinate, so 10.5, 65.0, -2.5 becomes block 10, 65, -3.
        level.method_8500(class_2338.method_49637(x, y, z));
        player.method_48105(level, x, y, z, Set.of(), yaw, pitch);
    }
}
