// Stand-in for Fabric API's ServerPlayNetworking: payloads between the server and the local client.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {}

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    /** True only when the player's client registered a receiver for the type. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        return ClientPlayNetworking.listens(player, type.comp_2242());
    }

    public static void send(class_3222 player, class_8710 payload) {
        ClientPlayNetworking.deliver(player, PayloadTypeRegistry.playS2C().transfer(payload));
    }

    public static boolean hasReceiver(class_2960 id) {
        return RECEIVERS.containsKey(id);
    }

    /** Hands a payload that the player's client sent to its receiver. */
    @SuppressWarnings("unchecked")
    public static void deliver(class_3222 player, class_8710 payload) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().comp_2242());
        if (handler != null) handler.receive(PayloadTypeRegistry.playC2S().transfer(payload), () -> player);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /**
     * Fabric API's Context also has responseSender(); this stub offers only player().
     */
    @FunctionalInterface
    public interface Context {
        class_3222 player();
    }
}
