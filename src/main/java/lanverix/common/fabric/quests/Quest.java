/*
 * Holds one quest's tasks and the UUIDs of the quests it requires and is option-linked with. Those
 * UUIDs are turned into quests through the active quest line's map, skipping any that are not
 * there. Team progress lives in QuestData, found through the player's team. Visibility and
 * enabling are worked out from requirements, links and the trigger. Completing a quest unlocks
 * rewards, fires an event for an online player and then tries each enabled child, which can chain
 * through quests whose tasks are already done.
 */
package lanverix.common.fabric.quests;

import com.google.gson.JsonElement;

import lanverix.common.fabric.LanverixFabric;
import lanverix.common.fabric.event.EventTrigger;
import lanverix.common.fabric.network.NetworkManager;
import lanverix.common.fabric.network.message.QuestDataUpdateMessage;
import lanverix.common.fabric.quests.data.QuestData;
import lanverix.common.fabric.quests.task.QuestTask;
import lanverix.common.fabric.team.Team;
import lanverix.common.fabric.util.SaveHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_3222;

/**
 * A quest of the book: its tasks, the quests it waits for and is linked with, its trigger, repeat and rewards.
 */
public class Quest {
    /**
     * Static, so edit mode is one switch shared by every quest.
     */
    public static boolean isEditing;

    private UUID questId;
    public JsonElement name;
    public JsonElement description;
    public JsonElement icon;
    public JsonElement fluidIcon;
    public int x;
    public int y;
    public boolean bigIcon;
    private final List<QuestTask<?>> tasks = new ArrayList<>();
    private final List<UUID> requirementIds = new ArrayList<>();
    private final List<UUID> optionLinkIds = new ArrayList<>();
    /**
     * -1 means every existing requirement must be completed; see isEnabled.
     */
    private int parentRequirementCount = -1;
    private TriggerType triggerType = TriggerType.NONE;
    private int triggerTasks = 1;
    private RepeatInfo repeatInfo = RepeatInfo.NONE;
    private final QuestRewards rewards = new QuestRewards(this);

    public Quest(UUID questId) {
        this.questId = questId;
    }

    /**
     * Returns null when the id is not in the active line's map; getActiveQuestLine creates an
     * empty line if none is active.
     */
    public static Quest getQuest(UUID questId) {
        return QuestLine.getActiveQuestLine().questSetsManager.quests.get(questId);
    }

    public static void setEditMode(boolean enabled) {
        isEditing = enabled;
    }

    public static boolean canQuestsBeEdited() {
        return isEditing;
    }

    public UUID getQuestId() {
        return questId;
    }

    public void setQuestId(UUID questId) {
        this.questId = questId;
    }

    public List<QuestTask<?>> getTasks() {
        return tasks;
    }

    public QuestRewards getRewards() {
        return rewards;
    }

    public int getParentRequirementCount() {
        return parentRequirementCount;
    }

    public void setParentRequirementCount(int count) {
        parentRequirementCount = count;
    }

    public TriggerType getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(TriggerType triggerType) {
        this.triggerType = triggerType;
    }

    public int getTriggerTasks() {
        return triggerTasks;
    }

    public void setTriggerTasks(int triggerTasks) {
        this.triggerTasks = triggerTasks;
    }

    public RepeatInfo getRepeatInfo() {
        return repeatInfo;
    }

    public void setRepeatInfo(RepeatInfo repeatInfo) {
        this.repeatInfo = repeatInfo;
    }

    public QuestData getQuestData(UUID player) {
        return getQuestData(QuestingDataManager.getInstance().getQuestingData(player).getTeam());
    }

    public QuestData getQuestData(Team team) {
        return team.getQuestData(this);
    }

    /** The quests this one waits for, those that are still in the book. */
    public List<Quest> getRequirements() {
        return resolve(requirementIds);
    }

    public List<UUID> getRequirementIds() {
        return requirementIds;
    }

    public List<Quest> getOptionLinks() {
        return resolve(optionLinkIds);
    }

    public List<UUID> getOptionLinkIds() {
        return optionLinkIds;
    }

    /**
     * Ids without a quest are filtered out here but stay in the id list, so they count again if a
     * quest with that id is added.
     */
    private static List<Quest> resolve(List<UUID> ids) {
        return ids.stream().map(Quest::getQuest).filter(Objects::nonNull).toList();
    }

    public void addRequirement(UUID questId) {
        // A quest never requires itself and each id is stored once; SaveHelper is told only when
        // the list actually grows.
        if (!questId.equals(this.questId) && !requirementIds.contains(questId)) {
            requirementIds.add(questId);
            SaveHelper.add("requirement");
        }
    }

