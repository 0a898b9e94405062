package com.ralvivel.secretbasetrainer.neoforge.registry;

import com.ralvivel.secretbasetrainer.client.audio.BattleMusicManager;
import com.ralvivel.secretbasetrainer.command.BattleCloneCommands;

import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Game-bus hooks of the mod.
 */
public final class NeoForgeRegistries {
    private NeoForgeRegistries() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class,
            event -> BattleCloneCommands.register(event.getDispatcher()));
        // Client only: a dedicated server has neither the tick event nor the music manager.
        if (FMLEnvironment.dist.isClient()) {
            NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> BattleMusicManager.clientTickGuard());
        }
    }
}
