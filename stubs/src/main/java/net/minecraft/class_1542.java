// Stand-in for Minecraft's ItemEntity (class_1542): picked up on player collision, firing Architectury's
// PICKUP_ITEM_POST with what was picked up.
package net.minecraft;

import dev.architectury.event.events.common.PlayerEvent;

/**
 * The pickup delay never ticks down here, unlike the game's; only method_6975 clears it.
 */
public class class_1542 extends class_1297 {
    private final class_1799 stack;
    private int pickupDelay = 10;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(class_1299.field_6052, world);
        method_33574(new class_243(x, y, z));
        this.stack = stack;
    }

    public void method_6975() {
        pickupDelay = 0;
    }

    @Override
    public void method_5694(class_1657 player) {
        if (pickupDelay > 0 || method_31481()) return;
        class_1799 picked = stack.method_7972();
        int count = stack.method_7947();
        if (!player.method_31548().method_7394(stack)) return;
        picked.method_7939(count - stack.method_7947());
        PlayerEvent.PICKUP_ITEM_POST.invoker().pickup(player, this, picked);
        if (stack.method_7960()) method_31472();
    }
}
