/*
 * Carries one music file from server to client as a battle UUID, a file name and the raw file
 * bytes. The codec writes and reads those three fields in the same fixed order. The battle UUID is
 * the same kind of id that StopBattleMusicPacket carries, which is how an end message can be
 * matched to a track.
 */
package com.ralvivel.secretbasetrainer.network;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server to client: a clone battle's music file with its bytes, so the challenger can play it
 * without having the file.
 */
public record BattleMusicPacket(UUID battleId, String fileName, byte[] fileData) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<BattleMusicPacket> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_secret_base_trainer", "battle_music")
    );

    public static final StreamCodec<ByteBuf, BattleMusicPacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public BattleMusicPacket decode(ByteBuf buf) {
            // The buffer has no field tags, so the reads must follow the encode order exactly: the
            // UUID as two longs (16 bytes), then a length-prefixed string, then a length-prefixed
            // byte array.
            UUID battleId = UUIDUtil.STREAM_CODEC.decode(buf);
            String fileName = ByteBufCodecs.STRING_UTF8.decode(buf);
            byte[] fileData = ByteBufCodecs.BYTE_ARRAY.decode(buf);
            return new BattleMusicPacket(battleId, fileName, fileData);
        }

        @Override
        public void encode(ByteBuf buf, BattleMusicPacket packet) {
            UUIDUtil.STREAM_CODEC.encode(buf, packet.battleId());
            ByteBufCodecs.STRING_UTF8.encode(buf, packet.fileName());
            ByteBufCodecs.BYTE_ARRAY.encode(buf, packet.fileData());
        }
    };

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
