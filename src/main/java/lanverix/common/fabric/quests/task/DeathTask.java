/*
 * Counts a player's deaths while the task can progress and completes it once the count reaches
 * `deaths`. The count is stored per team, so deaths of different members add up.
 */
package lanverix.common.fabric.quests.task;

import com.google.gson.JsonObject;

import lanverix.common.fabric.event.EventTrigger;
import lanverix.common.fabric.quests.Quest;
import lanverix.common.fabric.team.Team;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

/**
 * Counts the deaths of the player.
 */
public class DeathTask extends QuestTask<CountTaskData> {
    /**
     * Defaults to 1, but read replaces it and needs the "deaths" key to be present.
     */
    private int deaths = 1;

    public DeathTask(Quest parent) {
        super(parent);
        register(EventTrigger.Type.DEATH);
    }

    @Override
    public CountTaskData newData() {
        return new CountTaskData();
    }

    @Override
    public void read(JsonObject json) {
        deaths = json.get("deaths").getAsInt();
    }

    @Override
    public void write(JsonObject json) {
        json.addProperty("deaths", deaths);
    }

    @Override
    public float getCompletedRatio(Team team) {
        CountTaskData data = getData(team);
        // Example: deaths 3 and count 1 give about 0.33. A limit of zero or less always reads as
        // fully done.
        return data.completed || deaths <= 0 ? 1 : Math.min(1, (float) data.count / deaths);
    }

    @Override
    public void onLivingDeath(class_1309 entity, class_1282 source) {
        // Only deaths of a class_3222 entity count, and only while the task can progress.
        if (!(entity instanceof class_3222 player) || !canProgress(player.method_5667())) return;
        UUID id = player.method_5667();
        CountTaskData data = getData(id);
        // The count goes up before the comparison, so the death that reaches the limit completes
        // the task. Any earlier death only sends the new count to the team.
        if (++data.count >= deaths) completeTask(id);
        else parent.sendUpdatedDataToTeam(id);
    }
}
