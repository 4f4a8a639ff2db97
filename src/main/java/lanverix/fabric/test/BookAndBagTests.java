/*
 * Game tests that use quest books and loot bags and read the update message each use leaves. use
 * resets GeneralUpdateMessage.latest, passes the stack to player.method_6122 with
 * class_1268.field_5808, calls the item's method_7836 with that hand and returns what latest then
 * holds, so null means nothing was recorded during the use.
 */
package lanverix.fabric.test;

import lanverix.common.fabric.bag.GroupData;
import lanverix.common.fabric.items.BagItem;
import lanverix.common.fabric.items.ModItems;
import lanverix.common.fabric.items.QuestBookItem;
import lanverix.common.fabric.network.GeneralUsage;
import lanverix.common.fabric.network.message.GeneralUpdateMessage;
import lanverix.common.fabric.quests.QuestingData;
import lanverix.common.fabric.quests.QuestingDataManager;

import java.util.Arrays;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_3222;
import net.minecraft.class_4516;
import net.minecraft.class_6302;

/**
 * The quest books open on the player's client, and a loot bag gives the loot of a group the player may still get.
 */
public class BookAndBagTests {
    /**
     * The reset keeps a message from an earlier step from coming back here; the stack object
     * itself reaches the item, so callers read its count afterwards to see what was spent.
     */
    private static GeneralUpdateMessage use(class_4516 helper, class_3222 player, class_1799 stack) {
        GeneralUpdateMessage.latest = null;
        player.method_6122(class_1268.field_5808, stack);
        stack.method_7909().method_7836(helper.method_35943(), player, class_1268.field_5808);
        return GeneralUpdateMessage.latest;
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void questBooksOpenOnTheClient(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            class_3222 player = TestTeams.player(helper);
            // Both books go through the same use; only enabledBook is expected to report OP as
            // true.
            for (QuestBookItem book : List.of(ModItems.book.get(), ModItems.enabledBook.get())) {
                GeneralUpdateMessage opened = use(helper, player, new class_1799(book));
                TestScope.check(opened != null && opened.usage == GeneralUsage.BOOK_OPEN.ordinal(), "The book should open for " + book);
                TestScope.equal(book == ModItems.enabledBook.get(), opened.data.method_10577("OP"), "OP of " + book);
            }
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void bagGivesAGroupBelowItsLimit(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")).with("bags.json", BookFixtures.lootTiers().toString()));
            class_3222 player = TestTeams.player(helper);
            player.method_7336(class_1934.field_9215);
            QuestingData data = QuestingDataManager.getInstance().getQuestingData(player);
            // Both groups have a limit of 2: with Plain at it, only Rare can be given.
            data.getGroupData(BookFixtures.id("group_Plain")).retrieved = 2;
            // Bag kind 1 from ModItems.bags should come back as Bag 1 in the message; a stack of 2
            // lets the test see one bag spent and one kept.
            BagItem bag = ModItems.bags.get(1).get();
            class_1799 bags = new class_1799(bag, 2);

            GeneralUpdateMessage opened = use(helper, player, bags);
            TestScope.check(opened != null && opened.usage == GeneralUsage.BAG_OPENED.ordinal(), "The bag should open");
            TestScope.equal(BookFixtures.id("group_Rare"), opened.data.method_25926("GroupId"), "Group given");
            TestScope.equal(1, opened.data.method_10550("Bag"), "Kind of bag");
            // The expected retrieved counts are [Plain, Rare]: Plain keeps the 2 set above and
            // Rare has 1 from this bag.
            TestScope.equal("[2, 1]", Arrays.toString(opened.data.method_10561("Limits")), "Retrieved of each group");
            TestScope.equal(5, player.method_31548().method_18861(class_1802.field_8620), "Iron ingots given");
            // 2 becoming 1 means exactly one bag was spent by this use.
            TestScope.equal(1, bags.method_7947(), "Bags left");

            // With every group at its limit nothing is given and the bag is kept.
            GroupData rare = data.getGroupData(BookFixtures.id("group_Rare"));
            rare.retrieved = 2;
            // A null result means this second use sent no update message once no group was below
            // its limit.
            TestScope.check(use(helper, player, bags) == null, "No group is left to give");
            // Nothing may change on an empty use: Rare stays at 2, the ingots stay at 5 and the
            // stack keeps its one bag.
            TestScope.equal(2, rare.retrieved, "Retrieved after an empty bag");
            TestScope.equal(5, player.method_31548().method_18861(class_1802.field_8620), "Iron ingots after an empty bag");
            TestScope.equal(1, bags.method_7947(), "Bags kept");
        });
    }
}
