package lanverix.common.fabric.team;

/**
 * Whether the members of a team share their hardcore lives.
 */
public enum LifeSetting {
    SHARE,
    INDIVIDUAL;

    public LifeSetting next() {
        return values()[(ordinal() + 1) % values().length];
    }
}
