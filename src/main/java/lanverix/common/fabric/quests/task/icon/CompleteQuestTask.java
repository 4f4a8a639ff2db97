/*
 * Each part names a quest by UUID. On each update and on each quest-completed event, every part
 * whose quest is completed for the player moves to 1. The task completes once all named quests are
 * completed.
 */
package lanverix.common.fabric.quests.task.icon;

import com.google.gson.JsonObject;

import lanverix.common.fabric.event.EventTrigger;
import lanverix.common.fabric.quests.Quest;

import java.util.UUID;

import net.minecraft.class_3222;

/**
 * Completed when every quest it names is completed for the player.
 */
public class CompleteQuestTask extends IconLayoutTask<CompleteQuestTask.Part> {
    public static class Part extends IconLayoutTask.IconPart {
        public UUID questId;

        public boolean isDoneBy(UUID player) {
            // A UUID that finds no quest makes the part count as never done.
            Quest quest = Quest.getQuest(questId);
            return quest != null && quest.isCompleted(player);
        }
    }

    public CompleteQuestTask(Quest parent) {
        super(parent);
        register(EventTrigger.Type.QUEST_COMPLETED);
    }

    @Override
    protected String getPartsKey() {
        return "completed_quests";
    }

    @Override
    protected Part readIconPart(JsonObject json) {
        Part part = new Part();
        // UUID.fromString throws on a malformed string, so one bad part stops the task's parts
        // from being read.
        part.questId = UUID.fromString(json.get("quest_uuid").getAsString());
        return part;
    }

    @Override
    protected void writeIconPart(Part part, JsonObject json) {
        json.addProperty("quest_uuid", part.questId.toString());
    }

    @Override
    public void onUpdate(class_3222 player) {
        // Every part is checked again on each call; increase skips parts that are already done.
        increase(player.method_5667(), part -> part.isDoneBy(player.method_5667()), 1);
    }

    @Override
    public void onQuestCompleted(EventTrigger.QuestCompletedEvent event) {
        onUpdate(event.player);
    }
}
