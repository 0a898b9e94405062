// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** SavedData by name; what vanilla keeps as data/<name>.dat files is kept here as tags. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Map<String, CompoundTag> stored = new HashMap<>();
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(HolderLookup.Provider registries) { this.registries = registries; }

    /** The same instance for the same name; loaded through the deserializer from a stored tag, else newly constructed (and marked dirty). */
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) {
            data = factory.constructor().get();
            set(name, data);
        }
        return data;
    }

    /** Null when neither loaded nor stored. */
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null && stored.containsKey(name)) {
            data = factory.deserializer().apply(stored.get(name).copy(), registries);
            cache.put(name, data);
        }
        return (T) data;
    }

    public void set(String name, SavedData data) {
        cache.put(name, data);
        data.setDirty();
    }

    /** Host: every SavedData (loaded ones saved now, others as stored), one key per name; clears the dirty flags. */
    public CompoundTag saveAll() {
        cache.forEach((name, data) -> {
            stored.put(name, data.save(new CompoundTag(), registries));
            data.setDirty(false);
        });
        CompoundTag out = new CompoundTag();
        stored.forEach((k, v) -> out.put(k, v.copy()));
        return out;
    }

    /** Host: start over from saveAll()'s tag (nothing loaded until asked for). */
    public void loadAll(CompoundTag tags) {
        cache.clear();
        stored.clear();
        for (String k : tags.getAllKeys()) stored.put(k, tags.getCompound(k).copy());
    }
}
