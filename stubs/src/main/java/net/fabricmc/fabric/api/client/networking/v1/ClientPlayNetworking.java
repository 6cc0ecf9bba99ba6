// Stand-in for Fabric API's ClientPlayNetworking: the local client's side of the payload channel.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

/**
 * Works in memory: send hands payloads straight to ServerPlayNetworking, and deliver calls the
 * client receiver directly, where Fabric API sends packets over the network connection.
 */
public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {}

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    /** True while in a world whose server registered a receiver for the type. */
    public static boolean canSend(class_8710.class_9154<?> type) {
        return connection() != null && ServerPlayNetworking.hasReceiver(type.comp_2242());
    }

    public static void send(class_8710 payload) {
        class_3222 player = connection();
        if (player == null) throw new IllegalStateException("Cannot send payloads while not in game");
        ServerPlayNetworking.deliver(player, payload);
    }

    /** Whether the player is the local client and that client listens for the type. */
    public static boolean listens(class_3222 player, class_2960 id) {
        return player != null && connection() == player && RECEIVERS.containsKey(id);
    }

    @SuppressWarnings("unchecked")
    public static void deliver(class_3222 player, class_8710 payload) {
        if (!listens(player, payload.method_56479().comp_2242())) return;
        class_310 client = class_310.method_1551();
        ((PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().comp_2242())).receive(payload, () -> client);
    }

    private static class_3222 connection() {
        class_310 client = class_310.method_1551();
        return client.field_1724 == null ? null : client.field_1724.serverPlayer;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_310 client();
    }
}
