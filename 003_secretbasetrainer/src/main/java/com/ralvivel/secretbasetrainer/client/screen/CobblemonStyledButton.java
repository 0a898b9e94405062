package com.ralvivel.secretbasetrainer.client.screen;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** Temporary plain button until issue 4's styled one is merged. */
public class CobblemonStyledButton extends Button {
    public CobblemonStyledButton(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
    }
}
