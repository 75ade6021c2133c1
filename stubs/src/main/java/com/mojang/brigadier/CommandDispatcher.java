// Stand-in for brigadier's CommandDispatcher: registers command trees and runs a command line.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Parses the line (without its slash) through the usable nodes and runs the command found. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new LinkedHashMap<>();
        String[] error = {"Unknown or incomplete command: " + input};
        Command<S> command = find(root, new StringReader(input), source, arguments, error);
        if (command == null) {
            throw new CommandSyntaxException(error[0]);
        }
        return command.run(new CommandContext<>(source, arguments));
    }

    /**
     * Returns the first command found, trying literals before arguments and backtracking on
     * failure; brigadier instead tries only a literal whose word matches, else the arguments, and
     * keeps the best of the parses it finds.
     */
    private Command<S> find(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments,
            String[] error) {
        if (!reader.canRead()) {
            return node.getCommand();
        }
        if (node != root) {
            if (reader.peek() != ' ') {
                return null;
            }
            reader.skip();
        }
        int start = reader.getCursor();
        for (boolean literals : new boolean[] {true, false}) {
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode<S> != literals || !child.canUse(source)) {
                    continue;
                }
                try {
                    Object value = child.parse(reader);
                    if (child instanceof ArgumentCommandNode<S, ?>) {
                        arguments.put(child.getName(), value);
                    }
                    Command<S> found = find(child, reader, source, arguments, error);
                    if (found != null) {
                        return found;
                    }
                    arguments.remove(child.getName());
                } catch (CommandSyntaxException exception) {
                    if (!literals) {
                        error[0] = exception.getMessage();
                    }
                }
                reader.setCursor(start);
            }
        }
        return null;
    }
}
