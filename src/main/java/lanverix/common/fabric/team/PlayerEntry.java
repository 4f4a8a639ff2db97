package lanverix.common.fabric.team;

import java.util.UUID;

/**
 * A player listed in a team: a member, or invited while not in the team yet.
 */
public class PlayerEntry {
    private final UUID uuid;
    private boolean inTeam;
    private boolean owner;

    public PlayerEntry(UUID uuid, boolean inTeam, boolean owner) {
        this.uuid = uuid;
        this.inTeam = inTeam;
        this.owner = owner;
    }

    public UUID getUUID() {
        return uuid;
    }

    public boolean isInTeam() {
        return inTeam;
    }

    public void setInTeam(boolean inTeam) {
        this.inTeam = inTeam;
    }

    public boolean isOwner() {
        return owner;
    }
}
