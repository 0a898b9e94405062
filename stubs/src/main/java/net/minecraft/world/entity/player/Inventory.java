// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** 36 main slots (0-8 hotbar), 4 armour, 1 offhand, as vanilla's slot numbering. */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public final Player player;
    public int selected;

    public Inventory(Player player) { this.player = player; }

    public ItemStack getSelected() { return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY; }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack slot, ItemStack stack) {
        return !slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack) && slot.isStackable() && slot.getCount() < getMaxStackSize(slot);
    }

    /** Selected slot, then offhand, then the first main slot that can take more of the stack; -1 if none. */
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getItem(selected), stack)) return selected;
        if (hasRemainingSpaceForItem(getItem(40), stack)) return 40;
        for (int i = 0; i < items.size(); i++) if (hasRemainingSpaceForItem(items.get(i), stack)) return i;
        return -1;
    }

    /**
     * Puts as much of the stack in as fits, merging into equal stacks first; the stack keeps what didn't fit.
     * True if everything went in (creative players take all).
     */
    public boolean add(ItemStack stack) {
        // Damaged stacks merge like any other here and no pop animation is set; Minecraft puts a
        // damaged stack whole into a free slot and sets pop time on added items.
        if (stack.isEmpty()) return false;
        int before;
        do {
            before = stack.getCount();
            stack.setCount(addResource(stack));
        } while (!stack.isEmpty() && stack.getCount() < before);
        if (stack.getCount() == before && player.hasInfiniteMaterials()) {
            stack.setCount(0);
            return true;
        }
        return stack.getCount() < before;
    }

    private int addResource(ItemStack stack) {
        int slot = getSlotWithRemainingSpace(stack);
        if (slot == -1) slot = getFreeSlot();
        if (slot == -1) return stack.getCount();
        ItemStack there = getItem(slot);
        if (there.isEmpty()) {
            there = stack.copyWithCount(0);
            setItem(slot, there);
        }
        int n = Math.min(stack.getCount(), getMaxStackSize(there) - there.getCount());
        if (n <= 0) return stack.getCount();
        there.grow(n);
        return stack.getCount() - n;
    }

    @Override public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }

    @Override public ItemStack getItem(int slot) {
        for (NonNullList<ItemStack> c : compartments) {
            // A negative slot gives EMPTY here, while Minecraft's getItem throws on it.
            if (slot < c.size()) return slot >= 0 ? c.get(slot) : ItemStack.EMPTY;
            slot -= c.size();
        }
        return ItemStack.EMPTY;
    }

    @Override public void setItem(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> c : compartments) {
            if (slot < c.size()) {
                c.set(slot, stack);
                return;
            }
            slot -= c.size();
        }
    }

    @Override public ItemStack removeItem(int slot, int count) {
        ItemStack s = getItem(slot);
        return s.isEmpty() || count <= 0 ? ItemStack.EMPTY : s.split(count);
    }

    /**
     * Does nothing here; Minecraft counts each change for getTimesChanged.
     */
    @Override public void setChanged() {}
    @Override public void clearContent() { compartments.forEach(NonNullList::clear); }

    public Component getName() { return Component.translatable("container.inventory"); }

    /** Slot-numbered item tags: main 0-35, armour 100-103, offhand 150. */
    public ListTag save(ListTag list) {
        int[] base = {0, 100, 150};
        for (int c = 0; c < 3; c++) {
            NonNullList<ItemStack> comp = compartments.get(c);
            for (int i = 0; i < comp.size(); i++) {
                if (comp.get(i).isEmpty()) continue;
                CompoundTag t = new CompoundTag();
                t.putByte("Slot", (byte) (base[c] + i));
                list.add(comp.get(i).save(player.registryAccess(), t));
            }
        }
        return list;
    }

    public void load(ListTag list) {
        clearContent();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            int slot = t.getByte("Slot") & 255;
            ItemStack s = ItemStack.parseOptional(player.registryAccess(), t);
            if (slot < items.size()) items.set(slot, s);
            else if (slot >= 100 && slot < 100 + armor.size()) armor.set(slot - 100, s);
            else if (slot >= 150 && slot < 150 + offhand.size()) offhand.set(slot - 150, s);
        }
    }
}
