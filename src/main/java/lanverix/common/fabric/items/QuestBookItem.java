/*
 * On use by a class_3222, sends that player's own client a GeneralUpdateMessage with usage
 * BOOK_OPEN. It then returns method_22428 with the stack unchanged, so a book is never used up.
 */
package lanverix.common.fabric.items;

import lanverix.common.fabric.network.GeneralUsage;
import lanverix.common.fabric.network.NetworkManager;
import lanverix.common.fabric.network.message.GeneralUpdateMessage;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_3222;

/**
 * The quest book, or the op book: used by a player, it opens the book on the player's client.
 */
public class QuestBookItem extends class_1792 {
    private final boolean op;

    public QuestBookItem(class_1793 settings, boolean op) {
        super(settings);
        this.op = op;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // Any other user gets method_22430, and no message is sent.
        if (!(user instanceof class_3222 player)) return class_1271.method_22430(stack);
        class_2487 data = new class_2487();
        // Carries the constructor's op value, so the client can tell the op book from the plain
        // one.
        data.method_10556("OP", op);
        NetworkManager.sendToPlayer(new GeneralUpdateMessage(player, data, GeneralUsage.BOOK_OPEN.ordinal()), player);
        return class_1271.method_22428(stack);
    }
}
