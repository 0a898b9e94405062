package com.ralvivel.secretbasetrainer.neoforge.network;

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
    }
}
