/*
 * Keeps the named teams of the active quest line, keyed by id. It saves and loads all teams,
 * including single ones, which it reaches through each player's questing data rather than through
 * its own map. getInstance returns the manager held by the active quest line. leave moves a player
 * out of a team and, if their data pointed at it, hands them a single team with a copy of its
 * progress.
 */
package lanverix.common.fabric.team;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import lanverix.common.fabric.quests.QuestingData;
import lanverix.common.fabric.quests.QuestingDataManager;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The named teams of the world.
 */
public class TeamManager {
    private final Map<UUID, Team> teams = new LinkedHashMap<>();

    public static TeamManager getInstance() {
        return lanverix.common.fabric.quests.QuestLine.getActiveQuestLine().teamManager;
    }

    public void addTeam(Team team) {
        teams.put(team.getId(), team);
    }

    public void removeTeam(Team team) {
        teams.remove(team.getId());
    }

    public Team getByTeamId(UUID id) {
        return teams.get(id);
    }

    public List<Team> getNamedTeams() {
        // Filters on isSingle, so a team in the map whose name has been set to null is skipped.
        return teams.values().stream().filter(team -> !team.isSingle()).toList();
    }

    /** Every team: the named ones and the single teams of the players. */
    public Collection<Team> getTeams() {
        // The LinkedHashSet puts named teams first and drops a team reached twice, such as a named
        // team that is also held by its members' data.
        Set<Team> all = new LinkedHashSet<>(getNamedTeams());
        QuestingDataManager.getInstance().getQuestingData().values().forEach(data -> all.add(data.getTeam()));
        return all;
    }

    public JsonArray saveTeams() {
        JsonArray array = new JsonArray();
        getTeams().forEach(team -> array.add(team.toJson()));
        return array;
    }

    public Map<UUID, Team> loadTeams(JsonElement json) {
        Map<UUID, Team> loaded = new LinkedHashMap<>();
        for (JsonElement element : json.getAsJsonArray()) {
            Team team = Team.fromJson(element.getAsJsonObject());
            loaded.put(team.getId(), team);
        }
        // Only named teams are registered here; the whole loaded map, single teams included, goes
        // back to the caller.
        loaded.values().stream().filter(team -> !team.isSingle()).forEach(this::addTeam);
        return loaded;
    }

    /** The player leaves the team with a copy of its progress and reputation in a single team of their own. */
    public static void leave(Team team, UUID player) {
        team.removePlayer(player);
        QuestingData data = QuestingDataManager.getInstance().getQuestingData(player);
        // Only a player whose data points at this team gets the copy. For a pending invitee the
        // data points elsewhere, so removal is all that happens.
        if (data.getTeam() == team) data.setTeam(team.copyForPlayer(player));
    }
}
