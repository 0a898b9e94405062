package com.ralvivel.secretbasetrainer.client.screen;

import com.ralvivel.secretbasetrainer.client.audio.BattleMusicManager;
import com.ralvivel.secretbasetrainer.network.DialogueChoicePacket;
import com.ralvivel.secretbasetrainer.network.OpenDialoguePacket;
import com.ralvivel.secretbasetrainer.platform.NetworkHelper;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * One dialogue line from the server: the speaker, the line, the step and one button per option
 * (or go on / close). Every answer goes back as a DialogueChoicePacket and closes the screen; the
 * server's next line opens a new one.
 */
@Environment(EnvType.CLIENT)
public class CloneDialogueScreen extends Screen {
    private static final int PANEL_WIDTH = 300;

    /** The screen under the dialogue (the editor during a Test), shown again when it closes. */
    private final Screen parent;
    private final OpenDialoguePacket line;
    private List<String> textLines = List.of();
    private int panelX;
    private int panelY;

    public CloneDialogueScreen(Screen parent, OpenDialoguePacket line) {
        super(Component.literal(line.cloneName()));
        this.parent = parent;
        this.line = line;
    }

    /** The OpenDialoguePacket receiver. A line replacing an open one keeps that one's parent. */
    public static void open(OpenDialoguePacket line) {
        Minecraft minecraft = Minecraft.getInstance();
        Screen parent = minecraft.screen instanceof CloneDialogueScreen open ? open.parent : minecraft.screen;
        minecraft.setScreen(new CloneDialogueScreen(parent, line));
    }

    @Override
    public void added() {
        // Blank music stops whatever line music is still playing.
        BattleMusicManager.playDialogueLineMusic(line.lineMusic());
    }

    @Override
    public void removed() {
        BattleMusicManager.stopDialogueLineMusic();
    }

    @Override
    protected void init() {
        textLines = CustomTooltipRenderer.wrap(this.font, line.lineText(), PANEL_WIDTH - 20);
        List<String> options = line.optionTexts();
        int buttons = Math.max(1, options.size());
        int panelHeight = 30 + textLines.size() * 10 + buttons * 22;
        panelX = (this.width - PANEL_WIDTH) / 2;
        panelY = (this.height - panelHeight) / 2;
        int y = panelY + 28 + textLines.size() * 10;
        for (int i = 0; i < options.size(); i++) {
            int option = i;
            this.addRenderableWidget(new CobblemonStyledButton(panelX + 10, y + i * 22, PANEL_WIDTH - 20, 20,
                    Component.literal(options.get(i)), b -> answer(option)));
        }
        if (options.isEmpty()) {
            boolean last = line.stepIndex() + 1 >= line.totalSteps();
            this.addRenderableWidget(new CobblemonStyledButton(panelX + 10, y, PANEL_WIDTH - 20, 20,
                    Component.translatable(last ? "gui.cobblemon-secret-base-trainer.dialogue.close" : "gui.cobblemon-secret-base-trainer.dialogue.continue"),
                    b -> answer(-1)));
        }
    }

    private void answer(int optionIndex) {
        NetworkHelper.sendToServer(new DialogueChoicePacket(line.entityId(), line.interactionTriggered(), line.stepIndex(), optionIndex));
        this.minecraft.setScreen(parent);
    }

    /** Esc answers -1 too: go on for a line without options, close for one with options. */
    @Override
    public void onClose() {
        answer(-1);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Drawn here, under the widgets, because renderBackground is overridden to draw nothing.
        graphics.fill(0, 0, this.width, this.height, 0x80000000);
        int panelHeight = 30 + textLines.size() * 10 + Math.max(1, line.optionTexts().size()) * 22;
        graphics.fill(panelX, panelY, panelX + PANEL_WIDTH, panelY + panelHeight, 0xF0141923);
        graphics.drawString(this.font, this.title, panelX + 10, panelY + 8, 0xFFFFD966);
        Component step = Component.translatable("gui.cobblemon-secret-base-trainer.dialogue.step", line.stepIndex() + 1, line.totalSteps());
        graphics.drawString(this.font, step, panelX + PANEL_WIDTH - 10 - this.font.width(step), panelY + 8, 0xFFB0C0D8);
        for (int i = 0; i < textLines.size(); i++) {
            graphics.drawString(this.font, textLines.get(i), panelX + 10, panelY + 22 + i * 10, 0xFFE3ECF8);
        }
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
