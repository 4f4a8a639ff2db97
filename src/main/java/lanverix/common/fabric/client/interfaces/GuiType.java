package lanverix.common.fabric.client.interfaces;

/**
 * The screens the server can ask a client to open.
 */
public enum GuiType {
    TRACKER
}
