// Stand-in for Minecraft 1.21.1 (net.minecraft.client): plain working version of what the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    private static final int FULL_BRIGHT = 0xF000F0;
    private final Font font;
    private final EntityModelSet modelSet = new EntityModelSet();
    private Map<EntityType<?>, EntityRenderer<?>> renderers;

    public EntityRenderDispatcher(Font font) {
        this.font = font;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        if (renderers == null) onResourceManagerReload();
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    /** Builds the renderers from the registered providers (Minecraft does this on resource reload). */
    public void onResourceManagerReload() {
        renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(this, modelSet, font));
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) throw new IllegalStateException("No renderer registered for " + entity.getType());
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        renderer.render(entity, rotationYaw, partialTick, poseStack, buffer, packedLight);
        poseStack.popPose();
    }

    /** Host-facing: draw one entity at the origin into the given (usually recording) buffer source. */
    public void render(Entity entity, MultiBufferSource buffer) {
        render(entity, 0, 0, 0, entity.getYRot(), 1.0F, new PoseStack(), buffer, FULL_BRIGHT);
    }
}
