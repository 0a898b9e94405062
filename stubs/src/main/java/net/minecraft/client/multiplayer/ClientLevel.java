// Stand-in for Minecraft 1.21.1 (net.minecraft.client): plain working version of what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityInLevelCallback;

/** The client's level: client copies of the server's entities, by id (the host keeps them in step). */
public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }

    /** Adds a copy, replacing any entity with the same id. */
    public void addEntity(Entity entity) {
        removeEntity(entity.getId(), Entity.RemovalReason.DISCARDED);
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
        entity.setLevelCallback(new EntityInLevelCallback() {
            @Override
            public void onMove() {
            }

            @Override
            public void onRemove(Entity.RemovalReason reason) {
                entities.remove(entity.getId(), entity);
            }
        });
    }

    public void removeEntity(int entityId, Entity.RemovalReason reason) {
        Entity entity = entities.get(entityId);
        if (entity != null) entity.setRemoved(reason);
    }
}
