// Stand-in for NeoForge 21.1: plain working version of what the mod calls.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The sending ServerPlayer for server-bound payloads, the LocalPlayer for client-bound ones. */
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
