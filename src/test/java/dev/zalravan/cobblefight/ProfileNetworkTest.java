/*
 * Exercises the profile packets: each client request or queue action is answered with a snapshot,
 * which ProfileClientController keeps as its latest. The first test reads a fresh profile, then
 * the replies to a refused join and to leaving while not queued. The second shows that a player
 * whose client cannot receive snapshots still has its actions carried out, without the local
 * client's snapshot being replaced.
 */
package dev.zalravan.cobblefight;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zalravan.cobblefight.client.ProfileClientController;
import dev.zalravan.cobblefight.network.ProfileRequestPayload;
import dev.zalravan.cobblefight.network.ProfileSnapshotPayload;
import dev.zalravan.cobblefight.network.QueueActionPayload;
import dev.zalravan.cobblefight.runtime.CobbleFightRuntime;

import java.nio.file.Path;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProfileNetworkTest {
    @Test
    void requestsAndQueueActionsAreAnsweredWithASnapshot(@TempDir Path dir) {
        try (TestGame game = new TestGame(dir)) {
            class_3222 alice = game.connect("alice", false);
            ProfileSnapshotPayload before = ProfileClientController.snapshot();

            // The reply arrives within the send call, so the controller holds a new snapshot
            // straight after it; assertNotSame depends on that.
            ClientPlayNetworking.send(ProfileRequestPayload.INSTANCE);
            ProfileSnapshotPayload profile = ProfileClientController.snapshot();
            assertNotSame(before, profile);
            assertEquals("alice", profile.playerName());
            assertEquals(1000, profile.cfr());
            assertEquals("pokemon_trainer", profile.rankId());
            assertEquals(0x55FFFF, profile.rankColor());
            assertFalse(profile.queued());
            assertTrue(profile.actionSuccessful());
            assertEquals("", profile.actionMessage());

            // With no party the join is refused: the snapshot carries the failure and its message,
            // and queued stays false.
            ClientPlayNetworking.send(new QueueActionPayload(QueueActionPayload.Action.JOIN));
            ProfileSnapshotPayload refused = ProfileClientController.snapshot();
            assertFalse(refused.actionSuccessful());
            assertEquals("You need at least one Pokémon in your party to join the CobbleFight queue.", refused.actionMessage());
            assertFalse(refused.queued());
            assertFalse(CobbleFightRuntime.require().queue().contains(alice.method_5667()));

            // Leaving while not queued still counts as successful, with the not-queued text as its
            // message.
            ClientPlayNetworking.send(new QueueActionPayload(QueueActionPayload.Action.LEAVE));
            assertTrue(ProfileClientController.snapshot().actionSuccessful());
            assertEquals("You are not currently queued.", ProfileClientController.snapshot().actionMessage());
        }
    }

    @Test
    void anotherPlayersClientGetsNoSnapshotAndNothingFails(@TempDir Path dir) {
        try (TestGame game = new TestGame(dir)) {
            class_3222 alice = game.connect("alice", true);
            class_3222 bob = game.connect("bob", false);
            game.buildArena(alice, "main");
            game.party(bob, "cobblemon:eevee");
            // Only alice's connection accepts the snapshot type, so bob's requests must neither
            // fail nor reach the local controller, which keeps the very same object.
            assertTrue(ServerPlayNetworking.canSend(alice, ProfileSnapshotPayload.TYPE));
            assertFalse(ServerPlayNetworking.canSend(bob, ProfileSnapshotPayload.TYPE));

            ClientPlayNetworking.send(ProfileRequestPayload.INSTANCE);
            ProfileSnapshotPayload local = ProfileClientController.snapshot();
            assertDoesNotThrow(() -> {
                ServerPlayNetworking.deliver(bob, ProfileRequestPayload.INSTANCE);
                ServerPlayNetworking.deliver(bob, new QueueActionPayload(QueueActionPayload.Action.JOIN));
            });
            assertSame(local, ProfileClientController.snapshot());
            // bob's join still takes effect on the server even though no snapshot can reach him.
            assertTrue(CobbleFightRuntime.require().queue().contains(bob.method_5667()));
        }
    }
}
