/*
 * Carries nothing but the clone's entity id as one VarInt, so the message names which clone and
 * nothing else. Its meaning comes entirely from the type id registered below.
 */
package com.ralvivel.secretbasetrainer.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client to server, from the owner's config screen: remove the clone.
 */
public record RemoveClonePacket(int entityId) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<RemoveClonePacket> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_secret_base_trainer", "remove_clone")
    );

    public static final StreamCodec<ByteBuf, RemoveClonePacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public RemoveClonePacket decode(ByteBuf buf) {
            // Decode and encode each handle exactly one VarInt. Any extra field must be added to
            // both, in the same place, or the packet's bytes stop lining up.
            return new RemoveClonePacket(ByteBufCodecs.VAR_INT.decode(buf));
        }

        @Override
        public void encode(ByteBuf buf, RemoveClonePacket packet) {
            ByteBufCodecs.VAR_INT.encode(buf, packet.entityId());
        }
    };

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
