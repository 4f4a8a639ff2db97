/*
 * A block with a barrel block entity that, when used with the quest book, binds that entity to the
 * task the player selected in the book. The selection comes from the player's questing data
 * through selectedQuestId and selectedTask. AbstractBarrelBlockEntity.findTask resolves that
 * selection to a consume-item task, and the player gets a message saying whether a task was bound.
 */
package lanverix.common.fabric.blocks;

import lanverix.common.fabric.items.ModItems;
import lanverix.common.fabric.quests.QuestingData;
import lanverix.common.fabric.quests.QuestingDataManager;
import lanverix.common.fabric.quests.task.ConsumeItemQDSTask;
import lanverix.common.fabric.tileentity.AbstractBarrelBlockEntity;
import lanverix.common.fabric.tileentity.BarrelBlockEntity;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3965;
import net.minecraft.class_9062;

/**
 * The delivery system: right-clicked with the quest book it delivers what it is given to the task selected in the book.
 */
public class DeliveryBlock extends class_2248 implements class_2343 {
    public DeliveryBlock(class_2251 settings) {
        super(settings);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Every placed delivery system gets its own BarrelBlockEntity.
        return new BarrelBlockEntity(pos, state);
    }

    @Override
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // Using the block with any other item falls back to the default behaviour.
        if (!stack.method_31574(ModItems.book.get())) return super.method_55765(stack, state, world, pos, player, hand, hit);
        // If there is no barrel entity at pos, nothing is bound and no message is sent, but the
        // same result is still returned.
        if (world.method_8321(pos) instanceof AbstractBarrelBlockEntity barrel) {
            QuestingData data = QuestingDataManager.getInstance().getQuestingData(player);
            // findTask gives null when the selection names no consume-item task, which leads to
            // the noDeliveryTask message.
            ConsumeItemQDSTask task = AbstractBarrelBlockEntity.findTask(data.selectedQuestId, data.selectedTask);
            if (task != null) {
                // The binding records the player's id along with the task.
                barrel.bind(task, player.method_5667());
                player.method_7353(class_2561.method_43471("hqm.message.deliveryBound"), true);
            } else {
                player.method_7353(class_2561.method_43471("hqm.message.noDeliveryTask"), true);
            }
        }
        // The same result is returned for a bound task, a missing task and a missing block entity
        // alike.
        return class_9062.field_47728;
    }
}
