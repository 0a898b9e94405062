package com.ralvivel.secretbasetrainer.neoforge.client;

import com.ralvivel.secretbasetrainer.client.audio.MusicResourcePackManager;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;

/**
 * Called by reflection from BattleMusicManager before its first music playback, long after
 * AddPackFindersEvent, so the pack source goes straight into the client's pack repository.
 */
public final class MusicPackRegistrarNeoForge {
    private MusicPackRegistrarNeoForge() {
    }

    public static void registerDynamicMusicPack() {
        PackLocationInfo info = new PackLocationInfo("cobblemon_secret_base_trainer_music",
            Component.literal("Battle Clones music"), PackSource.BUILT_IN, Optional.empty());
        // Required, so every reload (the one right after this call included) selects it. The pack
        // is read at reload time, when the caller has built pack.mcmeta; without it none is found.
        Minecraft.getInstance().getResourcePackRepository().addPackFinder(onLoad -> {
            Pack pack = Pack.readMetaAndCreate(info,
                new PathPackResources.PathResourcesSupplier(MusicResourcePackManager.getPackRootPath()),
                PackType.CLIENT_RESOURCES, new PackSelectionConfig(true, Pack.Position.TOP, false));
            if (pack != null) {
                onLoad.accept(pack);
            }
        });
    }
}
