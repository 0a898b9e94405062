// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

/** VarInt byte length + UTF-8 bytes; maxLength counts chars. */
public final class Utf8String {
    public static String read(ByteBuf buf, int maxLength) {
        int bytes = VarInt.read(buf);
        // These checks throw IllegalStateException; vanilla throws Netty's DecoderException on
        // read and EncoderException on write.
        if (bytes > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + bytes + " > " + maxLength * 3 + ")");
        if (bytes < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        if (bytes > buf.readableBytes()) throw new IllegalStateException("Not enough bytes in buffer, expected " + bytes + ", but got " + buf.readableBytes());
        String s = buf.toString(buf.readerIndex(), bytes, StandardCharsets.UTF_8);
        buf.skipBytes(bytes);
        if (s.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public static void write(ByteBuf buf, CharSequence s, int maxLength) {
        if (s.length() > maxLength) throw new IllegalStateException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] b = s.toString().getBytes(StandardCharsets.UTF_8);
        if (b.length > maxLength * 3) throw new IllegalStateException("String too big (was " + b.length + " bytes encoded, max " + maxLength * 3 + ")");
        VarInt.write(buf, b.length);
        buf.writeBytes(b);
    }
}
