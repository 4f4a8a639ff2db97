package lanverix.common.fabric.quests.task;

/**
 * The progress of a team in one task. Kinds of tasks keep more in subclasses; the world data stores every
 * field of it.
 */
public class TaskData {
    public boolean completed;
}
