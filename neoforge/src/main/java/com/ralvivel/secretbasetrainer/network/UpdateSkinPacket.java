/*
 * Carries a clone's entity id and a chosen skin name from client to server under the update_skin
 * payload id. The codec writes the id as a VarInt and the name as UTF-8, and decode reads the
 * fields back in that order. An empty name goes through the codec like any other string.
 */
package com.ralvivel.secretbasetrainer.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client to server: the skin the owner picked for the clone ("" = the owner's own skin).
 */
public record UpdateSkinPacket(int entityId, String skinName) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<UpdateSkinPacket> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_secret_base_trainer", "update_skin")
    );

    public static final StreamCodec<ByteBuf, UpdateSkinPacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public UpdateSkinPacket decode(ByteBuf buf) {
            // Reading into locals first ties the read order to the write order in encode.
            int entityId = ByteBufCodecs.VAR_INT.decode(buf);
            String skinName = ByteBufCodecs.STRING_UTF8.decode(buf);
            return new UpdateSkinPacket(entityId, skinName);
        }

        @Override
        public void encode(ByteBuf buf, UpdateSkinPacket packet) {
            ByteBufCodecs.VAR_INT.encode(buf, packet.entityId());
            ByteBufCodecs.STRING_UTF8.encode(buf, packet.skinName());
        }
    };

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
