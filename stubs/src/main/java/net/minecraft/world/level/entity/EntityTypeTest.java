// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> clazz) {
        return new EntityTypeTest<>() {
            @Override public T tryCast(B b) { return clazz.isInstance(b) ? clazz.cast(b) : null; }
        };
    }

    /** Null when not of the type. */
    T tryCast(B entity);
}
