/*
 * Game tests for the lives rules: dying, removing and adding lives, using heart items, crafting
 * partial hearts into hearts, and the lives subcommands. Lives are set directly with lives() and
 * then changed through QuestingData, item use or a command. Only the stored counts from
 * getRawLives or getLives are compared. Most tests call hardcore() first; tests of the behaviour
 * outside hardcore mode act before calling it, or never call it. Team tests build a squad of two
 * players through TestTeams and compare shared lives, which a new team starts with, against
 * individual lives.
 */
package lanverix.fabric.test;

import lanverix.common.fabric.config.HQMConfig;
import lanverix.common.fabric.items.ModItems;
import lanverix.common.fabric.quests.QuestingData;
import lanverix.common.fabric.quests.QuestingDataManager;
import lanverix.common.fabric.team.LifeSetting;
import lanverix.common.fabric.team.RewardSetting;
import lanverix.common.fabric.team.Team;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_2168;
import net.minecraft.class_3222;
import net.minecraft.class_3955;
import net.minecraft.class_3956;
import net.minecraft.class_4516;
import net.minecraft.class_6302;
import net.minecraft.class_8786;
import net.minecraft.class_9694;

/**
 * The life economy: you only lose one life when you die, hearts give a life, and in a team the lives are shared, so
 * you are not defeated when a teammate still has lives left.
 */
public class LivesTests {
    /**
     * The value is read from HQMConfig on every call, so expected maxima follow whatever the
     * config holds rather than a number fixed in the tests.
     */
    private static int maxLives() {
        return HQMConfig.getInstance().Hardcore.MAX_LIVES;
    }

    /**
     * Hardcore is activated on the shared manager and asserted at once. A mode that did not switch
     * on then fails here rather than showing up later as a wrong life count.
     */
    private static QuestingDataManager hardcore() {
        QuestingDataManager manager = QuestingDataManager.getInstance();
        manager.activateHardcore();
        TestScope.check(manager.isHardcoreActive(), "Hardcore mode could not be activated");
        return manager;
    }

