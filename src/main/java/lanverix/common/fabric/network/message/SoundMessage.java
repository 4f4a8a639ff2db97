package lanverix.common.fabric.network.message;

import lanverix.common.fabric.client.ClientChange;
import lanverix.common.fabric.network.IMessage;
import lanverix.common.fabric.network.IMessageHandler;
import lanverix.common.fabric.network.PacketContext;

import net.minecraft.class_2540;

/**
 * Tells a client to play a sound of the mod.
 */
public class SoundMessage implements IMessage {
    public static SoundMessage latest;
    public int kind;
    public String data;

    public SoundMessage() {
    }

    public SoundMessage(ClientChange kind, String data) {
        this.kind = kind.ordinal();
        this.data = data;
    }

    @Override
    public void toBytes(class_2540 buf) {
        buf.method_53002(kind);
        buf.method_10814(data);
    }

    @Override
    public void fromBytes(class_2540 buf, PacketContext context) {
        kind = buf.readInt();
        data = buf.method_19772();
    }

    public static class Handler implements IMessageHandler<IMessage, IMessage> {
        @Override
        public IMessage onMessage(IMessage message, PacketContext context) {
            SoundMessage sound = (SoundMessage) message;
            if (context.isClient() && sound.kind >= 0 && sound.kind < ClientChange.values().length) {
                context.getTaskQueue().accept(() -> latest = sound);
            }
            return null;
        }
    }
}
