/*
 * Holds one team's progress in one quest. The tasks list holds one progress entry per quest task,
 * indexed by task id, and getTaskData grows it when the quest has gained tasks. unlockRewards
 * fills rewardClaimers by the team's reward setting, and canClaimPlayerReward then requires
 * completion and membership in that set. toJson and fromJson save and load every field, with task
 * progress going through QuestLine.GSON.
 */
package lanverix.common.fabric.quests.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import lanverix.common.fabric.quests.Quest;
import lanverix.common.fabric.quests.QuestLine;
import lanverix.common.fabric.quests.task.QuestTask;
import lanverix.common.fabric.quests.task.TaskData;
import lanverix.common.fabric.team.RewardSetting;
import lanverix.common.fabric.team.Team;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * The progress of a team in one quest: completion, availability, the hour of completion, the task progress
 * and the members that may still claim the reward.
 */
public class QuestData {
    private static final Random RANDOM = new Random();

    public boolean completed;
    public boolean available = true;
    /**
     * The hour stored here is what the INTERVAL and TIME repeat checks compare with.
     */
    public long time;
    public boolean reputationGiven;
    public final List<TaskData> tasks = new ArrayList<>();
    /**
     * A set, so a member is never listed twice.
     */
    public final Set<UUID> rewardClaimers = new LinkedHashSet<>();

    public QuestData(Quest quest) {
        // Starts with one fresh entry per task, in the quest's task order.
        resetTasks(quest);
    }

    public void resetTasks(Quest quest) {
        tasks.clear();
        quest.getTasks().forEach(task -> tasks.add(task.newData()));
    }

    /** The progress of a task, made when the quest got more tasks than this data knows. */
    public TaskData getTaskData(QuestTask<?> task) {
        int index = task.getId();
        // Pads up to the task's id from the parent's task list: with 2 entries and id 4, entries
        // for tasks 2, 3 and 4 are added.
        while (tasks.size() <= index) {
            tasks.add(task.getParent().getTasks().get(tasks.size()).newData());
        }
        return tasks.get(index);
    }

    /** Decides who may claim the reward of this completion, by the team's reward setting. */
    public void unlockRewards(Team team) {
        rewardClaimers.clear();
        // Reset so that the next claim of this completion adds reputation again.
        reputationGiven = false;
        List<UUID> members = team.getMemberIds();
        // A RANDOM team without members falls through to addAll, which leaves no claimers.
        if (team.getRewardSetting() == RewardSetting.RANDOM && !members.isEmpty()) {
            rewardClaimers.add(members.get(RANDOM.nextInt(members.size())));
        } else {
            rewardClaimers.addAll(members);
        }
    }

    public boolean canClaimPlayerReward(UUID player) {
        // Being listed is not enough; the quest must also be completed.
        return completed && rewardClaimers.contains(player);
    }

    public static JsonObject toJson(QuestData data) {
        JsonObject json = new JsonObject();
        json.addProperty("completed", data.completed);
        json.addProperty("available", data.available);
        json.addProperty("time", data.time);
        json.addProperty("reputationGiven", data.reputationGiven);
        JsonArray claimers = new JsonArray();
        data.rewardClaimers.forEach(player -> claimers.add(player.toString()));
        json.add("claimers", claimers);
        JsonArray tasks = new JsonArray();
        data.tasks.forEach(task -> tasks.add(QuestLine.GSON.toJsonTree(task)));
        json.add("tasks", tasks);
        return json;
    }

    public static QuestData fromJson(Quest quest, JsonObject json) {
        QuestData data = new QuestData(quest);
        data.completed = json.get("completed").getAsBoolean();
        data.available = json.get("available").getAsBoolean();
        data.time = json.get("time").getAsLong();
        data.reputationGiven = json.get("reputationGiven").getAsBoolean();
        json.getAsJsonArray("claimers").forEach(player -> data.rewardClaimers.add(UUID.fromString(player.getAsString())));
        JsonArray tasks = json.getAsJsonArray("tasks");
        // Only as many entries as both lists have are read: extra saved entries are dropped and
        // missing ones keep their fresh data. Each entry is parsed as the class of the fresh one.
        for (int i = 0; i < tasks.size() && i < data.tasks.size(); i++) {
            data.tasks.set(i, QuestLine.GSON.fromJson(tasks.get(i), data.tasks.get(i).getClass()));
        }
        return data;
    }
}
