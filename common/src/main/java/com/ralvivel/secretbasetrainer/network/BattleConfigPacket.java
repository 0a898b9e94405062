/*
 * Carries a trainer entity's battle settings across the network as a record of twenty-one fields,
 * identified by the "cobblemon_secret_base_trainer:battle_config" TYPE. STREAM_CODEC writes the
 * fields one after another in declaration order and reads them back in that same order. Nothing on
 * the wire marks field boundaries, so encode and decode must stay in step. Adding, removing or
 * reordering a field on one side only shifts every later read. The battle format travels as its
 * enum ordinal through BATTLE_FORMAT_CODEC, and the other fields use the int, boolean and string
 * stream codecs.
 */
package com.ralvivel.secretbasetrainer.network;

import com.gitlab.srcmc.rctapi.api.battle.BattleFormat;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record BattleConfigPacket(
    int entityId,
    BattleFormat battleFormat,
    boolean levelLimitEnabled,
    boolean noBagItems,
    boolean noHeldItems,
    boolean monotype,
    boolean noLegendary,
    String battleFormatCustom,
    int levelLimit,
    String aiDifficulty,
    int battleCooldownMinutes,
    boolean teamSizeEnabled,
    int teamSizeLimit,
    boolean requireRewards,
    String customName,
    String selectedSkin,
    int forcedBattleLevel,
    boolean noTera,
    boolean noDynamax,
    boolean infiniteRewards,
    String battleMusic
) implements class_8710 {
    
    /**
     * The payload is matched to its registered codec by this namespaced id. method_56479 returns
     * this same TYPE, and registration must use it too, so sender and receiver agree on which
     * codec decodes the bytes.
     */
    public static final class_8710.class_9154<BattleConfigPacket> TYPE = 
        new class_8710.class_9154<>(
            class_2960.method_60655("cobblemon_secret_base_trainer", "battle_config")
        );

    /**
     * Sends a BattleFormat as its ordinal, so both sides need the same enum constants in the same
     * order. An ordinal outside the array decodes as GEN_9_SINGLES instead of throwing. For
     * example, if the enum has five constants, both 7 and -1 fall back.
     */
    private static final class_9139<ByteBuf, BattleFormat> BATTLE_FORMAT_CODEC = new class_9139<>() {
        @Override
        public BattleFormat decode(ByteBuf buf) {
            int ordinal = class_9135.field_48550.decode(buf);
            BattleFormat[] formats = BattleFormat.values();
            if (ordinal >= 0 && ordinal < formats.length) {
                return formats[ordinal];
            }
            return BattleFormat.GEN_9_SINGLES;
        }

        @Override
        public void encode(ByteBuf buf, BattleFormat value) {
            // The value must be non-null, because calling ordinal() on null throws a
            // NullPointerException before anything is written.
            class_9135.field_48550.encode(buf, value.ordinal());
        }
    };

    /**
     * Each field is read with the codec matching its Java type: field_48550 for ints, field_48547
     * for booleans and field_48554 for strings. The position of each read in this list is what
     * ties it to a record component.
     */
    public static final class_9139<ByteBuf, BattleConfigPacket> STREAM_CODEC = new class_9139<>() {
        @Override
        public BattleConfigPacket decode(ByteBuf buf) {
            int entityId = class_9135.field_48550.decode(buf);
            BattleFormat battleFormat = BATTLE_FORMAT_CODEC.decode(buf);
            boolean levelLimitEnabled = class_9135.field_48547.decode(buf);
            boolean noBagItems = class_9135.field_48547.decode(buf);
            boolean noHeldItems = class_9135.field_48547.decode(buf);
            boolean monotype = class_9135.field_48547.decode(buf);
            boolean noLegendary = class_9135.field_48547.decode(buf);
            String battleFormatCustom = class_9135.field_48554.decode(buf);
            int levelLimit = class_9135.field_48550.decode(buf);
            String aiDifficulty = class_9135.field_48554.decode(buf);
            int battleCooldownMinutes = class_9135.field_48550.decode(buf);
            boolean teamSizeEnabled = class_9135.field_48547.decode(buf);
            int teamSizeLimit = class_9135.field_48550.decode(buf);
            boolean requireRewards = class_9135.field_48547.decode(buf);
            String customName = class_9135.field_48554.decode(buf);
            String selectedSkin = class_9135.field_48554.decode(buf);
            int forcedBattleLevel = class_9135.field_48550.decode(buf);
            boolean noTera = class_9135.field_48547.decode(buf);
            boolean noDynamax = class_9135.field_48547.decode(buf);
            boolean infiniteRewards = class_9135.field_48547.decode(buf);
            String battleMusic = class_9135.field_48554.decode(buf);

            // Arguments follow the record component order. Many neighbours share a type, such as
            // the runs of booleans and strings, so swapping two of them still compiles but
            // silently swaps their values.
            return new BattleConfigPacket(
                entityId, battleFormat, levelLimitEnabled, noBagItems, noHeldItems,
                monotype, noLegendary, battleFormatCustom, levelLimit, aiDifficulty,
                battleCooldownMinutes, teamSizeEnabled, teamSizeLimit, requireRewards,
                customName, selectedSkin, forcedBattleLevel, noTera, noDynamax, infiniteRewards, battleMusic
            );
        }

        @Override
        public void encode(ByteBuf buf, BattleConfigPacket packet) {
            // Each write here mirrors the decode line in the same position above. A change to one
            // list needs the matching change in the other.
            class_9135.field_48550.encode(buf, packet.entityId());
            BATTLE_FORMAT_CODEC.encode(buf, packet.battleFormat());
            class_9135.field_48547.encode(buf, packet.levelLimitEnabled());
            class_9135.field_48547.encode(buf, packet.noBagItems());
            class_9135.field_48547.encode(buf, packet.noHeldItems());
            class_9135.field_48547.encode(buf, packet.monotype());
            class_9135.field_48547.encode(buf, packet.noLegendary());
            class_9135.field_48554.encode(buf, packet.battleFormatCustom());
            class_9135.field_48550.encode(buf, packet.levelLimit());
            class_9135.field_48554.encode(buf, packet.aiDifficulty());
            class_9135.field_48550.encode(buf, packet.battleCooldownMinutes());
            class_9135.field_48547.encode(buf, packet.teamSizeEnabled());
            class_9135.field_48550.encode(buf, packet.teamSizeLimit());
            class_9135.field_48547.encode(buf, packet.requireRewards());
            class_9135.field_48554.encode(buf, packet.customName());
            class_9135.field_48554.encode(buf, packet.selectedSkin());
            class_9135.field_48550.encode(buf, packet.forcedBattleLevel());
            class_9135.field_48547.encode(buf, packet.noTera());
            class_9135.field_48547.encode(buf, packet.noDynamax());
            class_9135.field_48547.encode(buf, packet.infiniteRewards());
            class_9135.field_48554.encode(buf, packet.battleMusic());
        }
    };

    /**
     * Returning TYPE lets the networking layer look up the codec registered for this payload when
     * sending it.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
