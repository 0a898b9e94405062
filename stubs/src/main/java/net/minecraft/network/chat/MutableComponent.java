// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.UnaryOperator;
import net.minecraft.locale.Language;

/** Literal text or a translation key with args, plus a style and appended siblings. */
public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }

    /** Translated; %s / %1$s formatted as String.format, Component args by their text. An unknown key or a bad format renders the key. */
    @Override public String getContentsString() {
        if (key == null) return literal;
        String format = Language.getInstance().getOrDefault(key);
        if (args.length == 0) return format;
        Object[] a = new Object[args.length];
        for (int i = 0; i < a.length; i++) a[i] = args[i] instanceof Component c ? c.getString() : args[i];
        try {
            // Vanilla parses only %s, %n$s and %%, and on a bad template shows the translated
            // text; String.format here also takes %d and the like, and a failure shows the key.
            return String.format(Locale.ROOT, format, a);
        } catch (IllegalFormatException e) {
            return key;
        }
    }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent append(String text) { return append(Component.literal(text)); }
    public MutableComponent setStyle(Style s) { style = s; return this; }
    public MutableComponent withStyle(UnaryOperator<Style> f) { return setStyle(f.apply(style)); }
    public MutableComponent withColor(int rgb) { return setStyle(style.withColor(rgb)); }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && Objects.equals(m.literal, literal) && Objects.equals(m.key, key)
            && Arrays.equals(m.args, args) && m.style.equals(style) && m.siblings.equals(siblings);
    }

    @Override public int hashCode() { return Objects.hash(literal, key, style, siblings); }
    @Override public String toString() { return getString(); }
}
