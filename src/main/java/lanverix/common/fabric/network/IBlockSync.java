package lanverix.common.fabric.network;

import net.minecraft.class_1657;
import net.minecraft.class_2487;

/**
 * A block entity that syncs its data with clients and takes the data of block sync messages.
 */
public interface IBlockSync {
    void writeSync(class_2487 nbt);

    void readSync(class_2487 nbt);

    /** Takes data of the given type, sent by the player's client (client false) or by the server to a client (client true). */
    void receiveData(class_1657 player, boolean client, int type, String data);
}
