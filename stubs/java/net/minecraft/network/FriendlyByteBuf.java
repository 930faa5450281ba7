// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import net.minecraft.core.BlockPos;

// A growable byte array with a reader and a writer index (no Netty). Big-endian like a ByteBuf.
public class FriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;

    private static final class Bytes {
        byte[] data = new byte[64];
        int writer;
        int reader;
    }

    private final Bytes bytes;

    // Host-side: an empty buffer to write into.
    public FriendlyByteBuf() { this.bytes = new Bytes(); }

    // Host-side: a buffer to read the given bytes from.
    public FriendlyByteBuf(byte[] data) {
        this();
        bytes.data = data.clone();
        bytes.writer = data.length;
    }

    // Wraps the source: both read and write the same bytes.
    public FriendlyByteBuf(FriendlyByteBuf source) { this.bytes = source.bytes; }

    public int readableBytes() { return bytes.writer - bytes.reader; }

    // Host-side: the bytes not read yet.
    public byte[] toByteArray() { return Arrays.copyOfRange(bytes.data, bytes.reader, bytes.writer); }

    public FriendlyByteBuf writeByte(int value) {
        if (bytes.writer == bytes.data.length) bytes.data = Arrays.copyOf(bytes.data, bytes.data.length * 2);
        bytes.data[bytes.writer++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (bytes.reader >= bytes.writer)
            throw new IndexOutOfBoundsException("readerIndex(" + bytes.reader + ") past writerIndex(" + bytes.writer + ")");
        return bytes.data[bytes.reader++];
    }

    public FriendlyByteBuf writeBoolean(boolean value) { return writeByte(value ? 1 : 0); }

    public boolean readBoolean() { return readByte() != 0; }

    public FriendlyByteBuf writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) writeByte(value >>> shift);
        return this;
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) value = value << 8 | readByte() & 0xFF;
        return value;
    }

    public FriendlyByteBuf writeLong(long value) {
        writeInt((int) (value >>> 32));
        return writeInt((int) value);
    }

    public long readLong() { return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL; }

    public FriendlyByteBuf writeFloat(float value) { return writeInt(Float.floatToIntBits(value)); }

    public float readFloat() { return Float.intBitsToFloat(readInt()); }

    // 7 bits per byte, low bits first; the high bit says another byte follows.
    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf writeUtf(String value) {
        if (value.length() > MAX_STRING_LENGTH)
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + MAX_STRING_LENGTH + ")");
        byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(utf8.length);
        for (byte b : utf8) writeByte(b);
        return this;
    }

    public String readUtf() {
        int length = readVarInt();
        if (length < 0 || length > MAX_STRING_LENGTH * 3 || length > readableBytes())
            throw new IllegalStateException("Bad string length " + length);
        String s = new String(bytes.data, bytes.reader, length, StandardCharsets.UTF_8);
        bytes.reader += length;
        return s;
    }

    public FriendlyByteBuf writeUUID(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        return writeLong(uuid.getLeastSignificantBits());
    }

    public UUID readUUID() { return new UUID(readLong(), readLong()); }

    // One long: x and z in 26 bits each, y in the low 12 bits.
    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        return writeLong(((long) pos.getX() & 0x3FFFFFFL) << 38 | ((long) pos.getZ() & 0x3FFFFFFL) << 12 | pos.getY() & 0xFFFL);
    }

    public BlockPos readBlockPos() {
        long packed = readLong();
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }
}
