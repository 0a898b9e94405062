// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The integrated server: one level (the overworld), players, commands and a queue of work for its thread. */
public class MinecraftServer implements CommandSource, Executor {
    private static final Logger LOGGER = LoggerFactory.getLogger("MinecraftServer");
    /** Every message sent to the server console (command feedback of console commands included). */
    public final List<Component> consoleLog = new ArrayList<>();
    private final List<ServerLevel> levels = new ArrayList<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final Queue<Runnable> queue = new ConcurrentLinkedQueue<>();
    private final Path serverDirectory;
    private int tickCount;

    public MinecraftServer() { this(Path.of(".")); }

    public MinecraftServer(Path serverDirectory) {
        this.serverDirectory = serverDirectory;
        levels.add(new ServerLevel(this));
    }

    public ServerLevel overworld() { return levels.get(0); }
    public Iterable<ServerLevel> getAllLevels() { return levels; }
    /** Host: replaces the overworld. */
    public void setOverworld(ServerLevel level) { levels.set(0, level); }

    /** Host: a new empty overworld whose saved data comes from DimensionDataStorage.saveAll()'s tag; online players move into it. */
    public ServerLevel reloadOverworld(CompoundTag savedData) {
        ServerLevel old = overworld();
        ServerLevel fresh = new ServerLevel(this);
        fresh.getDataStorage().loadAll(savedData);
        setOverworld(fresh);
        for (ServerPlayer p : playerList.getPlayers()) {
            if (p.level() != old) continue;
            old.removePlayerImmediately(p, Entity.RemovalReason.CHANGED_DIMENSION);
            p.unsetRemoved();
            fresh.addNewPlayer(p);
        }
        return fresh;
    }

    /** The console log as plain strings. */
    public List<String> consoleLog() { return consoleLog.stream().map(Component::getString).toList(); }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }
    public int getTickCount() { return tickCount; }

    /** Queues work for the server thread (from any thread); it runs in runQueued(). */
    @Override public void execute(Runnable task) { queue.add(task); }

    /** Host: runs the queued work, including work queued meanwhile. Returns how many ran. */
    public int runQueued() {
        int n = 0;
        for (Runnable r; (r = queue.poll()) != null; n++) r.run();
        return n;
    }

    /** Host: one server tick (count, queued work, levels); the host posts the tick events around it. */
    public void tickServer() {
        tickCount++;
        runQueued();
        for (ServerLevel l : new ArrayList<>(levels)) l.tick();
    }

    /** The console: permission level 4, at the overworld's origin. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, Vec3.ZERO, overworld(), 4, "Server", Component.literal("Server"), this, null);
    }

    @Override public void sendSystemMessage(Component message) {
        consoleLog.add(message);
        LOGGER.info(message.getString());
    }
}
