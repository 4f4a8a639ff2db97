package lanverix.common.fabric.network.message;

import net.minecraft.class_2586;

/**
 * Data of one type for a block entity, sent by the server to a client.
 */
public class BlockSyncMessageClient extends BlockSyncMessage {
    public BlockSyncMessageClient() {
    }

    public BlockSyncMessageClient(class_2586 blockEntity, int type, String data) {
        super(blockEntity, type, data);
    }
}
