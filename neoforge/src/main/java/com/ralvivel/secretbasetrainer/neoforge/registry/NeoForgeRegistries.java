package com.ralvivel.secretbasetrainer.neoforge.registry;

import com.ralvivel.secretbasetrainer.client.audio.BattleMusicManager;
import com.ralvivel.secretbasetrainer.client.renderer.BattleCloneRenderer;
import com.ralvivel.secretbasetrainer.client.screen.BattleCloneConfigScreen;
import com.ralvivel.secretbasetrainer.client.screen.CloneRewardsScreen;
import com.ralvivel.secretbasetrainer.client.screen.ServerConfigScreen;
import com.ralvivel.secretbasetrainer.command.BattleCloneCommands;
import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;
import com.ralvivel.secretbasetrainer.registry.ModContent;

import net.minecraft.client.Minecraft;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Game-bus hooks of the mod, and on the client its client hooks.
 */
public final class NeoForgeRegistries {
    private NeoForgeRegistries() {
    }

    /** Called while the mod is constructed, so the active container's bus is the mod bus. */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class,
            event -> BattleCloneCommands.register(event.getDispatcher()));
        if (FMLEnvironment.dist.isClient()) {
            Client.register();
        }
    }

    /** A class of its own, so a dedicated server never loads the screen and renderer classes. */
    private static final class Client {
        static void register() {
            ModLoadingContext.get().getActiveContainer().getEventBus().addListener(EntityRenderersEvent.RegisterRenderers.class,
                event -> event.registerEntityRenderer(ModContent.BATTLE_CLONE_ENTITY.get(), BattleCloneRenderer::new));
            ModLoadingContext.get().getActiveContainer().getEventBus().addListener(RegisterMenuScreensEvent.class,
                event -> event.register(ModContent.CLONE_REWARDS_MENU.get(), CloneRewardsScreen::new));
            // The owner's right-click opens the config screen; the server side of the click stays as it is.
            NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.EntityInteract.class, event -> {
                if (event.getLevel().isClientSide() && event.getTarget() instanceof BattleCloneEntity clone
                        && event.getEntity().getUUID().equals(clone.getOwnerUUID())) {
                    Minecraft.getInstance().setScreen(new BattleCloneConfigScreen(clone));
                }
            });
            // The mod list's Config button.
            ModLoadingContext.get().getActiveContainer().registerExtensionPoint(IConfigScreenFactory.class,
                (IConfigScreenFactory) (container, parent) -> new ServerConfigScreen(parent));
            NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> BattleMusicManager.clientTickGuard());
        }
    }
}
