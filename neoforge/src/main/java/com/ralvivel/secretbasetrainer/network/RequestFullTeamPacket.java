/*
 * Carries nothing but the clone's entity id as one VarInt. The full team comes back in a separate
 * packet, since this record holds no team data of its own.
 */
package com.ralvivel.secretbasetrainer.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client to server, from the owner's team view: ask for the clone's full team, to save it.
 */
public record RequestFullTeamPacket(int entityId) implements CustomPacketPayload {

    /**
     * The path string is what separates this request from RequestTeamPacket, which has an
     * identical one-VarInt layout. The two paths must stay distinct.
     */
    public static final CustomPacketPayload.Type<RequestFullTeamPacket> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_secret_base_trainer", "request_full_team")
    );

    public static final StreamCodec<ByteBuf, RequestFullTeamPacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public RequestFullTeamPacket decode(ByteBuf buf) {
            return new RequestFullTeamPacket(ByteBufCodecs.VAR_INT.decode(buf));
        }

        @Override
        public void encode(ByteBuf buf, RequestFullTeamPacket packet) {
            ByteBufCodecs.VAR_INT.encode(buf, packet.entityId());
        }
    };

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
