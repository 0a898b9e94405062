package com.ralvivel.secretbasetrainer.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * A flat button matching the mod's dark-blue panels. It draws its own face rather than the vanilla
 * sprite, so it stays readable at heights 10 to 20. An inactive button (e.g. the chosen battle
 * format) is drawn sunk and dim. The label keeps its own style colours and is cut to the width.
 */
@Environment(EnvType.CLIENT)
public class CobblemonStyledButton extends Button {

    public CobblemonStyledButton(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
        super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        int border = !active ? 0xFF1E2533 : isHoveredOrFocused() ? 0xFF78B4FF : 0xFF32466E;
        int face = !active ? 0xFF0E1219 : isHoveredOrFocused() ? 0xFF2D4466 : 0xFF1E2B42;
        graphics.fill(x, y, x + width, y + height, border);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, face);
        if (active) {
            // Top light edge: raised look for pressable buttons only.
            graphics.fill(x + 1, y + 1, x + width - 1, y + 2, isHoveredOrFocused() ? 0xFF4A6E9E : 0xFF2A3C5A);
        }
        Font font = Minecraft.getInstance().font;
        int color = active ? 0xFFFFFFFF : 0xFF7C8898;
        int textY = y + (height - 8) / 2;
        Component label = getMessage();
        if (font.width(label) > width - 4) {
            label = Component.literal(font.plainSubstrByWidth(label.getString(), width - 4)).setStyle(label.getStyle());
        }
        graphics.drawString(font, label, x + (width - font.width(label)) / 2, textY, color, false);
    }
}
