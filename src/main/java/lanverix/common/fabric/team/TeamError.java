package lanverix.common.fabric.team;

/**
 * Why a team action was refused. The client shows the latest one.
 */
public enum TeamError {
    INVALID_PLAYER("hqm.team.invalidPlayer"),
    IN_PARTY("hqm.team.playerInParty"),
    USED_NAME("hqm.team.usedTeamName"),
    INVALID_NAME("hqm.team.invalidTeamName"),
    NOT_OWNER("hqm.team.notOwner");

    public static TeamError latestError;

    public final String translationKey;

    TeamError(String translationKey) {
        this.translationKey = translationKey;
    }
}
