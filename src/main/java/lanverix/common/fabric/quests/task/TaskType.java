/*
 * Keeps the task kinds in a list, each with a name and a constructor taking the owning quest. Each
 * constant below registers itself during class initialization, so values() lists them in
 * declaration order. fromDataName finds a kind by its saved name, which is the name with a
 * "lanverix:" prefix. create builds a task through the factory and stamps it with its kind.
 */
package lanverix.common.fabric.quests.task;

import lanverix.common.fabric.quests.Quest;
import lanverix.common.fabric.quests.task.icon.AdvancementTask;
import lanverix.common.fabric.quests.task.icon.CompleteQuestTask;
import lanverix.common.fabric.quests.task.icon.KillMobsTask;
import lanverix.common.fabric.quests.task.icon.TameMobsTask;
import lanverix.common.fabric.quests.task.icon.VisitLocationTask;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The registered kinds of tasks, by the name they are saved under.
 */
public final class TaskType {
    /**
     * TYPES has to stay above the constants: static fields start in textual order, so register
     * would otherwise meet a null list.
     */
    private static final List<TaskType> TYPES = new ArrayList<>();

    public static final TaskType CHECKBOX = register("checkbox", CheckBoxTask::new);
    public static final TaskType CONSUME = register("consume", ConsumeItemTask::new);
    public static final TaskType CRAFT = register("craft", CraftingTask::new);
    public static final TaskType LOCATION = register("location", VisitLocationTask::new);
    public static final TaskType CONSUME_QDS = register("consume_qds", ConsumeItemQDSTask::new);
    public static final TaskType DETECT = register("detect", DetectItemTask::new);
    public static final TaskType KILL = register("kill", KillMobsTask::new);
    public static final TaskType TAME = register("tame", TameMobsTask::new);
    public static final TaskType DEATH = register("death", DeathTask::new);
    public static final TaskType REPUTATION = register("reputation", HaveReputationTask::new);
    public static final TaskType REPUTATION_KILL = register("reputation_kill", KillReputationTask::new);
    public static final TaskType ADVANCEMENT = register("advancement", AdvancementTask::new);
    public static final TaskType COMPLETION = register("completion", CompleteQuestTask::new);
    public static final TaskType BLOCK_BREAK = register("block_break", BreakBlockTask::new);
    public static final TaskType BLOCK_PLACE = register("block_place", PlaceBlockTask::new);

    private final String name;
    private final Function<Quest, QuestTask<?>> factory;

    private TaskType(String name, Function<Quest, QuestTask<?>> factory) {
        this.name = name;
        this.factory = factory;
    }

    /**
     * Nothing rejects a name used twice. fromDataName would then return the first kind registered
     * under it.
     */
    public static TaskType register(String name, Function<Quest, QuestTask<?>> factory) {
        TaskType type = new TaskType(name, factory);
        TYPES.add(type);
        return type;
    }

    public static List<TaskType> values() {
        // This returns the list itself, not a copy.
        return TYPES;
    }

    public static TaskType fromDataName(String dataName) {
        // Example: "lanverix:death" gives DEATH. Names without the prefix or unknown names give
        // null.
        return TYPES.stream().filter(type -> type.toDataName().equals(dataName)).findFirst().orElse(null);
    }

    public String toDataName() {
        return "lanverix:" + name;
    }

    /** Makes a task of this kind for the quest; the task is not added to the quest. */
    public QuestTask<?> create(Quest quest) {
        QuestTask<?> task = factory.apply(quest);
        // The type is set only after the factory returns, so task constructors cannot read it.
        // Event registration in those constructors still happens during the factory call.
        task.type = this;
        return task;
    }
}
