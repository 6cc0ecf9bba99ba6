// Stand-in for Minecraft's Items: the few items of the stand-in game, registered by identifier.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = register("air", 64);
    /** The stick, which the arena wand is made of. */
    public static final class_1792 field_8600 = register("stick", 64);
    public static final class_1792 DIAMOND = register("diamond", 64);
    public static final class_1792 EMERALD = register("emerald", 64);
    public static final class_1792 GOLD_INGOT = register("gold_ingot", 64);
    public static final class_1792 ENDER_PEARL = register("ender_pearl", 16);

    private class_1802() {}

    /** Loading this class registers its items. */
    static void bootstrap() {
    }

    private static class_1792 register(String path, int maxCount) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        class_1792 item = new class_1792(id, maxCount);
        class_7923.field_41178.register(id, item);
        return item;
    }
}
