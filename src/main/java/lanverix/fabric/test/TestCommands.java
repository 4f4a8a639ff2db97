package lanverix.fabric.test;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2165;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_3222;
import net.minecraft.class_7417;

/**
 * Runs the mod's Brigadier commands in the gametests and returns what the command reported.
 */
public final class TestCommands {

    private TestCommands() {}

    /**
     * What a command did: its result value, what it reported, and the error message if it failed.
     */
    public record Result(int value, List<class_2561> feedback, String error) {

        public boolean ok() {
            return error == null;
        }

        /** The reported messages, by their translation key when they have one, as plain text otherwise. */
        public String described() {
            return feedback.stream()
                .map(message -> {
                    class_7417 contents = message.method_10851();
                    // Translated messages are described by their key, so tests do not depend on
                    // the text of a language.
                    return contents instanceof class_2588 t ? t.method_11022() : message.getString();
                })
                .toList()
                .toString();
        }

        /** Whether a message with this translation key was reported. */
        public boolean said(String translationKey) {
            return feedback.stream().anyMatch(message -> {
                class_7417 contents = message.method_10851();
                return contents instanceof class_2588 t && t.method_11022().equals(translationKey);
            });
        }
    }

    /** Runs the command as the player, with the given permission level. */
    public static Result run(class_3222 player, int permissionLevel, String command) {
        List<class_2561> feedback = new ArrayList<>();
        // Every message sent to this source goes into the list that the Result gets. Messages sent
        // before a failure are kept too.
        class_2165 capture = new class_2165() {
            @Override
            public void method_43496(class_2561 message) {
                feedback.add(message);
            }

            @Override
            public boolean method_9200() {
                return true;
            }

            @Override
            public boolean method_9202() {
                return true;
            }

            @Override
            public boolean method_9201() {
                return false;
            }
        };
        class_2168 source = player.method_5671()
            .method_36321(capture)
            .method_9206(permissionLevel);
        CommandDispatcher<class_2168> dispatcher = player.field_13995.method_3734().method_9235();
        // Syntax errors and runtime errors both become a Result with value 0 and an error message,
        // instead of propagating. ok() is true only when no error was caught.
        try {
            return new Result(dispatcher.execute(command, source), feedback, null);
        } catch (CommandSyntaxException e) {
            return new Result(0, feedback, e.getMessage());
        } catch (RuntimeException e) {
            return new Result(0, feedback, e.toString());
        }
    }
}
