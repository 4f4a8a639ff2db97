package lanverix.common.fabric.network;

/**
 * Acts on a message that arrived, for the player of its context.
 */
public interface IMessageHandler<REQ extends IMessage, REPLY extends IMessage> {
    REPLY onMessage(REQ message, PacketContext context);
}
