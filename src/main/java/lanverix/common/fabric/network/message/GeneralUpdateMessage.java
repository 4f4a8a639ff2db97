/*
 * Carries an int usage index and an NBT compound in either direction, and the same class handles
 * the messages it receives. On arrival the index is checked against GeneralUsage and a null
 * compound is dropped. The task queued on the main thread then stores the message in latest on a
 * client, or calls the usage's receiveAtServer with the sending player on the server.
 */
package lanverix.common.fabric.network.message;

import lanverix.common.fabric.network.GeneralUsage;
import lanverix.common.fabric.network.IMessage;
import lanverix.common.fabric.network.IMessageHandler;
import lanverix.common.fabric.network.PacketContext;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2540;

/**
 * NBT data for one GeneralUsage, in either direction; it is its own handler. A client keeps what it receives,
 * the server applies only the usages that clients may send.
 */
public class GeneralUpdateMessage implements IMessage, IMessageHandler<IMessage, IMessage> {
    public static GeneralUpdateMessage latest;
    public int usage;
    public class_2487 data;

    public GeneralUpdateMessage() {
    }

    public GeneralUpdateMessage(class_1657 player, class_2487 data, int usage) {
        this.data = data;
        this.usage = usage;
    }

    @Override
    public void toBytes(class_2540 buf) {
        buf.method_53002(usage);
        buf.method_10794(data);
    }

    @Override
    public void fromBytes(class_2540 buf, PacketContext context) {
        usage = buf.readInt();
        data = buf.method_10798();
    }

    @Override
    public IMessage onMessage(IMessage message, PacketContext context) {
        GeneralUpdateMessage update = (GeneralUpdateMessage) message;
        // An index such as -1 or GeneralUsage.values().length would make the values() lookup in
        // the queued task fail, so it is rejected here.
        if (update.usage < 0 || update.usage >= GeneralUsage.values().length || update.data == null) return null;
        if (context.isClient()) {
            context.getTaskQueue().accept(() -> latest = update);
        } else {
            context.getTaskQueue().accept(() -> GeneralUsage.values()[update.usage].receiveAtServer(context.getPlayer(), update.data));
        }
        return null;
    }
}