    /**
     * Writes the count with setRawLives and returns the same QuestingData object the test later
     * reads its counts from.
     */
    private static QuestingData lives(class_3222 player, int lives) {
        QuestingData data = QuestingDataManager.getInstance().getQuestingData(player);
        data.setRawLives(lives);
        return data;
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void addingLivesStopsAtTheMaximum(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            hardcore();
            class_3222 player = TestTeams.player(helper);

            // Starting one below the maximum and adding 5 must stop at the maximum. For example,
            // with a maximum of 10 the count starts at 9, and 14 is cut to 10.
            QuestingData data = lives(player, maxLives() - 1);
            data.addLives(player, 5);
            TestScope.equal(maxLives(), data.getRawLives(), "Lives after adding more than the maximum");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void aPlayerLosesOneLifePerDeath(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            class_3222 player = TestTeams.player(helper);

            // Before hardcore() is called, die leaves the count at 4. Once hardcore is on, the
            // same call takes exactly one life, from 4 to 3.
            QuestingData data = lives(player, 4);
            data.die(player);
            TestScope.equal(4, data.getRawLives(), "Lives of a player dying outside of hardcore mode");

            hardcore();
            data.die(player);
            TestScope.equal(3, data.getRawLives(), "Lives after dying in hardcore mode");
            // removeLives returns whether the player is still alive. 3 minus 1 leaves 2, so it
            // must return true.
            TestScope.check(data.removeLives(player, 1), "The player should be alive with two lives left");
            TestScope.equal(2, data.getRawLives(), "Lives after losing one");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void sharedLivesAreTheSumOfTheMembers(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            hardcore();

            class_3222 alice = TestTeams.player(helper);
            class_3222 bob = TestTeams.player(helper);
            lives(alice, 3);
            lives(bob, 5);

            // The squad uses RewardSetting.ANY and holds both players by their method_5667 values.
            // The next line asserts that a new team shares lives.
            Team team = TestTeams.squad("Squad", RewardSetting.ANY, alice.method_5667(), bob.method_5667());
            TestScope.check(team.isSharingLives(), "Teams share their lives at first");

            QuestingData aliceData = QuestingDataManager.getInstance().getQuestingData(alice);
            // With shared lives, getLives is the team total, 3 + 5 = 8. getRawLives still gives
            // Alice's own 3, and getLivesToStayAlive must be 2.
            TestScope.equal(8, aliceData.getLives(), "Lives of Alice, shared with Bob");
            TestScope.equal(3, aliceData.getRawLives(), "Own lives of Alice");
            TestScope.equal(2, aliceData.getLivesToStayAlive(), "Lives the team needs to stay alive");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void sharedLivesAreTakenFromTheMemberFirst(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            hardcore();

            class_3222 alice = TestTeams.player(helper);
            class_3222 bob = TestTeams.player(helper);
            QuestingData aliceData = lives(alice, 4);
            QuestingData bobData = lives(bob, 5);
            TestTeams.squad("Squad", RewardSetting.ANY, alice.method_5667(), bob.method_5667());

            // Alice has 4, so both lives come from her own stock, 4 - 2 = 2, and Bob stays at 5.
            aliceData.removeLives(alice, 2);
            TestScope.equal(2, aliceData.getRawLives(), "Lives of Alice");
            TestScope.equal(5, bobData.getRawLives(), "Lives of Bob");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void sharedLivesAreTakenFromTeammatesWhenTheMemberHasNoSpare(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            hardcore();

            class_3222 alice = TestTeams.player(helper);
            class_3222 bob = TestTeams.player(helper);
            QuestingData aliceData = lives(alice, 1);
            QuestingData bobData = lives(bob, 5);
            TestTeams.squad("Squad", RewardSetting.ANY, alice.method_5667(), bob.method_5667());

            // Alice holds only her last life, so the 2 lives come from Bob, 5 - 2 = 3. Alice keeps
            // 1, and the call still returns true because the team has lives left.
            TestScope.check(aliceData.removeLives(alice, 2), "The team still has lives left");
            TestScope.equal(1, aliceData.getRawLives(), "A member keeps their last life as long as others have spare lives");
            TestScope.equal(3, bobData.getRawLives(), "Lives of Bob");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void individualLivesIgnoreTheTeam(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            hardcore();

            class_3222 alice = TestTeams.player(helper);
            class_3222 bob = TestTeams.player(helper);
            QuestingData aliceData = lives(alice, 4);
            QuestingData bobData = lives(bob, 5);
            Team team = TestTeams.squad("Squad", RewardSetting.ANY, alice.method_5667(), bob.method_5667());
            // Individual lives are set after the squad is built, replacing the shared setting the
            // team started with.
            team.setLifeSetting(LifeSetting.INDIVIDUAL);

            // getLives now gives only Alice's own 4, and 1 life is needed to stay alive, where the
            // shared case gave 8 and 2.
            TestScope.equal(4, aliceData.getLives(), "Lives of Alice");
            TestScope.equal(1, aliceData.getLivesToStayAlive(), "Lives needed to stay alive");

            // With individual lives, a teammate's lives do not count.
            aliceData.removeLives(alice, 3);
            TestScope.equal(1, aliceData.getRawLives(), "Lives of Alice");
            TestScope.equal(5, bobData.getRawLives(), "Lives of Bob");
        });
    }

    /**
     * Replaces whatever is in the class_1268.field_5808 hand with a new stack of count items from
     * the supplier, calls the item's method_7836 for that player and hand, and returns the stack
     * in that hand afterwards. The stack is replaced on every call, so counts from an earlier call
     * never carry over.
     */
    private static class_1799 useHeart(class_4516 helper, class_3222 player, Supplier<? extends class_1792> heart, int count) {
        player.method_7336(class_1934.field_9215);
        player.method_6122(class_1268.field_5808, new class_1799(heart.get(), count));
        heart.get().method_7836(helper.method_35943(), player, class_1268.field_5808);
        return player.method_5998(class_1268.field_5808);
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void heartAddsALife(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            hardcore();
            class_3222 player = TestTeams.player(helper);

            QuestingData data = lives(player, 3);
            // One heart of the two is used: lives go from 3 to 4, and one heart is left.
            class_1799 left = useHeart(helper, player, ModItems.heart, 2);
            TestScope.equal(4, data.getRawLives(), "Lives after using a heart");
            TestScope.equal(1, left.method_7947(), "Hearts left");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void heartIsKeptAtTheMaximumAndOutsideOfHardcore(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            class_3222 player = TestTeams.player(helper);

            QuestingData data = lives(player, 3);
            class_1799 left = useHeart(helper, player, ModItems.heart, 2);
            // Outside hardcore the heart does nothing: lives stay at 3, and both hearts stay in
            // the stack.
            TestScope.equal(3, data.getRawLives(), "Lives after using a heart outside of hardcore mode");
            TestScope.equal(2, left.method_7947(), "Hearts left outside of hardcore mode");

            hardcore();
            // At the maximum a heart cannot add a life, so both the count and the stack of 2 must
            // stay as they were.
            data.setRawLives(maxLives());
            left = useHeart(helper, player, ModItems.heart, 2);
            TestScope.equal(maxLives(), data.getRawLives(), "Lives after using a heart at the maximum");
            TestScope.equal(2, left.method_7947(), "Hearts left at the maximum");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void rottenHeartIsUsedUpAndCostsALife(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            class_3222 player = TestTeams.player(helper);

            QuestingData data = lives(player, 3);
            class_1799 left = useHeart(helper, player, ModItems.rottenHeart, 3);
            // Outside hardcore the rotten heart does nothing, and all 3 stay in the stack.
            TestScope.equal(3, data.getRawLives(), "Lives after using a rotten heart outside of hardcore mode");
            TestScope.equal(3, left.method_7947(), "Rotten hearts left outside of hardcore mode");

            hardcore();
            // useHeart puts a new stack of 3 in the hand. After one use in hardcore the stack must
            // be 2, and lives must go from 3 to 2.
            left = useHeart(helper, player, ModItems.rottenHeart, 3);
            TestScope.equal(2, data.getRawLives(), "Lives after using a rotten heart");

            // The stack must shrink, not grow.
            TestScope.equal(2, left.method_7947(), "Rotten hearts left, the stack must shrink and not grow");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void partialHeartsCombineIntoHearts(class_4516 helper) {
        TestScope.run(helper, t -> {
            class_1792 quarter = ModItems.quarterHeart.get();
            class_1792 half = ModItems.halfHeart.get();
            class_1792 threeQuarters = ModItems.threeQuartsHeart.get();
            class_1792 full = ModItems.heart.get();

            // Each recipe lists the result first, then the parts.
            class_1792[][] recipes = {
                    {full, half, half},
                    {full, quarter, quarter, half},
                    {full, quarter, quarter, quarter, quarter},
                    {full, quarter, threeQuarters},
                    {half, quarter, quarter},
                    {threeQuarters, quarter, half},
                    {threeQuarters, quarter, quarter, quarter}
            };

            // In each row the parts add up to the result as fractions of a heart. Half plus half
            // is one, quarter plus quarter plus half is one, four quarters are one, and quarter
            // plus three quarters is one. Two quarters make a half, quarter plus half makes three
            // quarters, and three quarters make three quarters.
            for (class_1792[] recipe : recipes) {
                List<class_1799> ingredients = new ArrayList<>();
                // Index 0 holds the result, so the parts start at 1.
                for (int i = 1; i < recipe.length; i++) {
                    ingredients.add(new class_1799(recipe[i]));
                }

                // When no recipe matches, orElse supplies class_1799.field_8037. The method_31574
                // comparison then fails with the recipe named in the message instead of throwing.
                class_1799 result = craft(helper, ingredients).orElse(class_1799.field_8037);
                TestScope.check(result.method_31574(recipe[0]), "Combining " + ingredients + " should give " + recipe[0] + " but gave " + result);
            }

            // Some combinations make nothing.
            TestScope.check(craft(helper, List.of(new class_1799(half), new class_1799(threeQuarters))).isEmpty(), "Half and three quarters are more than a heart");
            // Half plus three quarters would be 1.25 hearts, a lone quarter is only a quarter, and
            // two three quarters would be 1.5. None of them may match a recipe.
            TestScope.check(craft(helper, List.of(new class_1799(quarter))).isEmpty(), "A quarter alone makes nothing");
            TestScope.check(craft(helper, List.of(new class_1799(threeQuarters), new class_1799(threeQuarters))).isEmpty(), "Two threequarters make nothing");
        });
    }

    /**
     * Copies the parts into the first slots of a list and pads it with class_1799.field_8037 up to
     * nine. For example, two parts fill two slots and seven padding entries follow. A list of nine
     * or more is passed on without trimming. The 3 by 3 input is built with
     * class_9694.method_59986, and the first matching recipe of type class_3956.field_17545 builds
     * the result through method_8116. An empty Optional means no recipe matched.
     */
    private static Optional<class_1799> craft(class_4516 helper, List<class_1799> ingredients) {
        List<class_1799> grid = new ArrayList<>(ingredients);
        while (grid.size() < 9) {
            grid.add(class_1799.field_8037);
        }

        class_9694 input = class_9694.method_59986(3, 3, grid);
        Optional<class_8786<class_3955>> recipe = helper.method_35943().method_8433()
                .method_8132(class_3956.field_17545, input, helper.method_35943());
        return recipe.map(holder -> holder.comp_1933().method_8116(input, helper.method_35943().method_30349()));
    }

    /**
     * Unlike TestCommands.run, this helper returns nothing, so tests see a command's effect only
     * through the lives it changed. The source is the player's method_5671 with its level replaced
     * through method_9206(permissionLevel), and the text is run with it through method_44252.
     */
    private static void run(class_4516 helper, class_3222 player, int permissionLevel, String command) {
        class_2168 source = player.method_5671().method_9206(permissionLevel);
        helper.method_35943().method_8503().method_3734().method_44252(source, command);
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void livesCommandsChangeTheLives(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            hardcore();
            class_3222 player = TestTeams.player(helper);
            QuestingData data = lives(player, 3);

            // The commands need a high enough permission level.
            run(helper, player, 0, "hqm lives add @s 2");
            TestScope.equal(3, data.getRawLives(), "Lives after a command without permission");

            // With level 2 the counts go 3 + 2 = 5, then 5 - 1 = 4, and then 4 + 1000 is cut to
            // the maximum.
            run(helper, player, 2, "hqm lives add @s 2");
            TestScope.equal(5, data.getRawLives(), "Lives after adding two");

            run(helper, player, 2, "hqm lives remove @s 1");
            TestScope.equal(4, data.getRawLives(), "Lives after removing one");

            run(helper, player, 2, "hqm lives add @s 1000");
            TestScope.equal(maxLives(), data.getRawLives(), "Lives after adding more than the maximum");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void livesCommandsNeedHardcoreMode(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            class_3222 player = TestTeams.player(helper);
            QuestingData data = lives(player, 3);

            // Outside of hardcore mode the lives commands change nothing.
            run(helper, player, 2, "hqm lives add @s 2");
            TestScope.equal(3, data.getRawLives(), "Lives after a command outside of hardcore mode");
        });
    }
}
