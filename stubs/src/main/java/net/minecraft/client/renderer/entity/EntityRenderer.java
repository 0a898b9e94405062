// Stand-in for Minecraft 1.21.1 (net.minecraft.client): plain working version of what the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** Overridden by the project: render (O), getTextureLocation (O). */
public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher entityRenderDispatcher;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
    }

    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (shouldShowName(entity)) {
            renderNameTag(entity, entity.getDisplayName(), poseStack, buffer, packedLight, partialTick);
        }
    }

    protected boolean shouldShowName(T entity) {
        return entity.isCustomNameVisible() && entity.hasCustomName();
    }

    public abstract ResourceLocation getTextureLocation(T entity);

    /** Draws no text; the stand-in records the name with the buffer source when it records. */
    protected void renderNameTag(T entity, Component displayName, PoseStack poseStack, MultiBufferSource buffer, int packedLight, float partialTick) {
        if (buffer instanceof MultiBufferSource.BufferSource recording) recording.recordNameTag(displayName);
    }
}
