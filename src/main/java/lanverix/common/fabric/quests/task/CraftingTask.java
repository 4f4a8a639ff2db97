/*
 * Registers for crafting events and counts each crafted stack towards every unfinished item part
 * it matches, through countStack and PartsTask.increase.
 */
package lanverix.common.fabric.quests.task;

import lanverix.common.fabric.event.EventTrigger;
import lanverix.common.fabric.quests.Quest;

import net.minecraft.class_1657;
import net.minecraft.class_1799;

/**
 * Counts the items the player crafts.
 */
public class CraftingTask extends ItemRequirementTask {
    public CraftingTask(Quest parent) {
        super(parent);
        register(EventTrigger.Type.CRAFTING);
    }

    @Override
    public void onCrafting(class_1657 player, class_1799 stack) {
        // The whole count is used, so crafting 4 at once adds 4, capped at each part's
        // requirement.
        countStack(player, stack, stack.method_7947());
    }
}
