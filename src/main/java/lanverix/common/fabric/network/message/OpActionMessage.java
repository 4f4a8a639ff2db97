package lanverix.common.fabric.network.message;

import lanverix.common.fabric.network.IMessage;
import lanverix.common.fabric.network.IMessageHandler;
import lanverix.common.fabric.network.PacketContext;
import lanverix.common.fabric.util.OPBookHelper;

import net.minecraft.class_2540;

/**
 * Asks the server to change a player's progress from the operator's book; only operators may.
 */
public class OpActionMessage implements IMessage {
    private int action;
    private String data;

    public OpActionMessage() {
    }

    public OpActionMessage(OPBookHelper.OpAction action, String data) {
        this.action = action.ordinal();
        this.data = data;
    }

    @Override
    public void toBytes(class_2540 buf) {
        buf.method_53002(action);
        buf.method_10814(data);
    }

    @Override
    public void fromBytes(class_2540 buf, PacketContext context) {
        action = buf.readInt();
        data = buf.method_19772();
    }

    public static class Handler implements IMessageHandler<IMessage, IMessage> {
        @Override
        public IMessage onMessage(IMessage message, PacketContext context) {
            OpActionMessage op = (OpActionMessage) message;
            if (!context.isClient() && op.action >= 0 && op.action < OPBookHelper.OpAction.values().length) {
                context.getTaskQueue().accept(() -> {
                    if (OPBookHelper.isOp(context.getPlayer())) OPBookHelper.OpAction.values()[op.action].process(op.data);
                });
            }
            return null;
        }
    }
}
