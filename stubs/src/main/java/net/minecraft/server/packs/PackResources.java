// Stand-in for Minecraft 1.21.1 (net.minecraft.server.packs): plain working version of what the mod calls.
package net.minecraft.server.packs;

import java.io.InputStream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

/** Files of one pack. getResource returns null when the pack lacks the file. */
public interface PackResources extends AutoCloseable {
    IoSupplier<InputStream> getRootResource(String... path);

    IoSupplier<InputStream> getResource(PackType type, ResourceLocation location);

    @Override
    void close();
}
