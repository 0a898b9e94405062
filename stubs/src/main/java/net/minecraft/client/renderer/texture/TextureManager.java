// Stand-in for Minecraft 1.21.1 (net.minecraft.client): plain working version of what the mod calls.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.IoSupplier;

/** Textures by id: registered ones, or PNGs loaded from the resource packs on first use (null when absent). */
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();
    private final PackRepository packs;

    public TextureManager(PackRepository packs) {
        this.packs = packs;
    }

    public void register(ResourceLocation path, AbstractTexture texture) {
        AbstractTexture old = byPath.put(path, texture);
        if (old != null && old != texture) old.close();
    }

    public AbstractTexture getTexture(ResourceLocation path) {
        AbstractTexture tex = byPath.get(path);
        if (tex == null) {
            IoSupplier<InputStream> res = packs.getResource(path);
            if (res == null) return null;
            try (InputStream in = res.get()) {
                tex = new DynamicTexture(NativeImage.read(in));
                byPath.put(path, tex);
            } catch (Exception e) {
                return null;
            }
        }
        return tex;
    }
}
