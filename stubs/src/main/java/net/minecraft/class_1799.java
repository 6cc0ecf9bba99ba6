// Stand-in for Minecraft's ItemStack: an item, a count and its components (a custom name).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private final Map<class_9331<?>, Object> components = new HashMap<>();
    private int count;

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<T> type, T value) {
        return (T) components.put(type, value);
    }

    public boolean method_31574(class_1792 item) {
        return this.item == item;
    }

    public boolean method_57826(class_9331<?> type) {
        return components.containsKey(type);
    }

    /** The custom name if there is one, else the item's identifier. */
    public class_2561 method_7964() {
        Object name = components.get(class_9334.field_49631);
        // Without a custom name this gives the identifier; the game gives the item's translated
        // name.
        return name instanceof class_2561 text ? text : class_2561.method_43470(item.toString());
    }

    public class_1792 method_7909() {
        return item;
    }

    public int method_7947() {
        return count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public boolean method_7960() {
        return count <= 0 || item == class_1802.field_8162;
    }

    /** Whether the two stacks can merge: same item and same components. */
    boolean canStackWith(class_1799 other) {
        return item == other.item && Objects.equals(components, other.components);
    }

    /** Moves the whole stack into a new one, leaving this one empty. */
    class_1799 takeAll() {
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        count = 0;
        return copy;
    }

    @Override
    public String toString() {
        return item + " x" + count + (method_57826(class_9334.field_49631) ? " \"" + method_7964().getString() + "\"" : "");
    }
}
