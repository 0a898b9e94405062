// Stand-in for Minecraft 1.21.1 (net.minecraft.client): plain working version of what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    /** A plain flat button: grey face (lighter when hovered, dark when inactive), white border when focused. */
    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int face = !active ? 0xFF303030 : isHoveredOrFocused() ? 0xFF8A8A8A : 0xFF6E6E6E;
        guiGraphics.fill(getX(), getY(), getX() + width, getY() + height, isFocused() ? 0xFFFFFFFF : 0xFF000000);
        guiGraphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, face);
        renderString(guiGraphics, Minecraft.getInstance().font, active ? 0xFFFFFF : 0xA0A0A0);
    }

    public void renderString(GuiGraphics guiGraphics, Font font, int color) {
        int textY = getY() + (height - 8) / 2;
        guiGraphics.drawCenteredString(font, getMessage(), getX() + width / 2, textY, color | 0xFF000000);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress();
    }
}
