package lanverix.common.fabric.network.message;

import lanverix.common.fabric.network.IMessage;
import lanverix.common.fabric.network.PacketContext;

import net.minecraft.class_2540;

/**
 * A message of one kind out of an enum, sent as its ordinal, with a string of data.
 */
public abstract class KindMessage implements IMessage {
    public int kind;
    public String data;

    protected KindMessage() {
    }

    protected KindMessage(Enum<?> kind, String data) {
        this.kind = kind.ordinal();
        this.data = data;
    }

    /** Whether the kind is one of the values; an unknown kind is passed over. */
    public boolean isKnown(Object[] values) {
        return kind >= 0 && kind < values.length;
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
}
