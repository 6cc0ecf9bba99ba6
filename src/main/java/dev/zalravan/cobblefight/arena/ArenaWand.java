/*
 * Makes and recognises the arena wand: an item of one fixed type carrying a custom name of "Arena
 * Wand" with italics turned off. isWand matches on item type, the presence of a custom name and
 * that name's text, so any item of that type given the same name also counts. give tries the
 * inventory first and drops the stack when it does not fit.
 */
package dev.zalravan.cobblefight.arena;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_3222;
import net.minecraft.class_9334;

public final class ArenaWand {
    public static final String NAME = "Arena Wand";

    private ArenaWand() {}

    public static class_1799 create() {
        class_1799 stack = new class_1799(class_1802.field_8600);
        stack.method_57379(class_9334.field_49631, class_2561.method_43470(NAME)
                .method_10862(class_2583.field_24360.method_10977(class_124.field_1054).method_10978(false)));
        return stack;
    }

    public static boolean isWand(class_1799 stack) {
        return stack.method_31574(class_1802.field_8600)
                && stack.method_57826(class_9334.field_49631)
                && NAME.equals(stack.method_7964().getString());
    }

    public static void give(class_3222 player) {
        class_1799 stack = create();
        if (!player.method_31548().method_7394(stack)) {
            // Reached only when the inventory could not take the stack.
            player.method_7328(stack, false);
        }
    }
}
