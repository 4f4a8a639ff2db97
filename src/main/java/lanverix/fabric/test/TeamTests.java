/*
 * Game tests of the team lifecycle: creating, inviting, accepting, declining, kicking, leaving and
 * disbanding teams, changing team settings, and merging quest progress and reputation when players
 * join or leave. Each test runs its body inside TestScope.run, which isolates and restores the
 * global quest state and turns a failed TestScope.check or TestScope.equal into a gametest
 * failure. Each body first loads a small checkbox-quest book into a fresh quest line. It then
 * drives changes through TeamAction.process with a string argument, and reads the results back
 * through TestTeams.teamOf, the Team objects and the TeamManager and QuestingDataManager
 * singletons.
 */
package lanverix.fabric.test;

import lanverix.common.fabric.quests.Quest;
import lanverix.common.fabric.quests.QuestLine;
import lanverix.common.fabric.quests.QuestingDataManager;
import lanverix.common.fabric.team.LifeSetting;
import lanverix.common.fabric.team.PlayerEntry;
import lanverix.common.fabric.team.RewardSetting;
import lanverix.common.fabric.team.Team;
import lanverix.common.fabric.team.TeamAction;
import lanverix.common.fabric.team.TeamManager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.stream.StreamSupport;

import net.minecraft.class_3222;
import net.minecraft.class_4516;
import net.minecraft.class_6302;

/**
 * Game tests of the team system.
 */
public class TeamTests {

    /**
     * Counts only the named teams that TeamManager keeps, so players who are alone do not add to
     * it: with three players and one created team the count is 1. The stream count is a long and
     * is cast to int so it compares equal to the int literals passed to TestScope.equal.
     */
    private static int namedTeams() {
        return (int) StreamSupport.stream(TeamManager.getInstance().getNamedTeams().spliterator(), false).count();
    }

