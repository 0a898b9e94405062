/*
 * The whole payload is the clone's entity id as one VarInt, one to five bytes depending on its
 * size. Only the type id separates it from the other single-id packets here, which use the same
 * layout.
 */
package com.ralvivel.secretbasetrainer.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client to server, from the owner's config screen: open the clone's rewards menu.
 */
public record OpenRewardsPacket(int entityId) implements CustomPacketPayload {

    /**
     * The namespace and path must be the same on both sides, because the network layer looks up
     * this codec by that id.
     */
    public static final CustomPacketPayload.Type<OpenRewardsPacket> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_secret_base_trainer", "open_rewards")
    );

    public static final StreamCodec<ByteBuf, OpenRewardsPacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public OpenRewardsPacket decode(ByteBuf buf) {
            // Decode reads back the single VarInt that encode writes. Adding a field means adding
            // it to both methods, in the same position.
            return new OpenRewardsPacket(ByteBufCodecs.VAR_INT.decode(buf));
        }

        @Override
        public void encode(ByteBuf buf, OpenRewardsPacket packet) {
            ByteBufCodecs.VAR_INT.encode(buf, packet.entityId());
        }
    };

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
