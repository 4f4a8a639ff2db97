/*
 * Game tests that load a one-quest book built from JSON fixtures, complete its first task for a
 * test player, and then claim through the same message parser a client would use. Each test checks
 * inventory counts, team reputation, tags or the remaining-reward flag after each claim. The
 * helpers build the quest JSON, complete, claim and count, and every test runs inside
 * TestScope.run. The steps go load, complete, claim in that order. The fixture id "r" links the
 * quest built in rewardQuest to the lookup in loaded.
 */
package lanverix.fabric.test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import lanverix.common.fabric.client.ClientChange;
import lanverix.common.fabric.quests.Quest;
import lanverix.common.fabric.quests.QuestLine;
import lanverix.common.fabric.team.RewardSetting;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_4516;
import net.minecraft.class_6302;
import net.minecraft.server.MinecraftServer;

/**
 * Checks that rewards are claimed only once, are kept when the inventory is full, need a valid choice,
 * and are shared inside a team as the reward setting says.
 */
public class RewardTests {

    /**
     * Every quest here is the checkbox fixture with id "r", so loaded can find it again. Fixed
     * rewards go under "reward" and choice rewards under "rewardchoice". An empty array means no
     * reward of that kind.
     */
    private static JsonObject rewardQuest(JsonArray rewards, JsonArray choices) {
        JsonObject quest = BookFixtures.checkboxQuest("r");
        quest.add("reward", rewards);
        quest.add("rewardchoice", choices);
        return quest;
    }

    /**
     * Arguments come in pairs: an item id string at even indexes and an int count at odd ones. For
     * example ("minecraft:diamond", 3, "minecraft:diamond", 2) gives two entries. An odd number of
     * arguments fails on i + 1, and swapped types fail on the casts.
     */
    private static JsonArray stacks(Object... itemAndCount) {
        JsonArray array = new JsonArray();
        for (int i = 0; i < itemAndCount.length; i += 2) {
            array.add(BookFixtures.stack((String) itemAndCount[i], (int) itemAndCount[i + 1]));
        }
        return array;
    }

    /**
     * Builds a single entry for the reputation "rep1", which is the key the tests read back with
     * getReputation.
     */
    private static JsonArray reputationReward(int amount) {
        JsonArray array = new JsonArray();
        JsonObject entry = new JsonObject();
        entry.addProperty("reputation", "rep1");
        entry.addProperty("value", amount);
        array.add(entry);
        return array;
    }

    /**
     * Only task 0 is completed, and the tests then expect the quest to have a reward. So the
     * fixture quest has to finish with that task alone.
     */
    private static void complete(Quest quest, class_3222 player) {
        quest.getTasks().get(0).completeTask(player.method_5667());
    }

    /**
     * The message carries the quest id as a string and the choice index, with -1 used when no
     * choice is made. It goes through CLAIM_QUEST.parse, so the same server-side checks as a real
     * claim decide the outcome.
     */
    private static void claim(Quest quest, class_3222 player, int choice) {
        JsonObject message = new JsonObject();
        message.addProperty("quest", quest.getQuestId().toString());
        message.addProperty("reward", choice);
        ClientChange.CLAIM_QUEST.parse(player, message.toString());
    }

    /**
     * Sums the matching item across the whole inventory returned by method_31548, not just one
     * slot.
     */
    private static int count(class_3222 player, class_1792 item) {
        return player.method_31548().method_18861(item);
    }

    /**
     * Returns null if the book did not load quest "r", and the first call on the quest would then
     * throw.
     */
    private static Quest loaded(QuestLine book) {
        return book.questSetsManager.quests.get(BookFixtures.id("r"));
    }

