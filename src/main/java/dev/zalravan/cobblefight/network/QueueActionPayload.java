/*
 * Network payload a client sends to join or leave the rated match queue, carrying a single Action
 * value. The constructor rejects a null action, so every payload, decoded ones included, holds
 * JOIN or LEAVE. ProfileNetworkService treats any value other than JOIN as a leave.
 */
package dev.zalravan.cobblefight.network;

import java.util.Objects;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record QueueActionPayload(Action action) implements class_8710 {
    public static final class_8710.class_9154<QueueActionPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("cobblefight", "queue_action"));

    public static final class_9139<class_9129, QueueActionPayload> CODEC =
            class_9139.method_56438(QueueActionPayload::encode, QueueActionPayload::decode);

    public QueueActionPayload {
        Objects.requireNonNull(action, "action");
    }

    private void encode(class_9129 buffer) {
        // The enum is written here and read back against Action.class, so sender and receiver must
        // share the same constants.
        buffer.method_10817(action);
    }

    private static QueueActionPayload decode(class_9129 buffer) {
        return new QueueActionPayload(buffer.method_10818(Action.class));
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    public enum Action {
        JOIN,
        LEAVE
    }
}
