/*
 * Keeps one DeathStat per player id for the active quest line, and converts them to and from a
 * JSON array of objects holding a uuid and a map of death counts keyed by DeathType name.
 */
package lanverix.common.fabric.death;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import lanverix.common.fabric.quests.QuestLine;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The death statistics of every player.
 */
public class DeathStatsManager {
    /**
     * Insertion order is kept, so save writes players in the order they were first seen.
     */
    private final Map<UUID, DeathStat> stats = new LinkedHashMap<>();

    public static DeathStatsManager getInstance() {
        return QuestLine.getActiveQuestLine().deathStatsManager;
    }

    /**
     * Creates an empty statistic on first lookup, so reading a player's statistic also adds an
     * entry that save will write.
     */
    public DeathStat getDeathStat(UUID player) {
        return stats.computeIfAbsent(player, DeathStat::new);
    }

    public JsonArray save() {
        JsonArray array = new JsonArray();
        for (DeathStat stat : stats.values()) {
            JsonObject object = new JsonObject();
            object.addProperty("uuid", stat.getPlayerId().toString());
            JsonObject deaths = new JsonObject();
            stat.deaths.forEach((type, count) -> deaths.addProperty(type.name(), count));
            object.add("deaths", deaths);
            array.add(object);
        }
        return array;
    }

    /**
     * Adds the read counts to any that already exist instead of replacing them, with sync off so
     * no messages are sent. An unknown type name throws from DeathType.valueOf.
     */
    public void load(JsonArray json) {
        for (JsonElement element : json) {
            JsonObject object = element.getAsJsonObject();
            DeathStat stat = getDeathStat(UUID.fromString(object.get("uuid").getAsString()));
            object.getAsJsonObject("deaths").entrySet()
                    .forEach(entry -> stat.increaseDeath(DeathType.valueOf(entry.getKey()), entry.getValue().getAsInt(), false));
        }
    }
}
