/*
 * Consumes items and filled buckets from the player's main inventory on each update, crediting
 * them to the task's parts. For each part in order, it scans every slot, takes at most the amount
 * still missing from matching item stacks, and swaps matching filled buckets one at a time for the
 * stack built as `empty`, crediting BUCKET per bucket. Progress is stored per team and never
 * exceeds a part's requirement. The constructor registers no event, so the task advances only when
 * onUpdate is called. completeIfDone then either completes the task or sends the team its new
 * progress.
 */
package lanverix.common.fabric.quests.task;

import lanverix.common.fabric.quests.Quest;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/**
 * Takes the required items and buckets of fluid from the player's main inventory; partial hand-ins count.
 */
public class ConsumeItemTask extends ItemRequirementTask {
    public ConsumeItemTask(Quest parent) {
        super(parent);
    }

    @Override
    public void onUpdate(class_3222 player) {
        UUID id = player.method_5667();
        // Completed, hidden or unavailable tasks leave the inventory untouched.
        if (!canProgress(id)) return;
        PartsTaskData data = getData(id);
        List<class_1799> main = player.method_31548().field_7547;
        for (int i = 0; i < parts.size(); i++) {
            Part part = parts.get(i);
            // Scanning for a part stops once it is full, so later slots are not taken from.
            for (int slot = 0; slot < main.size() && data.progress[i] < part.required; slot++) {
                class_1799 stack = main.get(slot);
                if (part.matches(stack)) {
                    // Example: required 10, progress 4, a stack of 16 gives taken 6; the stack
                    // shrinks to 10 and the part is full.
                    int taken = Math.min(part.required - data.progress[i], stack.method_7947());
                    data.progress[i] += taken;
                    stack.method_7934(taken);
                }
                // This is a loop because one slot can hold several stacked filled buckets; each
                // pass consumes one. Item parts never pass isBucket, because it requires a fluid
                // type.
                while (data.progress[i] < part.required && part.isBucket(main.get(slot))) {
                    // Example: required 100000 credits 81000 for the first bucket and is capped at
                    // 100000 by the second, so the whole second bucket is spent for 19000.
                    data.progress[i] = Math.min(part.required, data.progress[i] + BUCKET);
                    class_1799 empty = new class_1799(class_1802.field_8550, 1);
                    if (main.get(slot).method_7947() == 1) {
                        // When the last bucket is replaced, the slot no longer holds a filled
                        // bucket, which ends the while loop.
                        main.set(slot, empty);
                    } else {
                        main.get(slot).method_7934(1);
                        // The slot still holds more filled buckets, so the replacement goes to the
                        // player through method_7270.
                        player.method_7270(empty);
                    }
                }
            }
        }
        // This runs even when nothing was taken, so every update either completes the task or
        // resends the team's progress.
        completeIfDone(id, data);
    }
}
