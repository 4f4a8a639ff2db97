package lanverix.common.fabric.quests.task;

import lanverix.common.fabric.quests.Quest;

import java.util.UUID;

import net.minecraft.class_1799;

/**
 * Takes the required items from the stacks put into a delivery barrel bound to this task.
 */
public class ConsumeItemQDSTask extends ItemRequirementTask {
    public ConsumeItemQDSTask(Quest parent) {
        super(parent);
    }

    /** Whether the player's team still needs this stack for the task. */
    public boolean acceptsItem(class_1799 stack, UUID player) {
        if (stack.method_7960() || !canProgress(player)) return false;
        PartsTaskData data = getData(player);
        for (int i = 0; i < parts.size(); i++) {
            if (data.progress[i] < parts.get(i).required && parts.get(i).matches(stack)) return true;
        }
        return false;
    }

    /** Takes what the task still needs from the stack, shrinking it in place. */
    public void deliverItems(class_1799 stack, UUID player) {
        if (stack.method_7960() || !canProgress(player)) return;
        PartsTaskData data = getData(player);
        for (int i = 0; i < parts.size() && !stack.method_7960(); i++) {
            Part part = parts.get(i);
            if (data.progress[i] < part.required && part.matches(stack)) {
                int taken = Math.min(part.required - data.progress[i], stack.method_7947());
                data.progress[i] += taken;
                stack.method_7934(taken);
            }
        }
        completeIfDone(player, data);
    }
}
