/*
 * Holds five static deferred registers, all created under the mod id, so that classes elsewhere
 * can queue entries before the game's registries open. A queued supplier runs only once its
 * register is attached to the mod bus and the registry event fires, so reading an entry's value
 * before then fails because it is not yet bound.
 */
package com.ralvivel.secretbasetrainer.neoforge.platform;

import com.ralvivel.secretbasetrainer.CobblemonSecretBaseTrainer;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's registers; the start attaches each to the mod bus, and the entries are added by the
 * classes that own them.
 */
public class NeoforgePlatformHelperImpl {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
        DeferredRegister.create(Registries.ENTITY_TYPE, CobblemonSecretBaseTrainer.MOD_ID);
    /**
     * The item variant of a register, which adds item-specific helper methods on top of the plain
     * register API.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(CobblemonSecretBaseTrainer.MOD_ID);
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
        DeferredRegister.create(Registries.MENU, CobblemonSecretBaseTrainer.MOD_ID);
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
        DeferredRegister.create(Registries.SOUND_EVENT, CobblemonSecretBaseTrainer.MOD_ID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, CobblemonSecretBaseTrainer.MOD_ID);
}
