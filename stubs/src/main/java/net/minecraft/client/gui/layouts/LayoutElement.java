// Stand-in for Minecraft 1.21.1 (net.minecraft.client): plain working version of what the mod calls.
package net.minecraft.client.gui.layouts;

public interface LayoutElement {
    void setY(int y);

    int getX();

    int getY();

    int getWidth();

    int getHeight();
}
