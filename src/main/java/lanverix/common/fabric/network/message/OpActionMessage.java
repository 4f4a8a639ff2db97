/*
 * Carries an OpAction ordinal and its data to the server. The ordinal is range-checked on arrival,
 * and the operator test and the action run later on the main thread.
 */
package lanverix.common.fabric.network.message;

import lanverix.common.fabric.network.IMessage;
import lanverix.common.fabric.network.IMessageHandler;
import lanverix.common.fabric.network.PacketContext;
import lanverix.common.fabric.util.OPBookHelper;

/**
 * Asks the server to change a player's progress from the operator's book; only operators may.
 */
public class OpActionMessage extends KindMessage {
    public OpActionMessage() {
    }

    public OpActionMessage(OPBookHelper.OpAction action, String data) {
        super(action, data);
    }

    public static class Handler implements IMessageHandler<IMessage, IMessage> {
        @Override
        public IMessage onMessage(IMessage message, PacketContext context) {
            OpActionMessage op = (OpActionMessage) message;
            if (!context.isClient() && op.isKnown(OPBookHelper.OpAction.values())) {
                context.getTaskQueue().accept(() -> {
                    // The operator test runs inside the queued task on the main thread. The action
                    // itself gets only the data, not the player who sent it.
                    if (OPBookHelper.isOp(context.getPlayer())) OPBookHelper.OpAction.values()[op.kind].process(op.data);
                });
            }
            return null;
        }
    }
}
