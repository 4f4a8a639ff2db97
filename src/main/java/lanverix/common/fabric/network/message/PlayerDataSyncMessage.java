/*
 * Builds, for one player, a JSON object from the questing data manager's saved state. It adds that
 * player's questing data under "player" and its team under "team", then sends the whole object to
 * a client as one string. The client handler stores the message in latest on the main thread.
 */
package lanverix.common.fabric.network.message;

import com.google.gson.JsonObject;

import lanverix.common.fabric.network.IMessage;
import lanverix.common.fabric.network.IMessageHandler;
import lanverix.common.fabric.network.PacketContext;
import lanverix.common.fabric.quests.QuestLine;
import lanverix.common.fabric.quests.QuestingData;
import lanverix.common.fabric.util.SyncUtil;

import net.minecraft.class_2540;
import net.minecraft.class_3222;

/**
 * Sends a player the questing and hardcore modes of the world with its own data and team, as JSON.
 */
public class PlayerDataSyncMessage implements IMessage {
    public static PlayerDataSyncMessage latest;
    public String data;

    public PlayerDataSyncMessage() {
    }

    public PlayerDataSyncMessage(QuestLine book, class_3222 player) {
        // Looked up first because both the "player" and "team" entries are taken from it.
        QuestingData questingData = book.questingDataManager.getQuestingData(player);
        JsonObject json = book.questingDataManager.saveState();
        json.add("player", questingData.toJson());
        json.add("team", questingData.getTeam().toJson());
        // The text is fixed here, so later changes are only sent when a new message is built.
        data = json.toString();
    }

    @Override
    public void toBytes(class_2540 buf) {
        SyncUtil.writeLargeString(data, buf);
    }

    @Override
    public void fromBytes(class_2540 buf, PacketContext context) {
        data = SyncUtil.readLargeString(buf);
    }

    public static class Handler implements IMessageHandler<IMessage, IMessage> {
        @Override
        public IMessage onMessage(IMessage message, PacketContext context) {
            if (context.isClient()) context.getTaskQueue().accept(() -> latest = (PlayerDataSyncMessage) message);
            return null;
        }
    }
}
