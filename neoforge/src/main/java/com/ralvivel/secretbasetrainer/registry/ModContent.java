/*
 * Declares the battle clone entity type, its placing item, the rewards menu type and a creative
 * tab by adding suppliers to the deferred registers held in NeoforgePlatformHelperImpl. Each
 * supplier runs only when its register fires, so every field is a holder that is read with get()
 * after registration. For the same reason, the tab's icon and contents call
 * BATTLE_CLONE_ITEM.get() inside lambdas instead of when the class loads.
 */
package com.ralvivel.secretbasetrainer.registry;

import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;
import com.ralvivel.secretbasetrainer.item.BattleCloneItem;
import com.ralvivel.secretbasetrainer.menu.CloneRewardsMenu;
import com.ralvivel.secretbasetrainer.neoforge.platform.NeoforgePlatformHelperImpl;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;

public final class ModContent {
    /**
     * Registered and built under the id battle_clone, with a hitbox 0.6 wide and 1.8 tall, in the
     * MISC category.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BattleCloneEntity>> BATTLE_CLONE_ENTITY =
        NeoforgePlatformHelperImpl.ENTITY_TYPES.register("battle_clone", () ->
            EntityType.Builder.<BattleCloneEntity>of(BattleCloneEntity::new, MobCategory.MISC)
                .sized(0.6F, 1.8F)
                .build("battle_clone"));

    public static final DeferredItem<BattleCloneItem> BATTLE_CLONE_ITEM =
        NeoforgePlatformHelperImpl.ITEMS.registerItem("battle_clone", BattleCloneItem::new);

    /**
     * The menu is created through CloneRewardsMenu::new and is enabled with the vanilla feature
     * set.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<CloneRewardsMenu>> CLONE_REWARDS_MENU =
        NeoforgePlatformHelperImpl.MENU_TYPES.register("clone_rewards", () -> new MenuType<>(CloneRewardsMenu::new, FeatureFlags.VANILLA_SET));

    /**
     * The battle clone item is the tab's only entry and also its icon.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> BATTLE_CLONES_TAB =
        NeoforgePlatformHelperImpl.CREATIVE_TABS.register("battle_clones", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.cobblemon_secret_base_trainer.battle_clones"))
            .icon(() -> new ItemStack(BATTLE_CLONE_ITEM.get()))
            .displayItems((parameters, output) -> output.accept(BATTLE_CLONE_ITEM.get()))
            .build());

    private ModContent() {
    }

    /** Loading this class adds its entries to the registers before they fire. */
    public static void init() {
    }
}
