/*
 * Routes game events to quest tasks through one shared instance. Tasks subscribe with add for one
 * or more Types, and each on-method fires the matching list by calling the task's handler of the
 * same name. LanverixFabric's listeners call the game-event methods.
 */
package lanverix.common.fabric.event;

import lanverix.common.fabric.quests.task.QuestTask;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_8779;

/**
 * Hands the game events on to the tasks that registered for them.
 */
public class EventTrigger {
    private static final EventTrigger INSTANCE = new EventTrigger();

    /**
     * A constant's ordinal is its index into registeredTasks, which is sized from values(), so a
     * new constant gets its list automatically.
     */
    public enum Type {
        BLOCK_BROKEN, BLOCK_PLACED, ITEM_PICKUP, CRAFTING, DEATH, ANIMAL_TAME, ADVANCEMENT, PLAYER_TICK,
        QUEST_COMPLETED, REPUTATION_CHANGE
    }

    /**
     * Java cannot create a generic array, so a raw List array is built, hence the unchecked
     * suppression.
     */
    private final List<QuestTask<?>>[] registeredTasks;

    @SuppressWarnings("unchecked")
    private EventTrigger() {
        registeredTasks = new List[Type.values().length];
        for (int i = 0; i < registeredTasks.length; i++) {
            registeredTasks[i] = new ArrayList<>();
        }
    }

    public static EventTrigger instance() {
        return INSTANCE;
    }

    /**
     * Nothing stops duplicates: adding a task twice for one type makes it receive each event
     * twice.
     */
    public void add(QuestTask<?> task, Type... types) {
        for (Type type : types) {
            registeredTasks[type.ordinal()].add(task);
        }
    }

    /**
     * Compares by identity and clears every copy of the task from all types.
     */
    public void remove(QuestTask<?> task) {
        for (List<QuestTask<?>> tasks : registeredTasks) {
            tasks.removeIf(registered -> registered == task);
        }
    }

    private void fire(Type type, Consumer<QuestTask<?>> event) {
        // Iterates over a copy, so a handler may add or remove tasks without a
        // ConcurrentModificationException; such changes take effect from the next event.
        new ArrayList<>(registeredTasks[type.ordinal()]).forEach(event);
    }

    public void onBlockBroken(class_3222 player, class_2680 state) {
        fire(Type.BLOCK_BROKEN, task -> task.onBlockBroken(player, state));
    }

    public void onBlockPlaced(class_3222 player, class_2680 state) {
        fire(Type.BLOCK_PLACED, task -> task.onBlockPlaced(player, state));
    }

    public void onItemPickUp(class_1657 player, class_1799 stack) {
        fire(Type.ITEM_PICKUP, task -> task.onItemPickUp(player, stack));
    }

    public void onCrafting(class_1657 player, class_1799 stack) {
        fire(Type.CRAFTING, task -> task.onCrafting(player, stack));
    }

    public void onLivingDeath(class_1309 entity, class_1282 source) {
        fire(Type.DEATH, task -> task.onLivingDeath(entity, source));
    }

    public void onAnimalTame(class_1657 player, class_1297 animal) {
        fire(Type.ANIMAL_TAME, task -> task.onAnimalTame(player, animal));
    }

    public void onAdvancement(class_3222 player, class_8779 advancement) {
        fire(Type.ADVANCEMENT, task -> task.onAdvancement(player, advancement));
    }

    public void onPlayerTick(class_3222 player) {
        fire(Type.PLAYER_TICK, task -> task.onPlayerTick(player));
    }

    public void onQuestComplete(QuestCompletedEvent event) {
        fire(Type.QUEST_COMPLETED, task -> task.onQuestCompleted(event));
    }

    public void onReputationChange(ReputationEvent event) {
        fire(Type.REPUTATION_CHANGE, task -> task.onReputationChange(event));
    }

    public static class QuestCompletedEvent {
        public final class_3222 player;
        public final UUID questId;

        public QuestCompletedEvent(class_3222 player, UUID questId) {
            this.player = player;
            this.questId = questId;
        }
    }

    public static class ReputationEvent {
        public final class_3222 player;

        public ReputationEvent(class_3222 player) {
            this.player = player;
        }
    }
}
