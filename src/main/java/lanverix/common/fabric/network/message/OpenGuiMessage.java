package lanverix.common.fabric.network.message;

import lanverix.common.fabric.client.interfaces.GuiType;
import lanverix.common.fabric.network.IMessage;
import lanverix.common.fabric.network.IMessageHandler;
import lanverix.common.fabric.network.PacketContext;

import net.minecraft.class_2540;

/**
 * Tells a client to open a screen, with the data the screen shows.
 */
public class OpenGuiMessage implements IMessage {
    public static OpenGuiMessage latest;
    public int gui;
    public String data;

    public OpenGuiMessage() {
    }

    public OpenGuiMessage(GuiType gui, String data) {
        this.gui = gui.ordinal();
        this.data = data;
    }

    @Override
    public void toBytes(class_2540 buf) {
        buf.method_53002(gui);
        buf.method_10814(data);
    }

    @Override
    public void fromBytes(class_2540 buf, PacketContext context) {
        gui = buf.readInt();
        data = buf.method_19772();
    }

    public static class Handler implements IMessageHandler<IMessage, IMessage> {
        @Override
        public IMessage onMessage(IMessage message, PacketContext context) {
            OpenGuiMessage open = (OpenGuiMessage) message;
            if (context.isClient() && open.gui >= 0 && open.gui < GuiType.values().length) {
                context.getTaskQueue().accept(() -> latest = open);
            }
            return null;
        }
    }
}
