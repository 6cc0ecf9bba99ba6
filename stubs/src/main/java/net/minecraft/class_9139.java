// Stand-in for Minecraft's PacketCodec: writes a value into a buffer and reads it back.
package net.minecraft;

public interface class_9139<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);

    /** A codec that writes nothing and always reads the given value. */
    static <B, V> class_9139<B, V> method_56431(V value) {
        // The encoded value is ignored here, while Minecraft throws unless it equals this one.
        return method_56438((ignored, buffer) -> {}, buffer -> value);
    }

    static <B, V> class_9139<B, V> method_56438(ValueFirstEncoder<B, V> encoder, Decoder<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public V decode(B buffer) {
                return decoder.decode(buffer);
            }

            @Override
            public void encode(B buffer, V value) {
                encoder.encode(value, buffer);
            }
        };
    }

    @FunctionalInterface
    interface ValueFirstEncoder<B, V> {
        void encode(V value, B buffer);
    }

    @FunctionalInterface
    interface Decoder<B, V> {
        V decode(B buffer);
    }
}
