/*
 * A block holding a TrackerBlockEntity. When an operator uses it on the server, that player is
 * sent an OpenGuiMessage carrying the tracker's settings as JSON text. Every other use gets a
 * different result, and nothing is sent.
 */
package lanverix.common.fabric.blocks;

import lanverix.common.fabric.client.interfaces.GuiType;
import lanverix.common.fabric.network.NetworkManager;
import lanverix.common.fabric.network.message.OpenGuiMessage;
import lanverix.common.fabric.tileentity.TrackerBlockEntity;
import lanverix.common.fabric.util.OPBookHelper;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_9062;

/**
 * The quest tracker block. An operator who uses it gets the tracker's settings screen.
 */
public class TrackerBlock extends class_2248 implements class_2343 {
    public TrackerBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new TrackerBlockEntity(pos, state);
    }

    @Override
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // All three conditions must hold: the player is a class_3222, OPBookHelper counts them as
        // an operator, and a tracker entity sits at pos. The edits come back through
        // ClientChange.TRACKER_UPDATE to tracker.update.
        if (player instanceof class_3222 serverPlayer && OPBookHelper.isOp(player) && world.method_8321(pos) instanceof TrackerBlockEntity tracker) {
            NetworkManager.sendToPlayer(new OpenGuiMessage(GuiType.TRACKER, tracker.toJson().toString()), serverPlayer);
            return class_9062.field_47728;
        }
        // Used by client-side calls, by non-operators and when the block entity is missing.
        return class_9062.field_47731;
    }
}
