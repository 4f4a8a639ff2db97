/*
 * Holds one team's roster, settings, reputation and per-quest progress, and converts it to and
 * from JSON. A team whose name is null counts as single. single() builds one with a random id and
 * the given player as member and owner, and giving it a name turns it into a named team. The
 * roster also lists invited players who are not yet in the team, so member ids and counts filter
 * on inTeam. mergeFrom moves progress between teams, and copyForPlayer uses it to give a leaving
 * player a single team of their own. Serialisation keeps only progress whose quest Quest.getQuest
 * still finds.
 */
package lanverix.common.fabric.team;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import lanverix.common.fabric.quests.Quest;
import lanverix.common.fabric.quests.QuestLine;
import lanverix.common.fabric.quests.data.QuestData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;

/**
 * A team: a named one with its members and invitations, or the single team a player has until joining one.
 * The quest progress and the reputation belong to the team.
 */
public class Team {
    private UUID id;
    private String name;
    private final List<PlayerEntry> players = new ArrayList<>();
    private RewardSetting rewardSetting = RewardSetting.ALL;
    private LifeSetting lifeSetting = LifeSetting.SHARE;
    private final Map<String, Integer> reputation = new HashMap<>();
    /**
     * Insertion-ordered, so quests are written in the order their data was first created or
     * merged.
     */
    private final Map<UUID, QuestData> questData = new LinkedHashMap<>();

    public Team(UUID id) {
        this.id = id;
    }

