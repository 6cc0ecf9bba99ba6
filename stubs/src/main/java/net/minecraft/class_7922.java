// Stand-in for Minecraft's DefaultedRegistry: values by identifier, a default for unknown ones.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class class_7922<T> {
    private final Map<class_2960, T> values = new HashMap<>();
    private final Supplier<T> defaultValue;

    class_7922(Supplier<T> defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * A repeated id is replaced here, and registering never closes; Minecraft's refuses both.
     */
    void register(class_2960 id, T value) {
        values.put(id, value);
    }

    public boolean method_10250(class_2960 id) {
        return values.containsKey(id);
    }

    public T method_10223(class_2960 id) {
        T value = values.get(id);
        return value != null ? value : defaultValue.get();
    }
}
