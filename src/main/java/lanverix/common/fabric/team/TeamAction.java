/*
 * Each constant carries one team operation, which the player requests with a single string
 * argument: a name, a team id or a player id, depending on the action. process looks up the
 * player's current team and runs act. An IllegalArgumentException thrown along the way, such as
 * from UUID.fromString on a bad id, becomes INVALID_PLAYER. A non-null error goes only to the
 * acting player. On success, every online player receives their own team's full JSON and the
 * named-team stats. INVITE, KICK, DISBAND and the two setting actions need the actor to own a
 * named team; LEAVE needs a named team the actor does not own.
 */
package lanverix.common.fabric.team;

import lanverix.common.fabric.network.NetworkManager;
import lanverix.common.fabric.network.message.TeamErrorMessage;
import lanverix.common.fabric.network.message.TeamStatsMessage;
import lanverix.common.fabric.network.message.TeamUpdateMessage;
import lanverix.common.fabric.quests.QuestingData;
import lanverix.common.fabric.quests.QuestingDataManager;

import java.util.UUID;

import net.minecraft.class_3222;

/**
 * What a player does with teams, as sent from the book. A refused action tells the player why.
 */
public enum TeamAction {
    CREATE {
        @Override
        protected TeamError act(class_3222 player, Team team, String name) {
            // The player's own single team is named in place, so its id, progress and reputation
            // carry over. The name check is exact and case-sensitive.
            if (!team.isSingle()) return TeamError.IN_PARTY;
            if (name.isBlank()) return TeamError.INVALID_NAME;
            if (TeamManager.getInstance().getNamedTeams().stream().anyMatch(other -> other.getName().equals(name))) {
                return TeamError.USED_NAME;
            }
            team.setName(name);
            // Only now does the team enter the manager, since single teams are not kept there.
            TeamManager.getInstance().addTeam(team);
            return null;
        }
    },
    INVITE {
        @Override
        protected TeamError act(class_3222 player, Team team, String name) {
            if (team.isSingle() || !team.isOwner(player)) return TeamError.NOT_OWNER;
            // Looks up the invited player by exact profile name, among online players only.
            class_3222 invited = player.field_13995.method_3760().method_14571().stream()
                    .filter(other -> other.method_7334().getName().equals(name)).findFirst().orElse(null);
            if (invited == null) return TeamError.INVALID_PLAYER;
            // A player already in any named team cannot be invited. That includes this team's own
            // members, so inviting a current member gives IN_PARTY.
            if (!teamOf(invited.method_5667()).isSingle()) return TeamError.IN_PARTY;
            // Adds a pending entry; an earlier pending entry for the same player is replaced.
            team.addPlayer(new PlayerEntry(invited.method_5667(), false, false));
            return null;
        }
    },
    ACCEPT {
        @Override
        protected TeamError act(class_3222 player, Team team, String teamId) {
            Team invitation = TeamManager.getInstance().getByTeamId(UUID.fromString(teamId));
            PlayerEntry entry = invitation == null ? null : invitation.getEntry(player.method_5667());
            // The player must still be single and must hold a pending entry in that team.
            if (!team.isSingle() || entry == null || entry.isInTeam()) return TeamError.INVALID_PLAYER;
            for (Team other : TeamManager.getInstance().getNamedTeams()) {
                // Pending entries for this player in every other named team are withdrawn.
                if (other != invitation && other.getEntry(player.method_5667()) != null) other.removePlayer(player.method_5667());
            }
            entry.setInTeam(true);
            // The joiner's progress and reputation are merged into the joined team before the
            // player's data points at it. So quests that only the joiner completed count for the
            // team.
            invitation.mergeFrom(team);
            QuestingDataManager.getInstance().getQuestingData(player).setTeam(invitation);
            return null;
        }
    },
    DECLINE {
        @Override
        protected TeamError act(class_3222 player, Team team, String teamId) {
            Team invitation = TeamManager.getInstance().getByTeamId(UUID.fromString(teamId));
            PlayerEntry entry = invitation == null ? null : invitation.getEntry(player.method_5667());
            // Only a pending entry is needed here; being single is not checked.
            if (entry == null || entry.isInTeam()) return TeamError.INVALID_PLAYER;
            invitation.removePlayer(player.method_5667());
            return null;
        }
    },
    KICK {
        @Override
        protected TeamError act(class_3222 player, Team team, String playerId) {
            if (team.isSingle() || !team.isOwner(player)) return TeamError.NOT_OWNER;
            PlayerEntry entry = team.getEntry(UUID.fromString(playerId));
            // The owner cannot be kicked. Kicking a pending entry only removes it, since that
            // player's data does not point at this team.
            if (entry == null || entry.isOwner()) return TeamError.INVALID_PLAYER;
            TeamManager.leave(team, entry.getUUID());
            return null;
        }
    },
    LEAVE {
        @Override
        protected TeamError act(class_3222 player, Team team, String argument) {
            // The owner must disband the team rather than leave it.
            if (team.isSingle() || team.isOwner(player)) return TeamError.INVALID_PLAYER;
            TeamManager.leave(team, player.method_5667());
            return null;
        }
    },
    DISBAND {
        @Override
        protected TeamError act(class_3222 player, Team team, String argument) {
            if (team.isSingle() || !team.isOwner(player)) return TeamError.NOT_OWNER;
            // Iterates over an array copy because leave removes entries from the list. Each member
            // whose data points here gets a single team with a copy of the progress; pending
            // entries are simply dropped.
            for (PlayerEntry entry : team.getPlayers().toArray(PlayerEntry[]::new)) {
                TeamManager.leave(team, entry.getUUID());
            }
            TeamManager.getInstance().removeTeam(team);
            return null;
        }
    },
    NEXT_LIFE_SETTING {
        @Override
        protected TeamError act(class_3222 player, Team team, String argument) {
            if (team.isSingle() || !team.isOwner(player)) return TeamError.NOT_OWNER;
            team.setLifeSetting(team.getLifeSetting().next());
            return null;
        }
    },
    NEXT_REWARD_SETTING {
        @Override
        protected TeamError act(class_3222 player, Team team, String argument) {
            if (team.isSingle() || !team.isOwner(player)) return TeamError.NOT_OWNER;
            team.setRewardSetting(team.getRewardSetting().next());
            return null;
        }
    };

    /**
     * Returns null on success, or the error to report to the player.
     */
    protected abstract TeamError act(class_3222 player, Team team, String argument);

    private static Team teamOf(UUID player) {
        return QuestingDataManager.getInstance().getQuestingData(player).getTeam();
    }

    /** Acts for the player; a refused action sends the player its error. */
    public void process(class_3222 player, String argument) {
        QuestingData data = QuestingDataManager.getInstance().getQuestingData(player);
        TeamError error;
        try {
            error = act(player, data.getTeam(), argument);
        } catch (IllegalArgumentException e) {
            error = TeamError.INVALID_PLAYER;
        }
        if (error != null) {
            NetworkManager.sendToPlayer(new TeamErrorMessage(error), player);
            return;
        }
        for (class_3222 online : player.field_13995.method_3760().method_14571()) {
            // Each online player gets the JSON of their own team, not the acting player's team.
            NetworkManager.sendToPlayer(new TeamUpdateMessage(TeamUpdateType.FULL, teamOf(online.method_5667()).toJson().toString()), online);
            NetworkManager.sendToPlayer(new TeamStatsMessage(TeamManager.getInstance().getNamedTeams().stream()), online);
        }
    }
}
