// Stand-in for Minecraft 1.21.1 (net.minecraft.server.packs): plain working version of what the mod calls.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.IoSupplier;

/** A pack that is a folder on disk; files are read live. */
public class PathPackResources implements PackResources {
    private final PackLocationInfo location;
    private final Path root;

    public PathPackResources(PackLocationInfo location, Path root) {
        this.location = location;
        this.root = root;
    }

    @Override
    public IoSupplier<InputStream> getRootResource(String... path) {
        return supplier(root.resolve(String.join("/", path)));
    }

    @Override
    public IoSupplier<InputStream> getResource(PackType type, ResourceLocation location) {
        return supplier(root.resolve(type.getDirectory()).resolve(location.getNamespace()).resolve(location.getPath()));
    }

    private IoSupplier<InputStream> supplier(Path file) {
        Path normal = file.normalize();
        return normal.startsWith(root.normalize()) && Files.isRegularFile(normal) ? IoSupplier.create(normal) : null;
    }

    @Override
    public void close() {
    }

    public static class PathResourcesSupplier implements Pack.ResourcesSupplier {
        private final Path content;

        public PathResourcesSupplier(Path content) {
            this.content = content;
        }

        @Override
        public PackResources openPrimary(PackLocationInfo location) {
            return new PathPackResources(location, content);
        }
    }
}
