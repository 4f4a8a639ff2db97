/*
 * Game tests that drive each quest task type to completion and check the progress it reports. Most
 * tests load a book through play(), which puts the task under test first in quest "q" and places a
 * player, then feed that task its trigger: a client request, a direct onUpdate call, an
 * EventTrigger event or a world action such as breaking, placing, taming or killing. Progress is
 * read back through the Play record, which looks up the player's team again on every call, so
 * changes made during a test are always seen. The string helpers items, part, fluidPart and
 * location build the task JSON, and everyTaskTypeHasACompletionTest ties the registered task types
 * to the TESTED set.
 */
package lanverix.fabric.test;

import com.google.gson.JsonObject;

import lanverix.common.fabric.blocks.ModBlocks;
import lanverix.common.fabric.client.ClientChange;
import lanverix.common.fabric.event.EventTrigger;
import lanverix.common.fabric.items.ModItems;
import lanverix.common.fabric.quests.Quest;
import lanverix.common.fabric.quests.QuestLine;
import lanverix.common.fabric.quests.QuestingData;
import lanverix.common.fabric.quests.QuestingDataManager;
import lanverix.common.fabric.quests.task.QuestTask;
import lanverix.common.fabric.quests.task.TaskType;
import lanverix.common.fabric.quests.task.icon.VisitLocationTask;
import lanverix.common.fabric.team.Team;
import lanverix.common.fabric.tileentity.AbstractBarrelBlockEntity;

import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1451;
import net.minecraft.class_1493;
import net.minecraft.class_1496;
import net.minecraft.class_1542;
import net.minecraft.class_1548;
import net.minecraft.class_1642;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_2985;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4516;
import net.minecraft.class_6302;
import net.minecraft.class_8779;
import net.minecraft.server.MinecraftServer;

/**
 * Each task type can be completed either by the client (a checkbox, for
 * example) or by a game event (a craft, a death, a kill).
 * All of those paths are tested here.
 *
 * TESTED lists every task type that has at least one of these tests. The test
 * {@link #everyTaskTypeHasACompletionTest} fails when a task type has no
 * entry there.
 */
public class TaskCompletionTests {

    /**
     * Every task type that has at least one completion test.
     */
    private static final Set<String> TESTED = Set.of(
            "checkbox", "consume", "craft", "location", "consume_qds", "detect", "kill",
            "tame", "death", "reputation", "reputation_kill", "advancement", "completion",
            "block_break", "block_place");

    /**
     * Bundles what one test needs: the loaded quest line, quest "q", its first task and the
     * player. team() and ratio() query the questing data on each call rather than holding a copy,
     * so reputation set through team() and progress recorded by events are read in their current
     * state.
     */
    private record Play(QuestLine line, Quest quest, QuestTask<?> task, class_3222 player) {
        /**
         * The player's UUID is the key that isCompleted is queried with throughout these tests.
         */
        UUID id() {
            return player.method_5667();
        }

        Team team() {
            return QuestingDataManager.getInstance().getQuestingData(player).getTeam();
        }

        float ratio() {
            return task.getCompletedRatio(team());
        }

        /**
         * Compares with a tolerance of 0.01 because the expected ratios are floats such as 5f / 8.
         * ratio() is evaluated a second time to build the message text.
         */
        void expectRatio(float expected, String message) {
            TestScope.check(Math.abs(ratio() - expected) < 0.01f,
                    message + ": expected progress " + expected + " but was " + ratio());
        }
    }

    /**
     * Loads a book whose quest "q" holds the given task, along with any other
     * quests, and places a mock player in the test structure.
     */
    private static Play play(TestScope t, JsonObject task, JsonObject... otherQuests) {
        // Quest "q" goes first at grid position 0, 0 and any extra quests follow in the given
        // order; with no extra quests the array has length 1 and arraycopy copies nothing.
        JsonObject[] quests = new JsonObject[otherQuests.length + 1];
        quests[0] = BookFixtures.questWithTask("q", 0, 0, task);
        System.arraycopy(otherQuests, 0, quests, 1, otherQuests.length);
        QuestLine line = t.loadBook(BookFixtures.bookOf(quests));
        // The quest is found under the id BookFixtures derives from the name "q", the same name
        // questWithTask was given.
        Quest quest = line.questSetsManager.quests.get(BookFixtures.id("q"));
        class_3222 player = t.helper().method_51891();
        // The relative point 1.5, 1, 1.5 is converted to world coordinates; the location tests
        // compute their "here" from the same point, so the player starts inside the first
        // location's radius.
        player.method_33574(t.helper().method_35978(new class_243(1.5, 1, 1.5)));
        // Only the first task of quest "q" is tested; each test passes a single task definition.
        return new Play(line, quest, quest.getTasks().get(0), player);
    }

