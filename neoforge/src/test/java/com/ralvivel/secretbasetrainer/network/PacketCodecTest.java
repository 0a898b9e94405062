/*
 * Encodes sample packets with their stream codecs into in-memory buffers and decodes them again.
 * Each test checks that the decoded record equals the expected one and that no bytes are left
 * over. The battle config test also corrupts the format byte to check the decoder's fallback, and
 * the dialogue test checks how null strings are written.
 */
package com.ralvivel.secretbasetrainer.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.gitlab.srcmc.rctapi.api.battle.BattleFormat;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;

import org.junit.jupiter.api.Test;

class PacketCodecTest {

    private static RegistryFriendlyByteBuf buffer() {
        return new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
    }

    @Test
    void battleConfigRoundTripsAndFallsBackOnUnknownFormat() {
        BattleConfigPacket sent = new BattleConfigPacket(42, BattleFormat.GEN_9_TRIPLES, true, false, true, false, true,
            "Little League", 30, "Hard", 15, true, 3, true, "Gym", "alex.png", 40, true, false, true, "boss.ogg");
        ByteBuf buf = buffer();
        BattleConfigPacket.STREAM_CODEC.encode(buf, sent);
        assertEquals(sent, BattleConfigPacket.STREAM_CODEC.decode(buf));
        // No readable bytes left means the decoder consumed exactly what the encoder wrote.
        assertFalse(buf.isReadable());

        // A format ordinal outside the enum decodes as singles instead of failing.
        ByteBuf forged = buffer();
        BattleConfigPacket.STREAM_CODEC.encode(forged, sent);
        byte[] bytes = new byte[forged.readableBytes()];
        forged.readBytes(bytes);
        // Byte 1 is taken to be the format ordinal, and 99 lies past the enum's end.
        bytes[1] = 99;
        BattleConfigPacket decoded = BattleConfigPacket.STREAM_CODEC.decode(Unpooled.wrappedBuffer(bytes));
        assertEquals(BattleFormat.GEN_9_SINGLES, decoded.battleFormat());
        // The strings after the format still decode, so the fallback reads the same bytes as a
        // valid format and keeps later fields aligned.
        assertEquals("alex.png", decoded.selectedSkin());
        assertEquals("boss.ogg", decoded.battleMusic());
    }

    @Test
    void teamInfoRoundTripsEveryMember() {
        TeamInfoPacket sent = new TeamInfoPacket(7, List.of(
            new TeamInfoPacket.PokemonSummary("Pikachu", "Sparky", 30, "electric", "", "minecraft:apple", "static"),
            new TeamInfoPacket.PokemonSummary("Charizard", "", 55, "fire", "flying", "", "blaze")));
        ByteBuf buf = buffer();
        TeamInfoPacket.STREAM_CODEC.encode(buf, sent);
        assertEquals(sent, TeamInfoPacket.STREAM_CODEC.decode(buf));
        assertFalse(buf.isReadable());
    }

    @Test
    void openDialogueWritesNullMusicAndSpeciesAsEmpty() {
        OpenDialoguePacket sent = new OpenDialoguePacket(5, "Gym", 1, 3, "Ready?", null, true,
            List.of("Yes", "No"), Arrays.asList("pikachu", null));
        RegistryFriendlyByteBuf buf = buffer();
        OpenDialoguePacket.STREAM_CODEC.encode(buf, sent);
        OpenDialoguePacket decoded = OpenDialoguePacket.STREAM_CODEC.decode(buf);
        // The expected packet has empty strings where the sent one had nulls, so this round trip
        // does not return what was sent.
        assertEquals(new OpenDialoguePacket(5, "Gym", 1, 3, "Ready?", "", true,
            List.of("Yes", "No"), List.of("pikachu", "")), decoded);
        assertFalse(buf.isReadable());
    }
}
