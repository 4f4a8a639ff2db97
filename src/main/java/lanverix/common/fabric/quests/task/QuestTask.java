/*
 * Base of every quest task: it holds the owning quest, reads and writes the task's own JSON
 * fields, and offers no-op hooks for each game event. Progress is kept per team in the quest's
 * data, and a player UUID is first resolved to its team. canProgress gates each change.
 * completeTask sets the flag, asks the quest to check its own completion and then sends the team
 * its data. Tasks listen to events only after calling register, and onDelete removes them again.
 */
package lanverix.common.fabric.quests.task;

import com.google.gson.JsonObject;

import lanverix.common.fabric.event.EventTrigger;
import lanverix.common.fabric.quests.Quest;
import lanverix.common.fabric.quests.QuestingDataManager;
import lanverix.common.fabric.team.Team;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_8779;

/**
 * A task of a quest. The quest is completed when all its tasks are. Tasks that listen to game events register
 * with the EventTrigger when they are made and leave it when they are deleted.
 */
public abstract class QuestTask<Data extends TaskData> {
    protected final Quest parent;
    /**
     * Package-private so that TaskType.create can set it right after construction; it is still
     * null while a constructor runs.
     */
    TaskType type;

    protected QuestTask(Quest parent) {
        this.parent = parent;
    }

    public Quest getParent() {
        return parent;
    }

    public TaskType getType() {
        return type;
    }

    public int getId() {
        // This is the position in the quest's task list, or -1 if the task is not in that list.
        return parent.getTasks().indexOf(this);
    }

    public abstract Data newData();

    /**
     * Players of one team get the same data object, so all of them share the same progress.
     */
    public Data getData(UUID player) {
        return getData(QuestingDataManager.getInstance().getQuestingData(player).getTeam());
    }

    @SuppressWarnings("unchecked")
    public Data getData(Team team) {
        // This unchecked cast holds only if the quest stores, for this task, an object made by
        // this task's newData.
        return (Data) parent.getQuestData(team).getTaskData(this);
    }

    public boolean isCompleted(UUID player) {
        return getData(player).completed;
    }

    public void completeTask(UUID player) {
        // The flag is set before parent.completeIfDone is called, so that call already sees this
        // task as completed.
        getData(player).completed = true;
        parent.completeIfDone(player);
        parent.sendUpdatedDataToTeam(player);
    }

    public float getCompletedRatio(Team team) {
        return getData(team).completed ? 1 : 0;
    }

    /** A task shows once the tasks before it are completed. */
    public boolean isVisible(UUID player) {
        int id = getId();
        // Example: the task with id 2 is visible once tasks 0 and 1 are completed. Math.max turns
        // -1 into 0, so a task outside the list counts as visible, and the first task is always
        // visible.
        return parent.getTasks().stream().limit(Math.max(id, 0)).allMatch(task -> task.isCompleted(player));
    }

    /** Whether the player can make progress in this task now. */
    public boolean canProgress(UUID player) {
        // All four checks must pass. They short-circuit in this order, so later checks are skipped
        // once the quest is disabled or unavailable.
        return parent.isEnabled(player) && parent.isAvailable(player) && isVisible(player) && !isCompleted(player);
    }

    protected void register(EventTrigger.Type... types) {
        // Adds this task as a listener for the given event types. Subclasses call this from their
        // constructors.
        EventTrigger.instance().add(this, types);
    }

    public void onDelete() {
        // Stops event calls to this task once it is removed.
        EventTrigger.instance().remove(this);
    }

    /**
     * Does nothing by default; subclasses read their own keys here. Each event hook below is also
     * a no-op until it is overridden.
     */
    public void read(JsonObject json) {
    }

    public void write(JsonObject json) {
    }

    public void onUpdate(class_3222 player) {
    }

    public void onBlockBroken(class_3222 player, class_2680 state) {
    }

    public void onBlockPlaced(class_3222 player, class_2680 state) {
    }

    public void onItemPickUp(class_1657 player, class_1799 stack) {
    }

    public void onCrafting(class_1657 player, class_1799 stack) {
    }

    public void onLivingDeath(class_1309 entity, class_1282 source) {
    }

    public void onAnimalTame(class_1657 player, class_1297 animal) {
    }

    public void onAdvancement(class_3222 player, class_8779 advancement) {
    }

    public void onPlayerTick(class_3222 player) {
    }

    public void onQuestCompleted(EventTrigger.QuestCompletedEvent event) {
    }

    public void onReputationChange(EventTrigger.ReputationEvent event) {
    }
}
