package com.ralvivel.secretbasetrainer.neoforge.registry;

import com.ralvivel.secretbasetrainer.client.audio.BattleMusicManager;
import com.ralvivel.secretbasetrainer.client.screen.ServerConfigScreen;
import com.ralvivel.secretbasetrainer.command.BattleCloneCommands;

import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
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
        // Client only: a dedicated server has no screens, client ticks or music manager.
        if (FMLEnvironment.dist.isClient()) {
            // The mod list's Config button; called during mod construction, while our container is active.
            ModLoadingContext.get().getActiveContainer().registerExtensionPoint(IConfigScreenFactory.class,
                (IConfigScreenFactory) (container, parent) -> new ServerConfigScreen(parent));
            NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> BattleMusicManager.clientTickGuard());
        }
    }
}
