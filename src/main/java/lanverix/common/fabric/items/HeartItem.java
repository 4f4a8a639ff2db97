/*
 * Acts only when the user is a class_3222; any other user gets method_22430 and the stack is
 * untouched. It refuses with noHardcoreYet unless hardcore is active. At the cap it sends
 * haveMaxLives and returns method_22431. Otherwise it adds one life and shrinks the stack unless
 * method_7337 is true.
 */
package lanverix.common.fabric.items;

import lanverix.common.fabric.config.HQMConfig;
import lanverix.common.fabric.quests.QuestingData;
import lanverix.common.fabric.quests.QuestingDataManager;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * A heart: in hardcore mode it gives a life, up to the maximum, and is used up.
 */
public class HeartItem extends class_1792 {
    public HeartItem(class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (!(user instanceof class_3222 player)) return class_1271.method_22430(stack);
        if (!QuestingDataManager.getInstance().isHardcoreActive()) {
            player.method_7353(class_2561.method_43471("hqm.message.noHardcoreYet"), true);
            return class_1271.method_22430(stack);
        }
        QuestingData data = QuestingDataManager.getInstance().getQuestingData(player);
        int maximum = HQMConfig.getInstance().Hardcore.MAX_LIVES;
        // The cap is checked with getRawLives. With MAX_LIVES 10, a player at 10 keeps the heart
        // and a player at 9 uses it.
        if (data.getRawLives() >= maximum) {
            player.method_7353(class_2561.method_43469("hqm.message.haveMaxLives", maximum), true);
            return class_1271.method_22431(stack);
        }
        data.addLives(player, 1);
        if (!player.method_7337()) stack.method_7934(1);
        // getLives is read after addLives, so the message shows the new count.
        player.method_7353(class_2561.method_43469("hqm.message.addLife", data.getLives()), true);
        return class_1271.method_22428(stack);
    }
}
