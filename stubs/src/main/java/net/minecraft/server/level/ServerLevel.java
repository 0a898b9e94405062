// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(registryAccess());
    }

    @Override public MinecraftServer getServer() { return server; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }

    public <T extends Entity> List<? extends T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> predicate) {
        List<T> list = new ArrayList<>();
        for (Entity e : getEntityList()) {
            T t = test.tryCast(e);
            if (t != null && !e.isRemoved() && predicate.test(t)) list.add(t);
        }
        return list;
    }

    public Iterable<Entity> getAllEntities() { return getEntityList(); }

    @Override public List<ServerPlayer> players() {
        List<ServerPlayer> list = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof ServerPlayer p) list.add(p);
        return list;
    }

    public boolean addNewPlayer(ServerPlayer player) { return addFreshEntity(player); }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) { player.remove(reason); }

    /** One tick: game time, then every entity. */
    public void tick() {
        // Only game time and entities advance, unlike Minecraft's level tick, which also runs
        // weather, time of day, scheduled block ticks and chunk work.
        gameTime++;
        tickEntities();
    }
}
