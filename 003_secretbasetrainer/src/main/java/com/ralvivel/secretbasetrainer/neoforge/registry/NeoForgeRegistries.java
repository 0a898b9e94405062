package com.ralvivel.secretbasetrainer.neoforge.registry;

import com.ralvivel.secretbasetrainer.command.BattleCloneCommands;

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
    }
}
