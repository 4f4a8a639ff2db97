package lanverix.common.fabric.quests;

import lanverix.common.fabric.quests.data.QuestData;

/**
 * The repeat setting of a quest: its type and its period in hours.
 */
public record RepeatInfo(RepeatType type, int days, int hours) {
    public static final RepeatInfo NONE = new RepeatInfo(RepeatType.NONE, 0, 0);

    public int getTotalHours() {
        return days * 24 + hours;
    }

    /** Whether a completed quest repeats in this hour of the game. */
    public boolean shouldRepeat(QuestData data, long hour) {
        return switch (type) {
            case INTERVAL -> getTotalHours() > 0 && data.time < hour / getTotalHours() * getTotalHours();
            case TIME -> hour >= data.time + getTotalHours();
            default -> false;
        };
    }
}
