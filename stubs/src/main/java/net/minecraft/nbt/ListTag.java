// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** Every element has the same type (vanilla rejects mixed lists). */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public ListTag() {}

    @Override public byte getId() { return TAG_LIST; }
    /**
     * Keeps the last type after the list empties; Minecraft resets it to 0.
     */
    public int getElementType() { return type; }

    @Override public ListTag copy() {
        ListTag l = new ListTag();
        for (Tag t : list) l.add(t.copy());
        return l;
    }

    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : type);
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    /**
     * Accepts an end tag (id 0), which Minecraft rejects with UnsupportedOperationException.
     */
    private void check(Tag t) {
        if (list.isEmpty()) type = t.getId();
        else if (t.getId() != type) throw new UnsupportedOperationException("Trying to add tag of type " + t.getId() + " to list of " + type);
    }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag remove(int i) { return list.remove(i); }
    @Override public void add(int i, Tag t) { check(t); list.add(i, t); }

    @Override public Tag set(int i, Tag t) {
        if (list.size() == 1) type = t.getId();
        check(t);
        return list.set(i, t);
    }

    private Tag at(int i) { return i >= 0 && i < list.size() ? list.get(i) : null; }
    public CompoundTag getCompound(int i) { return at(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    public float getFloat(int i) { return at(i) instanceof FloatTag n ? n.getAsFloat() : 0; }
    public double getDouble(int i) { return at(i) instanceof DoubleTag n ? n.getAsDouble() : 0; }

    public String getString(int i) {
        Tag t = at(i);
        return t == null ? "" : t.getAsString();
    }

    @Override public String toString() { return list.toString().replace(", ", ","); }
}
