// Stand-in for Minecraft 1.21.1 (net.minecraft.client): plain working version of what the mod calls.
package net.minecraft.client.gui.narration;

/** Marker: the stand-in narrates nothing. */
public interface NarratableEntry {
}
