// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();
    /** Null when unknown (the item registry answers AIR instead, as vanilla's defaulted registry). */
    T get(ResourceLocation id);
    ResourceLocation getKey(T value);
    boolean containsKey(ResourceLocation id);

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).register(id, value);
        return value;
    }
}
