/*
 * Draws and drives a queue join/leave button whose label, tint, texture row, tooltip and
 * clickability all come from a ProfileClientController.QueueVisualState read through
 * stateSupplier. refreshState sets field_22763, the label and the tooltip. method_48579 rereads
 * the state on each call but updates only the label, tint and text colour. Callers must call
 * refreshState after the state changes, or clicks and tooltips keep following the old state.
 * Clicks reach the supplied Runnable through method_25306.
 */
package dev.zalravan.cobblefight.client.gui.widget;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.zalravan.cobblefight.client.ProfileClientController;

import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4264;
import net.minecraft.class_6382;
import net.minecraft.class_7919;

public final class QueueToggleButton extends class_4264 {
    private static final class_2960 BATTLE_BUTTON = class_2960.method_60655(
            "cobblefight",
            "textures/gui/interact/request/button_request_battle.png"
    );
    private static final int TEXTURE_WIDTH = 69;
    private static final int TEXTURE_HEIGHT = 38;
    /**
     * STATE_HEIGHT is half of TEXTURE_HEIGHT, so the sheet holds exactly two rows, at v = 0 and v
     * = 19; a new image layout means changing these three numbers together.
     */
    private static final int STATE_HEIGHT = 19;
    private final Supplier<ProfileClientController.QueueVisualState> stateSupplier;
    private final Runnable action;

    public QueueToggleButton(
            int x,
            int y,
            int width,
            int height,
            Supplier<ProfileClientController.QueueVisualState> stateSupplier,
            Runnable action
    ) {
        // The empty label is replaced at once by refreshState, which also sets field_22763 and the
        // tooltip from the first supplied state.
        super(x, y, width, height, class_2561.method_43473());
        this.stateSupplier = stateSupplier;
        this.action = action;
        refreshState();
    }

    @Override
    public void method_25306() {
        // field_22763 is true only for IDLE and QUEUED, as last set by refreshState, so clicks
        // while joining, leaving, in a match, unavailable or loading never reach action.
        if (field_22763) {
            action.run();
        }
    }

    public void refreshState() {
        ProfileClientController.QueueVisualState state = stateSupplier.get();
        field_22763 = state == ProfileClientController.QueueVisualState.IDLE
                || state == ProfileClientController.QueueVisualState.QUEUED;
        method_25355(messageFor(state, method_25367()));
        method_47400(class_7919.method_47407(class_2561.method_43471(tooltipFor(state))));
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        ProfileClientController.QueueVisualState state = stateSupplier.get();
        // Only QUEUED with method_25367() true counts as hovering leave; this one flag drives both
        // the red tint and the leave label.
        boolean hoveringLeave = state == ProfileClientController.QueueVisualState.QUEUED && method_25367();
        method_25355(messageFor(state, hoveringLeave));

        RenderSystem.enableBlend();
        float[] tint = tintFor(state, hoveringLeave);
        context.method_51422(tint[0], tint[1], tint[2], field_22765);
        // The lower half of the texture holds the hovered variant
        int texV = state == ProfileClientController.QueueVisualState.IDLE && method_25367() ? STATE_HEIGHT : 0;
        context.method_25293(
                BATTLE_BUTTON,
                method_46426(),
                method_46427(),
                method_25368(),
                method_25364(),
                0.0F,
                texV,
                TEXTURE_WIDTH,
                STATE_HEIGHT,
                TEXTURE_WIDTH,
                TEXTURE_HEIGHT
        );
        // Restores 1, 1, 1, 1 after the tinted draw so the tint set above is not left in place.
        context.method_51422(1.0F, 1.0F, 1.0F, 1.0F);

        // Grey text only when field_22763 is false and the state is neither JOINING nor LEAVING,
        // which leaves IN_MATCH, UNAVAILABLE and LOADING; JOINING and LEAVING stay white even
        // though they cannot be clicked.
        int textColor = !field_22763 && state != ProfileClientController.QueueVisualState.JOINING
                && state != ProfileClientController.QueueVisualState.LEAVING
                ? 0xFFA7A7A7
                : 0xFFFFFFFF;
        method_49604(context, class_310.method_1551().field_1772, 3, textColor);
    }

    /**
     * Returns RGB multipliers: QUEUED gives 0.55, 1.0, 0.62, and hoveringLeave overrides any state
     * with 1.0, 0.38, 0.38. This switch, like those in messageFor and tooltipFor, must name every
     * QueueVisualState constant for the code to compile.
     */
    private static float[] tintFor(ProfileClientController.QueueVisualState state, boolean hoveringLeave) {
        if (hoveringLeave) {
            return new float[] {1.0F, 0.38F, 0.38F};
        }
        return switch (state) {
            case IDLE -> new float[] {1.0F, 1.0F, 1.0F};
            case JOINING -> new float[] {1.0F, 0.86F, 0.40F};
            case QUEUED -> new float[] {0.55F, 1.0F, 0.62F};
            case LEAVING -> new float[] {1.0F, 0.55F, 0.45F};
            case IN_MATCH -> new float[] {0.55F, 0.78F, 1.0F};
            case UNAVAILABLE, LOADING -> new float[] {0.65F, 0.65F, 0.65F};
        };
    }

    /**
     * QUEUED without the leave flag reuses the joining key, so JOINING and QUEUED show the same
     * label until hovered.
     */
    private static class_2561 messageFor(ProfileClientController.QueueVisualState state, boolean hoveringLeave) {
        if (state == ProfileClientController.QueueVisualState.QUEUED && hoveringLeave) {
            return class_2561.method_43471("screen.cobblefight.profile.queue.leave");
        }
        return switch (state) {
            case IDLE -> class_2561.method_43471("screen.cobblefight.profile.queue.join");
            case JOINING -> class_2561.method_43471("screen.cobblefight.profile.queue.joining");
            case QUEUED -> class_2561.method_43471("screen.cobblefight.profile.queue.joining");
            case LEAVING -> class_2561.method_43471("screen.cobblefight.profile.queue.leaving");
            case IN_MATCH -> class_2561.method_43471("screen.cobblefight.profile.queue.in_match");
            case UNAVAILABLE -> class_2561.method_43471("screen.cobblefight.profile.queue.unavailable");
            case LOADING -> class_2561.method_43471("screen.cobblefight.profile.queue.loading");
        };
    }

    /**
     * Returns a translation key that refreshState wraps; JOINING, QUEUED and LEAVING share the
     * leave tooltip.
     */
    private static String tooltipFor(ProfileClientController.QueueVisualState state) {
        return switch (state) {
            case IDLE -> "screen.cobblefight.profile.queue.tooltip.join";
            case JOINING, QUEUED, LEAVING -> "screen.cobblefight.profile.queue.tooltip.leave";
            case IN_MATCH -> "screen.cobblefight.profile.queue.tooltip.in_match";
            case UNAVAILABLE -> "screen.cobblefight.profile.queue.tooltip.unavailable";
            case LOADING -> "screen.cobblefight.profile.queue.tooltip.loading";
        };
    }

    @Override
    protected void method_47399(class_6382 output) {
        method_37021(output);
    }
}
