/*
 * Implements payload sending and receiving on top of Fabric's networking API. The two send methods
 * pass a payload straight to ClientPlayNetworking or ServerPlayNetworking. Each register method
 * first registers the type and codec for its direction and then attaches a global receiver. That
 * receiver wraps the incoming payload in a NetworkHelper context object and submits the handler to
 * the server or client executor.
 */
package com.ralvivel.secretbasetrainer.platform.fabric;

import com.ralvivel.secretbasetrainer.platform.NetworkHelper;

import io.netty.buffer.ByteBuf;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public class NetworkHelperImpl {

    public static void sendToServer(class_8710 payload) {
        ClientPlayNetworking.send(payload);
    }

    public static void sendToClient(class_3222 player, class_8710 payload) {
        ServerPlayNetworking.send(player, payload);
    }

    public static <T extends class_8710> void registerServerReceiver(
            class_8710.class_9154<T> type,
            class_9139<? super ByteBuf, T> codec,
            Consumer<NetworkHelper.ServerPayloadContext<T>> handler) {
        
        // This registers the codec for client-to-server traffic, which is what lets the receiver
        // below get decoded payloads of this type.
        PayloadTypeRegistry.playC2S().register(type, codec);
        ServerPlayNetworking.registerGlobalReceiver(type, (payload, context) -> {
            // The handler runs as a task on the server's executor, not directly inside the
            // receiver callback. The payload and the sending player are captured in an anonymous
            // ServerPayloadContext.
            context.server().execute(() -> 
                handler.accept(new NetworkHelper.ServerPayloadContext<T>() {
                    @Override public T payload() { return payload; }
                    @Override public class_3222 player() { return context.player(); }
                })
            );
        });
    }

    public static <T extends class_8710> void registerClientReceiver(
            class_8710.class_9154<T> type,
            class_9139<? super ByteBuf, T> codec,
            Consumer<NetworkHelper.ClientPayloadContext<T>> handler) {
        
        PayloadTypeRegistry.playS2C().register(type, codec);
        ClientPlayNetworking.registerGlobalReceiver(type, (payload, context) -> {
            // On the client the handler is submitted to the client's executor, and its context
            // exposes only the payload, since no sending player applies.
            context.client().execute(() -> 
                handler.accept(new NetworkHelper.ClientPayloadContext<T>() {
                    @Override public T payload() { return payload; }
                })
            );
        });
    }
}
