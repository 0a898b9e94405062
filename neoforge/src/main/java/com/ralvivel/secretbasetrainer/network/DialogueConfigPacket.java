/*
 * Ships the whole dialogue editor state from client to server in one packet. Eight fixed fields
 * come first: the clone id, the mode flag, and the battle and victory settings. The entry list
 * follows, and each entry nests its own option list. The codec writes a count before each list and
 * loops that many times when reading it back. toEntries turns the decoded wire records into the
 * dialogue model's entry and option records.
 */
package com.ralvivel.secretbasetrainer.network;

import com.ralvivel.secretbasetrainer.dialogue.CloneDialogueEntry;
import com.ralvivel.secretbasetrainer.dialogue.CloneDialogueOption;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client to server: the editor's Save. The entries belong to the list lineOfSight names; the six
 * settings of both modes are always sent.
 */
public record DialogueConfigPacket(
    int entityId,
    boolean lineOfSight,
    boolean startBattleAfterDialogue,
    int interactBattleDialogueStartLine,
    boolean interactVictoryDialogueOnWin,
    int interactVictoryDialogueStartLine,
    boolean lineOfSightVictoryDialogueOnWin,
    int lineOfSightVictoryDialogueStartLine,
    List<DialogueEntryData> entries
) implements CustomPacketPayload {

    /**
     * Wire form of one dialogue line: its text, its choices, the once-per-player flag and a music
     * name. None of the string fields may be null, because the UTF-8 codec writes a length and the
     * characters, with no null marker.
     */
    public record DialogueEntryData(String text, List<DialogueOptionData> options, boolean oncePerPlayer, String lineMusic) {
    }

    /**
     * Wire form of one choice: its label, its command, whether picking it starts a battle, and the
     * jumpToLine number, which is sent as a VarInt so negative values also round-trip.
     */
    public record DialogueOptionData(String text, String command, boolean startBattleOnSelect, int jumpToLine) {
    }

    public static final CustomPacketPayload.Type<DialogueConfigPacket> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("cobblemon_secret_base_trainer", "dialogue_config")
    );

    public static final StreamCodec<ByteBuf, DialogueConfigPacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public DialogueConfigPacket decode(ByteBuf buf) {
            // The fixed header is read in exactly the encoder's order: VarInt id, two booleans,
            // VarInt, boolean, VarInt, boolean, VarInt. Any change to one side must be mirrored on
            // the other, or every later field is read from the wrong bytes.
            int entityId = ByteBufCodecs.VAR_INT.decode(buf);
            boolean lineOfSight = buf.readBoolean();
            boolean startBattle = buf.readBoolean();
            int battleLine = ByteBufCodecs.VAR_INT.decode(buf);
            boolean victory = buf.readBoolean();
            int victoryLine = ByteBufCodecs.VAR_INT.decode(buf);
            boolean losVictory = buf.readBoolean();
            int losVictoryLine = ByteBufCodecs.VAR_INT.decode(buf);
            List<DialogueEntryData> entries = new ArrayList<>();
            // The entry count is decoded once as the loop's start value and then counted down. A
            // count of zero or less therefore yields an empty list, and the option loop below
            // reads each entry's option count the same way.
            for (int i = ByteBufCodecs.VAR_INT.decode(buf); i > 0; i--) {
                String text = ByteBufCodecs.STRING_UTF8.decode(buf);
                List<DialogueOptionData> options = new ArrayList<>();
                for (int j = ByteBufCodecs.VAR_INT.decode(buf); j > 0; j--) {
                    // The arguments are evaluated left to right, which matches the encoder's order
                    // of text, command, battle flag and jump line.
                    options.add(new DialogueOptionData(ByteBufCodecs.STRING_UTF8.decode(buf), ByteBufCodecs.STRING_UTF8.decode(buf),
                        buf.readBoolean(), ByteBufCodecs.VAR_INT.decode(buf)));
                }
                // The option loop has already consumed its bytes, so oncePerPlayer and lineMusic
                // are read after it. This matches the encoder, which writes them after the option
                // loop.
                entries.add(new DialogueEntryData(text, options, buf.readBoolean(), ByteBufCodecs.STRING_UTF8.decode(buf)));
            }
            return new DialogueConfigPacket(entityId, lineOfSight, startBattle, battleLine, victory, victoryLine, losVictory, losVictoryLine, entries);
        }

        @Override
        public void encode(ByteBuf buf, DialogueConfigPacket packet) {
            ByteBufCodecs.VAR_INT.encode(buf, packet.entityId());
            buf.writeBoolean(packet.lineOfSight());
            buf.writeBoolean(packet.startBattleAfterDialogue());
            ByteBufCodecs.VAR_INT.encode(buf, packet.interactBattleDialogueStartLine());
            buf.writeBoolean(packet.interactVictoryDialogueOnWin());
            ByteBufCodecs.VAR_INT.encode(buf, packet.interactVictoryDialogueStartLine());
            buf.writeBoolean(packet.lineOfSightVictoryDialogueOnWin());
            ByteBufCodecs.VAR_INT.encode(buf, packet.lineOfSightVictoryDialogueStartLine());
            // Each list length is written right before its items. For example, two entries where
            // the first has three options go out as: 2, text, 3, the three options, flag, music,
            // and then the second entry in the same form.
            ByteBufCodecs.VAR_INT.encode(buf, packet.entries().size());
            for (DialogueEntryData entry : packet.entries()) {
                ByteBufCodecs.STRING_UTF8.encode(buf, entry.text());
                ByteBufCodecs.VAR_INT.encode(buf, entry.options().size());
                for (DialogueOptionData option : entry.options()) {
                    ByteBufCodecs.STRING_UTF8.encode(buf, option.text());
                    ByteBufCodecs.STRING_UTF8.encode(buf, option.command());
                    buf.writeBoolean(option.startBattleOnSelect());
                    ByteBufCodecs.VAR_INT.encode(buf, option.jumpToLine());
                }
                buf.writeBoolean(entry.oncePerPlayer());
                ByteBufCodecs.STRING_UTF8.encode(buf, entry.lineMusic());
            }
        }
    };

    /** The entries as dialogue records, still unsanitized. */
    public List<CloneDialogueEntry> toEntries() {
        // Builds new lists rather than returning the wire lists, and keeps entry and option order
        // one to one. Any position in the result therefore refers to the same line or choice as in
        // the packet.
        List<CloneDialogueEntry> out = new ArrayList<>();
        for (DialogueEntryData entry : entries) {
            List<CloneDialogueOption> options = new ArrayList<>();
            for (DialogueOptionData option : entry.options()) {
                options.add(new CloneDialogueOption(option.text(), option.command(), option.startBattleOnSelect(), option.jumpToLine()));
            }
            out.add(new CloneDialogueEntry(entry.text(), options, entry.oncePerPlayer(), entry.lineMusic()));
        }
        return out;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
