// Stand-in for Minecraft 1.21.1 (net.minecraft.client): plain working version of what the mod calls.
package net.minecraft.client.renderer;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

/** A render state; the stand-in keeps only its name and the texture it binds. */
public final class RenderType {
    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    /** Host-facing: the texture this type draws with, if any. */
    public Optional<ResourceLocation> texture() {
        return Optional.ofNullable(texture);
    }

    @Override
    public String toString() {
        return name + "[" + texture + "]";
    }
}
