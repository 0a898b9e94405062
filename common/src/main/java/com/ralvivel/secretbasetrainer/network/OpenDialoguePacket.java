/*
 * Carries one dialogue step between the sides: the entity id, a name, the step's position out of a
 * total, the line's text and music, a trigger flag and two lists of option strings. TYPE is the
 * packet's identifier and is what method_56479 returns. STREAM_CODEC turns a packet into bytes and
 * back. decode must read fields in exactly the order encode writes them, so any new field has to
 * go at the same place in both.
 */
package com.ralvivel.secretbasetrainer.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record OpenDialoguePacket(
    int entityId,
    String cloneName,
    int stepIndex,
    int totalSteps,
    String lineText,
    String lineMusic,
    boolean interactionTriggered,
    List<String> optionTexts,
    List<String> optionPokemonSpeciesIds
) implements class_8710 {

    /**
     * A single shared instance under the namespace cobblemon_secret_base_trainer and path
     * open_dialogue, returned by method_56479 for every packet of this record.
     */
    public static final class_8710.class_9154<OpenDialoguePacket> TYPE = new class_8710.class_9154<>(
        class_2960.method_60655("cobblemon_secret_base_trainer", "open_dialogue")
    );

    public static final class_9139<class_9129, OpenDialoguePacket> STREAM_CODEC =
        new class_9139<>() {
            @Override
            public OpenDialoguePacket decode(class_9129 buf) {
                // Each read here mirrors the matching write in encode, field by field; reading one
                // field out of step shifts every value after it.
                int entityId = buf.readInt();
                String cloneName = class_9135.field_48554.decode(buf);
                int stepIndex = buf.readInt();
                int totalSteps = buf.readInt();
                String lineText = class_9135.field_48554.decode(buf);
                String lineMusic = class_9135.field_48554.decode(buf);
                boolean interactionTriggered = buf.readBoolean();

                // Each list has its own int count in front, so the two lists may differ in length,
                // and a count of zero gives an empty list; both lists come back as mutable
                // ArrayLists.
                int optionCount = buf.readInt();
                List<String> optionTexts = new ArrayList<>();
                for (int i = 0; i < optionCount; i++) {
                    optionTexts.add(class_9135.field_48554.decode(buf));
                }

                int optionSpeciesCount = buf.readInt();
                List<String> optionPokemonSpeciesIds = new ArrayList<>();
                for (int i = 0; i < optionSpeciesCount; i++) {
                    optionPokemonSpeciesIds.add(class_9135.field_48554.decode(buf));
                }

                return new OpenDialoguePacket(
                    entityId,
                    cloneName,
                    stepIndex,
                    totalSteps,
                    lineText,
                    lineMusic,
                    interactionTriggered,
                    optionTexts,
                    optionPokemonSpeciesIds
                );
            }

            @Override
            public void encode(class_9129 buf, OpenDialoguePacket packet) {
                buf.method_53002(packet.entityId());
                class_9135.field_48554.encode(buf, packet.cloneName());
                buf.method_53002(packet.stepIndex());
                buf.method_53002(packet.totalSteps());
                class_9135.field_48554.encode(buf, packet.lineText());
                // A null music value goes out as an empty string, so decode yields an empty
                // string, never null, and the receiver cannot tell the two apart.
                class_9135.field_48554.encode(buf, packet.lineMusic() == null ? "" : packet.lineMusic());
                buf.method_52964(packet.interactionTriggered());

                // Example: options [Yes, No] are written as the int 2 followed by the two strings,
                // which the counted loop in decode reads back in the same order.
                buf.method_53002(packet.optionTexts().size());
                for (String option : packet.optionTexts()) {
                    class_9135.field_48554.encode(buf, option);
                }

                buf.method_53002(packet.optionPokemonSpeciesIds().size());
                for (String speciesId : packet.optionPokemonSpeciesIds()) {
                    // Null species entries are sent as empty strings, which keeps the count and
                    // the position of every other entry unchanged.
                    class_9135.field_48554.encode(buf, speciesId == null ? "" : speciesId);
                }
            }
        };

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
