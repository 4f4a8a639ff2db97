/*
 * Counts blocks broken by the player toward this task by the block's item, using the matching and
 * counting of ItemRequirementTask.
 */
package lanverix.common.fabric.quests.task;

import lanverix.common.fabric.event.EventTrigger;
import lanverix.common.fabric.quests.Quest;

import net.minecraft.class_1799;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

/**
 * Counts the blocks the player breaks, by the block's item.
 */
public class BreakBlockTask extends ItemRequirementTask {
    public BreakBlockTask(Quest parent) {
        super(parent);
        // Without this registration onBlockBroken is not called for the task.
        register(EventTrigger.Type.BLOCK_BROKEN);
    }

    @Override
    protected String getPartsKey() {
        return "blocks";
    }

    @Override
    public void onBlockBroken(class_3222 player, class_2680 state) {
        // Each break counts one, as a stack of one of the block's item.
        countStack(player, new class_1799(state.method_26204().method_8389(), 1), 1);
    }
}
