// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

/** One coordinate: a number, or "~" with an optional offset from the source's position. */
public record WorldCoordinate(boolean relative, double value) {
    public static final SimpleCommandExceptionType ERROR_EXPECTED_DOUBLE = new SimpleCommandExceptionType(new LiteralMessage("Expected a coordinate"));

    public double get(double origin) { return relative ? value + origin : value; }

    /** centerCorrect: a whole number without a decimal point means the block's centre (+0.5). */
    public static WorldCoordinate parseDouble(StringReader reader, boolean centerCorrect) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '^') throw new SimpleCommandExceptionType(new LiteralMessage("Cannot mix world & local coordinates (everything must either use ^ or not)")).createWithContext(reader);
        if (!reader.canRead()) throw ERROR_EXPECTED_DOUBLE.createWithContext(reader);
        boolean relative = reader.peek() == '~';
        if (relative) reader.skip();
        if (!reader.canRead() || reader.peek() == ' ') {
            if (relative) return new WorldCoordinate(true, 0.0);
            // A position that starts with a space ends up here and throws in this stub, while
            // vanilla reads the number as 0, or 0.5 with centre correction.
            throw ERROR_EXPECTED_DOUBLE.createWithContext(reader);
        }
        int start = reader.getCursor();
        double d = reader.readDouble();
        String text = reader.getString().substring(start, reader.getCursor());
        if (!relative && centerCorrect && !text.contains(".")) d += 0.5;
        return new WorldCoordinate(relative, d);
    }
}
