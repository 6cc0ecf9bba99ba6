package dev.zalravan.cobblefight.arena;

import net.minecraft.class_2338;

/** A block position with plain fields so Gson can read and write it inside arenas.json. */
public final class BlockPoint {
    /**
     * Gson fills these public fields directly; they are not checked against any world limit.
     */
    public int x;
    public int y;
    public int z;

    public BlockPoint() {}

    /**
     * Copies the position's coordinates; no reference to the position is kept.
     */
    public static BlockPoint of(class_2338 position) {
        BlockPoint point = new BlockPoint();
        point.x = position.method_10263();
        point.y = position.method_10264();
        point.z = position.method_10260();
        return point;
    }
}