    /**
     * The same reward item listed twice is given in full, and claiming must not give the reward again.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void itemRewardsAreMergedAndClaimedOnce(class_4516 context) {
        TestScope.run(context, scope -> {
            QuestLine book = scope.loadBook(
                    BookFixtures.bookOf(rewardQuest(stacks("minecraft:diamond", 3, "minecraft:diamond", 2),
                                                    new JsonArray())));
            Quest quest = loaded(book);
            class_3222 player = TestTeams.player(context);

            // Claiming before the quest is completed must give nothing.
            claim(quest, player, -1);
            TestScope.equal(0, count(player, class_1802.field_8477), "Diamonds claimed before the quest is completed");

            complete(quest, player);
            TestScope.check(quest.hasReward(player.method_5667()), "The completed quest should have a reward to claim");

            // Both diamond entries are given, so 3 + 2 = 5.
            claim(quest, player, -1);
            TestScope.equal(5, count(player, class_1802.field_8477), "Diamonds after claiming");
            TestScope.check(!quest.hasReward(player.method_5667()), "There should be nothing left to claim");

            // A repeated claim must leave the count at 5.
            claim(quest, player, -1);
            TestScope.equal(5, count(player, class_1802.field_8477), "Diamonds after claiming again");
        });
    }

    /**
     * A reward that does not fit must not be claimed and must not be lost either, the player can free a slot
     * and claim again.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void fullInventoryKeepsTheReward(class_4516 context) {
        TestScope.run(context, scope -> {
            QuestLine book = scope.loadBook(BookFixtures.bookOf(rewardQuest(stacks("minecraft:diamond", 3),
                                                                             new JsonArray())));
            Quest quest = loaded(book);
            class_3222 player = TestTeams.player(context);
            complete(quest, player);

            // Fills every slot of field_7547 with a different item, so no slot there is left free
            // for the diamonds.
            for (int i = 0; i < player.method_31548().field_7547.size(); i++) {
                player.method_31548().field_7547.set(i, new class_1799(class_1802.field_8528));
            }
            claim(quest, player, -1);
            TestScope.equal(0, count(player, class_1802.field_8477), "Diamonds claimed with a full inventory");
            TestScope.check(quest.hasReward(player.method_5667()), "The reward should stay claimable");

            // Clears slot 0 with the empty-stack constant, so the 3 held-back diamonds now fit.
            player.method_31548().field_7547.set(0, class_1799.field_8037);
            claim(quest, player, -1);
            TestScope.equal(3, count(player, class_1802.field_8477), "Diamonds claimed after making room");
        });
    }

    /**
     * With a choice reward the chosen item must be given, and nothing must be given (without consuming the claim)
     * when the choice is not valid.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void choiceRewardNeedsAValidChoice(class_4516 context) {
        TestScope.run(context, scope -> {
            QuestLine book = scope.loadBook(BookFixtures.bookOf(rewardQuest(stacks("minecraft:diamond", 1),
                                                                             stacks("minecraft:iron_pickaxe", 1,
                                                                                    "minecraft:iron_axe", 1))));
            Quest quest = loaded(book);
            class_3222 player = TestTeams.player(context);
            complete(quest, player);

            // With two choices the valid indexes are 0 and 1, so neither -1 nor 2 is valid. Both
            // claims must also hold back the fixed diamond.
            claim(quest, player, -1);
            claim(quest, player, 2);
            TestScope.equal(0, count(player, class_1802.field_8477), "Diamonds claimed without a valid choice");
            TestScope.check(quest.hasReward(player.method_5667()), "The reward should stay claimable");

            // Index 1 picks the second entry of the choice list, and the fixed diamond must be
            // given along with it.
            claim(quest, player, 1);
            TestScope.equal(1, count(player, class_1802.field_8475), "The chosen item");
            TestScope.equal(0, count(player, class_1802.field_8403), "The item that was not chosen");
            TestScope.equal(1, count(player, class_1802.field_8477), "The fixed reward comes with the choice");
        });
    }

    /**
     * Reputation must be given to the team when the reward is claimed, and never twice.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void reputationRewardIsGivenOnce(class_4516 context) {
        TestScope.run(context, scope -> {
            JsonObject quest = rewardQuest(new JsonArray(), new JsonArray());
            quest.add("reputationrewards", reputationReward(50));
            QuestLine book = scope.loadBook(BookFixtures.bookOf(quest));
            Quest q = loaded(book);
            class_3222 player = TestTeams.player(context);

            complete(q, player);
            claim(q, player, -1);
            // The value is read from the player's team, which shows the reward goes to the team
            // rather than to the player.
            TestScope.equal(50, TestTeams.teamOf(player).getReputation("rep1"), "Reputation after claiming");

            claim(q, player, -1);
            TestScope.equal(50, TestTeams.teamOf(player).getReputation("rep1"),
                            "Reputation after claiming again");
        });
    }

    /**
     * Commands must be run with permission level 2, a command reward must not run commands that need a
     * higher level.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void commandRewardsRunWithPermissionLevel2(class_4516 context) {
        TestScope.run(context, scope -> {
            JsonObject quest = rewardQuest(new JsonArray(), new JsonArray());
            JsonArray commands = new JsonArray();
            // This command should succeed at level 2, and the tag it adds is the check that
            // command rewards ran at all.
            commands.add("tag @s add hqm_reward_test");
            // needs a higher permission level than 2
            commands.add("setidletimeout 7");
            quest.add("commandrewards", commands);
            QuestLine book = scope.loadBook(BookFixtures.bookOf(quest));
            Quest q = loaded(book);
            class_3222 player = TestTeams.player(context);
            MinecraftServer server = context.method_35943().method_8503();
            // The timeout is saved here and restored in finally, so a wrongly run command cannot
            // leave the server changed for later tests.
            int timeout = server.method_3862();

            try {
                complete(q, player);
                claim(q, player, -1);
                TestScope.check(player.method_5752().contains("hqm_reward_test"),
                                "The command of the reward should have been run for the player");
                // If the higher-level command had run, the timeout would read 7.
                TestScope.check(server.method_3862() != 7,
                                "Command rewards must not run commands that need a higher permission level");

                // remove the tag so that a second run of the command would show
                player.method_5738("hqm_reward_test");
                // The tag was removed just before, so a second claim that ran the commands again
                // would add it back.
                claim(q, player, -1);
                TestScope.check(!player.method_5752().contains("hqm_reward_test"),
                                "The command should not run again");
            } finally {
                server.method_3803(timeout);
            }
        });
    }

    /**
     * How rewards are shared inside a team is configured with the reward setting, and it must be followed
     * for every reward.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void teamsClaimRewardsByTheRewardSetting(class_4516 context) {
        TestScope.run(context, scope -> {
            // Each setting gets a fresh book and two fresh players, so claims from one round
            // cannot count in the next.
            for (RewardSetting setting : RewardSetting.values()) {
                JsonObject quest = rewardQuest(stacks("minecraft:diamond", 1), new JsonArray());
                quest.add("reputationrewards", reputationReward(50));
                QuestLine book = scope.loadBook(BookFixtures.bookOf(quest));
                Quest q = loaded(book);

                class_3222 alice = TestTeams.player(context);
                class_3222 bob = TestTeams.player(context);
                // Puts both players in one team using the reward setting of this round.
                TestTeams.squad("Squad", setting, alice.method_5667(), bob.method_5667());

                // Only alice completes the task, so bob's claim depends on the team sharing the
                // quest progress.
                complete(q, alice);
                // Alice claims first and bob second; every setting must still hand out the same
                // total.
                claim(q, alice, -1);
                claim(q, bob, -1);

                // The diamonds of both players are summed, so the check does not depend on which
                // of them received one.
                int diamondsGiven = count(alice, class_1802.field_8477) + count(bob, class_1802.field_8477);
                // With ALL each member gets the diamond, giving 2. Any other setting must give
                // exactly 1 for the team.
                TestScope.equal(setting == RewardSetting.ALL ? 2 : 1, diamondsGiven,
                                "Diamonds given to the team with the setting " + setting);
                // Reputation must be 50 under every setting, meaning it is given once per team and
                // not once per claim.
                TestScope.equal(50, TestTeams.teamOf(alice).getReputation("rep1"),
                                "The team gets the reputation once with the setting " + setting);
            }
        });
    }
}
