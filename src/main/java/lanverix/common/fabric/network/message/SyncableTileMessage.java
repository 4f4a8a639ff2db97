/*
 * Packs a block entity's position into a long, together with the NBT its IBlockSync writeSync
 * fills. A client's handler finds the block entity at that position in the player's world and
 * gives it the NBT through readSync on the main thread.
 */
package lanverix.common.fabric.network.message;

import lanverix.common.fabric.network.IBlockSync;
import lanverix.common.fabric.network.IMessage;
import lanverix.common.fabric.network.IMessageHandler;
import lanverix.common.fabric.network.PacketContext;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2586;

/**
 * Sends a client the synced NBT of a block entity, which the client's copy of it reads.
 */
public class SyncableTileMessage implements IMessage {
    private long pos;
    private class_2487 nbt;

    public SyncableTileMessage() {
    }

    public SyncableTileMessage(class_2586 blockEntity) {
        pos = blockEntity.method_11016().method_10063();
        nbt = new class_2487();
        // A block entity that is not an IBlockSync sends an empty compound.
        if (blockEntity instanceof IBlockSync block) block.writeSync(nbt);
    }

    @Override
    public void toBytes(class_2540 buf) {
        buf.writeLong(pos);
        buf.method_10794(nbt);
    }

    @Override
    public void fromBytes(class_2540 buf, PacketContext context) {
        pos = buf.readLong();
        nbt = buf.method_10798();
    }

    public static class Handler implements IMessageHandler<IMessage, IMessage> {
        @Override
        public IMessage onMessage(IMessage message, PacketContext context) {
            SyncableTileMessage sync = (SyncableTileMessage) message;
            // Only a client acts on this, and a null compound is dropped before any task is
            // queued.
            if (!context.isClient() || sync.nbt == null) return null;
            context.getTaskQueue().accept(() -> {
                // The lookup runs inside the task, so if the block entity there is gone or of
                // another type by then, the data is dropped.
                if (context.getPlayer().method_37908().method_8321(class_2338.method_10092(sync.pos)) instanceof IBlockSync block) {
                    block.readSync(sync.nbt);
                }
            });
            return null;
        }
    }
}
