// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d): plain working version of what the mod calls.
package com.mojang.blaze3d.platform;

/** The game window: only its GUI-scaled size. */
public class Window {
    public int getGuiScaledWidth() {
        return 640;
    }

    public int getGuiScaledHeight() {
        return 360;
    }
}
