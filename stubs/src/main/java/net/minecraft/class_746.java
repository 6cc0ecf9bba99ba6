// Stand-in for Minecraft's ClientPlayerEntity: the local client's player, linked to its server player.
package net.minecraft;

public final class class_746 {
    /** The server-side player this client plays as (the stand-in's connection). */
    public final class_3222 serverPlayer;

    public class_746(class_3222 serverPlayer) {
        this.serverPlayer = serverPlayer;
    }
}
