// Stand-in for Architectury's NetworkManager, over Minecraft's PacketByteBuf (class_2540), Identifier (class_2960),
// PlayerEntity (class_1657) and ServerPlayerEntity (class_3222). No client exists here: a buffer sent to a player is
// handed to the receiver registered for the client side, as that player's client would take it.
package dev.architectury.networking;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class NetworkManager {
    private static final Map<Side, Map<class_2960, NetworkReceiver>> RECEIVERS = new EnumMap<>(Side.class);

    private NetworkManager() {}

    public enum Side { S2C, C2S }

    public interface NetworkReceiver {
        void receive(class_2540 buf, PacketContext context);
    }

    public interface PacketContext {
        class_1657 getPlayer();

        void queue(Runnable runnable);
    }

    public static void registerReceiver(Side side, class_2960 id, NetworkReceiver receiver) {
        RECEIVERS.computeIfAbsent(side, s -> new HashMap<>()).put(id, receiver);
    }

    public static void sendToPlayer(class_3222 player, class_2960 id, class_2540 buf) {
        NetworkReceiver receiver = RECEIVERS.getOrDefault(Side.S2C, Map.of()).get(id);
        if (receiver == null) return;
        receiver.receive(buf, new PacketContext() {
            @Override
            public class_1657 getPlayer() {
                return player;
            }

            @Override
            public void queue(Runnable runnable) {
                runnable.run();
            }
        });
    }
}
