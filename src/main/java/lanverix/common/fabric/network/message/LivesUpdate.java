/*
 * Carries a player's UUID and life count to a client, where the handler keeps only the most recent
 * message in latest. Messages received on the server are ignored.
 */
package lanverix.common.fabric.network.message;

import lanverix.common.fabric.network.IMessage;
import lanverix.common.fabric.network.IMessageHandler;
import lanverix.common.fabric.network.PacketContext;

import java.util.UUID;

import net.minecraft.class_2540;

/**
 * Tells a client how many lives a player has now.
 */
public class LivesUpdate implements IMessage {
    /**
     * There is one field for every player, so each update replaces the last one whatever UUID it
     * is about.
     */
    public static LivesUpdate latest;
    public UUID player;
    public int lives;

    public LivesUpdate() {
    }

    public LivesUpdate(UUID player, int lives) {
        this.player = player;
        this.lives = lives;
    }

    @Override
    public void toBytes(class_2540 buf) {
        // fromBytes reads the UUID and then the count, the same order written here.
        buf.method_10797(player);
        buf.method_53002(lives);
    }

    @Override
    public void fromBytes(class_2540 buf, PacketContext context) {
        player = buf.method_10790();
        lives = buf.readInt();
    }

    public static class Handler implements IMessageHandler<IMessage, IMessage> {
        @Override
        public IMessage onMessage(IMessage message, PacketContext context) {
            if (context.isClient()) context.getTaskQueue().accept(() -> latest = (LivesUpdate) message);
            return null;
        }
    }
}
