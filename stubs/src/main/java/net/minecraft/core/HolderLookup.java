// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.core;

public interface HolderLookup<T> {
    /** Access to the registries while (de)serialising; the stand-in's registries are global. */
    interface Provider {
    }
}
