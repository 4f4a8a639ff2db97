/*
 * Sends a TeamError as its ordinal. A client with an in-range ordinal sets TeamError.latestError
 * to that error on the main thread; the server ignores the message.
 */
package lanverix.common.fabric.network.message;

import lanverix.common.fabric.network.IMessage;
import lanverix.common.fabric.network.IMessageHandler;
import lanverix.common.fabric.network.PacketContext;
import lanverix.common.fabric.team.TeamError;

import net.minecraft.class_2540;

/**
 * Tells a client why its team action was refused.
 */
public class TeamErrorMessage implements IMessage {
    private int error;

    public TeamErrorMessage() {
    }

    public TeamErrorMessage(TeamError error) {
        // The ordinal depends on the order of TeamError's constants, so both sides need the same
        // order.
        this.error = error.ordinal();
    }

    @Override
    public void toBytes(class_2540 buf) {
        buf.method_53002(error);
    }

    @Override
    public void fromBytes(class_2540 buf, PacketContext context) {
        error = buf.readInt();
    }

    public static class Handler implements IMessageHandler<IMessage, IMessage> {
        @Override
        public IMessage onMessage(IMessage message, PacketContext context) {
            int error = ((TeamErrorMessage) message).error;
            // An ordinal such as -1 or TeamError.values().length is dropped here instead of
            // failing inside values().
            if (context.isClient() && error >= 0 && error < TeamError.values().length) {
                context.getTaskQueue().accept(() -> TeamError.latestError = TeamError.values()[error]);
            }
            return null;
        }
    }
}
