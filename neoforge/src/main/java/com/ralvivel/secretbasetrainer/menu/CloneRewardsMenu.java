package com.ralvivel.secretbasetrainer.menu;

import com.ralvivel.secretbasetrainer.entity.BattleCloneEntity;
import com.ralvivel.secretbasetrainer.registry.ModContent;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Ten slots over the clone's live reward inventory (0 guaranteed, 1-9 bonus), so edits reach the
 * clone at once, then the player's inventory and hotbar.
 */
public class CloneRewardsMenu extends AbstractContainerMenu {
    private static final int REWARD_SLOTS = 10;

    /** Null on the client, whose slots mirror the server's. */
    private final BattleCloneEntity clone;

    public CloneRewardsMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, new SimpleContainer(REWARD_SLOTS), null);
    }

    public CloneRewardsMenu(int containerId, Inventory playerInventory, BattleCloneEntity clone) {
        this(containerId, playerInventory, clone.getRewardInventory(), clone);
    }

    private CloneRewardsMenu(int containerId, Inventory playerInventory, Container rewards, BattleCloneEntity clone) {
        super(ModContent.CLONE_REWARDS_MENU.get(), containerId);
        this.clone = clone;
        addSlot(new Slot(rewards, 0, 80, 20));
        for (int i = 1; i < REWARD_SLOTS; i++) {
            addSlot(new Slot(rewards, i, 8 + (i - 1) * 18, 50));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInventory, 9 + row * 9 + col, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
    }

    /** Shift-click: a reward goes to the player, the player's stack into the rewards (slot 0 first). */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        boolean moved = index < REWARD_SLOTS
            ? moveItemStackTo(stack, REWARD_SLOTS, slots.size(), true)
            : moveItemStackTo(stack, 0, REWARD_SLOTS, false);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    /** While the clone exists: the owner opens it from the config screen, from wherever they are. */
    @Override
    public boolean stillValid(Player player) {
        return clone == null || !clone.isRemoved();
    }
}
