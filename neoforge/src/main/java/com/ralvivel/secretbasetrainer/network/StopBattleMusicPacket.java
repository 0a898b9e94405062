/*
 * Carries only the battle UUID, written as two longs (16 bytes). Because it is the same kind of id
 * that BattleMusicPacket sends, an end message from an older battle can be told apart from the
 * current one.
 */
package com.ralvivel.secretbasetrainer.network;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server to client: a clone battle ended; its music stops if it is still the one playing.
 */
public record StopBattleMusicPacket(UUID battleId) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<StopBattleMusicPacket> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_secret_base_trainer", "stop_battle_music")
    );

    public static final StreamCodec<ByteBuf, StopBattleMusicPacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public StopBattleMusicPacket decode(ByteBuf buf) {
            // Decode reads the same UUID codec that encode writes. No other bytes follow, so the
            // payload has a fixed size.
            return new StopBattleMusicPacket(UUIDUtil.STREAM_CODEC.decode(buf));
        }

        @Override
        public void encode(ByteBuf buf, StopBattleMusicPacket packet) {
            UUIDUtil.STREAM_CODEC.encode(buf, packet.battleId());
        }
    };

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
