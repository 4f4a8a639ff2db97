/*
 * These game tests build small quest books from JSON fixtures and load each one into a new
 * QuestLine through TestScope. They then change completion for one fixed player id and check what
 * the Quest methods report for visibility, enablement, availability and completion. Helpers look
 * quests up by path, set quest or task completion flags directly, and fill a quest with checkbox
 * tasks. Some tests instead call completeTask, which runs the quest's own completion path. Later
 * tests remove quests from the loaded map while references to them remain, build a two-player team
 * for each reward setting, and drive time-based repeats with QuestTicker against the world's game
 * time, which is restored at the end.
 */
package lanverix.fabric.test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import lanverix.common.fabric.quests.Quest;
import lanverix.common.fabric.quests.QuestLine;
import lanverix.common.fabric.quests.QuestTicker;
import lanverix.common.fabric.quests.QuestingDataManager;
import lanverix.common.fabric.quests.data.QuestData;
import lanverix.common.fabric.quests.task.QuestTask;
import lanverix.common.fabric.team.PlayerEntry;
import lanverix.common.fabric.team.RewardSetting;
import lanverix.common.fabric.team.Team;
import lanverix.common.fabric.team.TeamManager;

import java.util.UUID;

import net.minecraft.class_3218;
import net.minecraft.class_4516;
import net.minecraft.class_5268;
import net.minecraft.class_6302;

/**
 * Tests for the quest state logic: availability, visibility, triggers,
 * requirements, links, completion and repeating.
 */
public class QuestLogicTests {

    /**
     * Most tests use this one id as the player whose quest and task data are read and changed.
     * Each test loads its own book, so the Quest objects holding that data are new in each test.
     */
    private static final UUID PLAYER = BookFixtures.id("player");

    // ---------------------------------------------------------------------
    // Generic quest availability/visibility
    // ---------------------------------------------------------------------

    private static Quest loaded(QuestLine line, String path) {
        // Quests are keyed by the id that BookFixtures.id builds from the fixture path. The check
        // below reports a failure naming the path when that id did not load.
        Quest quest = line.questSetsManager.quests.get(BookFixtures.id(path));
        TestScope.check(quest != null, "The quest " + path + " was not loaded");
        return quest;
    }

    private static void markCompleted(Quest quest, UUID player) {
        // Only the flag on the player's quest data changes. No task is touched and nothing else in
        // the quest runs, unlike completeTask, which the completion tests call for that reason.
        quest.getQuestData(player).completed = true;
    }

    private static void markTaskCompleted(Quest quest, int taskIndex, UUID player) {
        // The index must name an existing task of the quest. Like markCompleted, this sets one
        // flag and starts none of the quest's follow-up logic.
        quest.getTasks().get(taskIndex).getData(player).completed = true;
    }

    /**
     * Any "tasks" array already on the quest JSON is replaced, and the same object is returned so
     * calls can be nested. A count of zero leaves an empty array.
     */
    private static JsonObject withTasks(JsonObject quest, int taskCount) {
        JsonArray tasks = new JsonArray();
        for (int i = 0; i < taskCount; i++) {
            // A deep copy is added for each task so that every task element is its own object and
            // the shared checkbox sample is never changed through the quest JSON.
            tasks.add(BookFixtures.taskSamples().get("checkbox").deepCopy());
        }
        quest.add("tasks", tasks);
        return quest;
    }

