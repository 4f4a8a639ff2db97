/*
 * Carries a ClientChange ordinal and a string from a client to the server. On arrival the handler
 * checks that it reached the server from a class_3222 and that the ordinal is in range, then
 * queues the change for that player on the main thread.
 */
package lanverix.common.fabric.network.message;

import lanverix.common.fabric.client.ClientChange;
import lanverix.common.fabric.network.IMessage;
import lanverix.common.fabric.network.IMessageHandler;
import lanverix.common.fabric.network.PacketContext;

import net.minecraft.class_3222;

/**
 * Asks the server to make a change for the sending player.
 */
public class ClientUpdateMessage extends KindMessage {
    public ClientUpdateMessage() {
    }

    public ClientUpdateMessage(ClientChange change, String data) {
        super(change, data);
    }

    public static class Handler implements IMessageHandler<IMessage, IMessage> {
        @Override
        public IMessage onMessage(IMessage message, PacketContext context) {
            ClientUpdateMessage update = (ClientUpdateMessage) message;
            // An ordinal such as -1 or ClientChange.values().length fails isKnown, so the message
            // is dropped before the values() lookup in the task.
            if (!context.isClient() && context.getPlayer() instanceof class_3222 player && update.isKnown(ClientChange.values())) {
                context.getTaskQueue().accept(() -> ClientChange.values()[update.kind].parse(player, update.data));
            }
            return null;
        }
    }
}
