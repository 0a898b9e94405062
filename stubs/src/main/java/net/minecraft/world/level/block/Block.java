// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

public class Block implements ItemLike {
    public Block() {}

    /** The item registered for this block (Item.BY_BLOCK), else AIR. */
    @Override public Item asItem() { return Item.BY_BLOCK.getOrDefault(this, Items.AIR); }
}