    /**
     * Example: items("consume", part("minecraft:bread", 5), "items") gives {"type":
     * "lanverix:consume", "items": [...]} holding that one part. The key differs by type
     * (block_break uses "blocks"), and list may hold several parts joined by commas, as in the
     * detect test.
     */
    private static JsonObject items(String type, String list, String key) {
        return BookFixtures.json("{\"type\": \"lanverix:" + type + "\", \"" + key + "\": [" + list + "]}");
    }

    /**
     * The stack's Count is fixed at 1; the amount the task asks for is the separate required
     * field.
     */
    private static String part(String item, int required) {
        return "{\"item\": {\"id\": \"" + item + "\", \"Count\": 1}, \"required\": " + required + "}";
    }

    /**
     * The amount comes from required; these tests treat 81000 as one bucket, so 81000 * 3 asks for
     * three buckets and 81000 / 2 for half of one. The volume fraction is fixed at 1/1.
     */
    private static String fluidPart(String fluid, long required) {
        return "{\"fluid\": {\"fluid\": \"" + fluid + "\", \"volume\": {\"n\": 1, \"d\": 1}}, \"required\": " + required + "}";
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void everyTaskTypeHasACompletionTest(class_4516 helper) {
        TestScope.run(helper, t -> {
            // Data names carry the "lanverix:" prefix, which is removed so they match the plain
            // names in TESTED; for example "lanverix:block_break" becomes "block_break".
            Set<String> registered = TaskType.values().stream()
                    .map(taskType -> taskType.toDataName().replace("lanverix:", ""))
                    .collect(Collectors.toSet());
            // Only one direction is checked: a name in TESTED that matches no registered type
            // causes no failure.
            for (String type : registered) {
                TestScope.check(TESTED.contains(type),
                        "The task type " + type + " has no completion test. Add one to TaskCompletionTests and list it in TESTED.");
            }
        });
    }

    // A task the client completes itself.

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void checkboxIsCompletedByTheClient(class_4516 helper) {
        TestScope.run(helper, t -> {
            Play play = play(t, BookFixtures.taskSamples().get("checkbox"));

            // The request names the quest by its id string and the task by its index within that
            // quest, 0 for the first and only task.
            JsonObject request = new JsonObject();
            request.addProperty("quest", play.quest().getQuestId().toString());
            request.addProperty("task", 0);
            // The request is parsed with the player passed in, so the checkbox is ticked for that
            // player's UUID.
            ClientChange.COMPLETE_CHECKBOX_TASK.parse(play.player(), request.toString());

            TestScope.check(play.task().isCompleted(play.id()), "The checkbox task should be completed");
            // Quest "q" has only this task, so completing it also completes the quest.
            TestScope.check(play.quest().isCompleted(play.id()), "The quest should be completed");
        });
    }

    // Items that are taken when the task is completed.

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void consumeTakesItemsFromTheInventory(class_4516 helper) {
        TestScope.run(helper, t -> {
            Play play = play(t, items("consume", part("minecraft:bread", 5), "items"));
            play.player().method_31548().method_7394(new class_1799(class_1802.field_8229, 3));

            // onUpdate is called directly; nothing else hands items in during this test. With 3 of
            // the 5 bread held, all 3 are taken and progress becomes 3 / 5 = 0.6.
            play.task().onUpdate(play.player());

            play.expectRatio(3f / 5, "After 3 of 5");
            TestScope.equal(0, play.player().method_31548().method_18861(class_1802.field_8229), "Bread left in the inventory");
            TestScope.check(!play.task().isCompleted(play.id()), "Not completed with 3 of 5");

            // 4 more are held while only 2 are still needed; the task takes 2 and the other 2
            // stay, which the check below expects.
            play.player().method_31548().method_7394(new class_1799(class_1802.field_8229, 4));
            play.task().onUpdate(play.player());

            TestScope.check(play.task().isCompleted(play.id()), "Completed with 7 of 5");
            TestScope.equal(2, play.player().method_31548().method_18861(class_1802.field_8229),
                    "The bread that was not needed stays in the inventory");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void consumeTakesFluidFromBuckets(class_4516 helper) {
        TestScope.run(helper, t -> {
            // Asks for three buckets of water, 81000 each.
            Play play = play(t, items("consume", fluidPart("minecraft:water", 81000 * 3), "items"));
            class_1661 inventory = play.player().method_31548();
            // The lava bucket sits between the two water buckets, so the scan has to skip a filled
            // bucket of the wrong fluid and keep going.
            inventory.method_7394(new class_1799(class_1802.field_8705));
            inventory.method_7394(new class_1799(class_1802.field_8187)); // lava, must not be taken
            inventory.method_7394(new class_1799(class_1802.field_8705));

            // Each water bucket handed in is left behind as an empty bucket, so this call leaves 2
            // empty buckets and progress at 2 / 3.
            play.task().onUpdate(play.player());

            play.expectRatio(2f / 3f, "After 2 of 3 water buckets");
            TestScope.equal(2, inventory.method_18861(class_1802.field_8550), "Empty buckets after handing in");
            TestScope.equal(0, inventory.method_18861(class_1802.field_8705), "Water buckets left");
            TestScope.equal(1, inventory.method_18861(class_1802.field_8187), "The lava bucket is not taken");

            // The third bucket covers the last 81000, giving 3 empty buckets in all.
            inventory.method_7394(new class_1799(class_1802.field_8705));
            play.task().onUpdate(play.player());

            TestScope.check(play.task().isCompleted(play.id()), "Completed with 3 of 3 water buckets");
            TestScope.equal(3, inventory.method_18861(class_1802.field_8550), "Empty buckets after completing");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void consumeEmptiesABucketForLessThanABucket(class_4516 helper) {
        TestScope.run(helper, t -> {
            // Half a bucket of water.
            Play play = play(t, items("consume", fluidPart("minecraft:water", 81000 / 2), "items"));
            class_1661 inventory = play.player().method_31548();
            inventory.method_7394(new class_1799(class_1802.field_8705));

            // A full bucket holds more than the 40500 needed, yet the whole bucket is emptied and
            // the task completes; the test expects no partly filled bucket.
            play.task().onUpdate(play.player());

            TestScope.check(play.task().isCompleted(play.id()), "Completed with half a bucket required");
            TestScope.equal(1, inventory.method_18861(class_1802.field_8550), "The bucket is emptied");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void consumeIgnoresOtherItems(class_4516 helper) {
        TestScope.run(helper, t -> {
            Play play = play(t, items("consume", part("minecraft:bread", 5), "items"));
            // Nine of an item the task does not list are given, so progress must stay at 0 and
            // none may be removed.
            play.player().method_31548().method_7394(new class_1799(class_1802.field_8279, 9));

            play.task().onUpdate(play.player());

            play.expectRatio(0, "With only apples");
            TestScope.equal(9, play.player().method_31548().method_18861(class_1802.field_8279), "Apples left in the inventory");
        });
    }

    // The task is completed by its own event.

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void craftingCountsCraftedItems(class_4516 helper) {
        TestScope.run(helper, t -> {
            Play play = play(t, items("craft", part("minecraft:stick", 8), "items"));

            // onCrafting receives the crafted stack and its count is what gets added, so a stack
            // of 5 gives 5 / 8 = 0.625.
            EventTrigger.instance().onCrafting(play.player(), new class_1799(class_1802.field_8600, 5));

            play.expectRatio(5f / 8, "After crafting 5 of 8");

            // Other items do not count.
            EventTrigger.instance().onCrafting(play.player(), new class_1799(class_1802.field_8810, 20));
            play.expectRatio(5f / 8, "Crafting something else");

            // The last 3 bring the total to exactly 8 of 8.
            EventTrigger.instance().onCrafting(play.player(), new class_1799(class_1802.field_8600, 3));
            TestScope.check(play.task().isCompleted(play.id()), "Completed after crafting 8");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void detectCountsItemsWithoutTakingThem(class_4516 helper) {
        TestScope.run(helper, t -> {
            // Two parts needing 16 and 1 items, 17 in all.
            Play play = play(t, items("detect", part("minecraft:iron_ingot", 16) + "," + part("minecraft:diamond", 1), "items"));
            play.player().method_31548().method_7394(new class_1799(class_1802.field_8620, 16));

            play.task().onUpdate(play.player());

            // 16 / 17 means progress sums items across all parts; averaging the parts would give
            // (1 + 0) / 2 = 0.5 instead.
            play.expectRatio(16f / 17, "With the iron but no diamond");

            play.player().method_31548().method_7394(new class_1799(class_1802.field_8477));
            play.task().onUpdate(play.player());

            TestScope.check(play.task().isCompleted(play.id()), "Completed with all items");
            TestScope.equal(16, play.player().method_31548().method_18861(class_1802.field_8620),
                    "The items are only counted, not taken");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void detectCountsPickedUpItems(class_4516 helper) {
        TestScope.run(helper, t -> {
            Play play = play(t, items("detect", part("minecraft:iron_ingot", 2), "items"));

            // The item entity is created at the player's position holding the 2 ingots the task
            // needs, then added to the world before the player is made to touch it.
            class_1542 item = new class_1542(helper.method_35943(), play.player().method_23317(),
                    play.player().method_23318(), play.player().method_23321(), new class_1799(class_1802.field_8620, 2));
            item.method_6975();
            helper.method_35943().method_8649(item);
            item.method_5694(play.player());

            // No onUpdate or EventTrigger call is made here, so completion has to come from the
            // pickup path itself.
            TestScope.check(play.task().isCompleted(play.id()), "Picking up the items should complete the task");
        });
    }

    /**
     * The delivery system takes the items for its task. Items that were not
     * needed stay in the delivered stack.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void deliverySystemTakesItemsForItsTask(class_4516 helper) {
        TestScope.run(helper, t -> {
            Play play = play(t, items("consume_qds", part("minecraft:cobblestone", 5), "items"));

            // A relative position: placing the barrel and reading its block entity take it as is,
            // while the interaction below converts it with method_36052.
            class_2338 pos = new class_2338(3, 1, 3);
            helper.method_35984(pos, ModBlocks.blockBarrel.get());
            AbstractBarrelBlockEntity barrel = (AbstractBarrelBlockEntity) helper.method_36014(pos);

            // The barrel binds to whichever quest and task index the player has selected, so both
            // are set before the interaction.
            QuestingData data = QuestingDataManager.getInstance().getQuestingData(play.player());
            data.selectedQuestId = play.quest().getQuestId();
            data.selectedTask = 0;

            // Right-clicking the barrel with the quest book binds it to the selected task.
            play.player().method_6122(class_1268.field_5808, new class_1799(ModItems.book.get()));
            // The interaction is invoked on the block state directly, with the book from the main
            // hand and a hit on the barrel's top face at its center.
            helper.method_35943().method_8320(helper.method_36052(pos))
                    .method_55780(play.player().method_5998(class_1268.field_5808), helper.method_35943(),
                            play.player(), class_1268.field_5808,
                            new class_3965(class_243.method_24953(helper.method_36052(pos)), class_2350.field_11036,
                                    helper.method_36052(pos), false));
            // An identity comparison: the barrel must hold the same task object the loaded book
            // created.
            TestScope.check(barrel.getCurrentTask() == play.task(), "The delivery system should be bound to the selected task");

            // Items the task does not need are not taken.
            class_1799 wrong = new class_1799(class_1802.field_8831, 4);
            // Slot 0 is probed with 4 of an item the task does not list; it has to be refused.
            TestScope.check(!barrel.method_5437(0, wrong), "Items that the task does not need are not accepted");

            class_1799 delivery = new class_1799(class_1802.field_20412, 3);
            TestScope.check(barrel.method_5437(0, delivery), "Items that the task needs are accepted");
            // Setting the stack into slot 0 is what hands the items in: 3 of 5 gives 0.6.
            barrel.method_5447(0, delivery);
            play.expectRatio(3f / 5, "After delivering 3 of 5");

            // More than needed is delivered at once. The rest stays in the stack.
            class_1799 rest = new class_1799(class_1802.field_20412, 4);
            // Only 2 more are needed, so 2 are taken out of the 4 and the rest stays in this same
            // stack object, whose count is read below.
            barrel.method_5447(0, rest);
            TestScope.check(play.task().isCompleted(play.id()), "Completed after delivering 7 of 5");
            TestScope.equal(2, rest.method_7947(), "The items that were not needed are left in the delivery");

            // A completed task accepts no more items.
            TestScope.check(!barrel.method_5437(0, new class_1799(class_1802.field_20412)), "A completed task accepts no more items");
        });
    }

    // Game events.

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void breakingBlocksIsCounted(class_4516 helper) {
        TestScope.run(helper, t -> {
            // This type lists its blocks under the "blocks" key rather than "items".
            Play play = play(t, items("block_break", part("minecraft:stone", 2), "blocks"));

            class_2338 first = new class_2338(3, 1, 3);
            class_2338 second = new class_2338(4, 1, 3);
            class_2338 other = new class_2338(5, 1, 3);
            helper.method_35984(first, class_2246.field_10340);
            helper.method_35984(second, class_2246.field_10340);
            // The third block is of another kind, so breaking it must not count.
            helper.method_35984(other, class_2246.field_10566);

            // Breaking goes through the player's field_13974 with world coordinates, so each
            // relative position is converted first. The other block is broken first, so a wrong
            // match would show as progress above 0.
            play.player().field_13974.method_14266(helper.method_36052(other));
            play.expectRatio(0, "After breaking dirt");

            play.player().field_13974.method_14266(helper.method_36052(first));
            // One of two stones: 1 / 2 = 0.5.
            play.expectRatio(0.5f, "After breaking one stone");

            play.player().field_13974.method_14266(helper.method_36052(second));
            TestScope.check(play.task().isCompleted(play.id()), "Completed after breaking two stones");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void placingBlocksIsCountedOnce(class_4516 helper) {
        TestScope.run(helper, t -> {
            Play play = play(t, items("block_place", part("minecraft:bricks", 4), "items"));

            class_2338 ground = new class_2338(3, 1, 3);
            // The brick is placed against the top of this block, so a block has to be there first.
            helper.method_35984(ground, class_2246.field_10340);
            class_2338 absolute = helper.method_36052(ground);

            // 8 bricks are held although 4 are needed; only one placement is made.
            play.player().method_6122(class_1268.field_5808, new class_1799(class_1802.field_20390, 8));
            // The hit point is the block's center raised by 0.5 on the upper face, so the brick
            // lands on the block above absolute.
            play.player().field_13974.method_14262(play.player(), helper.method_35943(),
                    play.player().method_5998(class_1268.field_5808), class_1268.field_5808,
                    new class_3965(class_243.method_24953(absolute).method_1031(0D, 0.5D, 0D),
                            class_2350.field_11036, absolute, false));

            // Checks that the placement really happened, so a ratio of 0 below cannot come from a
            // failed placement.
            TestScope.check(helper.method_35943().method_8320(absolute.method_10084()).method_27852(class_2246.field_10104),
                    "A brick should have been placed");
            // A single place is only counted once.
            play.expectRatio(1f / 4, "After placing one of four bricks");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void killingMobsIsCounted(class_4516 helper) {
        TestScope.run(helper, t -> {
            // Only zombies count, two of them.
            Play play = play(t, BookFixtures.json("{\"type\": \"lanverix:kill\", \"mobs\": [{\"mob\": \"minecraft:zombie\", \"kills\": 2}]}"));
            class_3222 player = play.player();

            class_1548 creeper = helper.method_36009(class_1299.field_6046, new class_2338(3, 1, 3));
            // 1000 damage from a source tied to the player, so the creeper dies from this one call
            // and the kill is credited to the player but matches no part.
            creeper.method_5643(player.method_48923().method_48802(player), 1000);
            play.expectRatio(0, "After killing a creeper");

            class_1642 zombie = helper.method_36009(class_1299.field_6051, new class_2338(3, 1, 4));
            zombie.method_5643(player.method_48923().method_48802(player), 1000);
            play.expectRatio(0.5f, "After killing one zombie");

            // Mobs that were not killed by the player do not count.
            class_1642 unrelated = helper.method_36009(class_1299.field_6051, new class_2338(4, 1, 3));
            // This damage source is not tied to the player, so this death must not be credited.
            unrelated.method_5643(player.method_48923().method_48830(), 1000);
            play.expectRatio(0.5f, "A zombie that was not killed by the player");

            class_1642 second = helper.method_36009(class_1299.field_6051, new class_2338(4, 1, 4));
            second.method_5643(player.method_48923().method_48802(player), 1000);
            // The second credited zombie makes 2 of 2.
            TestScope.check(play.task().isCompleted(play.id()), "Completed after killing two zombies");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void tamingAnimalsIsCounted(class_4516 helper) {
        TestScope.run(helper, t -> {
            // Tame parts are listed under "part" with "tame" and "tames" keys.
            Play play = play(t, BookFixtures.json("{\"type\": \"lanverix:tame\", \"part\": [{\"tame\": \"minecraft:wolf\", \"tames\": 2}]}"));

            class_1451 cat = helper.method_36009(class_1299.field_16281, new class_2338(3, 1, 3));
            // The cat is tamed by the same player but is not a wolf, so progress stays 0.
            cat.method_6170(play.player());
            play.expectRatio(0, "After taming a cat");

            class_1493 first = helper.method_36009(class_1299.field_6055, new class_2338(3, 1, 4));
            first.method_6170(play.player());
            play.expectRatio(0.5f, "After taming one wolf");

            class_1493 second = helper.method_36009(class_1299.field_6055, new class_2338(4, 1, 3));
            second.method_6170(play.player());
            TestScope.check(play.task().isCompleted(play.id()), "Completed after taming two wolves");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void tamingAnyHorseIsCounted(class_4516 helper) {
        TestScope.run(helper, t -> {
            // The abstracthorse id has to match more than one entity type: the test expects a
            // horse and a donkey to count, but not a wolf.
            Play play = play(t, BookFixtures.json("{\"type\": \"lanverix:tame\", \"part\": [{\"tame\": \"minecraft:abstracthorse\", \"tames\": 2}]}"));

            class_1493 wolf = helper.method_36009(class_1299.field_6055, new class_2338(3, 1, 3));
            wolf.method_6170(play.player());
            play.expectRatio(0, "After taming a wolf");

            class_1496 horse = helper.method_36009(class_1299.field_6139, new class_2338(3, 1, 4));
            // The horse and donkey are tamed through method_6752 rather than the method_6170 used
            // for the wolf, so both calls are expected to reach the task.
            horse.method_6752(play.player());
            play.expectRatio(0.5f, "After taming a horse");

            class_1496 donkey = helper.method_36009(class_1299.field_6067, new class_2338(4, 1, 3));
            donkey.method_6752(play.player());
            TestScope.check(play.task().isCompleted(play.id()), "Completed after taming a horse and a donkey");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void deathsAreCounted(class_4516 helper) {
        TestScope.run(helper, t -> {
            // Counts the player's own deaths; 2 are required.
            Play play = play(t, BookFixtures.json("{\"type\": \"lanverix:death\", \"deaths\": 2}"));
            class_3222 player = play.player();

            // The death is reported straight to EventTrigger without the player really dying; the
            // damage source is not tied to any player.
            EventTrigger.instance().onLivingDeath(player, player.method_48923().method_48830());
            play.expectRatio(0.5f, "After one death");
            TestScope.check(!play.task().isCompleted(play.id()), "Not completed after one of two deaths");

            EventTrigger.instance().onLivingDeath(player, player.method_48923().method_48830());
            TestScope.check(play.task().isCompleted(play.id()), "Completed after two deaths");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void visitingLocationsIsCounted(class_4516 helper) {
        TestScope.run(helper, t -> {
            // The same relative point play() moves the player to, taken as a block position.
            class_2338 here = class_2338.method_49638(helper.method_35978(new class_243(1.5, 1, 1.5)));
            // Kept quoted because location() writes the dimension into the JSON as is.
            String dimension = "\"minecraft:overworld\"";
            // Radius 5, so only the first is within reach from here.
            String parts = location(here, 5, dimension)
                    + "," + location(here.method_10069(1000, 0, 1000), 5, dimension)
                    + "," + location(here, 5, "\"minecraft:the_nether\"");
            Play play = play(t, BookFixtures.json("{\"type\": \"lanverix:location\", \"locations\": [" + parts + "]}"));

            // At the start only the first part is within its radius of 5 of the player, giving 1 /
            // 3.
            EventTrigger.instance().onPlayerTick(play.player());
            play.expectRatio(1f / 3, "At the first location");

            // Moving 1000 blocks along both x and z puts the player on the second part; the first
            // stays visited, giving 2 / 3.
            play.player().method_33574(class_243.method_24955(here.method_10069(1000, 0, 1000)));
            EventTrigger.instance().onPlayerTick(play.player());
            play.expectRatio(2f / 3, "At the second location");
            // The nether part is never reached, since the player stays in the overworld.
            TestScope.check(!play.task().isCompleted(play.id()), "The location in the other dimension was not visited");
        });
    }

    /**
     * The range of a location is in blocks.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void locationDistanceIsInBlocks(class_4516 helper) {
        TestScope.run(helper, t -> {
            class_2338 here = class_2338.method_49638(helper.method_35978(new class_243(1.5, 1, 1.5)));
            Play play = play(t, BookFixtures.json("{\"type\": \"lanverix:location\", \"locations\": ["
                    + location(here, 5, "\"minecraft:overworld\"") + "]}"));
            // The cast relies on the JSON building a VisitLocationTask whose first part is the one
            // at "here".
            VisitLocationTask.Part part = ((VisitLocationTask) play.task()).getParts().getElements().get(0);

            // Moves the player 10 blocks along x from the part's position; with y and z unchanged
            // the expected distance is exactly 10.
            play.player().method_33574(class_243.method_24953(here.method_10069(10, 0, 0)));
            TestScope.equal(10, part.distanceTo(play.player()), "Distance at 10 blocks");

            // One block closer gives 9, so the distance changes by one per block.
            play.player().method_33574(class_243.method_24953(here.method_10069(9, 0, 0)));
            TestScope.equal(9, part.distanceTo(play.player()), "Distance at 9 blocks");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void visitingEveryLocationCompletesTheTask(class_4516 helper) {
        TestScope.run(helper, t -> {
            class_2338 here = class_2338.method_49638(helper.method_35978(new class_243(1.5, 1, 1.5)));
            // 1000 blocks along x and z, far outside the radius of 5 around here.
            class_2338 far = here.method_10069(1000, 0, 1000);
            String dimension = "\"minecraft:overworld\"";
            Play play = play(t, BookFixtures.json("{\"type\": \"lanverix:location\", \"locations\": ["
                    + location(here, 5, dimension) + "," + location(far, 5, dimension) + "]}"));

            // The first tick visits only the part at here, 1 of 2.
            EventTrigger.instance().onPlayerTick(play.player());
            TestScope.check(!play.task().isCompleted(play.id()), "Not completed after the first of two locations");

            play.player().method_33574(class_243.method_24955(far));
            EventTrigger.instance().onPlayerTick(play.player());
            // Both parts are now visited, 2 of 2.
            TestScope.check(play.task().isCompleted(play.id()), "Completed after both locations");
        });
    }

    /**
     * The dimension is written without added quotes, so callers pass it already quoted; visible is
     * always FULL.
     */
    private static String location(class_2338 pos, int radius, String dimension) {
        return "{\"x\": " + pos.method_10263() + ", \"y\": " + pos.method_10264()
                + ", \"z\": " + pos.method_10260() + ", \"dim\": " + dimension
                + ", \"radius\": " + radius + ", \"visible\": \"FULL\"}";
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void reputationIsCheckedForTheTeam(class_4516 helper) {
        TestScope.run(helper, t -> {
            // A single reputation part on "rep1" with lower set to 2 and no upper key.
            Play play = play(t, BookFixtures.json("{\"type\": \"lanverix:reputation\", \"reputation\": [{\"reputation\": \"rep1\", \"inverted\": false, \"lower\": 2}]}"));

            // 10 leaves the part unmet and 60 meets it, so the task has to read the team's current
            // value each time an event arrives.
            play.team().setReputation("rep1", 10);
            // The reputation event is fired explicitly after each change; setReputation alone is
            // not relied on to update the task.
            EventTrigger.instance().onReputationChange(new EventTrigger.ReputationEvent(play.player()));
            TestScope.check(!play.task().isCompleted(play.id()), "Not completed with a reputation of 10");

            play.team().setReputation("rep1", 60);
            EventTrigger.instance().onReputationChange(new EventTrigger.ReputationEvent(play.player()));
            TestScope.check(play.task().isCompleted(play.id()), "Completed with a reputation of 60");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void killingPlayersWithTheRightReputationIsCounted(class_4516 helper) {
        TestScope.run(helper, t -> {
            // Player kills count only when the victim's reputation on "rep1" falls within the
            // part's lower 0 and upper 1; the test expects a victim at 0 to fall outside and one
            // at -60 inside.
            Play play = play(t, BookFixtures.json("{\"type\": \"lanverix:reputation_kill\", \"kills\": 2, \"reputation\": [{\"reputation\": \"rep1\", \"inverted\": false, \"lower\": 0, \"upper\": 1}]}"));

            class_3222 neutral = helper.method_51891(); // reputation is 0
            class_3222 hated = helper.method_51891();
            // Only the second player's team gets -60; the first keeps its starting value.
            QuestingDataManager.getInstance().getQuestingData(hated).getTeam().setReputation("rep1", -60);

            // The damage source names play.player() as the killer; the victim here is the neutral
            // player, so nothing may be counted.
            EventTrigger.instance().onLivingDeath(neutral, play.player().method_48923().method_48802(play.player()));
            play.expectRatio(0, "After killing a player with a neutral reputation");

            EventTrigger.instance().onLivingDeath(hated, play.player().method_48923().method_48802(play.player()));
            play.expectRatio(0.5f, "After killing one hated player");

            // Killing the same player a second time counts again: 2 of 2.
            EventTrigger.instance().onLivingDeath(hated, play.player().method_48923().method_48802(play.player()));
            TestScope.check(play.task().isCompleted(play.id()), "Completed after killing two hated players");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void advancementsAreCounted(class_4516 helper) {
        TestScope.run(helper, t -> {
            Play play = play(t, BookFixtures.json("{\"type\": \"lanverix:advancement\", \"advancements\": [{\"adv_name\": \"minecraft:story/mine_stone\"}]}"));
            MinecraftServer server = helper.method_35943().method_8503();
            // The advancement is looked up by id on the server; the next check fails the test if
            // it is absent.
            class_8779 advancement = server.method_3851().method_12896(class_2960.method_60654("minecraft:story/mine_stone"));
            TestScope.check(advancement != null, "The advancement does not exist");
            // This player's advancement progress, on which the criteria are awarded below.
            class_2985 advancements = server.method_3760().method_14578(play.player());

            TestScope.check(!play.task().isCompleted(play.id()), "Not completed without the advancement");
            // Every criterion of the advancement is awarded, leaving none open. No EventTrigger
            // call follows, so completion has to come from the award itself.
            for (String criterion : advancement.comp_1920().comp_1915().keySet()) {
                advancements.method_12878(advancement, criterion);
            }
            TestScope.check(play.task().isCompleted(play.id()), "Completed when the advancement is awarded");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void completingQuestsCompletesTheTask(class_4516 helper) {
        TestScope.run(helper, t -> {
            // The task refers to quest "other" by the id the fixture assigns to that name, and
            // that quest is loaded into the book next to "q".
            JsonObject task = BookFixtures.json("{\"type\": \"lanverix:completion\", \"completed_quests\": [{\"quest_uuid\": \""
                    + BookFixtures.id("other") + "\"}]}");
            Play play = play(t, task, BookFixtures.checkboxQuest("other"));
            Quest other = play.line().questSetsManager.quests.get(BookFixtures.id("other"));

            // The event alone does not complete the task while the other quest is open.
            EventTrigger.instance().onQuestComplete(new EventTrigger.QuestCompletedEvent(play.player(), other.getQuestId()));
            TestScope.check(!play.task().isCompleted(play.id()), "Not completed while the other quest is open");

            // The completed flag is set directly on the player's data for the other quest, without
            // ticking its checkbox, before the event is fired again.
            other.getQuestData(play.id()).completed = true;
            EventTrigger.instance().onQuestComplete(new EventTrigger.QuestCompletedEvent(play.player(), other.getQuestId()));
            // The same event now completes the task, which shows the task reads the other quest's
            // stored state rather than relying on the event alone.
            TestScope.check(play.task().isCompleted(play.id()), "Completed when the other quest is completed");
        });
    }
}
