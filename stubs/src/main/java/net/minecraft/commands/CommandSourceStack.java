// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Who runs a command, where, with which permission level; feedback goes to the source (player chat or the server console). */
public class CommandSourceStack {
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, int permissionLevel, String textName, Component displayName, MinecraftServer server, Entity entity) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    public CommandSourceStack withPermission(int level) { return new CommandSourceStack(source, worldPosition, this.level, level, textName, displayName, server, entity); }

    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public Vec3 getPosition() { return worldPosition; }
    public ServerLevel getLevel() { return level; }
    public MinecraftServer getServer() { return server; }
    public Component getDisplayName() { return displayName; }
    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }

    /** broadcastToAdmins also tells the other operators (and the console) "[name: message]". */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        boolean self = source.acceptsSuccess();
        boolean admins = broadcastToAdmins && source.shouldInformAdmins();
        if (!self && !admins) return;
        Component m = message.get();
        if (self) source.sendSystemMessage(m);
        if (admins && server != null) {
            // The notice goes out unstyled and with no game-rule checks, whereas Minecraft makes
            // it grey italic and honours the sendCommandFeedback and logAdminCommands rules.
            Component notice = Component.translatable("chat.type.admin", getDisplayName(), m);
            for (ServerPlayer p : server.getPlayerList().getPlayers()) if (p != source && p.hasPermissions(2)) p.sendSystemMessage(notice);
            if (source != server) server.sendSystemMessage(notice);
        }
    }

    public void sendFailure(Component message) {
        // Sent unstyled in this stub; Minecraft turns failure messages red.
        if (source.acceptsFailure()) source.sendSystemMessage(message);
    }
}
