// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.network.chat;

public interface FormattedText {
    FormattedText EMPTY = of("");

    /** The plain text, translated. */
    String getString();

    static FormattedText of(String text) { return () -> text; }
}
