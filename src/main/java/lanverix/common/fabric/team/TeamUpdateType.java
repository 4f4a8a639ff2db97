package lanverix.common.fabric.team;

/**
 * What a team update sent to a client is about.
 */
public enum TeamUpdateType {
    FULL
}
