package lanverix.common.fabric.quests;

/**
 * How a completed quest becomes available again.
 */
public enum RepeatType {
    NONE,
    INSTANT,
    INTERVAL,
    TIME
}
