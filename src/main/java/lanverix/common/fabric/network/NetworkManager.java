/*
 * Binds each message class to a handler and a channel id derived from the class's simple name, so
 * each class needs a distinct simple name. init must run before messages flow, since it registers
 * the receivers. On arrival, a receiver builds a fresh message, fills it with fromBytes and passes
 * it to the handler with a PacketContext that wraps Architectury's context. sendToPlayer goes the
 * other way, encoding with toBytes under the id of the message's runtime class.
 */
package lanverix.common.fabric.network;

import lanverix.common.fabric.LanverixFabric;
import lanverix.common.fabric.network.message.BlockSyncMessage;
import lanverix.common.fabric.network.message.BlockSyncMessageClient;
import lanverix.common.fabric.network.message.ClientUpdateMessage;
import lanverix.common.fabric.network.message.DeathStatsMessage;
import lanverix.common.fabric.network.message.GeneralUpdateMessage;
import lanverix.common.fabric.network.message.LivesUpdate;
import lanverix.common.fabric.network.message.OpActionMessage;
import lanverix.common.fabric.network.message.OpenGuiMessage;
import lanverix.common.fabric.network.message.PlayerDataSyncMessage;
import lanverix.common.fabric.network.message.QuestDataUpdateMessage;
import lanverix.common.fabric.network.message.SoundMessage;
import lanverix.common.fabric.network.message.SyncableTileMessage;
import lanverix.common.fabric.network.message.TeamErrorMessage;
import lanverix.common.fabric.network.message.TeamMessage;
import lanverix.common.fabric.network.message.TeamStatsMessage;
import lanverix.common.fabric.network.message.TeamUpdateMessage;

import io.netty.buffer.Unpooled;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import dev.architectury.networking.NetworkManager.Side;

import net.minecraft.class_1657;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * Registers the messages of the mod with their handlers and sends them through Architectury's networking.
 */
public final class NetworkManager {
    private static final Map<Class<? extends IMessage>, IMessageHandler<?, ?>> PACKET_HANDLERS = new LinkedHashMap<>();

    private NetworkManager() {
    }

    public static void init() {
        register(OpenGuiMessage.class, new OpenGuiMessage.Handler(), Side.S2C);
        register(PlayerDataSyncMessage.class, new PlayerDataSyncMessage.Handler(), Side.S2C);
        register(TeamStatsMessage.class, new TeamStatsMessage.Handler(), Side.S2C);
        register(TeamErrorMessage.class, new TeamErrorMessage.Handler(), Side.S2C);
        register(QuestDataUpdateMessage.class, new QuestDataUpdateMessage.Handler(), Side.S2C);
        register(DeathStatsMessage.class, new DeathStatsMessage.Handler(), Side.S2C);
        register(TeamUpdateMessage.class, new TeamUpdateMessage.Handler(), Side.S2C);
        register(SoundMessage.class, new SoundMessage.Handler(), Side.S2C);
        register(LivesUpdate.class, new LivesUpdate.Handler(), Side.S2C);
        // The client-bound direction uses its own class, and so its own id, while sharing
        // BlockSyncMessage.Handler with the server-bound BlockSyncMessage.
        register(BlockSyncMessageClient.class, new BlockSyncMessage.Handler(), Side.S2C);
        register(BlockSyncMessage.class, new BlockSyncMessage.Handler(), Side.C2S);
        register(TeamMessage.class, new TeamMessage.Handler(), Side.C2S);
        register(ClientUpdateMessage.class, new ClientUpdateMessage.Handler(), Side.C2S);
        register(OpActionMessage.class, new OpActionMessage.Handler(), Side.C2S);
        register(SyncableTileMessage.class, new SyncableTileMessage.Handler(), Side.S2C);
        // GeneralUpdateMessage is its own handler and is received on both sides under one id.
        register(GeneralUpdateMessage.class, new GeneralUpdateMessage(), Side.S2C, Side.C2S);
    }

    private static class_2960 id(Class<? extends IMessage> type) {
        // For example, GeneralUpdateMessage gets the path "generalupdatemessage" in the mod's
        // namespace; sender and receiver derive the same id from the class.
        return class_2960.method_60655(LanverixFabric.MOD_ID, type.getSimpleName().toLowerCase(Locale.ROOT));
    }

    private static <T extends IMessage> void register(Class<T> type, IMessageHandler<? super T, ?> handler, Side... sides) {
        PACKET_HANDLERS.put(type, handler);
        // One receiver is registered per side, so GeneralUpdateMessage gets two.
        for (Side side : sides) receive(type, handler, side);
    }

    @SuppressWarnings("unchecked")
    private static <T extends IMessage> void receive(Class<T> type, IMessageHandler<? super T, ?> handler, Side side) {
        dev.architectury.networking.NetworkManager.registerReceiver(side, id(type), (buf, context) -> {
            // A new context is made per packet: getPlayer defers to Architectury, getTaskQueue
            // hands tasks to context.queue, and isClient is true only for S2C receivers.
            PacketContext packetContext = new PacketContext() {
                @Override
                public class_1657 getPlayer() {
                    return context.getPlayer();
                }

                @Override
                public Consumer<Runnable> getTaskQueue() {
                    return context::queue;
                }

                @Override
                public boolean isClient() {
                    return side == Side.S2C;
                }
            };
            try {
                // Every message class needs a no-argument constructor. A missing or throwing
                // constructor surfaces as IllegalStateException, while exceptions from fromBytes
                // or the handler pass through unwrapped.
                T message = type.getDeclaredConstructor().newInstance();
                // The handler runs right after fromBytes, and any reply it returns is discarded
                // here.
                message.fromBytes(buf, packetContext);
                ((IMessageHandler<T, ?>) handler).onMessage(message, packetContext);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static class_2540 encode(IMessage message) {
        // Each send encodes into its own new Unpooled buffer.
        class_2540 buf = new class_2540(Unpooled.buffer());
        message.toBytes(buf);
        return buf;
    }

    public static void sendToPlayer(IMessage message, class_3222 player) {
        // The id comes from the runtime class, matching what register gave that class; only
        // server-to-player sending is offered here.
        dev.architectury.networking.NetworkManager.sendToPlayer(player, id(message.getClass()), encode(message));
    }
}
