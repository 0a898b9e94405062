/*
 * Pushes one clone's skin from server to client as the clone's entity id, the skin name and the
 * raw image bytes. The codec writes and reads these in the same fixed order, and each string and
 * array carries its own length prefix.
 */
package com.ralvivel.secretbasetrainer.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server to client: the bytes of a clone's skin, so players who don't have the file can draw it.
 */
public record SyncSkinPacket(int entityId, String skinName, byte[] skinData) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SyncSkinPacket> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_secret_base_trainer", "sync_skin")
    );

    public static final StreamCodec<ByteBuf, SyncSkinPacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public SyncSkinPacket decode(ByteBuf buf) {
            // The reads must keep the encode order of VarInt id, UTF-8 name of at most 32767
            // characters, then the length-prefixed byte array. The name must not be null, since
            // the string codec has no null marker.
            int entityId = ByteBufCodecs.VAR_INT.decode(buf);
            String skinName = ByteBufCodecs.STRING_UTF8.decode(buf);
            byte[] skinData = ByteBufCodecs.BYTE_ARRAY.decode(buf);
            return new SyncSkinPacket(entityId, skinName, skinData);
        }

        @Override
        public void encode(ByteBuf buf, SyncSkinPacket packet) {
            ByteBufCodecs.VAR_INT.encode(buf, packet.entityId());
            ByteBufCodecs.STRING_UTF8.encode(buf, packet.skinName());
            ByteBufCodecs.BYTE_ARRAY.encode(buf, packet.skinData());
        }
    };

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
