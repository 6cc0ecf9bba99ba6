/*
 * Network payload a client sends to ask for its profile snapshot; it has no fields, so one shared
 * INSTANCE serves every request and only the TYPE id under the cobblefight namespace identifies
 * it.
 */
package dev.zalravan.cobblefight.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ProfileRequestPayload() implements class_8710 {
    public static final ProfileRequestPayload INSTANCE = new ProfileRequestPayload();
    public static final class_8710.class_9154<ProfileRequestPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("cobblefight", "profile_request"));
    public static final class_9139<class_9129, ProfileRequestPayload> CODEC = class_9139.method_56431(INSTANCE);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
