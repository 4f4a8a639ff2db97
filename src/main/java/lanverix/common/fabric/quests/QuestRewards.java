/*
 * Decides whether a player may claim a quest's rewards and gives them: the fixed items plus the
 * one chosen item, the team reputation, and the commands. claimReward reads the team's QuestData,
 * checks the choice index, and tests the whole item list with fits before it inserts anything.
 * Reputation is added only once per completion, through the reputationGiven flag. Claim rights end
 * by taking the player out of rewardClaimers, or by clearing that set.
 */
package lanverix.common.fabric.quests;

import lanverix.common.fabric.event.EventTrigger;
import lanverix.common.fabric.quests.data.QuestData;
import lanverix.common.fabric.team.RewardSetting;
import lanverix.common.fabric.team.Team;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/**
 * The rewards of a quest: items, one item to choose, reputation and commands.
 */
public class QuestRewards {
    /**
     * Supplies the QuestData whose rewardClaimers and reputationGiven decide who may still claim
     * and whether reputation is still owed.
     */
    private final Quest quest;
    private final List<class_1799> reward = new ArrayList<>();
    /**
     * Only one of these is given, picked by the index passed to claimReward.
     */
    private final List<class_1799> rewardChoice = new ArrayList<>();
    private final List<ReputationReward> reputationRewards = new ArrayList<>();
    private final List<String> commandRewards = new ArrayList<>();

    public QuestRewards(Quest quest) {
        this.quest = quest;
    }

    public List<class_1799> getReward() {
        return reward;
    }

    public List<class_1799> getRewardChoice() {
        return rewardChoice;
    }

    public List<ReputationReward> getReputationRewards() {
        return reputationRewards;
    }

    public List<String> getCommandRewards() {
        return commandRewards;
    }

    public boolean hasReward(UUID player) {
        // A quest with all four lists empty never has a reward, even for a listed claimer.
        boolean any = !reward.isEmpty() || !rewardChoice.isEmpty() || !reputationRewards.isEmpty() || !commandRewards.isEmpty();
        return any && quest.getQuestData(player).canClaimPlayerReward(player);
    }

    /** Gives the player the reward of the completed quest, with the chosen item; nothing when it does not fit. */
    public void claimReward(class_3222 player, int choice) {
        UUID uuid = player.method_5667();
        Team team = QuestingDataManager.getInstance().getQuestingData(uuid).getTeam();
        QuestData data = quest.getQuestData(team);
        if (!hasReward(uuid)) return;
        // The index only matters when there are choices: with 3 choices only 0 to 2 pass, and -1
        // or 3 return without giving anything.
        if (!rewardChoice.isEmpty() && (choice < 0 || choice >= rewardChoice.size())) return;
        // A new list, so adding the chosen item leaves reward itself unchanged.
        List<class_1799> items = new ArrayList<>(reward);
        if (!rewardChoice.isEmpty()) items.add(rewardChoice.get(choice));
        class_1661 inventory = player.method_31548();
        // The whole list is checked before anything is inserted, so a full inventory gets nothing
        // and keeps its claim.
        if (!fits(inventory, items)) return;
        items.forEach(stack -> inventory.method_7394(stack.method_7972()));

        // With the ALL setting several members may claim one completion, but only the first claim
        // adds reputation; unlockRewards sets the flag back for the next completion.
        if (!data.reputationGiven) {
            data.reputationGiven = true;
            for (ReputationReward reputation : reputationRewards) {
                team.setReputation(reputation.reputationId(), team.getReputation(reputation.reputationId()) + reputation.value());
            }
            // Fired once after all reputation changes, and only when there were any.
            if (!reputationRewards.isEmpty()) EventTrigger.instance().onReputationChange(new EventTrigger.ReputationEvent(player));
        }
        for (String command : commandRewards) {
            player.field_13995.method_3734().method_44252(player.method_5671().method_9206(2), command);
        }
        // Under ALL only this player loses the claim, so the others can still claim; under any
        // other setting the set is emptied.
        if (team.getRewardSetting() == RewardSetting.ALL) {
            data.rewardClaimers.remove(uuid);
        } else {
            data.rewardClaimers.clear();
        }
    }

    /** Whether all the items fit into the main inventory, filling up matching stacks and then empty slots. */
    public static boolean fits(class_1661 inventory, List<class_1799> items) {
        // Placement is simulated in a separate list, so items later in the list see the room that
        // earlier ones took.
        List<class_1799> slots = new ArrayList<>();
        inventory.field_7547.forEach(stack -> slots.add(stack.method_7972()));
        for (class_1799 item : items) {
            int left = item.method_7947();
            // First pass: top up matching stacks. If left is 20 and a matching slot has room for
            // 14, added is 14 and left becomes 6.
            for (int i = 0; i < slots.size() && left > 0; i++) {
                class_1799 slot = slots.get(i);
                if (!slot.method_7960() && class_1799.method_31577(slot, item)) {
                    int added = Math.min(left, slot.method_7914() - slot.method_7947());
                    slot.method_7933(added);
                    left -= added;
                }
            }
            // Second pass: empty slots, each taking at most the item's stack limit, so the 6 left
            // go into one empty slot.
            for (int i = 0; i < slots.size() && left > 0; i++) {
                if (slots.get(i).method_7960()) {
                    class_1799 placed = item.method_7972();
                    placed.method_7939(Math.min(left, item.method_7914()));
                    slots.set(i, placed);
                    left -= placed.method_7947();
                }
            }
            // One item that does not fit fails the whole list; an empty list fits.
            if (left > 0) return false;
        }
        return true;
    }
}
