/*
 * Turns each team of a stream into JSON, joins them into one array string and sends it to a
 * client. The client stores the message in latest on the main thread; the server ignores it.
 */
package lanverix.common.fabric.network.message;

import com.google.gson.JsonArray;

import lanverix.common.fabric.network.IMessage;
import lanverix.common.fabric.network.IMessageHandler;
import lanverix.common.fabric.network.PacketContext;
import lanverix.common.fabric.team.Team;
import lanverix.common.fabric.util.SyncUtil;

import java.util.stream.Stream;

import net.minecraft.class_2540;

/**
 * Sends a client the teams whose statistics it shows, as JSON.
 */
public class TeamStatsMessage implements IMessage {
    /**
     * Replaced by each message that reaches a client.
     */
    public static TeamStatsMessage latest;
    public String data;

    public TeamStatsMessage() {
    }

    public TeamStatsMessage(Stream<Team> teams) {
        JsonArray json = new JsonArray();
        // The stream is consumed here, so the caller cannot use it again; an empty stream gives
        // the string "[]".
        teams.forEach(team -> json.add(team.toJson()));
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
            if (context.isClient()) context.getTaskQueue().accept(() -> latest = (TeamStatsMessage) message);
            return null;
        }
    }
}