    /**
     * The annotation registers the method as a game test that runs in the empty structure from the
     * Fabric gametest API; every test below uses the same setup.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void questWithoutRequirementsIsOpen(class_4516 helper) {
        TestScope.run(helper, t -> {
            QuestLine line = t.loadBook(BookFixtures.bookOf(
                    BookFixtures.checkboxQuest("a")));
            Quest quest = loaded(line, "a");

            // A single checkbox quest with no requirements, trigger or link should pass all three
            // checks and start out not completed.
            TestScope.check(quest.isVisible(PLAYER), "The quest should be visible");
            TestScope.check(quest.isEnabled(PLAYER), "The quest should be enabled");
            TestScope.check(quest.isAvailable(PLAYER), "The quest should be available");
            TestScope.check(!quest.isCompleted(PLAYER), "The quest should not be completed");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void questNeedsItsPrerequisite(class_4516 helper) {
        TestScope.run(helper, t -> {
            QuestLine line = t.loadBook(BookFixtures.bookOf(
                    BookFixtures.checkboxQuest("a"),
                    BookFixtures.requiring(BookFixtures.checkboxQuest("b"), "a")));
            Quest first = loaded(line, "a");
            Quest second = loaded(line, "b");

            // Visibility and enablement are checked separately here: a child whose only parent is
            // visible can be shown while it still cannot be done.
            TestScope.check(second.isVisible(PLAYER),
                    "A quest that is waiting for a visible quest should be visible");
            TestScope.check(!second.isEnabled(PLAYER),
                    "The quest should not be enabled before its prerequisite is completed");

            markCompleted(first, PLAYER);

            TestScope.check(second.isEnabled(PLAYER),
                    "The quest should be enabled when its prerequisite is completed");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void requiredParentCountIsRespected(class_4516 helper) {
        // Each row pairs a parentrequirement value with the expected enablement, written as 0 or
        // 1, after completing parent a and then parent b. For example, {2, 0, 1} means that one of
        // two parents is not enough, while both are.
        TestScope.run(helper, t -> {
            // {required parents, enabled after one parent, enabled after both parents}
            int[][] scenarios = {
                    {1, 1, 1},
                    {2, 0, 1},
                    {3, 0, 0}, // more than there are parents: never enabled
            };
            // A new book is loaded for each row. This gives the row new Quest objects, so flags
            // set on a and b in the previous row do not count.
            for (int[] scenario : scenarios) {
                JsonObject child = BookFixtures.requiring(
                        BookFixtures.checkboxQuest("c"), "a", "b");
                // The child lists two parents, a and b. This property sets how many of them must
                // be completed before the child is enabled.
                child.addProperty("parentrequirement", scenario[0]);

                QuestLine line = t.loadBook(BookFixtures.bookOf(
                        BookFixtures.checkboxQuest("a"),
                        BookFixtures.checkboxQuest("b"),
                        child));
                Quest a = loaded(line, "a");
                Quest b = loaded(line, "b");
                Quest c = loaded(line, "c");

                TestScope.check(!c.isEnabled(PLAYER),
                        "Requiring " + scenario[0] + " of 2: enabled without any parent completed");

                markCompleted(a, PLAYER);
                // The 0 or 1 in the row becomes the expected boolean. With {1, 1, 1}, completing a
                // alone must already enable c.
                TestScope.equal(scenario[1] == 1, c.isEnabled(PLAYER),
                        "Requiring " + scenario[0] + " of 2: enabled after one parent");

                markCompleted(b, PLAYER);
                TestScope.equal(scenario[2] == 1, c.isEnabled(PLAYER),
                        "Requiring " + scenario[0] + " of 2: enabled after both parents");
            }
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void linkedQuestsExcludeEachOther(class_4516 helper) {
        TestScope.run(helper, t -> {
            QuestLine line = t.loadBook(BookFixtures.bookOf(
                    BookFixtures.linking(BookFixtures.checkboxQuest("a"), "b"),
                    BookFixtures.checkboxQuest("b")));
            Quest first = loaded(line, "a");
            Quest second = loaded(line, "b");

            // Neither linked quest has been completed yet, so the link does not stop either of
            // them from being enabled.
            TestScope.check(first.isEnabled(PLAYER) && second.isEnabled(PLAYER),
                    "Both linked quests should be open at first");

            markCompleted(second, PLAYER);
            // After b completes, a must fail all three checks: it is not link-free, not enabled
            // and not visible.
            TestScope.check(!first.isLinkFree(PLAYER) && !first.isEnabled(PLAYER)
                            && !first.isVisible(PLAYER),
                    "The quest that is linked to a completed quest should be closed");

            // A new book gives new quests, because b in the old book is already completed. Only a
            // declares the link, so this part checks that completing a also closes b.
            line = t.loadBook(BookFixtures.bookOf(
                    BookFixtures.linking(BookFixtures.checkboxQuest("a"), "b"),
                    BookFixtures.checkboxQuest("b")));
            markCompleted(loaded(line, "a"), PLAYER);
            TestScope.check(!loaded(line, "b").isEnabled(PLAYER),
                    "The link works in both directions");
        });
    }

    // ---------------------------------------------------------------------
    // Triggers
    // ---------------------------------------------------------------------

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void questTriggerHidesTheQuestAndItsChildren(class_4516 helper) {
        TestScope.run(helper, t -> {
            JsonObject triggerQuest = BookFixtures.checkboxQuest("a");
            // With QUEST_TRIGGER the quest is hidden but still enabled. Its child is hidden too
            // until the trigger quest is completed.
            triggerQuest.addProperty("trigger", "QUEST_TRIGGER");

            QuestLine line = t.loadBook(BookFixtures.bookOf(
                    triggerQuest,
                    BookFixtures.requiring(BookFixtures.checkboxQuest("b"), "a")));
            Quest trigger = loaded(line, "a");
            Quest child = loaded(line, "b");

            TestScope.check(!trigger.isVisible(PLAYER),
                    "A quest trigger quest should not be visible");
            TestScope.check(trigger.isEnabled(PLAYER),
                    "A quest trigger quest can still be completed");
            TestScope.check(!child.isVisible(PLAYER),
                    "The child of a hidden quest should be hidden");

            markCompleted(trigger, PLAYER);
            TestScope.check(child.isVisible(PLAYER),
                    "The child should show up when the hidden quest is completed");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void taskTriggerShowsTheQuestAfterTheTasks(class_4516 helper) {
        TestScope.run(helper, t -> {
            // The quest has three checkbox tasks, and triggertasks is 2. It stays hidden until two
            // tasks are done: after task 0 it is still hidden, and after task 1 it shows. Task 2
            // never needs to be done.
            JsonObject quest = withTasks(BookFixtures.quest("a", 0, 0), 3);
            quest.addProperty("trigger", "TASK_TRIGGER");
            quest.addProperty("triggertasks", 2);

            QuestLine line = t.loadBook(BookFixtures.bookOf(quest));
            Quest sample = loaded(line, "a");

            TestScope.check(!sample.isVisible(PLAYER),
                    "Hidden until the tasks are completed");
            markTaskCompleted(sample, 0, PLAYER);
            TestScope.check(!sample.isVisible(PLAYER),
                    "Still hidden after the first of two tasks");
            markTaskCompleted(sample, 1, PLAYER);
            TestScope.check(sample.isVisible(PLAYER),
                    "Visible after the second task");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void antiTriggerShowsTheQuestWhenItCouldBeCompleted(class_4516 helper) {
        TestScope.run(helper, t -> {
            JsonObject antiTrigger = BookFixtures.requiring(
                    BookFixtures.checkboxQuest("b"), "a");
            // With ANTI_TRIGGER, b stays hidden while its prerequisite a is open and shows once a
            // is completed, which is the point at which b can be done.
            antiTrigger.addProperty("trigger", "ANTI_TRIGGER");

            QuestLine line = t.loadBook(BookFixtures.bookOf(
                    BookFixtures.checkboxQuest("a"),
                    antiTrigger));
            Quest openQuest = loaded(line, "a");
            Quest hidden = loaded(line, "b");

            TestScope.check(!hidden.isVisible(PLAYER),
                    "Hidden while the prerequisite is open");
            markCompleted(openQuest, PLAYER);
            TestScope.check(hidden.isVisible(PLAYER),
                    "Visible when the prerequisite is completed");
        });
    }

    // ---------------------------------------------------------------------
    // Stale references
    // ---------------------------------------------------------------------

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void linkToMissingQuestDoesNotBreakAvailability(class_4516 helper) {
        TestScope.run(helper, t -> {
            QuestLine line = t.loadBook(BookFixtures.bookOf(
                    BookFixtures.linking(BookFixtures.checkboxQuest("a"), "b"),
                    BookFixtures.checkboxQuest("b")));
            Quest first = loaded(line, "a");

            // The link exists, but the quest it points at is gone
            line.questSetsManager.quests.remove(BookFixtures.id("b"));

            // The result is thrown away. The test only needs this call to return while the linked
            // quest is gone.
            first.isEnabled(PLAYER);
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void requirementOfMissingQuestDoesNotBreakAddingRequirements(class_4516 helper) {
        TestScope.run(helper, t -> {
            QuestLine line = t.loadBook(BookFixtures.bookOf(
                    BookFixtures.checkboxQuest("a"),
                    BookFixtures.requiring(BookFixtures.checkboxQuest("b"), "a"),
                    BookFixtures.checkboxQuest("c")));
            Quest second = loaded(line, "b");

            // After this removal, b's requirement on a names a quest that is no longer in the map.
            line.questSetsManager.quests.remove(BookFixtures.id("a"));

            // A requirement is added on c, which is still loaded, while the old requirement on a
            // cannot be resolved.
            second.addRequirement(BookFixtures.id("c"));

            // The null check lets the search step over requirement entries that do not resolve to
            // a quest. Only a c entry counts.
            TestScope.check(second.getRequirements().stream()
                            .anyMatch(q -> q != null && q.getQuestId().equals(BookFixtures.id("c"))),
                    "The new requirement should be added");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void clearingLinksToMissingQuestsDoesNotThrow(class_4516 helper) {
        TestScope.run(helper, t -> {
            QuestLine line = t.loadBook(BookFixtures.bookOf(
                    BookFixtures.checkboxQuest("a"),
                    BookFixtures.requiring(BookFixtures.checkboxQuest("b"), "a"),
                    BookFixtures.linking(BookFixtures.checkboxQuest("c"), "d"),
                    BookFixtures.checkboxQuest("d"),
                    BookFixtures.linking(BookFixtures.checkboxQuest("e"), "f"),
                    BookFixtures.checkboxQuest("f")));
            Quest withMissingRequirement = loaded(line, "b");
            Quest withMissingLink = loaded(line, "c");
            Quest linkedFromRemoved = loaded(line, "f");

            // The target quests are removed without cleaning up the references
            line.questSetsManager.quests.remove(BookFixtures.id("a"));
            line.questSetsManager.quests.remove(BookFixtures.id("d"));
            line.questSetsManager.quests.remove(BookFixtures.id("e"));

            withMissingRequirement.clearRequirements();
            withMissingLink.clearOptionLinks();
            // Only the first two quests are checked for empty lists after clearing. For f, the
            // test only needs the clear call to return.
            linkedFromRemoved.clearOptionLinks();

            TestScope.equal(0, withMissingRequirement.getRequirements().size(),
                    "Requirements of the quest after clearing");
            TestScope.equal(0, withMissingLink.getOptionLinks().size(),
                    "Option links of the quest after clearing");
        });
    }

    // ---------------------------------------------------------------------
    // Completion and tasks
    // ---------------------------------------------------------------------

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void questIsCompletedWithItsLastTask(class_4516 helper) {
        TestScope.run(helper, t -> {
            QuestLine line = t.loadBook(BookFixtures.bookOf(
                    withTasks(BookFixtures.quest("a", 0, 0), 2)));
            Quest quest = loaded(line, "a");

            // completeTask runs the real completion path. With two tasks, finishing only the first
            // must leave the quest open.
            quest.getTasks().get(0).completeTask(PLAYER);
            TestScope.check(!quest.isCompleted(PLAYER),
                    "The quest should wait for the second task");

            quest.getTasks().get(1).completeTask(PLAYER);
            TestScope.check(quest.isCompleted(PLAYER),
                    "The quest should be completed with the second task");
            // Once completed, a quest with no repeat setting is no longer available.
            TestScope.check(!quest.isAvailable(PLAYER),
                    "A completed quest that does not repeat is not available anymore");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void completingAQuestCompletesChildrenThatAreDone(class_4516 helper) {
        TestScope.run(helper, t -> {
            // The task of "b" is done before "a" is completed, the task of "c" is not
            QuestLine line = t.loadBook(BookFixtures.bookOf(
                    BookFixtures.checkboxQuest("a"),
                    BookFixtures.requiring(BookFixtures.checkboxQuest("b"), "a"),
                    BookFixtures.requiring(BookFixtures.checkboxQuest("c"), "a")));
            Quest parent = loaded(line, "a");
            Quest done = loaded(line, "b");
            Quest notDone = loaded(line, "c");

            // b's only task is flagged done directly while b is still locked behind a. Completing
            // a's task through completeTask should then complete b as well. c, whose task is still
            // open, must stay incomplete.
            markTaskCompleted(done, 0, PLAYER);
            parent.getTasks().get(0).completeTask(PLAYER);

            TestScope.check(done.isCompleted(PLAYER),
                    "The child that had all its tasks done should be completed");
            TestScope.check(!notDone.isCompleted(PLAYER),
                    "The child that still has a task to do should not be completed");
        });
    }

    // ---------------------------------------------------------------------
    // Repeating
    // ---------------------------------------------------------------------

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void instantRepeatQuestStartsOverRightAway(class_4516 helper) {
        TestScope.run(helper, t -> {
            JsonObject quest = BookFixtures.checkboxQuest("a");
            JsonObject repeat = new JsonObject();
            // With INSTANT repeat, completing the quest should count it as completed, make it
            // available again and reset its task progress, all in the same call.
            repeat.addProperty("type", "INSTANT");
            quest.add("repeat", repeat);

            QuestLine line = t.loadBook(BookFixtures.bookOf(quest));
            Quest sample = loaded(line, "a");

            sample.getTasks().get(0).completeTask(PLAYER);
            TestScope.check(sample.isCompleted(PLAYER), "The quest should be counted as completed");
            TestScope.check(sample.isAvailable(PLAYER), "The quest should be available again");
            TestScope.check(!sample.getTasks().get(0).isCompleted(PLAYER),
                    "The progress of the task should be reset");
        });
    }

    // ---------------------------------------------------------------------
    // Rewards and teams
    // ---------------------------------------------------------------------

    private static Team squad(UUID owner, UUID member, RewardSetting setting) {
        // Creates a one-player team for the owner, gives it a fixed id and registers it with the
        // TeamManager instance before adding the member and setting the reward setting. Both
        // players' questing data are then pointed at this team and its progress is cleared, so
        // each call starts the team with no progress.
        Team team = Team.single(owner);
        team.setId(BookFixtures.id("squad"));
        TeamManager.getInstance().addTeam(team);
        team.setName("Squad");
        team.addPlayer(new PlayerEntry(member, true, false));
        team.setRewardSetting(setting);

        QuestingDataManager.getInstance().getQuestingData(owner).setTeam(team);
        QuestingDataManager.getInstance().getQuestingData(member).setTeam(team);
        team.clearProgress();

        return team;
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void rewardsAreUnlockedByTheRewardSetting(class_4516 helper) {
        TestScope.run(helper, t -> {
            UUID owner = BookFixtures.id("owner");
            UUID other = BookFixtures.id("member");

            // Every RewardSetting gets a new book and a new squad. For example, with two members
            // RANDOM should let exactly one of them claim, and every other setting should let both
            // claim.
            for (RewardSetting setting : RewardSetting.values()) {
                QuestLine line = t.loadBook(BookFixtures.bookOf(
                        BookFixtures.checkboxQuest("a")));
                squad(owner, other, setting);
                Quest quest = loaded(line, "a");

                // Only the owner completes the task. Both players' claim rights are then read from
                // the owner's data for this quest.
                quest.getTasks().get(0).completeTask(owner);
                QuestData questData = quest.getQuestData(owner);

                // Adds one for each of the two players whose reward can be claimed, giving 0, 1 or
                // 2.
                int claimable = (questData.canClaimPlayerReward(owner) ? 1 : 0)
                        + (questData.canClaimPlayerReward(other) ? 1 : 0);
                TestScope.equal(setting == RewardSetting.RANDOM ? 1 : 2, claimable,
                        "Members that can claim the reward with the setting " + setting);
            }
        });
    }

    // ---------------------------------------------------------------------
    // Time-based repeating (QuestTicker)
    // ---------------------------------------------------------------------

    private static JsonObject repeating(String path, String type, int hours) {
        JsonObject quest = BookFixtures.checkboxQuest(path);
        JsonObject repeat = new JsonObject();
        repeat.addProperty("type", type);
        // Days are fixed at 0, so the repeat period comes from the hours argument alone.
        repeat.addProperty("days", 0);
        repeat.addProperty("hours", hours);
        quest.add("repeat", repeat);
        return quest;
    }

    private static void finish(Quest quest, long hour) {
        // This sets up a quest as completed at the given hour, without running completeTask or the
        // quest's repeat logic. The quest is marked completed and unavailable, the hour is stored,
        // and the first task is flagged done so that a reset can be checked later.
        QuestData data = quest.getQuestData(PLAYER);
        data.completed = true;
        data.available = false;
        data.time = hour;
        markTaskCompleted(quest, 0, PLAYER);
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void intervalAndTimeQuestsRepeatWithTheGameTime(class_4516 helper) {
        TestScope.run(helper, t -> {
            QuestLine line = t.loadBook(BookFixtures.bookOf(
                    repeating("interval", "INTERVAL", 5),
                    repeating("time", "TIME", 2),
                    BookFixtures.checkboxQuest("plain")));
            Quest interval = loaded(line, "interval");
            Quest time = loaded(line, "time");
            Quest plain = loaded(line, "plain");

            // The returned data is not used; the call is made only for its effect on the manager.
            QuestingDataManager.getInstance().getQuestingData(PLAYER);
            finish(interval, 0);
            // The time quest is recorded as finished in hour 3. With its 2-hour delay it should
            // come back in hour 5, not in hour 4.
            finish(time, 3);
            finish(plain, 0);

            class_3218 world = helper.method_35943();
            // The world's properties are cast to the type that allows the time to be set. The
            // current time is saved so the finally block can put it back.
            class_5268 worldData = (class_5268) world.method_8401();
            long originalTime = worldData.method_188();
            QuestTicker ticker = new QuestTicker();
            try {
                // Hour 4 was played: not enough time for either quest yet
                worldData.method_29034(4 * 1000L);
                ticker.tick(world, false);

                TestScope.check(!interval.isAvailable(PLAYER),
                        "The interval quest repeats every 5 hours, not in hour 4");
                TestScope.check(!time.isAvailable(PLAYER),
                        "The time quest was completed in hour 3 and repeats after 2 hours, not in hour 4");

                // Hour 5 was played: the quests repeat, the plain one does not
                worldData.method_29034(5 * 1000L);
                ticker.tick(world, false);

                TestScope.check(interval.isAvailable(PLAYER),
                        "The interval quest should repeat in hour 5");
                // A repeat must also reset the task that finish flagged as done.
                TestScope.check(!interval.getTasks().get(0).isCompleted(PLAYER),
                        "The progress of the interval quest should be reset");
                TestScope.check(time.isAvailable(PLAYER),
                        "The time quest should repeat in hour 5");
                TestScope.check(!plain.isAvailable(PLAYER),
                        "A quest that does not repeat should stay completed");
            } finally {
                // Restores the saved world time, including when a check above fails.
                worldData.method_29034(originalTime);
            }
        });
    }

}
