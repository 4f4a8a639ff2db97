package lanverix.common.fabric.network;

import java.util.function.Consumer;

import net.minecraft.class_1657;

/**
 * Where a message arrived: the player it came from or was sent to, the queue of the side's main thread, and
 * whether the side is the client.
 */
public interface PacketContext {
    class_1657 getPlayer();

    Consumer<Runnable> getTaskQueue();

    boolean isClient();
}
