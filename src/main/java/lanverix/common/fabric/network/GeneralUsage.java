package lanverix.common.fabric.network;

import lanverix.common.fabric.client.ClientChange;

import net.minecraft.class_1657;
import net.minecraft.class_2487;

/**
 * What a general update is for. Only BOOK_SELECT_TASK is sent by clients; the others are for clients only.
 */
public enum GeneralUsage {
    BOOK_OPEN,
    BOOK_SELECT_TASK {
        @Override
        public void receiveAtServer(class_1657 player, class_2487 nbt) {
            if (nbt.method_25928("QuestId") && nbt.method_10545("TaskId")) ClientChange.select(player, nbt.method_25926("QuestId"), nbt.method_10550("TaskId"));
        }
    },
    BAG_OPENED;

    /** Applies the data a client sent for its player; usages for clients only do nothing at the server. */
    public void receiveAtServer(class_1657 player, class_2487 nbt) {
    }
}
