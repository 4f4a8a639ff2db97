package lanverix.fabric.test;

import lanverix.common.fabric.quests.QuestingDataManager;
import lanverix.common.fabric.team.PlayerEntry;
import lanverix.common.fabric.team.RewardSetting;
import lanverix.common.fabric.team.Team;
import lanverix.common.fabric.team.TeamAction;
import lanverix.common.fabric.team.TeamManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_4516;

public final class TestTeams {
    private TestTeams() {}

    public static class_3222 player(class_4516 helper) {
        class_3222 player = helper.method_51891();
        // The result is discarded; the call is made only so the player's data exists.
        QuestingDataManager.getInstance().getQuestingData(player); // initialise only
        return player;
    }

    public static Team teamOf(class_3222 player) {
        return QuestingDataManager.getInstance().getQuestingData(player).getTeam();
    }

    /** Builds a team with an id derived from its name, registers it, and assigns the owner
     *  and all members to it before clearing its progress.
     * */
    public static Team squad(String name, RewardSetting setting, UUID owner, UUID... members) {
        Team squad = Team.single(owner);
        // The same name always gives the same id, so two squads with one name share an id.
        squad.setId(UUID.nameUUIDFromBytes(("hqm-test-team:" + name).getBytes()));

        TeamManager.getInstance().addTeam(squad);
        squad.setName(name);
        squad.setRewardSetting(setting);
        QuestingDataManager.getInstance().getQuestingData(owner).setTeam(squad);

        for (UUID member : members) {
            squad.addPlayer(new PlayerEntry(member, true, false));
            QuestingDataManager.getInstance().getQuestingData(member).setTeam(squad);
        }
        squad.clearProgress();
        return squad;
    }

    /** Runs TeamAction.INVITE while the server's player list temporarily holds only the
     *  invited player, then restores the full list.
     * */
    public static void invite(class_3222 owner, class_3222 invited) {
        class_3324 list = owner.field_13995.method_3760();

        List<class_3222> all = new ArrayList<>(list.method_14571());
        // The filter runs on the live list, so while INVITE runs the server sees only the invited
        // player. The copy above is what lets the full list be restored.
        list.method_14571().removeIf(p -> p != invited);
        try {
            TeamAction.INVITE.process(owner, invited.method_5477().getString());
        } finally {
            // This runs in finally so a throwing INVITE never leaves the server's list trimmed.
            // Clearing before addAll restores the original players in their original order.
            list.method_14571().clear();
            list.method_14571().addAll(all);
        }
    }
}
