package lanverix.common.fabric.network.message;

import lanverix.common.fabric.network.IMessage;
import lanverix.common.fabric.network.IMessageHandler;
import lanverix.common.fabric.network.PacketContext;
import lanverix.common.fabric.team.TeamAction;

import net.minecraft.class_2540;
import net.minecraft.class_3222;

/**
 * Asks the server to run a team action for the sending player.
 */
public class TeamMessage implements IMessage {
    private int action;
    private String data;

    public TeamMessage() {
    }

    public TeamMessage(TeamAction action, String data) {
        this.action = action.ordinal();
        this.data = data;
    }

    @Override
    public void toBytes(class_2540 buf) {
        buf.method_53002(action);
        buf.method_10814(data);
    }

    @Override
    public void fromBytes(class_2540 buf, PacketContext context) {
        action = buf.readInt();
        data = buf.method_19772();
    }

    public static class Handler implements IMessageHandler<IMessage, IMessage> {
        @Override
        public IMessage onMessage(IMessage message, PacketContext context) {
            TeamMessage team = (TeamMessage) message;
            if (!context.isClient() && context.getPlayer() instanceof class_3222 player
                    && team.action >= 0 && team.action < TeamAction.values().length) {
                context.getTaskQueue().accept(() -> TeamAction.values()[team.action].process(player, team.data));
            }
            return null;
        }
    }
}
