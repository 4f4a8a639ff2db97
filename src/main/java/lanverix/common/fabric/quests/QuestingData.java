/*
 * Holds what is kept of one player and works out life counts for hardcore mode. A team that shares
 * lives counts the sum of its members' own counters and needs one life per member to stay alive.
 * removeLives takes spare lives across the team before any last life, and each change is sent to
 * the client as a LivesUpdate. toJson and fromJson write and read the same keys; the team is
 * stored by id and linked back from the loaded teams.
 */
package lanverix.common.fabric.quests;

import com.google.gson.JsonObject;

import lanverix.common.fabric.bag.GroupData;
import lanverix.common.fabric.config.HQMConfig;
import lanverix.common.fabric.network.NetworkManager;
import lanverix.common.fabric.network.message.LivesUpdate;
import lanverix.common.fabric.team.Team;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;

/**
 * What is kept of one player: name, team, lives, the selection in the book, and the loot bags opened.
 */
public class QuestingData {
    private final UUID playerId;
    private String name;
    /**
     * The player's own counter; getLives adds up the teammates' counters when lives are shared.
     */
    private int lives;
    private Team team;
    public UUID selectedQuestId;
    public int selectedTask = -1;
    public boolean playedLore;
    public boolean receivedBook;
    private final Map<UUID, GroupData> groupData = new HashMap<>();

    public QuestingData(UUID playerId) {
        this.playerId = playerId;
        // Every new player starts in a team of their own with the configured default lives.
        this.lives = HQMConfig.getInstance().Hardcore.DEFAULT_LIVES;
        this.team = Team.single(playerId);
    }

    public UUID getPlayerId() {
        return playerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Team getTeam() {
        return team;
    }

    public void setTeam(Team team) {
        this.team = team;
    }

    public int getRawLives() {
        return lives;
    }

    public void setRawLives(int lives) {
        this.lives = lives;
    }

    public GroupData getGroupData(UUID groupId) {
        // A bag's entry is made the first time it is asked for, so this never returns null.
        return groupData.computeIfAbsent(groupId, id -> new GroupData());
    }

    /** The lives of the player, or of the whole team when it shares its lives. */
    public int getLives() {
        if (!team.isSharingLives()) return lives;
        // Team of three with own lives 2, 1 and 3 gives 6.
        return team.getMemberIds().stream().mapToInt(id -> QuestingDataManager.getInstance().getQuestingData(id).lives).sum();
    }

    public int getLivesToStayAlive() {
        // One life per member, so that team of three needs at least 3.
        return team.isSharingLives() ? team.getMemberIds().size() : 1;
    }

    public void addLives(class_3222 player, int amount) {
        // Adding is capped at the configured maximum.
        lives = Math.min(HQMConfig.getInstance().Hardcore.MAX_LIVES, lives + amount);
        // Sends the total that getLives reports, which is the team sum when lives are shared.
        NetworkManager.sendToPlayer(new LivesUpdate(playerId, getLives()), player);
    }

    /**
     * Takes lives: in a team that shares them, first the spare lives of the player, then those of the teammates,
     * and only then the last ones. Tells whether the player is still alive.
     */
    public boolean removeLives(class_3222 player, int amount) {
        // Team of three with lives 2, 1, 3, losing 3: the spare pass takes 1 from the player (2 to
        // 1), none from the teammate with 1, and 2 from the last (3 to 1). The total is 3, which
        // still meets the 3 needed.
        int left = amount;
        if (team.isSharingLives()) {
            for (boolean spareOnly : new boolean[]{true, false}) {
                left = take(this, left, spareOnly);
                for (UUID member : team.getMemberIds()) {
                    if (!member.equals(playerId)) left = take(QuestingDataManager.getInstance().getQuestingData(member), left, spareOnly);
                }
            }
        } else {
            // Without sharing, the leftover is dropped and the counter stops at 0.
            take(this, left, false);
        }
        NetworkManager.sendToPlayer(new LivesUpdate(playerId, getLives()), player);
        // Alive while the total covers the lives needed, one per member when shared.
        return getLives() >= getLivesToStayAlive();
    }

    private static int take(QuestingData data, int amount, boolean spareOnly) {
        // In the spare pass a counter keeps one life; the max(0, …) keeps taken from going
        // negative when a counter is 0 or below.
        int taken = Math.max(0, Math.min(amount, spareOnly ? data.lives - 1 : data.lives));
        data.lives -= taken;
        return amount - taken;
    }

    /** A death costs a life in hardcore mode. */
    public void die(class_3222 player) {
        // Deaths cost nothing outside hardcore mode.
        if (QuestingDataManager.getInstance().isHardcoreActive()) removeLives(player, 1);
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("uuid", playerId.toString());
        if (name != null) json.addProperty("name", name);
        json.addProperty("lives", lives);
        // Only the team id is saved; fromJson looks it up in the loaded teams.
        json.addProperty("team", team.getId().toString());
        if (selectedQuestId != null) json.addProperty("selectedQuest", selectedQuestId.toString());
        json.addProperty("selectedTask", selectedTask);
        json.addProperty("playedLore", playedLore);
        json.addProperty("receivedBook", receivedBook);
        JsonObject groups = new JsonObject();
        groupData.forEach((id, data) -> groups.addProperty(id.toString(), data.retrieved));
        json.add("groupData", groups);
        return json;
    }

    public static QuestingData fromJson(JsonObject json, Map<UUID, Team> teams) {
        QuestingData data = new QuestingData(UUID.fromString(json.get("uuid").getAsString()));
        if (json.has("name")) data.name = json.get("name").getAsString();
        // The lives, team, selectedTask, playedLore, receivedBook and groupData keys must be
        // present; name and selectedQuest are optional.
        data.lives = json.get("lives").getAsInt();
        Team team = teams.get(UUID.fromString(json.get("team").getAsString()));
        // An unknown team id leaves the single-player team made by the constructor.
        if (team != null) data.team = team;
        if (json.has("selectedQuest")) data.selectedQuestId = UUID.fromString(json.get("selectedQuest").getAsString());
        data.selectedTask = json.get("selectedTask").getAsInt();
        data.playedLore = json.get("playedLore").getAsBoolean();
        data.receivedBook = json.get("receivedBook").getAsBoolean();
        json.getAsJsonObject("groupData").entrySet()
                .forEach(entry -> data.getGroupData(UUID.fromString(entry.getKey())).retrieved = entry.getValue().getAsInt());
        return data;
    }
}
