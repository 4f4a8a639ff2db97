package lanverix.common.fabric.util;

import com.google.gson.JsonObject;

import lanverix.common.fabric.client.ClientChange;
import lanverix.common.fabric.network.IMessage;
import lanverix.common.fabric.network.message.OpActionMessage;
import lanverix.common.fabric.quests.Quest;
import lanverix.common.fabric.quests.data.QuestData;
import lanverix.common.fabric.quests.task.QuestTask;

import java.util.UUID;

import net.minecraft.class_1657;

/**
 * What an operator does to another player's progress from the book.
 */
public final class OPBookHelper {
    private OPBookHelper() {
    }

    /** Whether the player has operator permission (level 2) on its server. */
    public static boolean isOp(class_1657 player) {
        return player.method_5682() != null && player.method_5682().method_3835(player.method_7334()) >= 2;
    }

    public enum OpAction {
        /** Resets the subject's progress in the quest, or in one task of it when a task is named. */
        RESET {
            @Override
            protected void act(Quest quest, QuestTask<?> task, UUID subject) {
                QuestData data = quest.getQuestData(subject);
                if (task != null) {
                    data.tasks.set(task.getId(), task.newData());
                } else {
                    reset(quest, data);
                }
            }
        },
        /** Completes the quest with all its tasks for the subject, or takes the completion back. */
        QUEST_COMPLETION {
            @Override
            protected void act(Quest quest, QuestTask<?> task, UUID subject) {
                QuestData data = quest.getQuestData(subject);
                if (data.completed) {
                    reset(quest, data);
                } else {
                    data.available = true;
                    quest.getTasks().forEach(each -> each.getData(subject).completed = true);
                    quest.completeQuest(subject);
                }
            }
        };

        private static void reset(Quest quest, QuestData data) {
            data.completed = false;
            data.rewardClaimers.clear();
            quest.resetProgress(data);
        }

        protected abstract void act(Quest quest, QuestTask<?> task, UUID subject);

        public IMessage build(Quest quest, QuestTask<?> task, int index, UUID subject) {
            JsonObject json = new JsonObject();
            json.addProperty("quest", quest.getQuestId().toString());
            json.addProperty("task", task == null ? -1 : task.getId());
            json.addProperty("subject", subject.toString());
            return new OpActionMessage(this, json.toString());
        }

        /** Acts on the quest, task and subject named in data; data that does not fit is ignored. */
        public void process(String data) {
            JsonObject json = SyncUtil.parseObject(data);
            Quest quest = json == null ? null : ClientChange.quest(json, "quest");
            UUID subject = quest == null ? null : SyncUtil.getUuid(json, "subject");
            Number task = subject == null ? null : SyncUtil.getNumber(json, "task");
            if (task == null || task.intValue() >= quest.getTasks().size()) return;
            act(quest, task.intValue() < 0 ? null : quest.getTasks().get(task.intValue()), subject);
        }
    }
}
