/*
 * Carries a saved team from the owner's client to the server as the clone's entity id followed by
 * Pokémon JSON strings. The list itself is delegated to FullTeamDataPacket's helpers, so both
 * packets share one layout.
 */
package com.ralvivel.secretbasetrainer.network;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client to server, from the owner's load screen: replace the clone's team by a saved one, sent
 * as one Pokémon JSON string each.
 */
public record LoadTeamPacket(int entityId, List<String> pokemonJson) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<LoadTeamPacket> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_secret_base_trainer", "load_team")
    );

    public static final StreamCodec<ByteBuf, LoadTeamPacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public LoadTeamPacket decode(ByteBuf buf) {
            // The entity id is read before the list, matching encode. The list helpers are
            // package-private in FullTeamDataPacket, so this codec only compiles while both
            // records share a package.
            return new LoadTeamPacket(ByteBufCodecs.VAR_INT.decode(buf), FullTeamDataPacket.readJsonList(buf));
        }

        @Override
        public void encode(ByteBuf buf, LoadTeamPacket packet) {
            ByteBufCodecs.VAR_INT.encode(buf, packet.entityId());
            FullTeamDataPacket.writeJsonList(buf, packet.pokemonJson());
        }
    };

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