    public void clearRequirements() {
        requirementIds.clear();
        SaveHelper.add("requirement");
    }

    /** Removes the option links of this quest, both those it declares and those declared on it. */
    public void clearOptionLinks() {
        // Every other quest's list is searched because a link to this quest may be stored only on
        // the other side.
        for (Quest other : QuestLine.getActiveQuestLine().questSetsManager.quests.values()) {
            other.optionLinkIds.remove(questId);
        }
        optionLinkIds.clear();
        SaveHelper.add("link");
    }

    /** The quests that wait for this one. */
    public List<Quest> getChildren() {
        return QuestLine.getActiveQuestLine().questSetsManager.quests.values().stream()
                .filter(quest -> quest.requirementIds.contains(questId)).toList();
    }

    /** Whether no quest that this one is linked with, in either direction, is completed. */
    public boolean isLinkFree(UUID player) {
        for (Quest other : QuestLine.getActiveQuestLine().questSetsManager.quests.values()) {
            // A link counts in either direction: if A lists B, completing B locks A, and
            // completing A locks B.
            boolean linked = optionLinkIds.contains(other.questId) || other.optionLinkIds.contains(questId);
            if (linked && other != this && other.isCompleted(player)) return false;
        }
        return true;
    }

    public boolean isVisible(UUID player) {
        // Besides the link and trigger tests, every existing requirement must be completed or
        // visible itself, so this recurses up through the requirements.
        return isLinkFree(player) && triggerType.isQuestVisible(this, player)
                && getRequirements().stream().allMatch(parent -> parent.isCompleted(player) || parent.isVisible(player));
    }

    public boolean isEnabled(UUID player) {
        List<Quest> requirements = getRequirements();
        // With three existing requirements and a count of -1, all three must be completed; with a
        // count of 1, any one is enough. With no requirements and -1, needed is 0 and only the
        // link test decides. A count above the number of existing requirements is never met.
        int needed = parentRequirementCount < 0 ? requirements.size() : parentRequirementCount;
        return isLinkFree(player) && requirements.stream().filter(parent -> parent.isCompleted(player)).count() >= needed;
    }

    public boolean isAvailable(UUID player) {
        return getQuestData(player).available;
    }

    public boolean isCompleted(UUID player) {
        return getQuestData(player).completed;
    }

    public boolean hasReward(UUID player) {
        return rewards.hasReward(player);
    }

    /** Completes the quest when every task is done, called after a task was completed. */
    public void completeIfDone(UUID player) {
        // allMatch is true on an empty stream, so a quest without tasks completes as soon as this
        // is called.
        if (tasks.stream().allMatch(task -> task.isCompleted(player))) completeQuest(player);
    }

    public void completeQuest(UUID player) {
        Team team = QuestingDataManager.getInstance().getQuestingData(player).getTeam();
        QuestData data = getQuestData(team);
        // Only an available quest completes, so repeating the call on one already completed and
        // not reset does nothing.
        if (!data.available) return;
        data.completed = true;
        data.available = false;
        data.time = QuestTicker.getHours();
        data.unlockRewards(team);
        // An instant repeat makes the quest available again at once with its tasks reset, while
        // completed stays true.
        if (repeatInfo.type() == RepeatType.INSTANT) resetProgress(data);
        class_3222 entity = LanverixFabric.getPlayer(player);
        if (entity != null) {
            EventTrigger.instance().onQuestComplete(new EventTrigger.QuestCompletedEvent(entity, questId));
        }
        // A child whose requirements are now met and whose tasks are all done completes in turn,
        // and then repeats this for its own children.
        for (Quest child : getChildren()) {
            if (!child.isCompleted(player) && child.isEnabled(player)) child.completeIfDone(player);
        }
    }

    /** Sends the team's progress in this quest to its members that are online. */
    public void sendUpdatedDataToTeam(UUID player) {
        Team team = QuestingDataManager.getInstance().getQuestingData(player).getTeam();
        for (UUID member : team.getMemberIds()) {
            class_3222 entity = LanverixFabric.getPlayer(member);
            if (entity != null) {
                NetworkManager.sendToPlayer(new QuestDataUpdateMessage(questId, team.getPlayerCount(), getQuestData(team)), entity);
            }
        }
    }

    /** Makes a completed quest available again, with the progress of its tasks reset. */
    public void resetProgress(QuestData data) {
        data.available = true;
        data.resetTasks(this);
    }
}
