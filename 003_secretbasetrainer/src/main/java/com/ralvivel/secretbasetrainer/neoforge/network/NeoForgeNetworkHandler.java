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
        NetworkHelper.registerClientReceiver(SyncSkinPacket.TYPE, SyncSkinPacket.STREAM_CODEC, context -> { });
    }
}
