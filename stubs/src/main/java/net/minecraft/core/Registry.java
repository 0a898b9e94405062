// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();
    /** Null when unknown (the item registry answers AIR instead, as vanilla's defaulted registry). */
    T get(ResourceLocation id);
    ResourceLocation getKey(T value);
    boolean containsKey(ResourceLocation id);
    Set<ResourceLocation> keySet();
    int size();

    default Optional<T> getOptional(ResourceLocation id) { return containsKey(id) ? Optional.ofNullable(get(id)) : Optional.empty(); }

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).register(id, value);
        return value;
    }

    static <T> T register(Registry<? super T> registry, String id, T value) {
        return register((Registry<Object>) registry, ResourceLocation.parse(id), value);
    }
}
