// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import net.minecraft.network.RegistryFriendlyByteBuf;

/** Values kept per accessor id; a holder's ids are numbered per class, subclasses continuing after their superclass. */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_REGISTRY = new HashMap<>();
    private final SyncedDataHolder entity;
    private final DataItem<?>[] itemsById;
    private boolean isDirty;

    SynchedEntityData(SyncedDataHolder entity, DataItem<?>[] items) {
        this.entity = entity;
        this.itemsById = items;
    }

    public static <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> clazz, EntityDataSerializer<T> serializer) {
        synchronized (ID_REGISTRY) {
            int id = ID_REGISTRY.containsKey(clazz) ? ID_REGISTRY.get(clazz) + 1 : lastIdOfSuper(clazz) + 1;
            if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
            ID_REGISTRY.put(clazz, id);
            return serializer.createAccessor(id);
        }
    }

    private static int lastIdOfSuper(Class<?> clazz) {
        for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
            Integer i = ID_REGISTRY.get(c);
            if (i != null) return i;
        }
        return -1;
    }

    private <T> DataItem<T> getItem(EntityDataAccessor<T> key) {
        DataItem<?> item = key.id() < itemsById.length ? itemsById[key.id()] : null;
        // Both the id's range and the serializer are checked here, throwing
        // IllegalArgumentException, whereas Minecraft reads the array slot directly, so there a
        // too-large id fails with an index error and a mismatched accessor is not rejected.
        if (item == null || item.accessor.serializer() != key.serializer()) throw new IllegalArgumentException("Unknown or mismatched data accessor " + key + " for " + entity);
        return (DataItem<T>) item;
    }

    public <T> T get(EntityDataAccessor<T> key) { return getItem(key).value; }

    public <T> void set(EntityDataAccessor<T> key, T value) { set(key, value, false); }

    public <T> void set(EntityDataAccessor<T> key, T value, boolean force) {
        DataItem<T> item = getItem(key);
        if (force || !Objects.equals(value, item.value)) {
            item.value = value;
            entity.onSyncedDataUpdated(key);
            item.dirty = true;
            isDirty = true;
        }
    }

    /** The values changed since the last call (each once), or null. */
    public List<DataValue<?>> packDirty() {
        if (!isDirty) return null;
        isDirty = false;
        List<DataValue<?>> list = new ArrayList<>();
        for (DataItem<?> item : itemsById) {
            if (item.dirty) {
                item.dirty = false;
                list.add(item.value());
            }
        }
        return list;
    }

    /** The values differing from their defaults (what a newly tracking client receives), or null. */
    public List<DataValue<?>> getNonDefaultValues() {
        List<DataValue<?>> list = null;
        for (DataItem<?> item : itemsById) {
            if (!Objects.equals(item.value, item.initialValue)) {
                if (list == null) list = new ArrayList<>();
                list.add(item.value());
            }
        }
        return list;
    }

    /** Applies values received from the other side; fires onSyncedDataUpdated, does not mark dirty. */
    public void assignValues(List<DataValue<?>> values) {
        for (DataValue<?> v : values) {
            DataItem<?> item = v.id() < itemsById.length ? itemsById[v.id()] : null;
            if (item == null) throw new IllegalStateException("Unknown data value id " + v.id() + " for " + entity);
            assign(item, v);
            entity.onSyncedDataUpdated(item.accessor);
        }
        entity.onSyncedDataUpdated(values);
    }

    private static <T> void assign(DataItem<T> item, DataValue<?> v) {
        if (v.serializer() != item.accessor.serializer()) throw new IllegalStateException("Invalid entity data item type for field " + v.id());
        item.value = item.accessor.serializer().copy((T) v.value());
    }

    static final class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        final T initialValue;
        T value;
        boolean dirty;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.initialValue = value;
            this.value = value;
        }

        DataValue<T> value() { return DataValue.create(accessor, value); }
    }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
        public static <T> DataValue<T> create(EntityDataAccessor<T> accessor, T value) {
            return new DataValue<>(accessor.id(), accessor.serializer(), accessor.serializer().copy(value));
        }

        /** Wire form: id byte, serializer id, value (the list ends with byte 255). */
        public void write(RegistryFriendlyByteBuf buf) {
            buf.writeByte(id);
            buf.writeVarInt(EntityDataSerializers.getSerializedId(serializer));
            serializer.codec().encode(buf, value);
        }

        public static DataValue<?> read(RegistryFriendlyByteBuf buf, int id) {
            int s = buf.readVarInt();
            EntityDataSerializer<?> serializer = EntityDataSerializers.getSerializer(s);
            if (serializer == null) throw new IllegalStateException("Unknown serializer type " + s);
            return read(buf, id, serializer);
        }

        private static <T> DataValue<T> read(RegistryFriendlyByteBuf buf, int id, EntityDataSerializer<T> serializer) {
            return new DataValue<>(id, serializer, serializer.codec().decode(buf));
        }
    }

    public static class Builder {
        private final SyncedDataHolder entity;
        private final DataItem<?>[] itemsById;

        public Builder(SyncedDataHolder entity) {
            this.entity = entity;
            Integer last;
            synchronized (ID_REGISTRY) {
                last = ID_REGISTRY.get(entity.getClass());
                if (last == null) last = lastIdOfSuper(entity.getClass());
            }
            this.itemsById = new DataItem<?>[last + 1];
        }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            int id = key.id();
            if (id >= itemsById.length) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is " + itemsById.length + ")");
            if (itemsById[id] != null) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
            itemsById[id] = new DataItem<>(key, value);
            return this;
        }

        public SynchedEntityData build() {
            for (int i = 0; i < itemsById.length; i++) {
                if (itemsById[i] == null) throw new IllegalStateException("Entity " + entity.getClass() + " has not defined synched data value " + i);
            }
            return new SynchedEntityData(entity, itemsById);
        }
    }
}
