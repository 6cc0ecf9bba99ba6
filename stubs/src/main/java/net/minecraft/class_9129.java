// Stand-in for Minecraft's RegistryByteBuf: a byte buffer with the game's wire encodings.
package net.minecraft;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class class_9129 {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    /**
     * Bytes written cannot be read back from the same buffer here, unlike Netty's ByteBuf; reading
     * needs a new buffer from reading(bytes()).
     */
    private byte[] readable;
    private int readerIndex;

    /** Strings are a varint byte length and UTF-8 bytes, refused past their maximum length. */
    public class_9129 method_10788(String value, int maxLength) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        if (value.length() > maxLength || bytes.length > maxLength * 3) {
            // Minecraft throws Netty's EncoderException for a string that is too long, not
            // IllegalArgumentException.
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        method_10804(bytes.length);
        written.writeBytes(bytes);
        return this;
    }

    public String method_10800(int maxLength) {
        int length = method_10816();
        if (length < 0 || length > maxLength * 3) {
            // Minecraft throws Netty's DecoderException for this check and the next one, not
            // IllegalStateException.
            throw new IllegalStateException("The received encoded string buffer length is invalid: " + length);
        }
        String value = new String(readBytes(length), StandardCharsets.UTF_8);
        if (value.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        }
        return value;
    }

    public class_9129 method_10804(int value) {
        return method_10791(value & 0xFFFFFFFFL);
    }

    public int method_10816() {
        return (int) readVar(5);
    }

    public class_9129 method_10791(long value) {
        while ((value & ~0x7FL) != 0L) {
            written.write((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        written.write((int) value);
        return this;
    }

    public long method_10792() {
        return readVar(10);
    }

    public class_9129 method_52964(boolean value) {
        written.write(value ? 1 : 0);
        return this;
    }

    public boolean readBoolean() {
        return readBytes(1)[0] != 0;
    }

    public class_9129 method_52974(long value) {
        for (int shift = 56; shift >= 0; shift -= 8) written.write((int) (value >>> shift));
        return this;
    }

    public long readLong() {
        long value = 0L;
        for (byte b : readBytes(8)) value = value << 8 | (b & 0xFF);
        return value;
    }

    public class_9129 method_10817(Enum<?> value) {
        return method_10804(value.ordinal());
    }

    public <T extends Enum<T>> T method_10818(Class<T> type) {
        return type.getEnumConstants()[method_10816()];
    }

    /** The bytes written so far, as the other side receives them. */
    public byte[] bytes() {
        return written.toByteArray();
    }

    /** Starts reading from the given bytes. */
    public static class_9129 reading(byte[] bytes) {
        class_9129 buffer = new class_9129();
        buffer.readable = bytes;
        return buffer;
    }

    public int readableBytes() {
        return readable == null ? 0 : readable.length - readerIndex;
    }

    private long readVar(int maxBytes) {
        long value = 0L;
        for (int index = 0; index < maxBytes; index++) {
            byte b = readBytes(1)[0];
            value |= (long) (b & 0x7F) << (7 * index);
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    private byte[] readBytes(int length) {
        if (length > readableBytes()) throw new IndexOutOfBoundsException("Not enough bytes to read " + length);
        byte[] bytes = Arrays.copyOfRange(readable, readerIndex, readerIndex + length);
        readerIndex += length;
        return bytes;
    }
}
