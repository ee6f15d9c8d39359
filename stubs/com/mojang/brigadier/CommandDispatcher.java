// Stand-in for Brigadier's CommandDispatcher: keeps the literal tree and runs a command line through it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) { root.then(command); }

    /** Walks the words down the tree and runs the last node's command; an unknown word or a node without one is refused. */
    public int execute(String input, S source) {
        LiteralArgumentBuilder<S> node = root;
        for (String word : input.trim().split(" +")) {
            node = node.children.get(word);
            // Brigadier throws CommandSyntaxException here; this stub throws
            // IllegalArgumentException.
            if (node == null) throw new IllegalArgumentException("Unknown command word: " + word);
        }
        if (node.command == null) throw new IllegalArgumentException("Incomplete command: " + input);
        return node.command.run(new CommandContext<>(source));
    }
}
