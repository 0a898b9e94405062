// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.commands.arguments;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** A player name (online players, any case) or the selectors @s, @a, @p. */
public class GameProfileArgument implements ArgumentType<GameProfileArgument.Result> {
    public static final SimpleCommandExceptionType ERROR_UNKNOWN_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("Unknown player"));

    public static GameProfileArgument gameProfile() { return new GameProfileArgument(); }

    public static Collection<GameProfile> getGameProfiles(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, Result.class).getNames(context.getSource());
    }

    @Override public Result parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        if (text.isEmpty()) throw ERROR_UNKNOWN_PLAYER.createWithContext(reader);
        return source -> {
            List<ServerPlayer> players;
            switch (text) {
                case "@s" -> players = source.getPlayer() == null ? List.of() : List.of(source.getPlayer());
                case "@a" -> players = source.getServer().getPlayerList().getPlayers();
                case "@p" -> {
                    ServerPlayer best = null;
                    for (ServerPlayer p : source.getServer().getPlayerList().getPlayers()) {
                        if (best == null || p.distanceToSqr(source.getPosition()) < best.distanceToSqr(source.getPosition())) best = p;
                    }
                    players = best == null ? List.of() : List.of(best);
                }
                // Only @s, @a and @p are recognised, with no bracketed options, and any other text
                // is looked up as an online player's name, whereas Minecraft also resolves offline
                // players through its profile cache.
                default -> {
                    ServerPlayer p = source.getServer().getPlayerList().getPlayerByName(text);
                    players = p == null ? List.of() : List.of(p);
                }
            }
            if (players.isEmpty()) throw ERROR_UNKNOWN_PLAYER.create();
            List<GameProfile> profiles = new ArrayList<>();
            for (ServerPlayer p : players) profiles.add(p.getGameProfile());
            return profiles;
        };
    }

    @FunctionalInterface
    public interface Result {
        Collection<GameProfile> getNames(CommandSourceStack source) throws CommandSyntaxException;
    }
}
