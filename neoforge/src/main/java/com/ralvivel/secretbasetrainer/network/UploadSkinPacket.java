/*
 * Carries a clone's entity id, a skin name and a skin file's raw bytes from client to server under
 * the upload_skin payload id. Encode writes the VarInt id, the UTF-8 name and then the
 * length-prefixed byte array. Decode reads them in that order through the same size-limited array
 * codec, so both directions share one cap.
 */
package com.ralvivel.secretbasetrainer.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client to server: a local skin file's bytes, so the server can send it to other players. The
 * screen sends at most 16384 bytes; the codec refuses more.
 */
public record UploadSkinPacket(int entityId, String skinName, byte[] skinData) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<UploadSkinPacket> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_secret_base_trainer", "upload_skin")
    );

    /**
     * Shared by encode and decode, so the 16384-byte limit holds both ways. An array longer than
     * that makes the codec throw instead of writing or reading it.
     */
    private static final StreamCodec<ByteBuf, byte[]> SKIN_DATA_CODEC = ByteBufCodecs.byteArray(16384);

    public static final StreamCodec<ByteBuf, UploadSkinPacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public UploadSkinPacket decode(ByteBuf buf) {
            int entityId = ByteBufCodecs.VAR_INT.decode(buf);
            String skinName = ByteBufCodecs.STRING_UTF8.decode(buf);
            byte[] skinData = SKIN_DATA_CODEC.decode(buf);
            return new UploadSkinPacket(entityId, skinName, skinData);
        }

        @Override
        public void encode(ByteBuf buf, UploadSkinPacket packet) {
            ByteBufCodecs.VAR_INT.encode(buf, packet.entityId());
            ByteBufCodecs.STRING_UTF8.encode(buf, packet.skinName());
            SKIN_DATA_CODEC.encode(buf, packet.skinData());
        }
    };

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
