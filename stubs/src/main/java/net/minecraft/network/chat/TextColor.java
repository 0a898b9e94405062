// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.network.chat;

public record TextColor(int getValue) {
    public static TextColor fromRgb(int rgb) { return new TextColor(rgb & 0xFFFFFF); }
}
