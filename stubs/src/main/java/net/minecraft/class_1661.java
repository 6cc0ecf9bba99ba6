// Stand-in for Minecraft's PlayerInventory: 36 slots, slot 0 being the selected hotbar slot.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_1661 {
    private final List<class_1799> slots = new ArrayList<>();

    class_1661() {
        for (int index = 0; index < 36; index++) slots.add(class_1799.field_8037);
    }

    /**
     * Fills matching stacks, then empty slots; what does not fit stays in the stack. True when any
     * of it went in, so a partly inserted stack also answers true.
     */
    public boolean method_7394(class_1799 stack) {
        int before = stack.method_7947();
        for (class_1799 slot : slots) {
            if (stack.method_7960()) break;
            if (!slot.method_7960() && slot.canStackWith(stack)) {
                int moved = Math.min(stack.method_7947(), stack.method_7909().method_7882() - slot.method_7947());
                slot.method_7939(slot.method_7947() + Math.max(0, moved));
                stack.method_7939(stack.method_7947() - Math.max(0, moved));
            }
        }
        for (int index = 0; index < slots.size() && !stack.method_7960(); index++) {
            if (slots.get(index).method_7960()) {
                slots.set(index, stack.takeAll());
            }
        }
        return stack.method_7947() < before;
    }

    public class_1799 method_5438(int slot) {
        return slots.get(slot);
    }

    public void method_5447(int slot, class_1799 stack) {
        slots.set(slot, stack);
    }

    /**
     * Counts only the 36 main slots; the game also counts armour and offhand, giving 41.
     */
    public int method_5439() {
        return slots.size();
    }
}
