/*
 * Game tests that run the hqm commands through TestCommands.run at a chosen permission level, then
 * check the command result, the global QuestingDataManager state, the quest edit flag or the
 * player's inventory. Every test first loads a book holding one checkbox quest "a" and takes a
 * player from TestTeams. The manager and the edit flag are shared singletons. A test that depends
 * on a starting mode therefore sets it first, with deactivate, activateHardcore or
 * setEditMode(false), instead of relying on what an earlier test left behind.
 */
package lanverix.fabric.test;

import lanverix.common.fabric.items.ModItems;
import lanverix.common.fabric.quests.Quest;
import lanverix.common.fabric.quests.QuestLine;
import lanverix.common.fabric.quests.QuestingData;
import lanverix.common.fabric.quests.QuestingDataManager;

import net.minecraft.class_3222;
import net.minecraft.class_4516;
import net.minecraft.class_6302;

/**
 * Checks that commands are run with the correct permissions, that unknown commands fail, and that each command does
 * what it should.
 */
public class CommandTests {
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void versionIsOpenToEveryone(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            class_3222 player = TestTeams.player(helper);

            // Level 0 is the lowest level used anywhere in this class, so the version subcommand
            // has to succeed with no permission at all.
            TestCommands.Result result = TestCommands.run(player, 0, "hqm version");
            TestScope.check(result.ok(), "The version command should work without permission: " + result.error());
            TestScope.check(result.said("hqm.message.version"), "The version should be told");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void commandsNeedTheirPermissionLevel(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            // Hardcore is switched on before the table runs. The lives entries come before "hqm
            // hardcore disable" in the table, so they run while hardcore is still on.
            QuestingDataManager.getInstance().activateHardcore();
            class_3222 player = TestTeams.player(helper);

            // Each command with the lowest permission level it should work at.
            Object[][] commands = {
                    {"hqm enable", 2},
                    {"hqm quest", 2},
                    {"hqm hardcore", 2},
                    {"hqm hardcore enable", 2},
                    {"hqm lives add @s 1", 2},
                    {"hqm lives remove @s 1", 2},
                    {"hqm hardcore disable", 2},
                    {"hqm op", 2},
                    {"hqm reset @s yes-this-is-really-what-i-want", 2},
                    {"hqm edit", 4}
            };

            // Each entry runs twice, first one level below its minimum and then at the minimum.
            // For example, "hqm edit" must fail at 3 and work at 4, and every level 2 entry must
            // fail at 1 and work at 2. Levels further below are never tried.
            for (Object[] command : commands) {
                String text = (String) command[0];
                // The cast unboxes the Integer stored in the table. A non-integer in the second
                // column throws ClassCastException here, and a non-string in the first column does
                // the same on the line above.
                int level = (int) command[1];
                TestCommands.Result tooLow = TestCommands.run(player, level - 1, text);
                TestScope.check(!tooLow.ok(), "'" + text + "' should not work with permission level " + (level - 1));
                TestCommands.Result enough = TestCommands.run(player, level, text);
                TestScope.check(enough.ok(), "'" + text + "' should work with permission level " + level + ": " + enough.error());
            }
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void unknownSubcommandsAreRejected(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            class_3222 player = TestTeams.player(helper);

            // Level 4 is the highest level the permission table asks for, so a failure here comes
            // from the command text and not from a missing permission.
            TestScope.check(!TestCommands.run(player, 4, "hqm nothing").ok(), "An unknown subcommand should fail");
            // "lives add" is a known subcommand, but it is given without its target and amount.
            TestScope.check(!TestCommands.run(player, 4, "hqm lives add").ok(), "A command with missing arguments should fail");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void enableActivatesQuestingAndHardcore(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            QuestingDataManager manager = QuestingDataManager.getInstance();
            // Both modes are switched off first so the first enable has something to activate, and
            // the check below confirms they start off.
            manager.deactivate();
            class_3222 player = TestTeams.player(helper);
            TestScope.check(!manager.isQuestActive() && !manager.isHardcoreActive(), "Both modes should be off");

            TestCommands.Result first = TestCommands.run(player, 2, "hqm enable");
            TestScope.check(manager.isQuestActive() && manager.isHardcoreActive(), "Both modes should be on");
            TestScope.check(first.said("hqm.message.questHardcore"), "The first time it should tell that the modes are activated");

            // The second run finds hardcore already on and must report that instead of the
            // activation message.
            TestCommands.Result second = TestCommands.run(player, 2, "hqm enable");
            TestScope.check(second.said("hqm.message.hardcoreAlreadyActivated"), "The second time it should tell that hardcore mode was on already");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void hardcoreCanBeSwitchedOnAndOff(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            class_3222 player = TestTeams.player(helper);
            QuestingDataManager manager = QuestingDataManager.getInstance();

            // Only the resulting state is checked here; the message of the bare "hardcore"
            // subcommand is not inspected.
            TestCommands.run(player, 2, "hqm hardcore");
            TestScope.check(manager.isHardcoreActive(), "'hardcore' should switch hardcore mode on");

            TestCommands.Result off = TestCommands.run(player, 2, "hqm hardcore disable");
            TestScope.check(!manager.isHardcoreActive(), "'hardcore disable' should switch hardcore mode off");
            TestScope.check(off.said("hqm.message.hardcoreDisabled"), "It should tell that hardcore mode is disabled");

            // After the disable above, "enable" must turn hardcore back on.
            TestCommands.run(player, 2, "hqm hardcore enable");
            TestScope.check(manager.isHardcoreActive(), "'hardcore enable' should switch hardcore mode on");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void questCommandActivatesQuesting(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            // Questing is switched off first so that the first "hqm quest" has to report an
            // activation rather than the already-activated message.
            QuestingDataManager.getInstance().deactivate();
            class_3222 player = TestTeams.player(helper);

            TestCommands.Result first = TestCommands.run(player, 2, "hqm quest");
            // described() is added to the failure text so that a wrong message shows what was
            // actually said.
            TestScope.check(first.said("hqm.message.questActivated"), "The first time it should tell that questing is activated, but said " + first.described());
            TestScope.check(QuestingDataManager.getInstance().isQuestActive(), "Questing mode should be on");

            // Running the same subcommand again must report that questing was already on.
            TestScope.check(TestCommands.run(player, 2, "hqm quest").said("hqm.message.questAlreadyActivated"), "The second time it should tell that it was activated already");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void editTogglesTheEditMode(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            class_3222 player = TestTeams.player(helper);
            // Edit mode is forced off first because "hqm edit" toggles it. The first run turns it
            // on and the second turns it off, each with its own message key.
            Quest.setEditMode(false);

            TestScope.check(TestCommands.run(player, 4, "hqm edit").said("hqm.command.editMode.enabled"), "It should tell that edit mode is enabled");
            TestScope.check(Quest.canQuestsBeEdited(), "Edit mode should be on");

            TestScope.check(TestCommands.run(player, 4, "hqm edit").said("hqm.command.editMode.disabled"), "It should tell that edit mode is disabled");
            TestScope.check(!Quest.canQuestsBeEdited(), "Edit mode should be off");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void resetNeedsTheConfirmationAndRemovesTheProgress(class_4516 helper) {
        TestScope.run(helper, t -> {
            QuestLine line = t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            // The quest is looked up in the line's questSetsManager.quests map by the id
            // BookFixtures gives to "a".
            Quest quest = line.questSetsManager.quests.get(BookFixtures.id("a"));

            class_3222 player = TestTeams.player(helper);
            QuestingData data = QuestingDataManager.getInstance().getQuestingData(player);
            // 7 is a marker count; after the reset the test only needs the lives to differ from
            // it.
            data.setRawLives(7);
            // The first task is completed for the key player.method_5667(). The check below
            // expects that to make the whole quest complete.
            quest.getTasks().get(0).completeTask(player.method_5667());

            // Without the long confirmation it should not reset anything.
            TestScope.check(!TestCommands.run(player, 2, "hqm reset @s").ok(), "Resetting needs the confirmation");
            TestScope.check(quest.isCompleted(player.method_5667()), "The progress is kept without the confirmation");

            // The long word is the confirmation argument; with it the same reset must succeed.
            TestCommands.Result result = TestCommands.run(player, 2, "hqm reset @s yes-this-is-really-what-i-want");
            TestScope.check(result.ok(), "Resetting should work: " + result.error());
            TestScope.check(!quest.isCompleted(player.method_5667()), "The progress should be removed");
            // The data is fetched from the manager again instead of reusing data, so the check
            // sees whatever the manager holds after the reset.
            TestScope.check(QuestingDataManager.getInstance().getQuestingData(player).getRawLives() != 7, "The lives should be reset");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void opCommandGivesTheOpBook(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            class_3222 player = TestTeams.player(helper);

            // The enabledBook count is asserted as 0 first so that a book already in the inventory
            // cannot make the later check pass. After one "hqm op", exactly one must be present.
            TestScope.equal(0, player.method_31548().method_18861(ModItems.enabledBook.get()), "OP books before");
            TestCommands.run(player, 2, "hqm op");
            TestScope.equal(1, player.method_31548().method_18861(ModItems.enabledBook.get()), "OP books after");
        });
    }
}
