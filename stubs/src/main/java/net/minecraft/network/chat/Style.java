// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.network.chat;

/** Immutable; null fields are "not set". */
public record Style(TextColor getColor, Boolean bold, Boolean italic, Boolean underlined) {
    public static final Style EMPTY = new Style(null, null, null, null);

    public Style withColor(TextColor c) { return new Style(c, bold, italic, underlined); }
    public Style withColor(int rgb) { return withColor(TextColor.fromRgb(rgb)); }

    /** This style's set values over the given parent's. */
    public Style applyTo(Style parent) {
        return new Style(getColor != null ? getColor : parent.getColor, bold != null ? bold : parent.bold,
            italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined);
    }
}
