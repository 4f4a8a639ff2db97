package lanverix.common.fabric.quests;

/**
 * An amount of reputation that a quest gives to the team that claims its reward.
 */
public record ReputationReward(String reputationId, int value) {
}
