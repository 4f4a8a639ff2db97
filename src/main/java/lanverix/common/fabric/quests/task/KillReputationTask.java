/*
 * Counts kills of one class_3222 by another while the task can progress. Only victims whose own
 * team's reputations meet every setting count. The count belongs to the killer's team, and the
 * task completes when it reaches `kills`.
 */
package lanverix.common.fabric.quests.task;

import com.google.gson.JsonObject;

import lanverix.common.fabric.event.EventTrigger;
import lanverix.common.fabric.quests.Quest;
import lanverix.common.fabric.quests.QuestingDataManager;
import lanverix.common.fabric.team.Team;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

/**
 * Counts the players the player kills whose own team's reputations are in the ranges of the task.
 */
public class KillReputationTask extends ReputationTask<CountTaskData> {
    /**
     * Defaults to 1, but read replaces it and needs the "kills" key.
     */
    private int kills = 1;

    public KillReputationTask(Quest parent) {
        super(parent);
        register(EventTrigger.Type.DEATH);
    }

    @Override
    public CountTaskData newData() {
        return new CountTaskData();
    }

    @Override
    public void read(JsonObject json) {
        // The parent only stashes the raw reputation array; the settings are filled later by
        // readSettings.
        super.read(json);
        kills = json.get("kills").getAsInt();
    }

    @Override
    public void write(JsonObject json) {
        super.write(json);
        json.addProperty("kills", kills);
    }

    @Override
    public float getCompletedRatio(Team team) {
        CountTaskData data = getData(team);
        // Example: kills 4 and count 2 give 0.5. A limit of zero or less always reads as fully
        // done.
        return data.completed || kills <= 0 ? 1 : Math.min(1, (float) data.count / kills);
    }

    @Override
    public void onLivingDeath(class_1309 entity, class_1282 source) {
        // Both the victim and the source's entity from method_5529 have to be class_3222. Deaths
        // from other causes are ignored.
        if (!(entity instanceof class_3222 victim) || !(source.method_5529() instanceof class_3222 killer)) return;
        UUID id = killer.method_5667();
        // The range is checked against the victim's team, not the killer's.
        if (!canProgress(id) || !isInRange(QuestingDataManager.getInstance().getQuestingData(victim).getTeam())) return;
        CountTaskData data = getData(id);
        // The kill that reaches the limit completes the task; any earlier kill only sends the new
        // count to the killer's team.
        if (++data.count >= kills) completeTask(id);
        else parent.sendUpdatedDataToTeam(id);
    }
}
