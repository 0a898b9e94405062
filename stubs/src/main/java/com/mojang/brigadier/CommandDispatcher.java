// Stand-in for Mojang brigadier (com.mojang.brigadier).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

/** Parses a command string down the tree (literals first, then arguments, backtracking) and runs the last node's command. */
public class CommandDispatcher<S> {
    public static final SimpleCommandExceptionType UNKNOWN_COMMAND = new SimpleCommandExceptionType(new LiteralMessage("Unknown command"));
    public static final SimpleCommandExceptionType UNKNOWN_ARGUMENT = new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    public static final SimpleCommandExceptionType EXPECTED_SEPARATOR = new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(new StringReader(input), source); }

    public int execute(StringReader input, S source) throws CommandSyntaxException {
        CommandContext<S> context = parse(input, source);
        return context.getCommand().run(context);
    }

    /** The context of the whole input's command; throws if the input doesn't lead to a runnable node the source may use. */
    public CommandContext<S> parse(StringReader input, S source) throws CommandSyntaxException {
        // Unlike brigadier, whose parse returns ParseResults and leaves errors to execute, this
        // parse throws at once and hands back a CommandContext.
        Map<String, Object> args = new LinkedHashMap<>();
        CommandNode<S> node = parseNodes(root, new StringReader(input), args, source);
        return new CommandContext<>(source, input.getString(), args, node.getCommand());
    }

    private CommandNode<S> parseNodes(CommandNode<S> node, StringReader original, Map<String, Object> args, S source) throws CommandSyntaxException {
        CommandSyntaxException error = null;
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) continue;
            StringReader reader = new StringReader(original);
            Map<String, Object> childArgs = new LinkedHashMap<>(args);
            try {
                child.parse(reader, childArgs);
                if (reader.canRead() && reader.peek() != ' ') throw EXPECTED_SEPARATOR.createWithContext(reader);
            } catch (CommandSyntaxException e) {
                error = e;
                continue;
            }
            if (!reader.canRead()) {
                if (child.getCommand() != null) {
                    args.putAll(childArgs);
                    return child;
                }
                error = UNKNOWN_COMMAND.createWithContext(reader);
                continue;
            }
            reader.skip();
            try {
                CommandNode<S> found = parseNodes(child, reader, childArgs, source);
                args.putAll(childArgs);
                return found;
            } catch (CommandSyntaxException e) {
                error = e;
            }
        }
        // When several children fail, this throws the last one's error, whereas brigadier throws a
        // child's error only when exactly one failed and otherwise unknown command or argument.
        if (error != null) throw error;
        throw (node == root ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT).createWithContext(original);
    }
}
