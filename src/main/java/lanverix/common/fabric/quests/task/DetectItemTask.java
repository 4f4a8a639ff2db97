package lanverix.common.fabric.quests.task;

import lanverix.common.fabric.event.EventTrigger;
import lanverix.common.fabric.quests.Quest;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/**
 * Counts the items in the player's main inventory without taking them, on update and when items are picked up.
 */
public class DetectItemTask extends ItemRequirementTask {
    public DetectItemTask(Quest parent) {
        super(parent);
        register(EventTrigger.Type.ITEM_PICKUP);
    }

    @Override
    public void onUpdate(class_3222 player) {
        countInventory(player);
    }

    /** The picked-up stack is in the inventory already when this event comes. */
    @Override
    public void onItemPickUp(class_1657 player, class_1799 stack) {
        countInventory(player);
    }
}
