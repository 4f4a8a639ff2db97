/*
 * Builds the /hqm command tree with Brigadier and runs each branch against the questing data of
 * the active quest line. Branches built through admin need permission level 2 and edit needs 4,
 * while version needs none. Each handler reports through say and returns Brigadier's result count:
 * 1 for single actions, the number of players handled for lives and reset, and 0 when lives is
 * refused.
 */
package lanverix.common.fabric.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import lanverix.common.fabric.config.HQMConfig;
import lanverix.common.fabric.items.ModItems;
import lanverix.common.fabric.quests.Quest;
import lanverix.common.fabric.quests.QuestingData;
import lanverix.common.fabric.quests.QuestingDataManager;

import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * The /hqm command: version, the questing and hardcore modes, lives, the op book, resetting players and edit mode.
 */
public class CommandHandler {
    /**
     * The text that /hqm version reports.
     */
    public static final String VERSION = "1.0.0";

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // amount is parsed with a minimum of 1, so zero or negative amounts fail at parse time.
        // reset runs only with the long confirmation literal after the targets. A bare hardcore
        // and hardcore enable call the same handler.
        dispatcher.register(class_2170.method_9247("hqm")
                .then(class_2170.method_9247("version").executes(context -> say(context.getSource(), "hqm.message.version", VERSION)))
                .then(admin("enable").executes(context -> enable(context.getSource())))
                .then(admin("quest").executes(context -> quest(context.getSource())))
                .then(admin("hardcore").executes(context -> hardcore(context.getSource()))
                        .then(class_2170.method_9247("enable").executes(context -> hardcore(context.getSource())))
                        .then(class_2170.method_9247("disable").executes(context -> disableHardcore(context.getSource()))))
                .then(admin("lives")
                        .then(class_2170.method_9247("add").then(class_2170.method_9244("targets", class_2186.method_9308())
                                .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1)).executes(context -> lives(context, true)))))
                        .then(class_2170.method_9247("remove").then(class_2170.method_9244("targets", class_2186.method_9308())
                                .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1)).executes(context -> lives(context, false))))))
                .then(admin("op").executes(context -> op(context.getSource())))
                .then(admin("reset").then(class_2170.method_9244("targets", class_2186.method_9308())
                        .then(class_2170.method_9247("yes-this-is-really-what-i-want").executes(CommandHandler::reset))))
                .then(class_2170.method_9247("edit").requires(source -> source.method_9259(4)).executes(context -> edit(context.getSource()))));
    }

    /**
     * Sources below permission level 2 cannot use, or be offered, the node.
     */
    private static LiteralArgumentBuilder<class_2168> admin(String name) {
        return class_2170.method_9247(name).requires(source -> source.method_9259(2));
    }

    /**
     * Always returns 1, so handlers can end with return say(...).
     */
    private static int say(class_2168 source, String key, Object... args) {
        source.method_9226(() -> class_2561.method_43469(key, args), true);
        return 1;
    }

    /**
     * When hardcore is already active, this reports that and then still runs quest, whose result
     * is returned. For example, with hardcore on and questing off, the source gets two messages
     * and questing is activated.
     */
    private static int enable(class_2168 source) {
        QuestingDataManager manager = QuestingDataManager.getInstance();
        if (manager.isHardcoreActive()) {
            say(source, "hqm.message.hardcoreAlreadyActivated");
            return quest(source);
        }
        manager.activateHardcore();
        manager.activateQuest(true);
        return say(source, "hqm.message.questHardcore");
    }

    private static int quest(class_2168 source) {
        QuestingDataManager manager = QuestingDataManager.getInstance();
        if (manager.isQuestActive()) return say(source, "hqm.message.questAlreadyActivated");
        manager.activateQuest(true);
        return say(source, "hqm.message.questActivated");
    }

    /**
     * Leaves questing mode as it is.
     */
    private static int hardcore(class_2168 source) {
        QuestingDataManager manager = QuestingDataManager.getInstance();
        if (manager.isHardcoreActive()) return say(source, "hqm.message.hardcoreAlreadyActivated");
        manager.activateHardcore();
        return say(source, "hqm.message.hardcoreActivated");
    }

    /**
     * There is no check that hardcore was on; the message is sent either way.
     */
    private static int disableHardcore(class_2168 source) {
        QuestingDataManager.getInstance().deactivateHardcore();
        return say(source, "hqm.message.hardcoreDisabled");
    }

    /**
     * Refused with 0 outside hardcore mode. Otherwise each target gets the change and a report of
     * getLives read after it. The result is the number of targets, so two targets give 2.
     */
    private static int lives(CommandContext<class_2168> context, boolean add) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        if (!QuestingDataManager.getInstance().isHardcoreActive()) {
            source.method_9213(class_2561.method_43471("hqm.message.noHardcoreYet"));
            return 0;
        }
        int amount = IntegerArgumentType.getInteger(context, "amount");
        int changed = 0;
        for (class_3222 player : class_2186.method_9312(context, "targets")) {
            QuestingData data = QuestingDataManager.getInstance().getQuestingData(player);
            if (add) data.addLives(player, amount);
            else data.removeLives(player, amount);
            say(source, add ? "hqm.message.addLives" : "hqm.message.removeLives", amount, player.method_7334().getName(), data.getLives());
            changed++;
        }
        return changed;
    }

    /**
     * method_9207 is the call that can throw the declared CommandSyntaxException; on success the
     * source gets an enabled book.
     */
    private static int op(class_2168 source) throws CommandSyntaxException {
        source.method_9207().method_7270(new class_1799(ModItems.enabledBook.get()));
        return say(source, "hqm.message.opBook");
    }

    /**
     * Progress is cleared for each target's whole team, not only for the target. Lives are set to
     * DEFAULT_LIVES whether or not hardcore is on. Two targets in one team clear that team twice
     * and count 2.
     */
    private static int reset(CommandContext<class_2168> context) throws CommandSyntaxException {
        int changed = 0;
        for (class_3222 player : class_2186.method_9312(context, "targets")) {
            QuestingData data = QuestingDataManager.getInstance().getQuestingData(player);
            data.getTeam().clearProgress();
            data.setRawLives(HQMConfig.getInstance().Hardcore.DEFAULT_LIVES);
            say(context.getSource(), "hqm.message.reset", player.method_7334().getName());
            changed++;
        }
        return changed;
    }

    /**
     * Flips the global edit mode; the message reads the mode again after the flip, so it names the
     * new state.
     */
    private static int edit(class_2168 source) {
        Quest.setEditMode(!Quest.canQuestsBeEdited());
        return say(source, Quest.canQuestsBeEdited() ? "hqm.command.editMode.enabled" : "hqm.command.editMode.disabled");
    }
}
