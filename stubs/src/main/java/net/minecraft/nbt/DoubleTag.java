// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) { this.data = data; }

    /**
     * New tag every call; Minecraft shares one for 0.0.
     */
    public static DoubleTag valueOf(double data) { return new DoubleTag(data); }

    @Override public byte getId() { return 6; }
    @Override public Number getAsNumber() { return data; }
    @Override public void write(DataOutput out) throws IOException { out.writeDouble(data); }
    @Override public String toString() { return data + "d"; }
}
