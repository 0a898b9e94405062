package com.ralvivel.secretbasetrainer.client.screen;

import net.minecraft.network.chat.Component;

/**
 * A styled button whose tooltip the screen draws itself through CustomTooltipRenderer, after all
 * widgets. No vanilla tooltip is set, or two would show.
 */
public class TooltipButton extends CobblemonStyledButton {
    private Component customTooltip;

    public TooltipButton(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message, onPress);
    }

    /** Sets or replaces the tooltip. */
    public TooltipButton withTooltip(Component tooltip) {
        this.customTooltip = tooltip;
        return this;
    }

    public boolean hasCustomTooltip() {
        return customTooltip != null;
    }

    public Component getCustomTooltip() {
        return customTooltip;
    }
}
