// Stand-in for Minecraft's EntityArgumentType (class_2186), for players: @s, @a, @p or a player's name.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

public class class_2186 implements ArgumentType<String> {
    private static final SimpleCommandExceptionType NOT_FOUND = new SimpleCommandExceptionType(class_2561.method_43470("No player was found"));

    private class_2186() {
    }

    public static class_2186 method_9308() {
        return new class_2186();
    }

    // The selector as written: "@" and its letter, or a name.
    @Override
    public String parse(StringReader reader) {
        // Reads only "@" and one letter, so bracketed selector arguments, which the game parses,
        // are left unread; letters other than s, a and p end up looked up as a player name.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            return "@" + (reader.canRead() ? reader.read() : "");
        }
        return reader.readUnquotedString();
    }

    public static List<class_3222> method_9312(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        class_3324 players = source.method_9211().method_3760();
        String selector = context.getArgument(name, String.class);
        List<class_3222> found = switch (selector) {
            case "@s" -> Stream.ofNullable(source.method_44023()).toList();
            case "@a" -> List.copyOf(players.method_14571());
            case "@p" -> players.method_14571().stream()
                    .min(Comparator.comparingDouble(player -> player.method_19538().method_1025(source.method_9222()))).stream().toList();
            default -> Stream.ofNullable(players.method_14566(selector)).toList();
        };
        if (found.isEmpty()) throw NOT_FOUND.create();
        return found;
    }
}
