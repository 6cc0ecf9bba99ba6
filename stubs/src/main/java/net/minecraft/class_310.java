// Stand-in for Minecraft's MinecraftClient: the one client, its player, world and open screen, driven by the host.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;

/**
 * Holds the single client with its player, world and open screen, which the host sets directly and
 * drives by ticking, pressing keys, rendering and clicking.
 */
public final class class_310 {
    /** The window size screens are laid out at. */
    public static final int WINDOW_WIDTH = 427;
    public static final int WINDOW_HEIGHT = 240;
    private static final class_310 INSTANCE = new class_310();

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    private final class_3300 resourceManager = new class_3300();

    private class_310() {
    }

    public static class_310 method_1551() {
        return INSTANCE;
    }

    /** Opens the screen laid out at the window size; null closes the open one. */
    public void method_1507(class_437 screen) {
        // The old screen is dropped without its removal callback and null leaves no screen, while
        // Minecraft runs that callback and shows the title screen for null when no world is
        // loaded.
        field_1755 = screen;
        if (screen != null) {
            // Screens are always laid out at 427 by 240, while Minecraft uses the window's scaled
            // size.
            screen.init(this, WINDOW_WIDTH, WINDOW_HEIGHT);
        }
    }

    /** The stand-in has one thread, so tasks run at once. */
    public void execute(Runnable task) {
        task.run();
    }

    public class_3300 method_1478() {
        return resourceManager;
    }

    // Host members.

    public void joinWorld(class_746 player, class_638 world) {
        field_1724 = player;
        field_1687 = world;
    }

    public void leaveWorld() {
        field_1724 = null;
        field_1687 = null;
        field_1755 = null;
    }

    /** Ticks the open screen, then fires the end-of-tick event. */
    public void tick() {
        if (field_1755 != null) {
            field_1755.method_25393();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Counts one press on every registered binding with this key code. */
    public void pressKey(int keyCode) {
        for (class_304 binding : KeyBindingHelper.registered()) {
            if (binding.keyCode() == keyCode) {
                binding.press();
            }
        }
    }

    /** Renders the open screen and describes what was drawn, one item a line. */
    public List<String> renderScreen(int mouseX, int mouseY) {
        List<String> lines = new ArrayList<>();
        class_437 screen = field_1755;
        if (screen == null) {
            lines.add("no screen open");
            return lines;
        }
        lines.add("screen " + screen.getClass().getName() + " \"" + screen.title.getString() + "\"");
        lines.add("size " + screen.field_22789 + "x" + screen.field_22790 + " mouse " + mouseX + "," + mouseY);
        class_332 context = new class_332();
        screen.tooltip = null;
        screen.method_25394(context, mouseX, mouseY, 0.0F);
        for (class_332.Drawn drawn : context.drawn()) {
            if (drawn instanceof class_332.Text text) {
                lines.add("text \"" + text.text() + "\" at " + text.x() + "," + text.y()
                        + String.format(Locale.ROOT, " colour #%08X", text.color())
                        + (text.scale() != 1.0F ? String.format(Locale.ROOT, " scale %.2f", text.scale()) : ""));
            } else if (drawn instanceof class_332.Texture texture) {
                float[] tint = texture.tint();
                boolean tinted = tint[0] != 1.0F || tint[1] != 1.0F || tint[2] != 1.0F || tint[3] != 1.0F;
                lines.add("texture " + texture.id() + " at " + texture.x() + "," + texture.y()
                        + " size " + texture.width() + "x" + texture.height()
                        + " uv " + fmt(texture.u()) + "," + fmt(texture.v())
                        + (tinted ? String.format(Locale.ROOT, " tint %.2f,%.2f,%.2f,%.2f", tint[0], tint[1], tint[2], tint[3]) : "")
                        + (resourceManager.method_14486(texture.id()).isEmpty() ? " (missing)" : ""));
            }
        }
        for (class_339 widget : screen.children()) {
            lines.add("button \"" + widget.method_25369().getString() + "\" at " + widget.method_46426() + ","
                    + widget.method_46427() + " size " + widget.method_25368() + "x" + widget.method_25364()
                    + (widget.field_22763 ? " active" : " inactive")
                    + (widget.method_25367() ? " hovered" : "")
                    + (widget == screen.focused ? " focused" : ""));
        }
        if (screen.tooltip != null) {
            screen.tooltip.forEach(line -> lines.add("tooltip \"" + line.getString() + "\""));
        }
        if (context.method_51448().depth() != 0) {
            lines.add("unbalanced matrix stack: " + context.method_51448().depth() + " left pushed");
        }
        return lines;
    }

    /** Clicks the topmost active child under the point; whether one was hit. */
    public boolean click(int mouseX, int mouseY) {
        if (field_1755 == null) {
            return false;
        }
        List<class_339> children = List.copyOf(field_1755.children());
        for (int index = children.size() - 1; index >= 0; index--) {
            class_339 widget = children.get(index);
            // Only pressable widgets react, picked here by position, while Minecraft passes the
            // click to the screen's mouse handler.
            if (widget.field_22763 && widget.contains(mouseX, mouseY)) {
                if (widget instanceof class_4264 pressable) {
                    pressable.method_25306();
                }
                return true;
            }
        }
        return false;
    }

    private static String fmt(float value) {
        return value == (int) value ? Integer.toString((int) value) : String.format(Locale.ROOT, "%.2f", value);
    }
}
