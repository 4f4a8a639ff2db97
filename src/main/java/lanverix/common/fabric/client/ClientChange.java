package lanverix.common.fabric.client;

import com.google.gson.JsonObject;

import lanverix.common.fabric.quests.Quest;
import lanverix.common.fabric.quests.QuestingData;
import lanverix.common.fabric.quests.QuestingDataManager;
import lanverix.common.fabric.quests.task.CheckBoxTask;
import lanverix.common.fabric.quests.task.QuestTask;
import lanverix.common.fabric.tileentity.TrackerBlockEntity;
import lanverix.common.fabric.util.SyncUtil;

import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

/**
 * What a client asks the server to change for its player, as JSON. Input that does not fit is ignored.
 */
public enum ClientChange {
    UPDATE_TASK {
        @Override
        protected void act(class_3222 player, JsonObject json) {
            QuestTask<?> task = task(json);
            if (task != null && task.canProgress(player.method_5667())) task.onUpdate(player);
        }
    },
    CLAIM_QUEST {
        @Override
        protected void act(class_3222 player, JsonObject json) {
            Quest quest = quest(json, "quest");
            Number reward = SyncUtil.getNumber(json, "reward");
            if (quest != null) quest.getRewards().claimReward(player, reward == null ? -1 : reward.intValue());
        }
    },
    COMPLETE_CHECKBOX_TASK {
        @Override
        protected void act(class_3222 player, JsonObject json) {
            QuestTask<?> task = task(json);
            if (task instanceof CheckBoxTask && task.canProgress(player.method_5667())) task.completeTask(player.method_5667());
        }
    },
    SELECT_QUEST {
        @Override
        protected void act(class_3222 player, JsonObject json) {
            UUID questId = SyncUtil.getUuid(json, "parent");
            Number task = SyncUtil.getNumber(json, "task");
            if (questId != null && task != null) select(player, questId, task.intValue());
        }
    },
    TRACKER_UPDATE {
        @Override
        protected void act(class_3222 player, JsonObject json) {
            Number pos = SyncUtil.getNumber(json, "blockPos");
            if (pos == null) return;
            if (player.method_37908().method_8321(class_2338.method_10092(pos.longValue())) instanceof TrackerBlockEntity tracker) {
                tracker.update(player, json);
            }
        }
    },
    SOUND {
        @Override
        protected void act(class_3222 player, JsonObject json) {
            // Sounds are played by the client; the server has nothing to change.
        }
    };

    protected abstract void act(class_3222 player, JsonObject json);

    /** Parses the data sent by the player's client and acts for that player; data that is not a JSON object is ignored. */
    public void parse(class_3222 player, String data) {
        JsonObject json = data == null ? null : SyncUtil.parseObject(data);
        if (json != null) act(player, json);
    }

    /** The quest whose id is under key, or null when there is none. */
    public static Quest quest(JsonObject json, String key) {
        UUID questId = SyncUtil.getUuid(json, key);
        return questId == null ? null : Quest.getQuest(questId);
    }

    /** The task named by the quest id under "quest" and the index under "task", or null when there is none. */
    private static QuestTask<?> task(JsonObject json) {
        Quest quest = quest(json, "quest");
        Number index = SyncUtil.getNumber(json, "task");
        if (quest == null || index == null) return null;
        int task = index.intValue();
        return task >= 0 && task < quest.getTasks().size() ? quest.getTasks().get(task) : null;
    }

    /** Selects a quest of the book, and one of its tasks or none (-1), for the player. */
    public static void select(class_1657 player, UUID questId, int task) {
        Quest quest = Quest.getQuest(questId);
        if (quest == null || task < -1 || task >= quest.getTasks().size()) return;
        QuestingData data = QuestingDataManager.getInstance().getQuestingData(player);
        data.selectedQuestId = questId;
        data.selectedTask = task;
    }
}
