// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.world.phys;

/**
 * Minecraft also offers getLocation and getType.
 */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }
}
