/*
 * Carries nothing but the clone's entity id as one VarInt. The type id below is what marks the
 * message as an owner battle request rather than one of the other single-id packets.
 */
package com.ralvivel.secretbasetrainer.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client to server, from the owner's config screen: the owner battles their own clone.
 */
public record OwnerBattlePacket(int entityId) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<OwnerBattlePacket> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_secret_base_trainer", "owner_battle")
    );

    public static final StreamCodec<ByteBuf, OwnerBattlePacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public OwnerBattlePacket decode(ByteBuf buf) {
            return new OwnerBattlePacket(ByteBufCodecs.VAR_INT.decode(buf));
        }

        @Override
        public void encode(ByteBuf buf, OwnerBattlePacket packet) {
            ByteBufCodecs.VAR_INT.encode(buf, packet.entityId());
        }
    };

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
