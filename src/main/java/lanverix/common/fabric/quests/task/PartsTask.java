package lanverix.common.fabric.quests.task;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import lanverix.common.fabric.quests.Quest;
import lanverix.common.fabric.team.Team;

import java.util.UUID;
import java.util.function.Predicate;

/**
 * A task made of parts, each with an amount to reach; the parts are kept in the book under one key.
 */
public abstract class PartsTask<Part> extends QuestTask<PartsTaskData> {
    protected final PartList<Part> parts = new PartList<>();

    protected PartsTask(Quest parent) {
        super(parent);
    }

    public PartList<Part> getParts() {
        return parts;
    }

    protected abstract String getPartsKey();

    protected abstract Part readPart(JsonObject json);

    protected abstract JsonObject writePart(Part part);

    public abstract int getRequired(Part part);

    @Override
    public PartsTaskData newData() {
        return new PartsTaskData(parts.size());
    }

    @Override
    public void read(JsonObject json) {
        for (JsonElement element : json.getAsJsonArray(getPartsKey())) {
            parts.getElements().add(readPart(element.getAsJsonObject()));
        }
    }

    @Override
    public void write(JsonObject json) {
        JsonArray array = new JsonArray();
        parts.getElements().forEach(part -> array.add(writePart(part)));
        json.add(getPartsKey(), array);
    }

    /** The units reached over all parts, out of the units required by all of them. */
    @Override
    public float getCompletedRatio(Team team) {
        PartsTaskData data = getData(team);
        if (data.completed) return 1;
        int done = 0;
        int required = 0;
        for (int i = 0; i < parts.size(); i++) {
            done += Math.min(data.progress[i], getRequired(parts.get(i)));
            required += getRequired(parts.get(i));
        }
        return required == 0 ? 0 : (float) done / required;
    }

    /** Adds the amount to every unfinished part that matches, then completes the task when every part is done. */
    protected void increase(UUID player, Predicate<Part> matches, int amount) {
        if (!canProgress(player)) return;
        PartsTaskData data = getData(player);
        for (int i = 0; i < parts.size(); i++) {
            Part part = parts.get(i);
            if (data.progress[i] < getRequired(part) && matches.test(part)) {
                data.progress[i] = Math.min(getRequired(part), data.progress[i] + amount);
            }
        }
        completeIfDone(player, data);
    }

    protected void completeIfDone(UUID player, PartsTaskData data) {
        for (int i = 0; i < parts.size(); i++) {
            if (data.progress[i] < getRequired(parts.get(i))) {
                parent.sendUpdatedDataToTeam(player);
                return;
            }
        }
        completeTask(player);
    }
}
