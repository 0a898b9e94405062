// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** LEB128: 7 bits a byte, high bit = more follows; at most 5 bytes. */
public final class VarInt {
    public static int read(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public static ByteBuf write(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return buf.writeByte(value);
    }
}