    public static Team single(UUID player) {
        Team team = new Team(UUID.randomUUID());
        team.players.add(new PlayerEntry(player, true, true));
        return team;
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A null name is the only mark of a single team; setName(null) turns a named team back into a
     * single one.
     */
    public boolean isSingle() {
        return name == null;
    }

    public List<PlayerEntry> getPlayers() {
        return players;
    }

    public List<UUID> getMemberIds() {
        return players.stream().filter(PlayerEntry::isInTeam).map(PlayerEntry::getUUID).toList();
    }

    public PlayerEntry getEntry(UUID player) {
        return players.stream().filter(entry -> entry.getUUID().equals(player)).findFirst().orElse(null);
    }

    public void addPlayer(PlayerEntry entry) {
        // Any entry with the same UUID is removed first, so a player is listed only once.
        // Re-adding a player moves them to the end and replaces their inTeam and owner flags.
        players.removeIf(existing -> existing.getUUID().equals(entry.getUUID()));
        players.add(entry);
    }

    public void removePlayer(UUID player) {
        players.removeIf(entry -> entry.getUUID().equals(player));
    }

    public int getPlayerCount() {
        // Counts only entries with inTeam, so pending invitations are left out.
        return getMemberIds().size();
    }

    public boolean isOwner(class_3222 player) {
        PlayerEntry entry = getEntry(player.method_5667());
        // The owner flag alone is not enough; the entry must also be in the team.
        return entry != null && entry.isInTeam() && entry.isOwner();
    }

    /** The named teams that invite the player of this single team. */
    public List<Team> getInvites() {
        // Precondition: the first roster entry is the player, as single() builds it. An empty
        // roster makes get(0) throw.
        UUID player = players.get(0).getUUID();
        List<Team> invites = new ArrayList<>();
        for (Team team : TeamManager.getInstance().getNamedTeams()) {
            PlayerEntry entry = team.getEntry(player);
            // An entry that is in the team is a membership, not an invitation, so it is skipped.
            if (entry != null && !entry.isInTeam()) invites.add(team);
        }
        return invites;
    }

    public RewardSetting getRewardSetting() {
        return rewardSetting;
    }

    public void setRewardSetting(RewardSetting rewardSetting) {
        this.rewardSetting = rewardSetting;
    }

    public LifeSetting getLifeSetting() {
        return lifeSetting;
    }

    public void setLifeSetting(LifeSetting lifeSetting) {
        this.lifeSetting = lifeSetting;
    }

    public boolean isSharingLives() {
        return lifeSetting == LifeSetting.SHARE;
    }

    public int getReputation(String reputationId) {
        return reputation.getOrDefault(reputationId, 0);
    }

    public void setReputation(String reputationId, int value) {
        reputation.put(reputationId, value);
    }

    public QuestData getQuestData(Quest quest) {
        // Creates and stores empty data on first access, so merely reading progress adds an entry
        // that toJson will write.
        return questData.computeIfAbsent(quest.getQuestId(), id -> new QuestData(quest));
    }

    public Map<UUID, QuestData> getQuestDataMap() {
        return questData;
    }

    public void clearProgress() {
        questData.clear();
    }

    /** Takes over the progress that this team lacks and the greater value of each reputation of another team. */
    public void mergeFrom(Team other) {
        other.questData.forEach((questId, data) -> {
            QuestData own = questData.get(questId);
            // Takes the other team's data when this team has none for the quest, or when the other
            // completed it and this team did not. In every other case this team's data stays; for
            // example, if both have data and neither has completed the quest, this team's data is
            // kept.
            if (own == null || data.completed && !own.completed) questData.put(questId, copy(data, questId));
        });
        // For each reputation id the larger value wins, and ids found only in the other team are
        // added.
        other.reputation.forEach((reputationId, value) -> reputation.merge(reputationId, value, Math::max));
    }

    /** A single team for the player with a copy of this team's progress and reputation. */
    public Team copyForPlayer(UUID player) {
        // The new single team starts with no progress, so mergeFrom takes every quest's data and
        // every reputation from this team.
        Team single = single(player);
        single.mergeFrom(this);
        return single;
    }

    private static QuestData copy(QuestData data, UUID questId) {
        Quest quest = Quest.getQuest(questId);
        // The JSON round trip yields a separate QuestData, so later changes in one team do not
        // reach the other. When no quest is found for the id, the same object is shared.
        return quest == null ? data : QuestData.fromJson(quest, QuestData.toJson(data));
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("id", id.toString());
        if (name != null) json.addProperty("name", name);
        json.addProperty("rewardSetting", rewardSetting.name());
        json.addProperty("lifeSetting", lifeSetting.name());
        JsonArray members = new JsonArray();
        for (PlayerEntry entry : players) {
            JsonObject member = new JsonObject();
            member.addProperty("uuid", entry.getUUID().toString());
            member.addProperty("inTeam", entry.isInTeam());
            member.addProperty("owner", entry.isOwner());
            members.add(member);
        }
        json.add("members", members);
        json.add("reputation", QuestLine.GSON.toJsonTree(reputation));
        JsonObject quests = new JsonObject();
        questData.forEach((questId, data) -> {
            // Progress for quests that Quest.getQuest no longer finds is left out of the output.
            if (Quest.getQuest(questId) != null) quests.add(questId.toString(), QuestData.toJson(data));
        });
        json.add("quests", quests);
        return json;
    }

    public static Team fromJson(JsonObject json) {
        Team team = new Team(UUID.fromString(json.get("id").getAsString()));
        if (json.has("name")) team.name = json.get("name").getAsString();
        // valueOf throws on an unknown setting name, and rewardSetting, lifeSetting, members,
        // reputation and quests must all be present.
        team.rewardSetting = RewardSetting.valueOf(json.get("rewardSetting").getAsString());
        team.lifeSetting = LifeSetting.valueOf(json.get("lifeSetting").getAsString());
        for (JsonElement element : json.getAsJsonArray("members")) {
            JsonObject member = element.getAsJsonObject();
            team.players.add(new PlayerEntry(UUID.fromString(member.get("uuid").getAsString()),
                    member.get("inTeam").getAsBoolean(), member.get("owner").getAsBoolean()));
        }
        json.getAsJsonObject("reputation").entrySet().forEach(entry -> team.reputation.put(entry.getKey(), entry.getValue().getAsInt()));
        json.getAsJsonObject("quests").entrySet().forEach(entry -> {
            Quest quest = Quest.getQuest(UUID.fromString(entry.getKey()));
            // The data is stored under quest.getQuestId() rather than the parsed key, and entries
            // for unknown quests are skipped.
            if (quest != null) team.questData.put(quest.getQuestId(), QuestData.fromJson(quest, entry.getValue().getAsJsonObject()));
        });
        return team;
    }
}
