// Stand-in for Minecraft 1.21.1 (net.minecraft.client): plain working version of what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractButton {
    private static final int SPACING = 4;
    private boolean selected;
    private final OnValueChange onValueChange;
    private final Font font;

    Checkbox(int x, int y, Component message, Font font, boolean selected, OnValueChange onValueChange) {
        super(x, y, getBoxSize(font) + SPACING + font.width(message), getBoxSize(font), message);
        this.font = font;
        this.selected = selected;
        this.onValueChange = onValueChange;
    }

    public static Builder builder(Component message, Font font) {
        return new Builder(message, font);
    }

    public static int getBoxSize(Font font) {
        return font.lineHeight + 8;
    }

    @Override
    public void onPress() {
        selected = !selected;
        onValueChange.onValueChange(this, selected);
    }

    public boolean selected() {
        return selected;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int box = getBoxSize(font);
        int x = getX();
        int y = getY();
        // The box is drawn with plain fills here, while Minecraft draws it from GUI sprites chosen
        // by selected and hover state.
        guiGraphics.fill(x, y, x + box, y + box, isHoveredOrFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        guiGraphics.fill(x + 1, y + 1, x + box - 1, y + box - 1, 0xFF000000);
        if (selected) guiGraphics.fill(x + 4, y + 4, x + box - 4, y + box - 4, active ? 0xFFFFFFFF : 0xFF808080);
        guiGraphics.drawString(font, getMessage(), x + box + SPACING, y + (height - 8) / 2, 0xE0E0E0, false);
    }

    public static class Builder {
        private final Component message;
        private final Font font;
        private int x;
        private int y;
        private OnValueChange onValueChange = OnValueChange.NOP;
        private boolean selected;

        Builder(Component message, Font font) {
            this.message = message;
            this.font = font;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder onValueChange(OnValueChange onValueChange) {
            this.onValueChange = onValueChange;
            return this;
        }

        public Builder selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Checkbox build() {
            return new Checkbox(x, y, message, font, selected, onValueChange);
        }
    }

    @FunctionalInterface
    public interface OnValueChange {
        OnValueChange NOP = (checkbox, value) -> {
        };

        void onValueChange(Checkbox checkbox, boolean value);
    }
}
