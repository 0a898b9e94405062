package com.ralvivel.secretbasetrainer.neoforge.network;

import com.ralvivel.secretbasetrainer.client.audio.BattleMusicManager;
import com.ralvivel.secretbasetrainer.client.screen.CloneDialogueScreen;
import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;
import com.ralvivel.secretbasetrainer.network.BattleMusicPacket;
import com.ralvivel.secretbasetrainer.network.DialogueChoicePacket;
import com.ralvivel.secretbasetrainer.network.DialogueConfigPacket;
import com.ralvivel.secretbasetrainer.network.OpenDialoguePacket;
import com.ralvivel.secretbasetrainer.network.StopBattleMusicPacket;
import com.ralvivel.secretbasetrainer.network.SyncSkinPacket;
import com.ralvivel.secretbasetrainer.network.TestDialoguePacket;
import com.ralvivel.secretbasetrainer.platform.NetworkHelper;

import net.minecraft.server.level.ServerPlayer;

/**
 * Registers every payload with its handler. Client handlers reach client-only classes inside
 * lambda bodies only, so a dedicated server never loads them.
 */
public final class NeoForgeNetworkHandler {
    private NeoForgeNetworkHandler() {
    }

    public static void registerPackets() {
        // The client keeps received skins once CloneSkinManager takes them; until then they are dropped.
        NetworkHelper.registerClientReceiver(SyncSkinPacket.TYPE, SyncSkinPacket.STREAM_CODEC, context -> { });
        NetworkHelper.registerClientReceiver(BattleMusicPacket.TYPE, BattleMusicPacket.STREAM_CODEC, context -> {
            BattleMusicPacket packet = context.payload();
            BattleMusicManager.receiveMusicFromServer(packet.battleId(), packet.fileName(), packet.fileData());
        });
        NetworkHelper.registerClientReceiver(StopBattleMusicPacket.TYPE, StopBattleMusicPacket.STREAM_CODEC,
            context -> BattleMusicManager.unregisterBattleMusic(context.payload().battleId()));

        NetworkHelper.registerServerReceiver(DialogueConfigPacket.TYPE, DialogueConfigPacket.STREAM_CODEC, context -> {
            BattleCloneEntity clone = ownedClone(context.player(), context.payload().entityId());
            if (clone != null) {
                clone.getDialogue().configure(context.player(), context.payload());
            }
        });
        NetworkHelper.registerServerReceiver(TestDialoguePacket.TYPE, TestDialoguePacket.STREAM_CODEC, context -> {
            BattleCloneEntity clone = ownedClone(context.player(), context.payload().entityId());
            if (clone != null) {
                clone.getDialogue().test(context.player(), context.payload().lineOfSight());
            }
        });
        // Any player may answer; the clone's runtime accepts only the answer to their own open line.
        NetworkHelper.registerServerReceiver(DialogueChoicePacket.TYPE, DialogueChoicePacket.STREAM_CODEC, context -> {
            DialogueChoicePacket packet = context.payload();
            if (context.player().level().getEntity(packet.entityId()) instanceof BattleCloneEntity clone) {
                clone.getDialogue().answer(context.player(), packet.interactionTriggered(), packet.stepIndex(), packet.optionIndex());
            }
        });
        NetworkHelper.registerClientReceiver(OpenDialoguePacket.TYPE, OpenDialoguePacket.STREAM_CODEC,
            context -> CloneDialogueScreen.open(context.payload()));
    }

    /** The clone with this id in the sender's level, if the sender owns it (owner screens only). */
    private static BattleCloneEntity ownedClone(ServerPlayer player, int entityId) {
        return player.level().getEntity(entityId) instanceof BattleCloneEntity clone
            && player.getUUID().equals(clone.getOwnerUUID()) ? clone : null;
    }
}
