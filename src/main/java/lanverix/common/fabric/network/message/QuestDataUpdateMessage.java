/*
 * Carries one quest's UUID, a player count and that quest's progress as JSON text to a client,
 * which stores the message in latest on the main thread. Quest.sendUpdatedDataToTeam builds one
 * for each online team member, using the team's player count.
 */
package lanverix.common.fabric.network.message;

import lanverix.common.fabric.network.IMessage;
import lanverix.common.fabric.network.IMessageHandler;
import lanverix.common.fabric.network.PacketContext;
import lanverix.common.fabric.quests.data.QuestData;
import lanverix.common.fabric.util.SyncUtil;

import java.util.UUID;

import net.minecraft.class_2540;

/**
 * Sends a client its team's progress in one quest, as JSON, with the number of players in the team.
 */
public class QuestDataUpdateMessage implements IMessage {
    public static QuestDataUpdateMessage latest;
    public UUID questId;
    public int players;
    public String data;

    public QuestDataUpdateMessage() {
    }

    public QuestDataUpdateMessage(UUID questId, int players, QuestData data) {
        this.questId = questId;
        this.players = players;
        // The progress is turned into JSON text at construction, so the message holds a snapshot
        // rather than the QuestData object.
        this.data = QuestData.toJson(data).toString();
    }

    @Override
    public void toBytes(class_2540 buf) {
        // fromBytes reads back in the same order: UUID, count, then string.
        buf.method_10797(questId);
        buf.method_53002(players);
        SyncUtil.writeLargeString(data, buf);
    }

    @Override
    public void fromBytes(class_2540 buf, PacketContext context) {
        questId = buf.method_10790();
        players = buf.readInt();
        data = SyncUtil.readLargeString(buf);
    }

    public static class Handler implements IMessageHandler<IMessage, IMessage> {
        @Override
        public IMessage onMessage(IMessage message, PacketContext context) {
            if (context.isClient()) context.getTaskQueue().accept(() -> latest = (QuestDataUpdateMessage) message);
            return null;
        }
    }
}
