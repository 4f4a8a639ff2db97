package lanverix.common.fabric.quests.task;

import lanverix.common.fabric.quests.Quest;

/**
 * A task the player ticks off in the book.
 */
public class CheckBoxTask extends QuestTask<TaskData> {
    public CheckBoxTask(Quest parent) {
        super(parent);
    }

    @Override
    public TaskData newData() {
        return new TaskData();
    }
}
