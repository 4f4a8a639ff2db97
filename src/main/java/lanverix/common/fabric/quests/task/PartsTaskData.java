package lanverix.common.fabric.quests.task;

/**
 * The progress of a team in each part of a task.
 */
public class PartsTaskData extends TaskData {
    public int[] progress;

    public PartsTaskData(int size) {
        progress = new int[size];
    }
}
