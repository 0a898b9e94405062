/*
 * Sends a trainer entity's team as an entity id followed by a list of Pokémon summaries. The wire
 * layout is the entity id as a raw int, then the list size as a raw int, then each summary in list
 * order. PokemonSummary.read and PokemonSummary.write handle a single entry, and STREAM_CODEC
 * loops over them, so the order of reads and writes on both sides must match.
 */
package com.ralvivel.secretbasetrainer.network;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record TeamInfoPacket(int entityId, List<TeamInfoPacket.PokemonSummary> team) implements class_8710 {

    public record PokemonSummary(
        String species,
        String nickname,
        int level,
        String primaryType,
        String secondaryType,
        String heldItem,
        String ability
    ) {
        /**
         * Reads fields in the exact order write emits them. Strings go through the string codec,
         * while level is a plain four-byte readInt, matching writeInt in write.
         */
        public static PokemonSummary read(ByteBuf buf) {
            return new PokemonSummary(
                class_9135.field_48554.decode(buf),
                class_9135.field_48554.decode(buf),
                buf.readInt(),
                class_9135.field_48554.decode(buf),
                class_9135.field_48554.decode(buf),
                class_9135.field_48554.decode(buf),
                class_9135.field_48554.decode(buf)
            );
        }

        public void write(ByteBuf buf) {
            class_9135.field_48554.encode(buf, species);
            class_9135.field_48554.encode(buf, nickname);
            buf.writeInt(level);
            class_9135.field_48554.encode(buf, primaryType);
            class_9135.field_48554.encode(buf, secondaryType);
            class_9135.field_48554.encode(buf, heldItem);
            class_9135.field_48554.encode(buf, ability);
        }
    }

    public static final class_8710.class_9154<TeamInfoPacket> TYPE =
        new class_8710.class_9154<>(
            class_2960.method_60655("cobblemon_secret_base_trainer", "team_info")
        );

    public static final class_9139<ByteBuf, TeamInfoPacket> STREAM_CODEC = new class_9139<>() {
        @Override
        public TeamInfoPacket decode(ByteBuf buf) {
            // The count is taken as sent. A count of zero or any negative value skips the loop and
            // yields an empty team.
            int entityId = buf.readInt();
            int count = buf.readInt();
            List<PokemonSummary> team = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                team.add(PokemonSummary.read(buf));
            }
            return new TeamInfoPacket(entityId, team);
        }

        @Override
        public void encode(ByteBuf buf, TeamInfoPacket packet) {
            buf.writeInt(packet.entityId);
            // The size is written before the entries so decode knows how many summaries to read
            // back. An empty team writes 0 and no entries.
            buf.writeInt(packet.team.size());
            for (PokemonSummary summary : packet.team) {
                summary.write(buf);
            }
        }
    };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
