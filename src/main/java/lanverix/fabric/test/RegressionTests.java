/*
 * Game tests that load a fixture book inside TestScope.run, act through completeTask,
 * ClientChange.CLAIM_QUEST.parse, t.newLine or damage to the player, and read the results from
 * inventory slots, TestScope.registeredTaskCount or DeathStatsMessage.latest. The last test
 * instead checks that TestScope.run itself throws.
 */
package lanverix.fabric.test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import lanverix.common.fabric.client.ClientChange;
import lanverix.common.fabric.network.message.DeathStatsMessage;
import lanverix.common.fabric.quests.Quest;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_4512;
import net.minecraft.class_4516;
import net.minecraft.class_6302;

/**
 * Rules that once gave wrong results: a reward fills matching stacks before empty slots, a replaced quest line stops
 * listening to game events, a counted death sends the death statistics to the players, and a failed check without a
 * message fails its test.
 */
public class RegressionTests {
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void rewardFillsMatchingStacksBeforeEmptySlots(class_4516 helper) {
        TestScope.run(helper, t -> {
            JsonObject quest = BookFixtures.checkboxQuest("r");
            JsonArray reward = new JsonArray();
            reward.add(BookFixtures.stack("minecraft:dirt", 1));
            reward.add(BookFixtures.stack("minecraft:stone", 1));
            quest.add("reward", reward);
            Quest loaded = t.loadBook(BookFixtures.bookOf(quest)).questSetsManager.quests.get(BookFixtures.id("r"));
            class_3222 player = TestTeams.player(helper);
            loaded.getTasks().get(0).completeTask(player.method_5667());
            // Slot 0 is empty and slot 1 holds 63 dirt: the dirt goes to slot 1, which leaves slot 0 for the stone.
            List<class_1799> slots = player.method_31548().field_7547;
            // Slots from 2 up each get a stack of class_1802.field_8528, so only slots 0 and 1 can
            // take the reward; with other empty slots the stone could land elsewhere and the slot
            // 0 check would prove less.
            for (int i = 2; i < slots.size(); i++) slots.set(i, new class_1799(class_1802.field_8528));
            slots.set(1, new class_1799(class_1802.field_8831, 63));
            JsonObject claim = new JsonObject();
            claim.addProperty("quest", loaded.getQuestId().toString());
            // The claim reaches CLAIM_QUEST.parse as JSON text of the form {"quest": id}, with the
            // player as sender.
            ClientChange.CLAIM_QUEST.parse(player, claim.toString());
            // 63 + 1 dirt makes 64 in slot 1; had the dirt gone into the first empty slot, slot 0
            // would hold dirt and the stone would have no free slot.
            TestScope.equal(64, slots.get(1).method_7947(), "Dirt in its stack");
            TestScope.equal(1, slots.get(0).method_7947(), "Stone in the empty slot");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void replacedQuestLineStopsListening(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.questWithTask("q", 0, 0, BookFixtures.taskSamples().get("block_break").deepCopy())));
            // The count is taken while the block_break task's line is active, so the 0 after
            // newLine shows a drop to nothing, not a count that was zero all along.
            TestScope.check(TestScope.registeredTaskCount() > 0, "The task should listen while its line is active");
            t.newLine();
            TestScope.equal(0, TestScope.registeredTaskCount(), "Tasks listening after the line was replaced");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void deathSendsTheDeathStatistics(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            class_3222 player = TestTeams.player(helper);
            // Cleared before the damage so a message sent during loading cannot pass the check.
            DeathStatsMessage.latest = null;
            player.method_5643(player.method_48923().method_48830(), 1000);
            TestScope.check(DeathStatsMessage.latest != null && DeathStatsMessage.latest.data.contains(player.method_5667().toString()),
                    "The death statistics with the player's death should be sent");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void failedCheckWithoutAMessageFailsTheTest(class_4516 helper) {
        // An AssertionError with no message must still leave run as class_4512; catching it and
        // calling method_36036 marks the pass, and if run returns normally the method reaches
        // method_35995 instead.
        try {
            TestScope.run(helper, t -> {
                throw new AssertionError();
            });
        } catch (class_4512 failed) {
            helper.method_36036();
            return;
        }
        helper.method_35995("A failed check without a message was reported as passed");
    }
}
