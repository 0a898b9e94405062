// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    /** The one registry access of the stand-in: the built-in registries. */
    RegistryAccess EMPTY = new RegistryAccess() {};
}
