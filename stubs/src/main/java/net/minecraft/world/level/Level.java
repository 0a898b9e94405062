// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Holds its entities by id; a removed entity leaves its level at once. */
public abstract class Level {
    private static final Logger LOGGER = LoggerFactory.getLogger("Level");
    public final boolean isClientSide;
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    protected final RandomSource random = RandomSource.create();
    protected long gameTime;

    protected Level(boolean isClientSide) { this.isClientSide = isClientSide; }

    public boolean isClientSide() { return isClientSide; }
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }
    public MinecraftServer getServer() { return null; }

    public Entity getEntity(int id) {
        Entity e = entities.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    /** All entities now in this level, in the order they were added. */
    public List<Entity> getEntityList() { return new ArrayList<>(entities.values()); }

    /** False if the entity was removed already or one with its id or UUID is here. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) {
            LOGGER.warn("Tried to add entity {} but it was marked as removed already", entity);
            return false;
        }
        for (Entity e : entities.values()) {
            if (e.getId() == entity.getId() || e.getUUID().equals(entity.getUUID())) {
                LOGGER.warn("UUID of added entity already exists: {}", entity);
                return false;
            }
        }
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
        entity.setLevelCallback(new EntityInLevelCallback() {
            @Override public void onMove() {}
            @Override public void onRemove(Entity.RemovalReason reason) { entities.remove(entity.getId(), entity); }
        });
        return true;
    }

    public List<? extends Player> players() {
        List<Player> list = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p) list.add(p);
        return list;
    }

    /** One game tick for every entity: old position kept, tickCount counted, then tick(). */
    public void tickEntities() {
        for (Entity e : getEntityList()) {
            if (e.isRemoved()) continue;
            e.setOldPosAndRot();
            e.tickCount++;
            e.tick();
        }
    }
}
