/*
 * Carries nothing but the clone's entity id as one VarInt, the same layout as
 * RequestFullTeamPacket. Only the type id tells the two requests apart.
 */
package com.ralvivel.secretbasetrainer.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client to server, from the owner's config screen: ask for the clone's team summary.
 */
public record RequestTeamPacket(int entityId) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<RequestTeamPacket> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_secret_base_trainer", "request_team")
    );

    public static final StreamCodec<ByteBuf, RequestTeamPacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public RequestTeamPacket decode(ByteBuf buf) {
            // Decode reads back the single VarInt that encode writes. Adding a field means
            // changing both methods in step.
            return new RequestTeamPacket(ByteBufCodecs.VAR_INT.decode(buf));
        }

        @Override
        public void encode(ByteBuf buf, RequestTeamPacket packet) {
            ByteBufCodecs.VAR_INT.encode(buf, packet.entityId());
        }
    };

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
