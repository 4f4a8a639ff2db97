/*
 * Takes a snapshot of the saved death statistics when the message is built and carries it to a
 * client with an open flag. On a client, the handler stores the last message received in latest,
 * on the main thread, for other code to read.
 */
package lanverix.common.fabric.network.message;

import lanverix.common.fabric.death.DeathStatsManager;
import lanverix.common.fabric.network.IMessage;
import lanverix.common.fabric.network.IMessageHandler;
import lanverix.common.fabric.network.PacketContext;
import lanverix.common.fabric.util.SyncUtil;

import net.minecraft.class_2540;

/**
 * Sends a client the death statistics of every player, as JSON, and whether to show them at once.
 */
public class DeathStatsMessage implements IMessage {
    /**
     * Overwritten by each message that reaches a client, so only the newest one is kept.
     */
    public static DeathStatsMessage latest;
    public boolean open;
    public String data;

    public DeathStatsMessage() {
    }

    public DeathStatsMessage(boolean open) {
        this.open = open;
        // Read once here, so changes to the statistics after construction are not in this message.
        data = DeathStatsManager.getInstance().save().toString();
    }

    @Override
    public void toBytes(class_2540 buf) {
        buf.writeBoolean(open);
        SyncUtil.writeLargeString(data, buf);
    }

    @Override
    public void fromBytes(class_2540 buf, PacketContext context) {
        open = buf.readBoolean();
        data = SyncUtil.readLargeString(buf);
    }

    public static class Handler implements IMessageHandler<IMessage, IMessage> {
        @Override
        public IMessage onMessage(IMessage message, PacketContext context) {
            if (context.isClient()) context.getTaskQueue().accept(() -> latest = (DeathStatsMessage) message);
            return null;
        }
    }
}
