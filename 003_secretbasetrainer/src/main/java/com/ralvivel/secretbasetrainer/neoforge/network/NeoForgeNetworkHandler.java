package com.ralvivel.secretbasetrainer.neoforge.network;

import com.ralvivel.secretbasetrainer.client.audio.BattleMusicManager;
import com.ralvivel.secretbasetrainer.network.BattleMusicPacket;
import com.ralvivel.secretbasetrainer.network.StopBattleMusicPacket;
import com.ralvivel.secretbasetrainer.network.SyncSkinPacket;
import com.ralvivel.secretbasetrainer.platform.NetworkHelper;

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
    }
}
