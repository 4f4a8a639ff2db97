package lanverix.common.fabric.network.message;

import lanverix.common.fabric.network.IBlockSync;
import lanverix.common.fabric.network.IMessage;
import lanverix.common.fabric.network.IMessageHandler;
import lanverix.common.fabric.network.PacketContext;

import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2586;

/**
 * Data of one type for a block entity, sent by a client to the server; the block entity must take it (IBlockSync).
 */
public class BlockSyncMessage implements IMessage {
    private long pos;
    private int type;
    private String data;

    public BlockSyncMessage() {
    }

    public BlockSyncMessage(class_2586 blockEntity, int type, String data) {
        this.pos = blockEntity.method_11016().method_10063();
        this.type = type;
        this.data = data;
    }

    @Override
    public void toBytes(class_2540 buf) {
        buf.writeLong(pos);
        buf.method_53002(type);
        buf.method_10814(data);
    }

    @Override
    public void fromBytes(class_2540 buf, PacketContext context) {
        pos = buf.readLong();
        type = buf.readInt();
        data = buf.method_19772();
    }

    /** Gives the data to the block entity in the player's world, on the side the message is meant for. */
    public static class Handler implements IMessageHandler<IMessage, IMessage> {
        @Override
        public IMessage onMessage(IMessage message, PacketContext context) {
            BlockSyncMessage sync = (BlockSyncMessage) message;
            if (context.isClient() != (sync instanceof BlockSyncMessageClient)) return null;
            context.getTaskQueue().accept(() -> {
                if (context.getPlayer().method_37908().method_8321(class_2338.method_10092(sync.pos)) instanceof IBlockSync block) {
                    block.receiveData(context.getPlayer(), context.isClient(), sync.type, sync.data);
                }
            });
            return null;
        }
    }
}
