package lanverix.common.fabric.io.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import lanverix.common.fabric.quests.Quest;
import lanverix.common.fabric.quests.ReputationManager;
import lanverix.common.fabric.quests.task.QuestTask;
import lanverix.common.fabric.quests.task.ReputationTask;
import lanverix.common.fabric.quests.task.TaskType;

import java.util.HashMap;
import java.util.Map;

/**
 * Tasks in the book, by their registered type. The reputation settings of tasks are kept here while the book
 * is read, and resolved once the reputations are loaded.
 */
public final class QuestTaskAdapter {
    public static final Map<ReputationTask<?>, JsonArray> taskReputationListMap = new HashMap<>();

    private QuestTaskAdapter() {
    }

    /** Reads a task and adds it to the quest; a type that is not registered fails. */
    public static QuestTask<?> readTask(Quest quest, JsonObject json) {
        TaskType type = TaskType.fromDataName(json.get("type").getAsString());
        if (type == null) throw new IllegalArgumentException("Unknown task type " + json.get("type"));
        QuestTask<?> task = type.create(quest);
        quest.getTasks().add(task);
        task.read(json);
        return task;
    }

    public static JsonObject writeTask(QuestTask<?> task) {
        JsonObject json = new JsonObject();
        json.addProperty("type", task.getType().toDataName());
        task.write(json);
        return json;
    }

    public static void resolveReputations(ReputationManager reputations) {
        taskReputationListMap.forEach((task, settings) -> task.readSettings(settings, reputations));
        taskReputationListMap.clear();
    }
}
