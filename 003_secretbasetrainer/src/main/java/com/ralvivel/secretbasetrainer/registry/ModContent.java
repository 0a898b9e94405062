package com.ralvivel.secretbasetrainer.registry;

import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;
import com.ralvivel.secretbasetrainer.neoforge.platform.NeoforgePlatformHelperImpl;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class ModContent {
    public static final DeferredHolder<EntityType<?>, EntityType<BattleCloneEntity>> BATTLE_CLONE_ENTITY =
        NeoforgePlatformHelperImpl.ENTITY_TYPES.register("battle_clone", () ->
            EntityType.Builder.<BattleCloneEntity>of(BattleCloneEntity::new, MobCategory.MISC)
                .sized(0.6F, 1.8F)
                .build("battle_clone"));

    private ModContent() {
    }

    /** Loading this class adds its entries to the registers before they fire. */
    public static void init() {
    }
}
