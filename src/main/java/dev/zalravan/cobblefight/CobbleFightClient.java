/*
 * Client setup: registers key mappings, gives ProfileClientController a transport over Fabric
 * client networking, passes received profile snapshots back to it and drives its per-tick logic.
 */
package dev.zalravan.cobblefight;

import dev.zalravan.cobblefight.client.CobbleFightKeyMappings;
import dev.zalravan.cobblefight.client.ProfileClientController;
import dev.zalravan.cobblefight.network.ProfileSnapshotPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class CobbleFightClient implements ClientModInitializer {
    /**
     * Read once from the JVM system property cobblefight.profileQa; when true, the profile opens
     * on the first tick where client.field_1724 and client.field_1687 are both non-null, then the
     * flag is cleared so it happens once.
     */
    private static boolean profileQaPending = Boolean.getBoolean("cobblefight.profileQa");

    @Override
    public void onInitializeClient() {
        CobbleFightKeyMappings.all().forEach(KeyBindingHelper::registerKeyBinding);
        ProfileClientController.configureTransport(payload -> {
            // Throws instead of sending when the server has not declared the payload's type; the
            // message names that type's comp_2242 value.
            if (!ClientPlayNetworking.canSend(payload.method_56479())) {
                throw new UnsupportedOperationException(
                        "The connected server does not support " + payload.method_56479().comp_2242());
            }
            ClientPlayNetworking.send(payload);
        });
        ClientPlayNetworking.registerGlobalReceiver(ProfileSnapshotPayload.TYPE, (payload, context) ->
                ProfileClientController.receiveSnapshot(payload));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            ProfileClientController.clientTick(client);
            if (profileQaPending && client.field_1724 != null && client.field_1687 != null) {
                profileQaPending = false;
                ProfileClientController.openProfile(client);
            }
        });
    }
}
