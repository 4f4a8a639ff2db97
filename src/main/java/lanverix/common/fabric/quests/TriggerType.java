/*
 * Decides per player whether a quest shows: always for NONE, never for QUEST_TRIGGER, for
 * TASK_TRIGGER once its first trigger tasks are done, and for ANTI_TRIGGER while the quest is
 * enabled.
 */
package lanverix.common.fabric.quests;

import java.util.UUID;

/**
 * When a quest shows up in the book.
 */
public enum TriggerType {
    NONE,
    QUEST_TRIGGER,
    TASK_TRIGGER,
    ANTI_TRIGGER;

    public boolean isQuestVisible(Quest quest, UUID player) {
        return switch (this) {
            case NONE -> true;
            case QUEST_TRIGGER -> false;
            // With a trigger count of 0 the stream is empty and allMatch gives true.
            case TASK_TRIGGER -> quest.getTasks().stream().limit(quest.getTriggerTasks())
                    .allMatch(task -> task.isCompleted(player));
            case ANTI_TRIGGER -> quest.isEnabled(player);
        };
    }
}
