package lanverix.common.fabric.quests.task;

/**
 * The progress of a team in a task that counts one kind of event.
 */
public class CountTaskData extends TaskData {
    public int count;
}
