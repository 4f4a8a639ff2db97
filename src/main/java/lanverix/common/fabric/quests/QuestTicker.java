/*
 * Makes completed quests of the INTERVAL and TIME repeat types available again for every team,
 * counting hours as world time divided by 1000.
 */
package lanverix.common.fabric.quests;

import lanverix.common.fabric.LanverixFabric;
import lanverix.common.fabric.quests.data.QuestData;
import lanverix.common.fabric.team.Team;
import lanverix.common.fabric.team.TeamManager;

import net.minecraft.class_3218;

/**
 * Makes the quests that repeat by the game time available again; an hour of the game is 1000 ticks.
 */
public class QuestTicker {
    public static long getHours() {
        // 0 while there is no server.
        return LanverixFabric.server == null ? 0 : LanverixFabric.server.method_30002().method_8510() / 1000;
    }

    public void tick(class_3218 world, boolean isClient) {
        // Only the server side resets progress.
        if (isClient) return;
        long hour = world.method_8510() / 1000;
        for (Quest quest : QuestLine.getActiveQuestLine().questSetsManager.quests.values()) {
            RepeatInfo repeat = quest.getRepeatInfo();
            if (repeat.type() != RepeatType.INTERVAL && repeat.type() != RepeatType.TIME) continue;
            for (Team team : TeamManager.getInstance().getTeams()) {
                QuestData data = team.getQuestDataMap().get(quest.getQuestId());
                // A null entry means the team has no data for this quest yet, so there is nothing
                // to repeat.
                if (data != null && data.completed && !data.available && repeat.shouldRepeat(data, hour)) {
                    quest.resetProgress(data);
                }
            }
        }
    }
}
