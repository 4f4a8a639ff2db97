/*
 * Carries a TeamUpdateType ordinal and JSON text to a client. The handler checks the ordinal and
 * stores the message in latest on the main thread, while the server ignores it.
 */
package lanverix.common.fabric.network.message;

import lanverix.common.fabric.network.IMessage;
import lanverix.common.fabric.network.IMessageHandler;
import lanverix.common.fabric.network.PacketContext;
import lanverix.common.fabric.team.TeamUpdateType;
import lanverix.common.fabric.util.SyncUtil;

import net.minecraft.class_2540;

/**
 * Tells a client what changed in a team, as JSON.
 */
public class TeamUpdateMessage implements IMessage {
    public static TeamUpdateMessage latest;
    public int type;
    public String data;

    public TeamUpdateMessage() {
    }

    public TeamUpdateMessage(TeamUpdateType type, String data) {
        // Stored as an ordinal, so both sides need TeamUpdateType's constants in the same order.
        this.type = type.ordinal();
        this.data = data;
    }

    @Override
    public void toBytes(class_2540 buf) {
        buf.method_53002(type);
        SyncUtil.writeLargeString(data, buf);
    }

    @Override
    public void fromBytes(class_2540 buf, PacketContext context) {
        type = buf.readInt();
        data = SyncUtil.readLargeString(buf);
    }

    public static class Handler implements IMessageHandler<IMessage, IMessage> {
        @Override
        public IMessage onMessage(IMessage message, PacketContext context) {
            TeamUpdateMessage update = (TeamUpdateMessage) message;
            // Out-of-range types, such as -1, are dropped before queuing, so code reading latest
            // can index TeamUpdateType.values() with type.
            if (context.isClient() && update.type >= 0 && update.type < TeamUpdateType.values().length) {
                context.getTaskQueue().accept(() -> latest = update);
            }
            return null;
        }
    }
}
