// Stand-in for Minecraft 1.21.1 (net.minecraft.client): plain working version of what the mod calls.
package net.minecraft.client.gui.components.events;

import java.util.List;
import java.util.Optional;

/** Dispatches input to children: clicks to the first child (in list order) that takes them, keys and chars to the focused one. */
public interface ContainerEventHandler extends GuiEventListener {
    List<? extends GuiEventListener> children();

    default Optional<GuiEventListener> getChildAt(double mouseX, double mouseY) {
        for (GuiEventListener child : children()) {
            if (child.isMouseOver(mouseX, mouseY)) return Optional.of(child);
        }
        return Optional.empty();
    }

    @Override
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : children()) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                setFocused(child);
                if (button == 0) setDragging(true);
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean mouseReleased(double mouseX, double mouseY, int button) {
        setDragging(false);
        return getChildAt(mouseX, mouseY).filter(c -> c.mouseReleased(mouseX, mouseY, button)).isPresent();
    }

    @Override
    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return getChildAt(mouseX, mouseY).filter(c -> c.mouseScrolled(mouseX, mouseY, scrollX, scrollY)).isPresent();
    }

    /**
     * Only typed chars reach the focused child in this stub; Minecraft also forwards key presses,
     * key releases and mouse drags to it, which this interface does not define.
     */
    @Override
    default boolean charTyped(char codePoint, int modifiers) {
        return getFocused() != null && getFocused().charTyped(codePoint, modifiers);
    }

    void setDragging(boolean dragging);

    GuiEventListener getFocused();

    void setFocused(GuiEventListener focused);

    @Override
    default void setFocused(boolean focused) {
    }

    @Override
    default boolean isFocused() {
        return getFocused() != null;
    }
}
