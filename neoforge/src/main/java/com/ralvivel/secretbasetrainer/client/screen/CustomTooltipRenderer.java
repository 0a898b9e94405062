package com.ralvivel.secretbasetrainer.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Draws the screens' own tooltips: whole sentences, wrapped, in a box kept on screen. */
public final class CustomTooltipRenderer {
    private static final int MAX_WIDTH = 200;

    private CustomTooltipRenderer() {
    }

    /** Right of the cursor, or left of it when there is no room; moved up or down to stay inside. */
    public static void renderTooltip(GuiGraphics graphics, Font font, Component text, int mouseX, int mouseY, int screenWidth, int screenHeight) {
        List<String> lines = wrap(font, text.getString(), MAX_WIDTH);
        int width = 0;
        for (String line : lines) {
            width = Math.max(width, font.width(line));
        }
        int height = lines.size() * 10;
        int x = mouseX + 12;
        if (x + width + 4 > screenWidth) {
            x = Math.max(4, mouseX - 16 - width);
        }
        int y = Math.max(4, Math.min(mouseY - 12, screenHeight - height - 4));
        graphics.fill(x - 4, y - 4, x + width + 4, y + height + 2, 0xFF32466E);
        graphics.fill(x - 3, y - 3, x + width + 3, y + height + 1, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) {
            graphics.drawString(font, lines.get(i), x, y + i * 10, 0xFFFFFFFF);
        }
    }

    /** Splits at spaces so each line fits the width; a word longer than the width is cut. */
    public static List<String> wrap(Font font, String text, int width) {
        List<String> lines = new ArrayList<>();
        String rest = text.strip();
        while (!rest.isEmpty()) {
            int cut = Math.max(1, font.plainSubstrByWidth(rest, width).length());
            int space = rest.lastIndexOf(' ', cut);
            if (cut < rest.length() && space > 0) {
                cut = space;
            }
            lines.add(rest.substring(0, cut));
            rest = rest.substring(cut).strip();
        }
        return lines;
    }
}
