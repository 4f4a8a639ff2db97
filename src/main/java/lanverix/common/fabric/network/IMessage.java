package lanverix.common.fabric.network;

import net.minecraft.class_2540;

/**
 * A message between the client and the server, written to and read from a buffer.
 */
public interface IMessage {
    void toBytes(class_2540 buf);

    void fromBytes(class_2540 buf, PacketContext context);
}
