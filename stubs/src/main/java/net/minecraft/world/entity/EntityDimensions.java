// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.world.entity;

/**
 * No attachments component, unlike Minecraft's.
 */
public record EntityDimensions(float width, float height, float eyeHeight, boolean fixed) {
    public static EntityDimensions scalable(float width, float height) { return new EntityDimensions(width, height, height * 0.85F, false); }
}
