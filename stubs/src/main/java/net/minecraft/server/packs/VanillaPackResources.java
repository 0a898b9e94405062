// Stand-in for Minecraft 1.21.1 (net.minecraft.server.packs): plain working version of what the mod calls.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.net.URL;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

/** The built-in resources: files under assets/ (and data/) on the classpath, which holds the game's and the mods' own. */
public class VanillaPackResources implements PackResources {
    private final PackLocationInfo location;

    public VanillaPackResources(PackLocationInfo location) {
        this.location = location;
    }

    @Override
    public IoSupplier<InputStream> getRootResource(String... path) {
        return supplier(String.join("/", path));
    }

    @Override
    public IoSupplier<InputStream> getResource(PackType type, ResourceLocation location) {
        return supplier(type.getDirectory() + "/" + location.getNamespace() + "/" + location.getPath());
    }

    private static IoSupplier<InputStream> supplier(String name) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = VanillaPackResources.class.getClassLoader();
        URL url = loader.getResource(name);
        return url == null ? null : url::openStream;
    }

    @Override
    public void close() {
    }
}
