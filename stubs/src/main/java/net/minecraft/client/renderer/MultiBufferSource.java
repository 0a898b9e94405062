// Stand-in for Minecraft 1.21.1 (net.minecraft.client): plain working version of what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /**
     * The stand-in's buffer source: draws nothing but records every render type (and so every texture)
     * asked for, and the name tags drawn, so the host can tell what an entity was drawn with.
     */
    class BufferSource implements MultiBufferSource {
        private final List<RenderType> requested = new ArrayList<>();
        private final List<Component> nameTags = new ArrayList<>();
        private final VertexConsumer consumer = new VertexConsumer() {
        };

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            requested.add(renderType);
            return consumer;
        }

        /** The textures asked for, in order. */
        public List<ResourceLocation> getTextures() {
            List<ResourceLocation> out = new ArrayList<>();
            for (RenderType t : requested) t.texture().ifPresent(out::add);
            return out;
        }

        public void recordNameTag(Component name) {
            nameTags.add(name);
        }

        public List<Component> getNameTags() {
            return nameTags;
        }
    }
}
