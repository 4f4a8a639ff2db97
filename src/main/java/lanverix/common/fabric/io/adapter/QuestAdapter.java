/*
 * Turns quest sets and quests to and from Gson trees in two phases. readSet reads each quest
 * through readQuest, which parks the prerequisite and option-link ids of every quest that read
 * fully in two static maps instead of linking them at once. addSet registers a set and its quests
 * in the manager. resolveLinks later copies the parked ids that Quest.getQuest can find and
 * empties both maps. writeSet and writeQuest produce the same keys that readSet and readQuest
 * take.
 */
package lanverix.common.fabric.io.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import lanverix.common.fabric.quests.Quest;
import lanverix.common.fabric.quests.QuestSet;
import lanverix.common.fabric.quests.QuestSetsManager;
import lanverix.common.fabric.quests.RepeatInfo;
import lanverix.common.fabric.quests.RepeatType;
import lanverix.common.fabric.quests.ReputationReward;
import lanverix.common.fabric.quests.TriggerType;
import lanverix.common.fabric.quests.task.QuestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Quest sets and quests in the book. The links between quests are kept here while the sets are read, and
 * resolved once every set is loaded.
 */
public final class QuestAdapter {
    /**
     * Pending prerequisite ids per quest, shared across every readQuest call since the last
     * resolveLinks.
     */
    private static final Map<Quest, List<UUID>> prerequisiteMapping = new HashMap<>();
    private static final Map<Quest, List<UUID>> optionLinkMapping = new HashMap<>();

    private QuestAdapter() {
    }

    public static QuestSet readSet(JsonObject json) {
        // name is required. description is kept as the raw element, which is null when absent. A
        // missing reputationBar becomes an empty array.
        QuestSet set = new QuestSet(json.get("name").getAsString(), json.get("description"),
                json.has("reputationBar") ? json.getAsJsonArray("reputationBar") : new JsonArray());
        for (JsonElement element : json.getAsJsonArray("quests")) {
            Quest quest = readQuest(element.getAsJsonObject());
            // Quests that readQuest rejects are dropped, so the set keeps only the readable ones.
            if (quest != null) set.getQuests().add(quest);
        }
        return set;
    }

    /** Adds a read set to the book; a quest whose id is taken already gets a new one. */
    public static void addSet(QuestSetsManager manager, QuestSet set) {
        manager.questSets.add(set);
        for (Quest quest : set.getQuests()) {
            // The duplicate is renamed before it is put into the map, so the earlier quest keeps
            // its entry. For example, if two sets both hold id A, the first stays A and the second
            // gets a random id; ids in other quests that name A still resolve to the first.
            if (manager.quests.containsKey(quest.getQuestId())) quest.setQuestId(UUID.randomUUID());
            manager.quests.put(quest.getQuestId(), quest);
        }
    }

    /** The quest, or null when it has no id or cannot be read; its tasks then leave the event listeners. */
    public static Quest readQuest(JsonObject json) {
        // Without a uuid there is nothing to key the quest by, so it is skipped before any task is
        // created.
        if (!json.has("uuid")) return null;
        // A malformed uuid throws here, outside the try, so the exception reaches the caller
        // instead of being logged.
        Quest quest = new Quest(UUID.fromString(json.get("uuid").getAsString()));
        // Ids are gathered locally and only stored in the maps after the whole quest has read, so
        // a dropped quest leaves no pending links.
        List<UUID> prerequisites = new ArrayList<>();
        List<UUID> optionLinks = new ArrayList<>();
        try {
            quest.name = json.get("name");
            quest.description = json.get("description");
            quest.icon = json.get("icon");
            quest.fluidIcon = json.get("fluid_icon");
            // x and y are required: a missing key makes get return null and getAsInt throw, which
            // drops the quest.
            quest.x = json.get("x").getAsInt();
            quest.y = json.get("y").getAsInt();
            quest.bigIcon = json.has("bigicon") && json.get("bigicon").getAsBoolean();
            if (json.has("tasks")) {
                for (JsonElement task : json.getAsJsonArray("tasks")) {
                    QuestTaskAdapter.readTask(quest, task.getAsJsonObject());
                }
            }
            // Each optional array is read only when its key exists; ItemStackAdapter.readList
            // skips stacks of unknown items.
            readList(json, "reward", array -> ItemStackAdapter.readList(array, quest.getRewards().getReward()));
            readList(json, "rewardchoice", array -> ItemStackAdapter.readList(array, quest.getRewards().getRewardChoice()));
            readList(json, "reputationrewards", array -> array.forEach(element -> quest.getRewards().getReputationRewards().add(
                    new ReputationReward(element.getAsJsonObject().get("reputation").getAsString(),
                            element.getAsJsonObject().get("value").getAsInt()))));
            readList(json, "commandrewards", array -> array.forEach(element -> quest.getRewards().getCommandRewards().add(element.getAsString())));
            if (json.has("repeat")) {
                JsonObject repeat = json.getAsJsonObject("repeat");
                // type must match a RepeatType constant exactly, or valueOf throws and the quest
                // is dropped. Missing days or hours count as 0.
                quest.setRepeatInfo(new RepeatInfo(RepeatType.valueOf(repeat.get("type").getAsString()),
                        repeat.has("days") ? repeat.get("days").getAsInt() : 0, repeat.has("hours") ? repeat.get("hours").getAsInt() : 0));
            }
            if (json.has("trigger")) quest.setTriggerType(TriggerType.valueOf(json.get("trigger").getAsString()));
            if (json.has("triggertasks")) quest.setTriggerTasks(json.get("triggertasks").getAsInt());
            if (json.has("parentrequirement")) quest.setParentRequirementCount(json.get("parentrequirement").getAsInt());
            readList(json, "prerequisites", array -> array.forEach(id -> prerequisites.add(UUID.fromString(id.getAsString()))));
            readList(json, "optionlinks", array -> array.forEach(id -> optionLinks.add(UUID.fromString(id.getAsString()))));
        } catch (RuntimeException e) {
            // Any runtime failure drops only this quest, with a message on standard error, so the
            // rest of the set still loads.
            System.err.println("[lanverix] The quest " + quest.getQuestId() + " is left out: " + e);
            // This also covers a task whose own read threw, because QuestTaskAdapter.readTask adds
            // each task to the quest before reading it.
            quest.getTasks().forEach(QuestTask::onDelete);
            return null;
        }
        prerequisiteMapping.put(quest, prerequisites);
        optionLinkMapping.put(quest, optionLinks);
        return quest;
    }

