/*
 * Holds client-side state for the profile screen: the latest server snapshot, any queue join or
 * leave awaiting a reply, and whether sending has failed. Each client tick clears this state on
 * leaving a world, opens the screen for each key press, and expires a pending action after its
 * timeout. Payloads go out through a Transport that must be set by configureTransport first.
 * Incoming snapshots are applied through the client's executor, and the open PlayerProfileScreen
 * is refreshed whenever queue state changes.
 */
package dev.zalravan.cobblefight.client;

import dev.zalravan.cobblefight.Constants;
import dev.zalravan.cobblefight.client.gui.PlayerProfileScreen;
import dev.zalravan.cobblefight.network.ProfileRequestPayload;
import dev.zalravan.cobblefight.network.ProfileSnapshotPayload;
import dev.zalravan.cobblefight.network.QueueActionPayload;

import java.util.Objects;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_8710;

public final class ProfileClientController {
    private static final int ACTION_TIMEOUT_TICKS = 100; // 5 seconds at 20 TPS.

    /**
     * Null until configureTransport runs; while null, every send marks the server unavailable and
     * returns false.
     */
    private static Transport transport;
    private static ProfileSnapshotPayload snapshot;
    /**
     * A non-null action blocks further toggles until receiveSnapshot or the tick countdown in
     * pendingTicks clears it.
     */
    private static QueueActionPayload.Action pendingAction;
    private static int pendingTicks;
    /**
     * Lets resetSession run once on the transition out of a world rather than on every tick spent
     * outside one.
     */
    private static boolean wasInWorld;
    private static boolean serverUnavailable;

    private ProfileClientController() {
    }

    public static void configureTransport(Transport configuredTransport) {
        transport = Objects.requireNonNull(configuredTransport, "configuredTransport");
        serverUnavailable = false;
    }

    public static void clientTick(class_310 client) {
        boolean inWorld = client.field_1724 != null && client.field_1687 != null;
        if (!inWorld) {
            if (wasInWorld) {
                resetSession();
            }
            wasInWorld = false;
            return;
        }

        wasInWorld = true;
        // Loops while the binding reports a press, so each press opens the screen and sends a
        // fresh request.
        while (CobbleFightKeyMappings.PLAYER_PROFILE.method_1436()) {
            openProfile(client);
        }

        // Pre-decrement means an action set to 100 ticks clears on the 100th following tick,
        // unless a snapshot clears it first.
        if (pendingAction != null && --pendingTicks <= 0) {
            pendingAction = null;
            refreshOpenScreen();
        }
    }

    public static void openProfile(class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null) {
            return;
        }
        // The screen is opened before the request so the reply finds it as the current screen and
        // reaches acceptSnapshot.
        client.method_1507(new PlayerProfileScreen());
        requestProfile();
    }

    public static void requestProfile() {
        send(ProfileRequestPayload.INSTANCE);
    }

    public static void receiveSnapshot(ProfileSnapshotPayload updatedSnapshot) {
        Objects.requireNonNull(updatedSnapshot, "updatedSnapshot");
        class_310 client = class_310.method_1551();
        client.execute(() -> {
            snapshot = updatedSnapshot;
            serverUnavailable = false;
            // Any snapshot counts as the server's answer to a pending action, so the timeout is no
            // longer needed.
            pendingAction = null;
            pendingTicks = 0;
            class_437 currentScreen = client.field_1755;
            if (currentScreen instanceof PlayerProfileScreen profileScreen) {
                profileScreen.acceptSnapshot(updatedSnapshot);
            }
        });
    }

    public static ProfileSnapshotPayload snapshot() {
        return snapshot;
    }

    public static QueueVisualState queueVisualState() {
        // Check order sets priority: a match overrides a pending action, which overrides loading,
        // unavailable, queued and idle.
        if (snapshot != null && snapshot.inMatch()) {
            return QueueVisualState.IN_MATCH;
        }
        if (pendingAction == QueueActionPayload.Action.JOIN) {
            return QueueVisualState.JOINING;
        }
        if (pendingAction == QueueActionPayload.Action.LEAVE) {
            return QueueVisualState.LEAVING;
        }
        if (snapshot == null) {
            return transport == null || serverUnavailable
                    ? QueueVisualState.UNAVAILABLE
                    : QueueVisualState.LOADING;
        }
        return snapshot.queued() ? QueueVisualState.QUEUED : QueueVisualState.IDLE;
    }

    public static void toggleQueue() {
        // Ignored while a request is pending, before the first snapshot, or during a match,
        // keeping at most one action in flight.
        if (pendingAction != null || snapshot == null || snapshot.inMatch()) {
            return;
        }

        QueueActionPayload.Action action = snapshot.queued()
                ? QueueActionPayload.Action.LEAVE
                : QueueActionPayload.Action.JOIN;
        // Pending state is set before sending so a failed send can roll it back; the refresh shows
        // either JOINING/LEAVING or the restored state.
        pendingAction = action;
        pendingTicks = ACTION_TIMEOUT_TICKS;
        if (!send(new QueueActionPayload(action))) {
            pendingAction = null;
            pendingTicks = 0;
        }
        refreshOpenScreen();
    }

    private static boolean send(class_8710 payload) {
        if (transport == null) {
            serverUnavailable = true;
            refreshOpenScreen();
            return false;
        }
        try {
            transport.send(payload);
            serverUnavailable = false;
            return true;
        } catch (UnsupportedOperationException exception) {
            serverUnavailable = true;
            Constants.LOG.debug("The connected server does not expose the CobbleFight client profile protocol");
            refreshOpenScreen();
            return false;
        } catch (RuntimeException exception) {
            serverUnavailable = true;
            Constants.LOG.warn("Could not send CobbleFight client payload {}", payload.method_56479().comp_2242(),
                    exception);
            refreshOpenScreen();
            return false;
        }
    }

    private static void refreshOpenScreen() {
        class_310 client = class_310.method_1551();
        if (client.field_1755 instanceof PlayerProfileScreen profileScreen) {
            profileScreen.refreshQueueButton();
        }
    }

    /**
     * The transport is kept, so it stays configured across worlds.
     */
    private static void resetSession() {
        snapshot = null;
        pendingAction = null;
        pendingTicks = 0;
        serverUnavailable = false;
    }

    @FunctionalInterface
    public interface Transport {
        void send(class_8710 payload);
    }

    public enum QueueVisualState {
        UNAVAILABLE,
        LOADING,
        IDLE,
        JOINING,
        QUEUED,
        LEAVING,
        IN_MATCH
    }
}
