/*
 * Draws the CloneRewardsMenu container screen from plain colour fills instead of a texture: a grey
 * panel the size of the image, a dark-framed square behind every slot the menu holds, then the two
 * row labels. Slot positions come from the menu itself, so the background follows whatever slot
 * layout the menu defines.
 */
package com.ralvivel.secretbasetrainer.client.screen;

import com.ralvivel.secretbasetrainer.menu.CloneRewardsMenu;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** The guaranteed slot, the nine bonus slots, then the player's inventory; plain fills, no texture. */
@Environment(EnvType.CLIENT)
public class CloneRewardsScreen extends AbstractContainerScreen<CloneRewardsMenu> {

    public CloneRewardsScreen(CloneRewardsMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        for (Slot slot : menu.slots) {
            int x = leftPos + slot.x;
            int y = topPos + slot.y;
            // The frame spans 18 pixels around the 16-pixel slot face, so a slot at x = 8 is
            // framed from 7 to 25.
            graphics.fill(x - 1, y - 1, x + 17, y + 17, 0xFF373737);
            graphics.fill(x, y, x + 16, y + 16, 0xFF8B8B8B);
        }
        graphics.drawString(font, Component.translatable("gui.cobblemon-secret-base-trainer.rewards.guaranteed"),
            leftPos + 8, topPos + 24, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.cobblemon-secret-base-trainer.rewards.bonus"),
            leftPos + 8, topPos + 38, 0x404040, false);
    }
}
