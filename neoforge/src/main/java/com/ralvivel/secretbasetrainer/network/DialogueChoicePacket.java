/*
 * Sends the player's pick for one dialogue step as four fields: the clone's network entity id, the
 * trigger flag, the step index and the option index. Three of these are VarInts and one is a
 * single boolean byte.
 */
package com.ralvivel.secretbasetrainer.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client to server: the answer to one dialogue step. stepIndex and interactionTriggered echo the
 * OpenDialoguePacket answered, so a stale answer is ignored; optionIndex -1 is go on / close.
 */
public record DialogueChoicePacket(int entityId, boolean interactionTriggered, int stepIndex, int optionIndex) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<DialogueChoicePacket> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_secret_base_trainer", "dialogue_choice")
    );

    public static final StreamCodec<ByteBuf, DialogueChoicePacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public DialogueChoicePacket decode(ByteBuf buf) {
            // Java evaluates constructor arguments left to right, so these reads happen in the
            // order the encoder writes the fields. Reordering the arguments would silently
            // scramble the fields.
            return new DialogueChoicePacket(ByteBufCodecs.VAR_INT.decode(buf), buf.readBoolean(),
                ByteBufCodecs.VAR_INT.decode(buf), ByteBufCodecs.VAR_INT.decode(buf));
        }

        @Override
        public void encode(ByteBuf buf, DialogueChoicePacket packet) {
            ByteBufCodecs.VAR_INT.encode(buf, packet.entityId());
            buf.writeBoolean(packet.interactionTriggered());
            ByteBufCodecs.VAR_INT.encode(buf, packet.stepIndex());
            // VAR_INT covers the whole int range, so the -1 option survives the round trip; it
            // takes five bytes on the wire instead of one.
            ByteBufCodecs.VAR_INT.encode(buf, packet.optionIndex());
        }
    };

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
