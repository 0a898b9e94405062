// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public List<ItemStack> getItems() {
        List<ItemStack> list = new ArrayList<>();
        for (Slot s : slots) list.add(s.getItem());
        return list;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);
    public abstract boolean stillValid(Player player);

    /** Closed: the server hands the stack on the cursor back to the player. */
    public void removed(Player player) {
        // Minecraft drops the cursor stack for a dead or disconnected player, but this stub has no
        // such check.
        if (!(player instanceof ServerPlayer)) return;
        if (!carried.isEmpty() && !player.getInventory().add(carried)) player.drop(carried, false, false);
        carried = ItemStack.EMPTY;
    }

    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }

    /** A left click: PICKUP takes, places, merges or swaps with the cursor's stack; QUICK_MOVE (shift) moves the stack across. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Ids out of range do nothing here, -999 included, while Minecraft drops the cursor stack
        // for -999. The button is ignored too, so a right click acts as a left click.
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            for (ItemStack moved = quickMoveStack(player, slotId); !moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved); moved = quickMoveStack(player, slotId)) {
            }
            return;
        }
        ItemStack there = slot.getItem();
        if (carried.isEmpty()) {
            if (!there.isEmpty() && slot.mayPickup(player)) carried = slot.remove(there.getCount());
        } else if (slot.mayPlace(carried)) {
            if (!there.isEmpty() && ItemStack.isSameItemSameComponents(carried, there)) {
                int n = Math.min(carried.getCount(), slot.getMaxStackSize(there) - there.getCount());
                there.grow(n);
                carried.shrink(n);
                slot.setChanged();
            } else {
                // The whole cursor stack goes in here regardless of the slot's limit, where
                // Minecraft inserts at most that limit.
                slot.setByPlayer(carried);
                carried = there;
            }
        }
    }

    /** Moves the stack into slots [start, end) (reversed from the end if asked), merging first; true if any moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack there = slot.getItem();
                if (pass == 0 && !there.isEmpty() && ItemStack.isSameItemSameComponents(stack, there)) {
                    int n = Math.min(stack.getCount(), slot.getMaxStackSize(there) - there.getCount());
                    if (n > 0) {
                        there.grow(n);
                        stack.shrink(n);
                        slot.setChanged();
                        moved = true;
                    }
                } else if (pass == 1 && there.isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(slot.getMaxStackSize(stack)));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
