// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) { this.data = data; }

    /**
     * New tag every call; Minecraft shares one for 0.0f.
     */
    public static FloatTag valueOf(float data) { return new FloatTag(data); }

    @Override public byte getId() { return 5; }
    @Override public Number getAsNumber() { return data; }
    @Override public void write(DataOutput out) throws IOException { out.writeFloat(data); }
    @Override public String toString() { return data + "f"; }
}
