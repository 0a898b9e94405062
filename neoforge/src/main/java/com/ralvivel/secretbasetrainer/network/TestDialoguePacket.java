/*
 * Carries a clone's entity id and a line-of-sight flag from client to server under the
 * test_dialogue payload id. The codec writes the id as a VarInt and then the flag as one byte, and
 * decode reads them back in that order, so the two methods must change together.
 */
package com.ralvivel.secretbasetrainer.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client to server: the editor's Test. The server plays the saved list of that mode to the owner.
 */
public record TestDialoguePacket(int entityId, boolean lineOfSight) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<TestDialoguePacket> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_secret_base_trainer", "test_dialogue")
    );

    public static final StreamCodec<ByteBuf, TestDialoguePacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public TestDialoguePacket decode(ByteBuf buf) {
            // Java evaluates constructor arguments left to right, so the VarInt is read before the
            // boolean, matching the order in encode.
            return new TestDialoguePacket(ByteBufCodecs.VAR_INT.decode(buf), buf.readBoolean());
        }

        @Override
        public void encode(ByteBuf buf, TestDialoguePacket packet) {
            ByteBufCodecs.VAR_INT.encode(buf, packet.entityId());
            buf.writeBoolean(packet.lineOfSight());
        }
    };

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
