// Stand-in for Minecraft's CustomPayload: a mod's network message, with the identifier of its type.
package net.minecraft;

public interface class_8710 {
    class_9154<? extends class_8710> method_56479();

    /** The payload type's identifier (Minecraft's CustomPayload.Id). */
    record class_9154<T extends class_8710>(class_2960 comp_2242) {
    }
}
