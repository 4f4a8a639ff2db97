/*
 * Keeps the questing and hardcore switches of the active quest line and the QuestingData of each
 * player, keyed by player id. Lookups create data on demand, and saveState/loadState and
 * savePlayers/loadPlayers write and read the switches and the players separately.
 */
package lanverix.common.fabric.quests;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import lanverix.common.fabric.LanverixFabric;
import lanverix.common.fabric.items.ModItems;
import lanverix.common.fabric.team.Team;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/**
 * The questing and hardcore modes of the world and the data of every player.
 */
public class QuestingDataManager {
    private boolean questActive;
    private boolean hardcoreActive;
    /**
     * Insertion order is kept, so players are saved in the order they were first seen.
     */
    private final Map<UUID, QuestingData> data = new LinkedHashMap<>();

    public static QuestingDataManager getInstance() {
        // Goes through the active quest line, so another active line means other switches and
        // other player data.
        return QuestLine.getActiveQuestLine().questingDataManager;
    }

    public QuestingData getQuestingData(class_1657 player) {
        // The name is refreshed on every lookup made with a player object.
        QuestingData questingData = getQuestingData(player.method_5667());
        questingData.setName(player.method_7334().getName());
        return questingData;
    }

    public QuestingData getQuestingData(UUID player) {
        // Unknown ids get fresh data, so this never returns null and every id asked for is saved
        // later.
        return data.computeIfAbsent(player, QuestingData::new);
    }

    public Map<UUID, QuestingData> getQuestingData() {
        return data;
    }

    public boolean isQuestActive() {
        return questActive;
    }

    public boolean isHardcoreActive() {
        return hardcoreActive;
    }

    /** Switches questing on; with giveBooks every online player that has not had a quest book gets one. */
    public void activateQuest(boolean giveBooks) {
        questActive = true;
        if (giveBooks && LanverixFabric.server != null) {
            for (class_3222 player : LanverixFabric.server.method_3760().method_14571()) {
                QuestingData questingData = getQuestingData(player);
                // receivedBook is only set when method_7270 returns true, so a player it returns
                // false for is tried again at the next activation.
                if (!questingData.receivedBook && player.method_7270(new class_1799(ModItems.book.get()))) questingData.receivedBook = true;
            }
        }
    }

    public void activateHardcore() {
        hardcoreActive = true;
    }

    public void deactivateHardcore() {
        hardcoreActive = false;
    }

    /**
     * Turns off hardcore mode as well as questing.
     */
    public void deactivate() {
        questActive = false;
        hardcoreActive = false;
    }

    public JsonObject saveState() {
        JsonObject state = new JsonObject();
        state.addProperty("questing", questActive);
        state.addProperty("hardcore", hardcoreActive);
        return state;
    }

    public void loadState(JsonElement json) {
        // Both keys must be present.
        questActive = json.getAsJsonObject().get("questing").getAsBoolean();
        hardcoreActive = json.getAsJsonObject().get("hardcore").getAsBoolean();
    }

    public JsonArray savePlayers() {
        JsonArray players = new JsonArray();
        data.values().forEach(questingData -> players.add(questingData.toJson()));
        return players;
    }

    public void loadPlayers(JsonElement json, Map<UUID, Team> teams) {
        for (JsonElement element : json.getAsJsonArray()) {
            QuestingData questingData = QuestingData.fromJson(element.getAsJsonObject(), teams);
            // A loaded player replaces any entry with the same id; entries that are not in the
            // JSON are kept.
            data.put(questingData.getPlayerId(), questingData);
        }
    }
}
