/*
 * Answers a full-team request with the clone's entity id and a list of Pokémon JSON strings. It
 * also holds the count-then-strings list layout that LoadTeamPacket calls into. Both packets stay
 * byte-compatible only as long as these two helpers are changed together.
 */
package com.ralvivel.secretbasetrainer.network;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server to client, the reply to RequestFullTeamPacket: the clone's team as one Pokémon JSON
 * string each, the form LoadTeamPacket sends back.
 */
public record FullTeamDataPacket(int entityId, List<String> pokemonJson) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<FullTeamDataPacket> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_secret_base_trainer", "full_team_data")
    );

    public static final StreamCodec<ByteBuf, FullTeamDataPacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public FullTeamDataPacket decode(ByteBuf buf) {
            return new FullTeamDataPacket(ByteBufCodecs.VAR_INT.decode(buf), readJsonList(buf));
        }

        @Override
        public void encode(ByteBuf buf, FullTeamDataPacket packet) {
            ByteBufCodecs.VAR_INT.encode(buf, packet.entityId());
            writeJsonList(buf, packet.pokemonJson());
        }
    };

    /** A count, then the strings; LoadTeamPacket uses it too. */
    static List<String> readJsonList(ByteBuf buf) {
        // The count is read first, and a count of zero gives an empty list. STRING_UTF8 caps each
        // string at 32767 characters, so one Pokémon's JSON must fit within that limit to cross
        // the wire.
        int count = ByteBufCodecs.VAR_INT.decode(buf);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(ByteBufCodecs.STRING_UTF8.decode(buf));
        }
        return list;
    }

    static void writeJsonList(ByteBuf buf, List<String> list) {
        // The size goes first so that readJsonList knows how many strings follow; the strings are
        // written in list order.
        ByteBufCodecs.VAR_INT.encode(buf, list.size());
        for (String json : list) {
            ByteBufCodecs.STRING_UTF8.encode(buf, json);
        }
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
