// Stand-in for the RCT API (com.gitlab.srcmc.rctapi): plain working version of what the mod calls.
package com.gitlab.srcmc.rctapi.api.trainer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

/** Items an NPC trainer may use in battle; empty by default. */
public class TrainerBag {
    private final List<ItemStack> items = new ArrayList<>();
}
