/*
 * Completes the task as soon as the player's team has reputations that meet every setting. This is
 * checked on each update and on each reputation-change event, which simply reruns onUpdate. Only
 * the completed flag is kept, so plain TaskData is enough.
 */
package lanverix.common.fabric.quests.task;

import lanverix.common.fabric.event.EventTrigger;
import lanverix.common.fabric.quests.Quest;
import lanverix.common.fabric.quests.QuestingDataManager;

import java.util.UUID;

import net.minecraft.class_3222;

/**
 * Completed once the team's reputations are in the ranges of the task.
 */
public class HaveReputationTask extends ReputationTask<TaskData> {
    public HaveReputationTask(Quest parent) {
        super(parent);
        register(EventTrigger.Type.REPUTATION_CHANGE);
    }

    @Override
    public TaskData newData() {
        return new TaskData();
    }

    @Override
    public void onUpdate(class_3222 player) {
        UUID id = player.method_5667();
        // canProgress comes first, so a completed or hidden task is not completed again. With no
        // settings, isInRange is true and the first update completes the task.
        if (canProgress(id) && isInRange(QuestingDataManager.getInstance().getQuestingData(id).getTeam())) completeTask(id);
    }

    @Override
    public void onReputationChange(EventTrigger.ReputationEvent event) {
        onUpdate(event.player);
    }
}
