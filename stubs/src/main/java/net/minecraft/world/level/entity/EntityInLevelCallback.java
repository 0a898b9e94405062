// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.world.level.entity;

import net.minecraft.world.entity.Entity;

/** How an entity tells its level it moved or was removed. */
public interface EntityInLevelCallback {
    EntityInLevelCallback NULL = new EntityInLevelCallback() {
        @Override public void onMove() {}
        @Override public void onRemove(Entity.RemovalReason reason) {}
    };

    void onMove();
    void onRemove(Entity.RemovalReason reason);
}
