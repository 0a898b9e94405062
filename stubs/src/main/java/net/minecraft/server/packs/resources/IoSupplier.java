// Stand-in for Minecraft 1.21.1 (net.minecraft.server.packs): plain working version of what the mod calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

@FunctionalInterface
public interface IoSupplier<T> {
    static IoSupplier<java.io.InputStream> create(Path path) {
        return () -> Files.newInputStream(path);
    }

    T get() throws IOException;
}