    /**
     * A key holding something other than an array throws from getAsJsonArray, and the catch in
     * readQuest turns that into a dropped quest.
     */
    private static void readList(JsonObject json, String key, java.util.function.Consumer<JsonArray> reader) {
        if (json.has(key)) reader.accept(json.getAsJsonArray(key));
    }

    /** Links the read quests with the quests they name, leaving out those that are not in the book. */
    public static void resolveLinks() {
        // Ids that Quest.getQuest cannot find are skipped, and ids already listed are not added
        // twice. For example, parked [A, B, A] with B unknown appends only A, and only when A is
        // not already a requirement.
        prerequisiteMapping.forEach((quest, ids) -> ids.stream()
                .filter(id -> Quest.getQuest(id) != null && !quest.getRequirementIds().contains(id))
                .forEach(quest.getRequirementIds()::add));
        optionLinkMapping.forEach((quest, ids) -> ids.stream()
                .filter(id -> Quest.getQuest(id) != null && !quest.getOptionLinkIds().contains(id))
                .forEach(quest.getOptionLinkIds()::add));
        // Clearing the maps means a later load does not re-apply these ids.
        prerequisiteMapping.clear();
        optionLinkMapping.clear();
    }

    public static JsonObject writeSet(QuestSet set) {
        JsonObject json = new JsonObject();
        json.addProperty("name", set.getName());
        // description is written only when present; readSet accepts its absence. reputationBar is
        // always written.
        if (set.getDescription() != null) json.add("description", set.getDescription());
        JsonArray quests = new JsonArray();
        set.getQuests().forEach(quest -> quests.add(writeQuest(quest)));
        json.add("quests", quests);
        json.add("reputationBar", set.getReputationBars());
        return json;
    }

    public static JsonObject writeQuest(Quest quest) {
        JsonObject json = new JsonObject();
        json.addProperty("uuid", quest.getQuestId().toString());
        // Null text and icons are left out, while every list below is written even when empty;
        // readQuest accepts both forms.
        if (quest.name != null) json.add("name", quest.name);
        if (quest.description != null) json.add("description", quest.description);
        json.addProperty("x", quest.x);
        json.addProperty("y", quest.y);
        if (quest.icon != null) json.add("icon", quest.icon);
        if (quest.fluidIcon != null) json.add("fluid_icon", quest.fluidIcon);
        if (quest.bigIcon) json.addProperty("bigicon", true);
        json.add("prerequisites", ids(quest.getRequirementIds()));
        json.add("optionlinks", ids(quest.getOptionLinkIds()));
        json.add("reward", ItemStackAdapter.writeList(quest.getRewards().getReward()));
        json.add("rewardchoice", ItemStackAdapter.writeList(quest.getRewards().getRewardChoice()));
        JsonArray reputationRewards = new JsonArray();
        for (ReputationReward reward : quest.getRewards().getReputationRewards()) {
            JsonObject object = new JsonObject();
            object.addProperty("reputation", reward.reputationId());
            object.addProperty("value", reward.value());
            reputationRewards.add(object);
        }
        json.add("reputationrewards", reputationRewards);
        JsonArray commands = new JsonArray();
        quest.getRewards().getCommandRewards().forEach(commands::add);
        json.add("commandrewards", commands);
        JsonArray tasks = new JsonArray();
        quest.getTasks().forEach(task -> tasks.add(QuestTaskAdapter.writeTask(task)));
        json.add("tasks", tasks);
        RepeatInfo repeat = quest.getRepeatInfo();
        // NONE writes no repeat object, so reading the quest back skips setRepeatInfo.
        if (repeat.type() != RepeatType.NONE) {
            JsonObject object = new JsonObject();
            object.addProperty("type", repeat.type().name());
            object.addProperty("days", repeat.days());
            object.addProperty("hours", repeat.hours());
            json.add("repeat", object);
        }
        if (quest.getTriggerType() != TriggerType.NONE) json.addProperty("trigger", quest.getTriggerType().name());
        // triggertasks is written only for TASK_TRIGGER, though readQuest reads it whenever the
        // key is present.
        if (quest.getTriggerType() == TriggerType.TASK_TRIGGER) json.addProperty("triggertasks", quest.getTriggerTasks());
        // A negative count is not written, so setParentRequirementCount is not called on reload.
        // For example, -1 is omitted while 0 is kept.
        if (quest.getParentRequirementCount() >= 0) json.addProperty("parentrequirement", quest.getParentRequirementCount());
        return json;
    }

    /**
     * UUIDs are written in string form, which readQuest parses back with UUID.fromString.
     */
    private static JsonArray ids(List<UUID> ids) {
        JsonArray array = new JsonArray();
        ids.forEach(id -> array.add(id.toString()));
        return array;
    }
}
