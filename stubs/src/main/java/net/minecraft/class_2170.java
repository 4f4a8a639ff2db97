// Stand-in for Minecraft's CommandManager (class_2170), with CommandManager.RegistrationEnvironment
// (class_2170.class_5364, here only DEDICATED): the dispatcher with the vanilla commands tag, setidletimeout and say.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Only tag, setidletimeout and say are registered; say prints to standard output rather than
 * broadcasting to players, tag reports success even when no player changed, where the game fails,
 * and method_44252 catches only syntax errors, while the game also reports other failures.
 */
public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170() {
        dispatcher.register(method_9247("tag").requires(source -> source.method_9259(2))
                .then(method_9244("targets", class_2186.method_9308())
                        .then(method_9247("add").then(method_9244("name", StringArgumentType.word()).executes(context -> tag(context, true))))
                        .then(method_9247("remove").then(method_9244("name", StringArgumentType.word()).executes(context -> tag(context, false))))));
        dispatcher.register(method_9247("setidletimeout").requires(source -> source.method_9259(3))
                .then(method_9244("minutes", IntegerArgumentType.integer(0)).executes(context -> {
                    int minutes = IntegerArgumentType.getInteger(context, "minutes");
                    context.getSource().method_9211().method_3803(minutes);
                    context.getSource().method_9226(() -> class_2561.method_43469("commands.setidletimeout.success", minutes), true);
                    return minutes;
                })));
        dispatcher.register(method_9247("say").requires(source -> source.method_9259(2))
                .then(method_9244("message", StringArgumentType.greedyString()).executes(context -> {
                    System.out.println("[" + context.getSource().method_9214() + "] " + StringArgumentType.getString(context, "message"));
                    return 1;
                })));
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<class_2168> method_9235() {
        return dispatcher;
    }

    public void method_44252(class_2168 source, String command) {
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }

    private static int tag(CommandContext<class_2168> context, boolean add) throws CommandSyntaxException {
        String name = StringArgumentType.getString(context, "name");
        int changed = 0;
        for (class_3222 player : class_2186.method_9312(context, "targets")) {
            if (add ? player.method_5780(name) : player.method_5738(name)) changed++;
        }
        String key = "commands.tag." + (add ? "add" : "remove") + ".success.multiple";
        int count = changed;
        context.getSource().method_9226(() -> class_2561.method_43469(key, name, count), true);
        return changed;
    }

    public enum class_5364 {
        field_25421
    }
}
