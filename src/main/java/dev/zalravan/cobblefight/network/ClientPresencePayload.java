/*
 * Defines a payload with no fields, identified by a type built from the strings "cobblefight" and
 * "client_presence"; because the record is empty, all its values are equal to the shared INSTANCE.
 */
package dev.zalravan.cobblefight.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ClientPresencePayload() implements class_8710 {
    public static final ClientPresencePayload INSTANCE = new ClientPresencePayload();
    public static final class_8710.class_9154<ClientPresencePayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("cobblefight", "client_presence"));
    /**
     * Built from INSTANCE alone, since the record carries no data.
     */
    public static final class_9139<class_9129, ClientPresencePayload> CODEC = class_9139.method_56431(INSTANCE);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        // Every instance returns the one shared TYPE.
        return TYPE;
    }
}
