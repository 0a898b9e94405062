/*
 * Gives common code one entry point for sending payloads in either direction and for registering
 * receivers, and every method forwards unchanged to NetworkHelperImpl. Receivers get a small
 * context object instead of loader types. The server context exposes the payload and the sending
 * player; the client context exposes only the payload.
 */
package com.ralvivel.secretbasetrainer.platform;

import com.ralvivel.secretbasetrainer.platform.neoforge.NetworkHelperImpl;

import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * Loader-neutral networking used by the common code. This program starts on NeoForge, so every
 * call goes to the NeoForge implementation.
 */
public final class NetworkHelper {

    /**
     * The player is the one whose connection sent the payload.
     */
    public interface ServerPayloadContext<T> {
        T payload();

        ServerPlayer player();
    }

    public interface ClientPayloadContext<T> {
        T payload();
    }

    private NetworkHelper() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        NetworkHelperImpl.sendToServer(payload);
    }

    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        NetworkHelperImpl.sendToClient(player, payload);
    }

    /**
     * Forwards to the implementation, whose registrar exists only while payload registration runs,
     * so this must be called during that phase.
     */
    public static <T extends CustomPacketPayload> void registerServerReceiver(
            CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            Consumer<ServerPayloadContext<T>> handler) {
        NetworkHelperImpl.registerServerReceiver(type, codec, handler);
    }

    public static <T extends CustomPacketPayload> void registerClientReceiver(
            CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            Consumer<ClientPayloadContext<T>> handler) {
        NetworkHelperImpl.registerClientReceiver(type, codec, handler);
    }
}
