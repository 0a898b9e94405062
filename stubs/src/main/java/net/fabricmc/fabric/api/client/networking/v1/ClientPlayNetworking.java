// Stand-in for Fabric API (networking): plain working version of what the mod calls.
package net.fabricmc.fabric.api.client.networking.v1;

import host.Network;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    public static void send(CustomPacketPayload payload) {
        Network.sendToServer(payload);
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return Network.registerHandler(false, type, (payload, ctx) -> {
            // The context offers only client(), while Fabric's context also gives the player and a
            // response sender.
            LocalPlayer player = (LocalPlayer) ctx.player();
            handler.receive(payload, new Context() {
                @Override
                public Minecraft client() {
                    return Minecraft.getInstance();
                }
            });
        });
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        Minecraft client();
    }
}
