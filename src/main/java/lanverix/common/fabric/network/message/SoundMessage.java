/*
 * Carries a ClientChange ordinal and data to a client. The handler range-checks the ordinal
 * against ClientChange.values() and stores the message in latest on the main thread; on the server
 * it is ignored.
 */
package lanverix.common.fabric.network.message;

import lanverix.common.fabric.client.ClientChange;
import lanverix.common.fabric.network.IMessage;
import lanverix.common.fabric.network.IMessageHandler;
import lanverix.common.fabric.network.PacketContext;

/**
 * Tells a client to play a sound of the mod.
 */
public class SoundMessage extends KindMessage {
    /**
     * Replaced by each accepted message, so only the newest is kept.
     */
    public static SoundMessage latest;

    public SoundMessage() {
    }

    public SoundMessage(ClientChange kind, String data) {
        super(kind, data);
    }

    public static class Handler implements IMessageHandler<IMessage, IMessage> {
        @Override
        public IMessage onMessage(IMessage message, PacketContext context) {
            SoundMessage sound = (SoundMessage) message;
            if (context.isClient() && sound.isKnown(ClientChange.values())) {
                context.getTaskQueue().accept(() -> latest = sound);
            }
            return null;
        }
    }
}
