/*
 * Implements the platform networking on NeoForge. Sending goes straight to PacketDistributor.
 * Registering a receiver goes through a PayloadRegistrar, which setRegistrar must store first.
 * Each handler is wrapped so that NeoForge's payload and context become the platform context
 * objects, and the handler's work is queued with enqueueWork instead of running where the packet
 * is received.
 */
package com.ralvivel.secretbasetrainer.platform.neoforge;

import com.ralvivel.secretbasetrainer.platform.NetworkHelper;

import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * NeoForge implementation of the platform networking helpers, mirroring the Fabric one.
 */
public class NetworkHelperImpl {
    // Set when RegisterPayloadHandlersEvent runs, and valid only during it; registering before then
    // fails on null.
    private static PayloadRegistrar registrar;

    /**
     * Must run before either register method, since both dereference this field.
     */
    public static void setRegistrar(PayloadRegistrar payloadRegistrar) {
        registrar = payloadRegistrar;
    }

    public static void sendToServer(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }

    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    public static <T extends CustomPacketPayload> void registerServerReceiver(
            CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            Consumer<NetworkHelper.ServerPayloadContext<T>> handler) {
        // As on Fabric, the handler runs on the server thread so it can touch world and player state.
        registrar.playToServer(type, codec, (payload, context) -> context.enqueueWork(() ->
            handler.accept(new NetworkHelper.ServerPayloadContext<T>() {
                @Override public T payload() { return payload; }
                // The cast holds because playToServer handlers get packets from a server-side
                // connection, whose player is a ServerPlayer.
                @Override public ServerPlayer player() { return (ServerPlayer) context.player(); }
            })
        ));
    }

    public static <T extends CustomPacketPayload> void registerClientReceiver(
            CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            Consumer<NetworkHelper.ClientPayloadContext<T>> handler) {
        // Queued the same way as on the server side, so the client handler runs on the client's
        // main thread.
        registrar.playToClient(type, codec, (payload, context) -> context.enqueueWork(() ->
            handler.accept(new NetworkHelper.ClientPayloadContext<T>() {
                @Override public T payload() { return payload; }
            })
        ));
    }
}
