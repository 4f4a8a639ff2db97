package lanverix.common.fabric.team;

/**
 * Who in a team claims the reward of a quest: every member their own, any one member for the team, or one
 * member picked at random when the quest is completed.
 */
public enum RewardSetting {
    ALL,
    ANY,
    RANDOM;

    public RewardSetting next() {
        return values()[(ordinal() + 1) % values().length];
    }
}
