/*
 * Carries a GuiType ordinal and data to a client. There the handler checks the ordinal and stores
 * the message in latest on the main thread for other code to act on; on the server it is ignored.
 */
package lanverix.common.fabric.network.message;

import lanverix.common.fabric.client.interfaces.GuiType;
import lanverix.common.fabric.network.IMessage;
import lanverix.common.fabric.network.IMessageHandler;
import lanverix.common.fabric.network.PacketContext;

/**
 * Tells a client to open a screen, with the data the screen shows.
 */
public class OpenGuiMessage extends KindMessage {
    public static OpenGuiMessage latest;

    public OpenGuiMessage() {
    }

    public OpenGuiMessage(GuiType gui, String data) {
        super(gui, data);
    }

    public static class Handler implements IMessageHandler<IMessage, IMessage> {
        @Override
        public IMessage onMessage(IMessage message, PacketContext context) {
            OpenGuiMessage open = (OpenGuiMessage) message;
            // Out-of-range ordinals are dropped here, so every message this handler stores has a
            // kind that indexes GuiType.values().
            if (context.isClient() && open.isKnown(GuiType.values())) {
                context.getTaskQueue().accept(() -> latest = open);
            }
            return null;
        }
    }
}
