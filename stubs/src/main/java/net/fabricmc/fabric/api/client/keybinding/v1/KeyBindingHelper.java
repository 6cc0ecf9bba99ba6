// Stand-in for Fabric API's KeyBindingHelper: registers key bindings the client then presses.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> REGISTERED = new CopyOnWriteArrayList<>();

    private KeyBindingHelper() {
    }

    /** Registering the same binding again keeps one entry. */
    public static class_304 registerKeyBinding(class_304 binding) {
        // Fabric API throws on duplicates; stub ignores.
        if (!REGISTERED.contains(binding)) {
            REGISTERED.add(binding);
        }
        return binding;
    }

    /** Host: the registered bindings. */
    public static List<class_304> registered() {
        return List.copyOf(REGISTERED);
    }
}
