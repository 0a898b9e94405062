/*
 * Edits one server setting, the XP multiplier for clone battles, through a minus button, a value
 * button and a plus button. The value is read once from the ServerConfig singleton when the screen
 * is built and kept in xpMultiplierValue. Every click changes that cached value, refreshes the
 * label and saves at once through saveConfig, so nothing needs to be applied on exit. Done and
 * Escape only return to the parent screen.
 */
package com.ralvivel.secretbasetrainer.client.screen;

import com.ralvivel.secretbasetrainer.CobblemonSecretBaseTrainer;
import com.ralvivel.secretbasetrainer.config.ServerConfig;

import java.nio.file.Path;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Server config options screen
 */
public class ServerConfigScreen extends Screen {

    private final Screen parent;
    
    // Modern styled buttons
    private Button minusButton;
    /**
     * Kept as a field so updateValueButton can change its label after a click.
     */
    private Button valueButton;
    private Button plusButton;
    
    // Current config values (cached for display)
    private double xpMultiplierValue;
    
    // Button layout constants
    private static final int BUTTON_HEIGHT = 20;
    /**
     * Each click on minus or plus moves the multiplier by a tenth, which is 10 percentage points.
     */
    private static final double STEP = 0.1; // 10% increments

    public ServerConfigScreen(Screen parent) {
        super(Component.literal("Battle Clone Config"));
        this.parent = parent;
        
        // Cache the XP multiplier
        this.xpMultiplierValue = ServerConfig.get().getCloneBattleXpMultiplier();
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        int centerY = this.height / 2;

        // Calculate button positions for horizontal layout
        int buttonWidth = 30;
        int valueWidth = 140;
        // Two 30-pixel buttons, a 140-pixel value button and two 2-pixel gaps give 204, so the row
        // starts at centerX - 102 and the plus button sits 174 pixels after that start.
        int totalWidth = buttonWidth * 2 + valueWidth + 4;
        int startX = centerX - totalWidth / 2;

        // Modern styled - button
        minusButton = new CobblemonStyledButton(
                startX, centerY - BUTTON_HEIGHT / 2, 
                buttonWidth, BUTTON_HEIGHT,
                Component.literal("-"), btn -> {
                    // The multiplier never goes below 0.0, that is 0%.
                    xpMultiplierValue = Math.max(0.0, xpMultiplierValue - STEP);
                    // Subtracting 0.1 leaves binary error, since 0.3 - 0.1 is 0.19999999999999998;
                    // rounding to a tenth stores 0.2 instead.
                    xpMultiplierValue = Math.round(xpMultiplierValue * 10.0) / 10.0; // Round to 1 decimal
                    updateValueButton();
                    saveConfig();
                });
        this.addRenderableWidget(minusButton);

        // Modern styled middle button (value display, click to reset to 100%)
        valueButton = new CobblemonStyledButton(
                startX + buttonWidth + 2, centerY - BUTTON_HEIGHT / 2, 
                valueWidth, BUTTON_HEIGHT,
                getValueText(), btn -> {
                    // Reset to 100%
                    xpMultiplierValue = 1.0;
                    // The label is refreshed before saving, so the button shows the new value even
                    // if no config directory is available.
                    updateValueButton();
                    saveConfig();
                });
        this.addRenderableWidget(valueButton);

        // Modern styled + button
        plusButton = new CobblemonStyledButton(
                startX + buttonWidth + valueWidth + 4, centerY - BUTTON_HEIGHT / 2, 
                buttonWidth, BUTTON_HEIGHT,
                Component.literal("+"), btn -> {
                    // The plus button stops at 1.0, the same value the middle button resets to.
                    xpMultiplierValue = Math.min(1.0, xpMultiplierValue + STEP); // Max 100%
                    xpMultiplierValue = Math.round(xpMultiplierValue * 10.0) / 10.0; // Round to 1 decimal
                    updateValueButton();
                    saveConfig();
                });
        this.addRenderableWidget(plusButton);

        // Modern styled Done button at bottom
        this.addRenderableWidget(new CobblemonStyledButton(
                centerX - 100, this.height - 27, 200, BUTTON_HEIGHT,
                CommonComponents.GUI_DONE, button -> this.minecraft.setScreen(this.parent)));
    }

    private Component getValueText() {
        // Rounded before truncation so that 0.29, where 0.29 * 100 is 28.999..., reads 29% and not 28%.
        int percent = (int) Math.round(xpMultiplierValue * 100);
        return Component.literal("XP Multiplier: §e" + percent + "%");
    }

    private void updateValueButton() {
        if (valueButton != null) {
            valueButton.setMessage(getValueText());
        }
    }

    /**
     * Updates the in-memory config first; the file is written only when a config directory is
     * known, and otherwise the change lasts only in memory.
     */
    private void saveConfig() {
        ServerConfig.get().setCloneBattleXpMultiplier(xpMultiplierValue);
        Path configDir = CobblemonSecretBaseTrainer.getConfigDir();
        if (configDir != null) {
            ServerConfig.save(configDir);
        }
    }

    /**
     * Fills the whole screen with a dark overlay at alpha 0xD0.
     */
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Semi-transparent dark overlay
        guiGraphics.fill(0, 0, this.width, this.height, 0xD0101010);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Called first so the text drawn below appears on top of the background and the buttons.
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        int centerX = this.width / 2;
        int centerY = this.height / 2;

        // Draw title
        guiGraphics.drawCenteredString(this.font, this.title, centerX, 20, 0xFFFFFF);

        // Draw labels above buttons
        guiGraphics.drawCenteredString(this.font, "Clone Battle XP Multiplier",
                centerX, centerY - 30, 0xAAAAAA);

        // Draw description text below
        guiGraphics.drawCenteredString(this.font, "§7Controls XP earned from Battle Clone fights", 
                centerX, centerY + 20, 0x888888);
        guiGraphics.drawCenteredString(this.font, "§7Click value to reset to 100%", 
                centerX, centerY + 32, 0x666666);

        // Server config notice
        guiGraphics.drawCenteredString(this.font, "§e⚠ Server-side config", 
                centerX, centerY + 55, 0xFFAA00);
    }

    @Override
    public void onClose() {
        // Same result as the Done button.
        this.minecraft.setScreen(this.parent);
    }
}
