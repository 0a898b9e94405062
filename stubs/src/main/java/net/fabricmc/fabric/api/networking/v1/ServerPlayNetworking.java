// Stand-in for Fabric API (networking): plain working version of what the mod calls.
package net.fabricmc.fabric.api.networking.v1;

import host.Network;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        Network.sendToPlayer(player, payload);
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return Network.registerHandler(true, type, (payload, ctx) -> {
            // The context offers only server() and player(), while Fabric's context also gives a
            // response sender.
            ServerPlayer player = (ServerPlayer) ctx.player();
            handler.receive(payload, new Context() {
                @Override
                public MinecraftServer server() {
                    return player.getServer();
                }

                @Override
                public ServerPlayer player() {
                    return player;
                }
            });
        });
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        MinecraftServer server();

        ServerPlayer player();
    }
}
