// Stand-in for Brigadier's CommandNode: a node of the command tree (the dispatcher's root is a plain node).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final String name;
    private final Predicate<S> requirement;
    private Command<S> command;

    public CommandNode(String name, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.command = command;
        this.requirement = requirement;
    }

    public String getName() {
        return name;
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    // A child with a name already present is merged into the existing one.
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.putIfAbsent(node.name, node);
        if (existing != null) {
            if (node.command != null) {
                existing.command = node.command;
            }
            node.children.values().forEach(existing::addChild);
        }
    }
}
