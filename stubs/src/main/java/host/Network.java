// Stand-in host (not a library): the payload transport behind NeoForge's and Fabric's networking.
package host;

import io.netty.buffer.Unpooled;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Every payload is encoded with its registered codec and decoded again, as on a real connection.
 * Server-bound payloads are handled on the server's queue; client-bound ones wait in the player's
 * inbox until that player is the client and the host pumps the client.
 */
public final class Network {
    @FunctionalInterface
    public interface Handler<T> {
        void handle(T payload, IPayloadContext context);
    }

    private static final class Channel {
        StreamCodec<? super RegistryFriendlyByteBuf, ?> codec;
        Handler<?> handler;
    }

    private static final Map<ResourceLocation, Channel> TO_SERVER = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, Channel> TO_CLIENT = new ConcurrentHashMap<>();
    private static final Map<UUID, List<CustomPacketPayload>> RECEIVED = new ConcurrentHashMap<>();
    private static final Map<UUID, Deque<CustomPacketPayload>> PENDING = new ConcurrentHashMap<>();

    private static Map<ResourceLocation, Channel> channels(boolean toServer) {
        return toServer ? TO_SERVER : TO_CLIENT;
    }

    public static <T extends CustomPacketPayload> void register(boolean toServer, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, Handler<T> handler) {
        registerCodec(toServer, type, codec);
        registerHandler(toServer, type, handler);
    }

    public static <T extends CustomPacketPayload> void registerCodec(boolean toServer, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        Channel c = channels(toServer).computeIfAbsent(type.id(), id -> new Channel());
        if (c.codec != null) {
            throw new IllegalArgumentException("Payload " + type.id() + " is already registered " + (toServer ? "to server" : "to client"));
        }
        c.codec = codec;
    }

    /** False when the type already has a handler this way (Fabric's answer). */
    public static <T extends CustomPacketPayload> boolean registerHandler(boolean toServer, CustomPacketPayload.Type<T> type, Handler<T> handler) {
        Channel c = channels(toServer).computeIfAbsent(type.id(), id -> new Channel());
        if (c.handler != null) {
            return false;
        }
        c.handler = handler;
        return true;
    }

    @SuppressWarnings("unchecked")
    private static CustomPacketPayload roundTrip(boolean toServer, CustomPacketPayload payload) {
        Channel c = channels(toServer).get(payload.type().id());
        if (c == null || c.codec == null) {
            throw new UnsupportedOperationException("Attempted to send payload " + payload.type().id()
                    + " which is not registered " + (toServer ? "to the server" : "to the client"));
        }
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) c.codec;
        // Both directions encode and decode with the server's registry access, rather than each
        // side using its own.
        var access = Host.server().registryAccess();
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
        codec.encode(out, payload);
        byte[] bytes = new byte[out.readableBytes()];
        out.readBytes(bytes);
        RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes), access);
        CustomPacketPayload copy = codec.decode(in);
        if (in.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + payload.type().id() + " was larger than expected: "
                    + in.readableBytes() + " bytes extra");
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static void handle(boolean toServer, CustomPacketPayload payload, IPayloadContext context) {
        Channel c = channels(toServer).get(payload.type().id());
        if (c.handler == null) {
            throw new IllegalStateException("No receiver for payload " + payload.type().id());
        }
        ((Handler<CustomPacketPayload>) c.handler).handle(payload, context);
    }

    /** From the current client: handled on the server's queue with the client's ServerPlayer. */
    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer sender = Host.clientServerPlayer();
        if (sender == null) {
            throw new IllegalStateException("No client player to send " + payload.type().id());
        }
        CustomPacketPayload copy = roundTrip(true, payload);
        Host.server().execute(() -> handle(true, copy, new Context(sender, true)));
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload copy = roundTrip(false, payload);
        // Each client-bound payload is also kept per player so it can be read back through
        // received(), until newWorld() clears it; a real connection keeps no such record.
        RECEIVED.computeIfAbsent(player.getUUID(), u -> new ArrayList<>()).add(copy);
        synchronized (PENDING) {
            PENDING.computeIfAbsent(player.getUUID(), u -> new ArrayDeque<>()).add(copy);
        }
    }

    /** Host: handles the payloads waiting for this player, who is now the client; returns how many. */
    public static int deliverToClient(UUID player, Player localPlayer) {
        int n = 0;
        while (true) {
            CustomPacketPayload next;
            synchronized (PENDING) {
                Deque<CustomPacketPayload> q = PENDING.get(player);
                next = q == null ? null : q.poll();
            }
            if (next == null) {
                return n;
            }
            handle(false, next, new Context(localPlayer, false));
            n++;
        }
    }

    /** Payloads this player was sent (decoded copies, in order). */
    public static List<CustomPacketPayload> received(UUID player) {
        return new ArrayList<>(RECEIVED.getOrDefault(player, List.of()));
    }

    /** Host: a player left; what was not yet handled is lost, as with a closed connection. */
    public static void disconnect(UUID player) {
        synchronized (PENDING) {
            PENDING.remove(player);
        }
    }

    public static boolean isRegistered(boolean toServer, ResourceLocation id) {
        Channel c = channels(toServer).get(id);
        return c != null && c.codec != null;
    }

    /** Host: a new world; channels stay (they are registered once, at mod loading). */
    public static void newWorld() {
        RECEIVED.clear();
        synchronized (PENDING) {
            PENDING.clear();
        }
    }

    public static List<ServerPlayer> trackingPlayers(Entity entity) {
        return Host.trackingPlayers(entity);
    }

    private record Context(Player player, boolean serverSide) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            return CompletableFuture.runAsync(task, serverSide ? Host.server() : Minecraft.getInstance());
        }
    }
}
