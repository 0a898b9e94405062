// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.SwappedByteBuf;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteOrder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;

/**
 * A ByteBuf over another one (reads and writes move the source's indices), as vanilla's. Netty's
 * plain delegating wrapper is package-private, so this delegates through SwappedByteBuf over a
 * little-endian view of the source: the two swaps cancel out, leaving big-endian.
 */
public class FriendlyByteBuf extends SwappedByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        super(source.order(ByteOrder.LITTLE_ENDIAN));
        this.source = source;
    }

    @Override public FriendlyByteBuf writeInt(int v) { super.writeInt(v); return this; }
    @Override public FriendlyByteBuf writeBoolean(boolean v) { super.writeBoolean(v); return this; }
    @Override public FriendlyByteBuf writeByte(int v) { super.writeByte(v); return this; }
    @Override public FriendlyByteBuf writeShort(int v) { super.writeShort(v); return this; }
    @Override public FriendlyByteBuf writeLong(long v) { super.writeLong(v); return this; }
    @Override public FriendlyByteBuf writeFloat(float v) { super.writeFloat(v); return this; }
    @Override public FriendlyByteBuf writeDouble(double v) { super.writeDouble(v); return this; }
    @Override public FriendlyByteBuf writeBytes(byte[] v) { super.writeBytes(v); return this; }

    public FriendlyByteBuf writeVarInt(int v) { VarInt.write(this, v); return this; }
    public int readVarInt() { return VarInt.read(this); }
    public FriendlyByteBuf writeUtf(String s) { return writeUtf(s, 32767); }
    public FriendlyByteBuf writeUtf(String s, int maxLength) { Utf8String.write(this, s, maxLength); return this; }
    public String readUtf() { return readUtf(32767); }
    public String readUtf(int maxLength) { return Utf8String.read(this, maxLength); }
    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) { return writeUtf(id.toString()); }
    public ResourceLocation readResourceLocation() { return ResourceLocation.parse(readUtf()); }

    public static void writeByteArray(ByteBuf buf, byte[] b) {
        VarInt.write(buf, b.length);
        buf.writeBytes(b);
    }

    public static byte[] readByteArray(ByteBuf buf) { return readByteArray(buf, buf.readableBytes()); }

    public static byte[] readByteArray(ByteBuf buf, int maxSize) {
        int n = VarInt.read(buf);
        // Throws IllegalStateException where vanilla throws Netty's DecoderException, so handlers
        // catching that exception miss this one.
        if (n > maxSize) throw new IllegalStateException("ByteArray with size " + n + " is bigger than allowed " + maxSize);
        byte[] b = new byte[n];
        buf.readBytes(b);
        return b;
    }

    /** A null tag is written as the single byte 0 (TAG_END), as vanilla. */
    public static void writeNbt(ByteBuf buf, CompoundTag tag) {
        if (tag == null) {
            buf.writeByte(0);
            return;
        }
        try {
            // NbtIo.write puts an empty root name (two zero bytes) after the id, but vanilla
            // 1.21.1 sends network NBT unnamed, as id then payload, so this output differs from a
            // real peer's.
            NbtIo.write(tag, new ByteBufOutputStream(buf));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static CompoundTag readNbt(ByteBuf buf) {
        if (buf.getByte(buf.readerIndex()) == 0) {
            buf.readByte();
            return null;
        }
        try {
            // Expects the root name that NbtIo.write adds and applies no size quota; vanilla reads
            // network NBT unnamed and caps it at 2 MiB.
            return NbtIo.read(new ByteBufInputStream(buf));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
