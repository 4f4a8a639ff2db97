package lanverix.common.fabric.network.message;

import lanverix.common.fabric.client.ClientChange;
import lanverix.common.fabric.network.IMessage;
import lanverix.common.fabric.network.IMessageHandler;
import lanverix.common.fabric.network.PacketContext;

import net.minecraft.class_2540;
import net.minecraft.class_3222;

/**
 * Asks the server to make a change for the sending player.
 */
public class ClientUpdateMessage implements IMessage {
    private int change;
    private String data;

    public ClientUpdateMessage() {
    }

    public ClientUpdateMessage(ClientChange change, String data) {
        this.change = change.ordinal();
        this.data = data;
    }

    @Override
    public void toBytes(class_2540 buf) {
        buf.method_53002(change);
        buf.method_10814(data);
    }

    @Override
    public void fromBytes(class_2540 buf, PacketContext context) {
        change = buf.readInt();
        data = buf.method_19772();
    }

    public static class Handler implements IMessageHandler<IMessage, IMessage> {
        @Override
        public IMessage onMessage(IMessage message, PacketContext context) {
            ClientUpdateMessage update = (ClientUpdateMessage) message;
            if (!context.isClient() && context.getPlayer() instanceof class_3222 player
                    && update.change >= 0 && update.change < ClientChange.values().length) {
                context.getTaskQueue().accept(() -> ClientChange.values()[update.change].parse(player, update.data));
            }
            return null;
        }
    }
}
