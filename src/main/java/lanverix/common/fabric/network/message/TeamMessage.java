/*
 * Carries a TeamAction ordinal and data from a client. The server handler accepts it only from a
 * class_3222 and only with a known ordinal, then runs the action with that player on the main
 * thread.
 */
package lanverix.common.fabric.network.message;

import lanverix.common.fabric.network.IMessage;
import lanverix.common.fabric.network.IMessageHandler;
import lanverix.common.fabric.network.PacketContext;
import lanverix.common.fabric.team.TeamAction;

import net.minecraft.class_3222;

/**
 * Asks the server to run a team action for the sending player.
 */
public class TeamMessage extends KindMessage {
    public TeamMessage() {
    }

    public TeamMessage(TeamAction action, String data) {
        super(action, data);
    }

    public static class Handler implements IMessageHandler<IMessage, IMessage> {
        @Override
        public IMessage onMessage(IMessage message, PacketContext context) {
            TeamMessage team = (TeamMessage) message;
            // The player is captured here, on arrival, and that same object is passed to the
            // queued action.
            if (!context.isClient() && context.getPlayer() instanceof class_3222 player && team.isKnown(TeamAction.values())) {
                context.getTaskQueue().accept(() -> TeamAction.values()[team.kind].process(player, team.data));
            }
            return null;
        }
    }
}
