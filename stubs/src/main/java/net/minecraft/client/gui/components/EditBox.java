// Stand-in for Minecraft 1.21.1 (net.minecraft.client): plain working version of what the mod calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A one-line text field: typing goes in at the cursor (focused and editable only), capped at the max length. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean isEditable = true;
    private int cursorPos;
    private int displayPos;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        setCursorPosition(value.length());
        onValueChange();
    }

    public String getValue() {
        return value;
    }

    public void insertText(String text) {
        int room = maxLength - value.length();
        if (room <= 0) return;
        StringBuilder filtered = new StringBuilder();
        for (char c : text.toCharArray()) if (isAllowedChatCharacter(c)) filtered.append(c);
        String add = filtered.length() > room ? filtered.substring(0, room) : filtered.toString();
        // There is no selection here, so text goes in at the cursor only; Minecraft replaces any
        // selected range with it.
        value = value.substring(0, cursorPos) + add + value.substring(cursorPos);
        setCursorPosition(cursorPos + add.length());
        onValueChange();
    }

    private void onValueChange() {
        if (responder != null) responder.accept(value);
    }

    private static boolean isAllowedChatCharacter(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    public boolean canConsumeInput() {
        return visible && isFocused() && isEditable;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // This stub has no key handling, so backspace, delete, arrows and shortcuts do nothing,
        // unlike Minecraft's EditBox.
        if (!canConsumeInput() || !isAllowedChatCharacter(codePoint)) return false;
        insertText(Character.toString(codePoint));
        return true;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        String shown = font.plainSubstrByWidth(value.substring(displayPos), getInnerWidth());
        setCursorPosition(displayPos + font.plainSubstrByWidth(shown, (int) mouseX - getX() - 4).length());
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        guiGraphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        int textX = getX() + 4;
        int textY = getY() + (height - 8) / 2;
        String shown = font.plainSubstrByWidth(value.substring(displayPos), getInnerWidth());
        guiGraphics.drawString(font, shown, textX, textY, isEditable ? 0xE0E0E0 : 0x707070, true);
        if (hint != null && shown.isEmpty() && !isFocused()) guiGraphics.drawString(font, hint, textX, textY, 0x808080, true);
        // The cursor is drawn on every frame here, while Minecraft makes it blink.
        if (isFocused()) {
            int cursorX = textX + font.width(shown.substring(0, Math.min(shown.length(), cursorPos - displayPos)));
            guiGraphics.fill(cursorX, textY - 1, cursorX + 1, textY + 9, 0xFFD0D0D0);
        }
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange();
        }
        setCursorPosition(cursorPos);
    }

    /** Moves the cursor and scrolls so it stays inside the shown part of the text. */
    public void setCursorPosition(int pos) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
        displayPos = Math.min(displayPos, cursorPos);
        while (font.width(value.substring(displayPos, cursorPos)) > getInnerWidth()) displayPos++;
    }

    public void setEditable(boolean editable) {
        this.isEditable = editable;
    }

    public int getInnerWidth() {
        // Always the bordered width here; Minecraft returns the full width when the box is
        // unbordered.
        return width - 8;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    /** Host-facing: the hint shown when empty. */
    public Component getHint() {
        return hint;
    }
}
