/*
 * Starts the game host with the mod and checks one result of each setup step. These are the clone
 * entity type under its id, the skin sync payload registration, the written server config with its
 * default XP multiplier, and a working /bclone command.
 */
package com.ralvivel.secretbasetrainer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvivel.secretbasetrainer.config.ServerConfig;
import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;
import com.ralvivel.secretbasetrainer.network.SyncSkinPacket;
import com.ralvivel.secretbasetrainer.registry.ModContent;

import host.Host;
import host.Network;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

class ModStartTest {

    @Test
    void loaderStartsTheModWithItsRegistrationsAndConfig() {
        Host host = TestGame.start();

        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("cobblemon_secret_base_trainer", "battle_clone"));
        assertEquals(ModContent.BATTLE_CLONE_ENTITY.get(), type);
        // Creating an instance proves that the factory given to the builder produces the clone
        // class.
        assertTrue(type.create(Host.server().overworld()) instanceof BattleCloneEntity);
        assertTrue(Network.isRegistered(false, SyncSkinPacket.TYPE.id()));
        assertTrue(Files.exists(TestGame.configDir().resolve("server_config.json")));
        assertEquals(1.0, ServerConfig.get().getCloneBattleXpMultiplier());

        host.join("Alice", 4);
        // No clone is placed in this test, so the command returns 0 and reports none removed.
        assertEquals(0, host.command("Alice", "/bclone cleanup"));
        assertEquals(List.of("Removed 0 Battle Clone(s)."), host.chat("Alice"));
    }
}