    /**
     * Invites and then accepts in one step, passing the owner's team id as a string, which is the
     * argument ACCEPT takes. The owner must own a named team and the joining player must be alone,
     * because onlyTheOwnerInvitesAndOnlyPlayersWithoutTeam shows the invite has no effect
     * otherwise.
     */
    private static void join(class_3222 owner, class_3222 joining) {
        TestTeams.invite(owner, joining);
        TeamAction.ACCEPT.process(joining, TestTeams.teamOf(owner).getId().toString());
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void playersStartAloneAndCanCreateATeam(class_4516 helper) {
        // The team is compared with == after the lookup by id, so the manager must hand back the
        // same instance that teamOf returns, not an equal copy.
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            class_3222 alice = TestTeams.player(helper);
            TestScope.check(TestTeams.teamOf(alice).isSingle(), "A new player should be alone");

            TeamAction.CREATE.process(alice, "Squad");
            Team team = TestTeams.teamOf(alice);
            TestScope.check(!team.isSingle(), "Alice should be in a team");
            TestScope.equal("Squad", team.getName(), "Team name");
            TestScope.check(team.isOwner(alice), "The creator should be the owner");
            TestScope.equal(1, team.getPlayerCount(), "Team size");
            TestScope.equal(1, namedTeams(), "Number of teams");
            TestScope.check(TeamManager.getInstance().getByTeamId(team.getId()) == team, "The team should be found by its id");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void teamNeedsAnUnusedName(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            class_3222 alice = TestTeams.player(helper);
            class_3222 bob = TestTeams.player(helper);
            class_3222 carol = TestTeams.player(helper);

            TeamAction.CREATE.process(alice, "Squad");
            TeamAction.CREATE.process(bob, "Squad");
            // Two rejections in one test: Bob reuses Alice's name "Squad" and Carol passes an
            // empty name. Both stay alone, so the named team count stays at 1.
            TeamAction.CREATE.process(carol, "");

            TestScope.check(TestTeams.teamOf(bob).isSingle(), "A team can not take the name of another team");
            TestScope.check(TestTeams.teamOf(carol).isSingle(), "A team needs a name");
            TestScope.equal(1, namedTeams(), "Number of teams");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void invitedPlayerCanJoin(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            class_3222 alice = TestTeams.player(helper);
            class_3222 bob = TestTeams.player(helper);
            TeamAction.CREATE.process(alice, "Squad");
            Team team = TestTeams.teamOf(alice);

            TestTeams.invite(alice, bob);
            // An invitation is a PlayerEntry on the inviting team whose isInTeam is false, so
            // getPlayerCount still reports 1 until Bob accepts.
            PlayerEntry invitation = team.getEntry(bob.method_5667());
            TestScope.check(invitation != null && !invitation.isInTeam(), "Bob should be invited, but not a member yet");
            TestScope.check(TestTeams.teamOf(bob).getInvites().contains(team), "Bob should see the invitation");
            TestScope.equal(1, team.getPlayerCount(), "Team size before accepting");

            // Accepting turns the pending entry into a membership: the count goes from 1 to 2, and
            // Bob's team becomes the very same instance as Alice's.
            TeamAction.ACCEPT.process(bob, team.getId().toString());
            TestScope.check(TestTeams.teamOf(bob) == team, "Bob should be in the team of Alice");
            TestScope.equal(2, team.getPlayerCount(), "Team size after accepting");
            TestScope.check(!team.isOwner(bob), "Bob is not the owner");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void invitedPlayerCanDecline(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            class_3222 alice = TestTeams.player(helper);
            class_3222 bob = TestTeams.player(helper);
            TeamAction.CREATE.process(alice, "Squad");
            Team team = TestTeams.teamOf(alice);

            TestTeams.invite(alice, bob);
            // DECLINE takes the team id like ACCEPT. The entry is removed entirely rather than
            // left as a non-member entry, so getEntry returns null afterwards.
            TeamAction.DECLINE.process(bob, team.getId().toString());

            TestScope.check(team.getEntry(bob.method_5667()) == null, "The invitation should be removed");
            TestScope.check(TestTeams.teamOf(bob).isSingle(), "Bob should still be alone");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void onlyTheOwnerInvitesAndOnlyPlayersWithoutTeam(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            class_3222 alice = TestTeams.player(helper);
            class_3222 bob = TestTeams.player(helper);
            class_3222 carol = TestTeams.player(helper);
            class_3222 dave = TestTeams.player(helper);
            TeamAction.CREATE.process(alice, "Squad");
            join(alice, bob);
            TeamAction.CREATE.process(dave, "Other squad");

            // Each rejected invite is checked on the inviter's side. A missing entry for the
            // invitee on that team means nothing was created.
            TestTeams.invite(bob, carol);
            TestScope.check(TestTeams.teamOf(alice).getEntry(carol.method_5667()) == null,
                    "A member that is not the owner can not invite");

            // Dave owns his own team "Other squad", so he counts as a player in a team even though
            // he is its owner.
            TestTeams.invite(alice, dave);
            TestScope.check(TestTeams.teamOf(alice).getEntry(dave.method_5667()) == null,
                    "A player that is in a team can not be invited");

            // Carol is alone, so the lookup runs on her single-player team. Inviting fails even
            // though Alice would be a valid target for a real owner.
            TestTeams.invite(carol, alice);
            TestScope.check(TestTeams.teamOf(carol).getEntry(alice.method_5667()) == null,
                    "A player without a team can not invite");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void ownerCanKickMembers(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            class_3222 alice = TestTeams.player(helper);
            class_3222 bob = TestTeams.player(helper);
            class_3222 carol = TestTeams.player(helper);
            TeamAction.CREATE.process(alice, "Squad");
            join(alice, bob);
            join(alice, carol);
            Team team = TestTeams.teamOf(alice);

            // KICK takes the target's UUID as a string. The team size is checked after each
            // rejected attempt: it stays at 3 both when a member kicks and when the owner targets
            // himself.
            TeamAction.KICK.process(bob, carol.method_5667().toString());
            TestScope.equal(3, team.getPlayerCount(), "A member can not kick");

            TeamAction.KICK.process(alice, alice.method_5667().toString());
            TestScope.equal(3, team.getPlayerCount(), "The owner can not be kicked");

            // The only accepted kick removes Bob: the size drops from 3 to 2, Bob becomes alone
            // again and Carol keeps the same team instance.
            TeamAction.KICK.process(alice, bob.method_5667().toString());
            TestScope.equal(2, team.getPlayerCount(), "Team size after kicking");
            TestScope.check(TestTeams.teamOf(bob).isSingle(), "The kicked player should be alone");
            TestScope.check(TestTeams.teamOf(carol) == team, "The other member stays");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void membersCanLeaveButTheOwnerCannot(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            class_3222 alice = TestTeams.player(helper);
            class_3222 bob = TestTeams.player(helper);
            TeamAction.CREATE.process(alice, "Squad");
            join(alice, bob);
            Team team = TestTeams.teamOf(alice);

            // LEAVE ignores its argument here. The owner's attempt is rejected, and both the team
            // identity and the size of 2 are checked, so a partial removal would also fail the
            // test.
            TeamAction.LEAVE.process(alice, "");
            TestScope.check(TestTeams.teamOf(alice) == team && team.getPlayerCount() == 2, "The owner can not leave");

            TeamAction.LEAVE.process(bob, "");
            TestScope.check(TestTeams.teamOf(bob).isSingle(), "Bob should be alone after leaving");
            TestScope.equal(1, team.getPlayerCount(), "Team size after leaving");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void ownerCanDisbandTheTeam(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            class_3222 alice = TestTeams.player(helper);
            class_3222 bob = TestTeams.player(helper);
            TeamAction.CREATE.process(alice, "Squad");
            join(alice, bob);

            // A member's DISBAND is ignored, so the named team count stays at 1 before the owner's
            // DISBAND drops it to 0.
            TeamAction.DISBAND.process(bob, "");
            TestScope.equal(1, namedTeams(), "A member can not disband the team");

            TeamAction.DISBAND.process(alice, "");
            TestScope.equal(0, namedTeams(), "Number of teams after disbanding");
            // After disbanding, every former member must be back in a single-player team, not just
            // have the named team gone.
            TestScope.check(TestTeams.teamOf(alice).isSingle() && TestTeams.teamOf(bob).isSingle(),
                    "Everybody should be alone again");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void teamSettingsAreChangedByTheOwner(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            class_3222 alice = TestTeams.player(helper);
            class_3222 bob = TestTeams.player(helper);
            TeamAction.CREATE.process(alice, "Squad");
            join(alice, bob);
            Team team = TestTeams.teamOf(alice);

            // The current settings are captured first, so each later check compares by identity
            // against the values from before any action.
            LifeSetting lives = team.getLifeSetting();
            RewardSetting rewards = team.getRewardSetting();

            // Bob's two attempts are checked together after both calls, so the test fails if
            // either setting changed.
            TeamAction.NEXT_LIFE_SETTING.process(bob, "");
            TeamAction.NEXT_REWARD_SETTING.process(bob, "");
            TestScope.check(team.getLifeSetting() == lives && team.getRewardSetting() == rewards,
                    "A member can not change the settings");

            TeamAction.NEXT_LIFE_SETTING.process(alice, "");
            TestScope.check(team.getLifeSetting() != lives, "The life setting should change");

            // Two steps bring the life setting back to its starting value, so the cycle it runs
            // through has exactly two values.
            TeamAction.NEXT_LIFE_SETTING.process(alice, "");
            TestScope.check(team.getLifeSetting() == lives, "The life setting should cycle through its values");

            // Three steps bring the reward setting back to where it started, so the set collects
            // every value in its cycle. The test requires RANDOM to be among them and at least two
            // distinct values.
            Set<RewardSetting> seen = new HashSet<>();
            for (int i = 0; i < 3; i++) {
                TeamAction.NEXT_REWARD_SETTING.process(alice, "");
                seen.add(team.getRewardSetting());
            }
            TestScope.check(team.getRewardSetting() == rewards,
                    "The reward setting should cycle through its values");
            TestScope.check(seen.contains(RewardSetting.RANDOM) && seen.size() >= 2,
                    "The reward setting should go through the values: " + seen);
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void joiningMergesTheProgressOfThePlayer(class_4516 helper) {
        TestScope.run(helper, t -> {
            QuestLine line = t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a"),
                    BookFixtures.checkboxQuest("b")));
            Quest a = line.questSetsManager.quests.get(BookFixtures.id("a"));
            Quest b = line.questSetsManager.quests.get(BookFixtures.id("b"));

            class_3222 alice = TestTeams.player(helper);
            class_3222 bob = TestTeams.player(helper);
            // Both players complete a quest while they are on their own
            a.getTasks().get(0).completeTask(bob.method_5667());
            b.getTasks().get(0).completeTask(alice.method_5667());
            TeamAction.CREATE.process(alice, "Squad");
            join(alice, bob);

            // Merging is a union of both players' progress: Alice gains a, which only Bob had
            // completed, and Bob gains b, which only Alice had completed before the team existed.
            TestScope.check(a.isCompleted(alice.method_5667()), "The team should have the quest that Bob completed");
            TestScope.check(b.isCompleted(bob.method_5667()), "Bob should have the quest that the team completed");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void leavingKeepsTheProgressOfTheTeam(class_4516 helper) {
        TestScope.run(helper, t -> {
            QuestLine line = t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a"),
                    BookFixtures.checkboxQuest("b")));
            Quest a = line.questSetsManager.quests.get(BookFixtures.id("a"));
            Quest b = line.questSetsManager.quests.get(BookFixtures.id("b"));

            class_3222 alice = TestTeams.player(helper);
            class_3222 bob = TestTeams.player(helper);
            TeamAction.CREATE.process(alice, "Squad");
            join(alice, bob);
            // The quest is completed through Alice's UUID while Bob is in the team. The check
            // after leaving shows the completion belongs to the shared team progress.
            a.getTasks().get(0).completeTask(alice.method_5667());

            TeamAction.LEAVE.process(bob, "");
            // Leaving copies the team's progress to Bob's new single-player team at that moment.
            // Quest b was never completed by anyone, so it must stay open for him.
            TestScope.check(a.isCompleted(bob.method_5667()), "Bob should keep the quest the team completed");
            TestScope.check(!b.isCompleted(bob.method_5667()), "Bob should not get quests the team did not complete");
            TestScope.check(a.isCompleted(alice.method_5667()), "The team keeps its progress");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void joiningTakesTheHigherReputation(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            class_3222 alice = TestTeams.player(helper);
            class_3222 bob = TestTeams.player(helper);
            TestTeams.player(helper);
            TeamAction.CREATE.process(alice, "Squad");

            // Reputation merges by taking the higher value for each key. For rep1, -30 against
            // Bob's 80 gives 80, which rules out keeping the team's value. For rep2, 8 against 2
            // gives 8, which rules out taking the joiner's value.
            TestTeams.teamOf(alice).setReputation("rep1", -30);
            TestTeams.teamOf(alice).setReputation("rep2", 8);
            TestTeams.teamOf(bob).setReputation("rep1", 80);
            TestTeams.teamOf(bob).setReputation("rep2", 2);

            join(alice, bob);
            TestScope.equal(80, TestTeams.teamOf(alice).getReputation("rep1"), "Reputation with the greater value");
            TestScope.equal(8, TestTeams.teamOf(alice).getReputation("rep2"), "The team keeps the greater value");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void leavingTakesTheReputationOfTheTeam(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            class_3222 alice = TestTeams.player(helper);
            class_3222 bob = TestTeams.player(helper);
            TeamAction.CREATE.process(alice, "Squad");
            join(alice, bob);
            // The reputation is set on the shared team after Bob joined, so the 40 that Bob keeps
            // can only come from the team's value copied when he leaves.
            TestTeams.teamOf(alice).setReputation("rep1", 40);

            TeamAction.LEAVE.process(bob, "");
            TestScope.equal(40, TestTeams.teamOf(bob).getReputation("rep1"), "Reputation of the player that left");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void disbandingWithAnOfflineMemberWorks(class_4516 helper) {
        TestScope.run(helper, t -> {
            t.loadBook(BookFixtures.bookOf(BookFixtures.checkboxQuest("a")));
            class_3222 alice = TestTeams.player(helper);
            // The offline member exists only as a UUID with no player entity. Its questing data is
            // fetched before TestTeams.squad builds the team with Alice as owner and the offline
            // id as a member.
            UUID offline = BookFixtures.id("offline_player");
            QuestingDataManager.getInstance().getQuestingData(offline);
            TestTeams.squad("Squad", RewardSetting.ANY, alice.method_5667(), offline);

            TeamAction.DISBAND.process(alice, "");
            TestScope.equal(0, namedTeams(), "Number of teams after disbanding");
            TestScope.check(TestTeams.teamOf(alice).isSingle(), "The owner should be alone again");
            // Without a player object, teamOf cannot be used, so the offline member's team is read
            // through its questing data instead.
            TestScope.check(QuestingDataManager.getInstance().getQuestingData(offline).getTeam().isSingle(),
                    "The offline member should be alone again");
        });
    }
}
