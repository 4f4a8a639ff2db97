package lanverix.common.fabric.tileentity;

import lanverix.common.fabric.quests.Quest;
import lanverix.common.fabric.quests.task.ConsumeItemQDSTask;

import java.util.UUID;

import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

/**
 * The delivery system's block entity: a one-slot inventory that hands what is put in to the item delivery task it is
 * bound to, for the player who bound it.
 */
public abstract class AbstractBarrelBlockEntity extends class_2586 implements class_1263 {
    private UUID questId;
    private int taskId = -1;
    private UUID playerId;

    protected AbstractBarrelBlockEntity(class_2591<?> type, class_2338 pos, class_2680 state) {
        super(type, pos, state);
    }

    /** The item delivery task with this index in this quest, or null. */
    public static ConsumeItemQDSTask findTask(UUID questId, int taskId) {
        Quest quest = questId == null ? null : Quest.getQuest(questId);
        if (quest == null || taskId < 0 || taskId >= quest.getTasks().size()) return null;
        return quest.getTasks().get(taskId) instanceof ConsumeItemQDSTask task ? task : null;
    }

    public void bind(ConsumeItemQDSTask task, UUID player) {
        questId = task.getParent().getQuestId();
        taskId = task.getId();
        playerId = player;
        method_5431();
    }

    public ConsumeItemQDSTask getCurrentTask() {
        return findTask(questId, taskId);
    }

    @Override
    public boolean method_5437(int slot, class_1799 stack) {
        ConsumeItemQDSTask task = getCurrentTask();
        return task != null && playerId != null && task.acceptsItem(stack, playerId);
    }

    /** Delivers the stack: the task takes what it needs and the rest stays in the stack. */
    @Override
    public void method_5447(int slot, class_1799 stack) {
        if (method_5437(slot, stack)) {
            getCurrentTask().deliverItems(stack, playerId);
            method_5431();
        }
    }

    @Override
    public int method_5439() {
        return 1;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return class_1799.field_8037;
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11007(nbt, registries);
        if (questId != null) nbt.method_25927("questId", questId);
        nbt.method_10569("taskId", taskId);
        if (playerId != null) nbt.method_25927("playerId", playerId);
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11014(nbt, registries);
        questId = nbt.method_25928("questId") ? nbt.method_25926("questId") : null;
        taskId = nbt.method_10545("taskId") ? nbt.method_10550("taskId") : -1;
        playerId = nbt.method_25928("playerId") ? nbt.method_25926("playerId") : null;
    }
}
