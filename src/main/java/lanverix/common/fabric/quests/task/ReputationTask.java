/*
 * Gives tasks a list of reputation settings. Each setting holds a lower and an upper marker, and a
 * team's value must lie between them, or outside them when the setting is inverted. read only
 * parks the raw JSON array in QuestTaskAdapter.taskReputationListMap under this task. readSettings
 * builds the settings later from a ReputationManager, so isInRange sees an empty list until then.
 * write saves the resolved settings.
 */
package lanverix.common.fabric.quests.task;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import lanverix.common.fabric.io.adapter.QuestTaskAdapter;
import lanverix.common.fabric.quests.Quest;
import lanverix.common.fabric.quests.Reputation;
import lanverix.common.fabric.quests.ReputationManager;
import lanverix.common.fabric.team.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * A task about reputations: each setting names a reputation and the markers its value has to lie between
 * (or, inverted, outside of). The settings are read once the book's reputations are loaded.
 */
public abstract class ReputationTask<Data extends TaskData> extends QuestTask<Data> {
    /**
     * An empty list makes allMatch true, so isInRange accepts every team.
     */
    protected final List<Setting> settings = new ArrayList<>();

    public record Setting(Reputation reputation, Integer lower, Integer upper, boolean inverted) {
        public boolean isValid(int value) {
            // The bounds are markers, looked up to values through the reputation. A null value
            // leaves that side open.
            Integer lowerValue = reputation.getMarkerValue(lower);
            Integer upperValue = reputation.getMarkerValue(upper);
            boolean inside = (lowerValue == null || value >= lowerValue) && (upperValue == null || value <= upperValue);
            // The result is inside XOR inverted. Example: bounds 0..10 and value 5 pass, but fail
            // when inverted; value 12 fails, but passes when inverted.
            return inside != inverted;
        }
    }

    protected ReputationTask(Quest parent) {
        super(parent);
    }

    /** Whether the team's reputations meet every setting. */
    protected boolean isInRange(Team team) {
        // Each setting is checked against the team's value for that setting's reputation id.
        return settings.stream().allMatch(setting -> setting.isValid(team.getReputation(setting.reputation().getId())));
    }

    @Override
    public void read(JsonObject json) {
        // No settings are built here. The array is stored under this task until readSettings gets
        // it.
        QuestTaskAdapter.taskReputationListMap.put(this, json.getAsJsonArray("reputation"));
    }

    public void readSettings(JsonArray array, ReputationManager reputations) {
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject();
            Reputation reputation = reputations.get(object.get("reputation").getAsString());
            // Settings that name an unknown reputation are skipped, so the next write leaves them
            // out.
            if (reputation == null) continue;
            // A missing lower or upper becomes null, which leaves that bound open. A missing
            // inverted flag means false.
            settings.add(new Setting(reputation, object.has("lower") ? object.get("lower").getAsInt() : null,
                    object.has("upper") ? object.get("upper").getAsInt() : null,
                    object.has("inverted") && object.get("inverted").getAsBoolean()));
        }
    }

    @Override
    public void write(JsonObject json) {
        JsonArray array = new JsonArray();
        for (Setting setting : settings) {
            JsonObject object = new JsonObject();
            object.addProperty("reputation", setting.reputation().getId());
            // The inverted flag is always written, while the bounds are written only when set.
            // This mirrors readSettings.
            object.addProperty("inverted", setting.inverted());
            if (setting.lower() != null) object.addProperty("lower", setting.lower());
            if (setting.upper() != null) object.addProperty("upper", setting.upper());
            array.add(object);
        }
        json.add("reputation", array);
    }
}
