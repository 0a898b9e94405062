// Stand-in for NeoForge 21.1: plain working version of what the mod calls.
package net.neoforged.neoforge.network;

import host.Network;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Network.sendToServer(payload);
        for (CustomPacketPayload p : payloads) {
            Network.sendToServer(p);
        }
    }

    /**
     * Sends each payload as its own packet; NeoForge bundles several into one packet to the
     * client.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Network.sendToPlayer(player, payload);
        for (CustomPacketPayload p : payloads) {
            Network.sendToPlayer(player, p);
        }
    }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : Network.trackingPlayers(entity)) {
            sendToPlayer(player, payload, payloads);
        }
    }
}
