// Stand-in for Minecraft's ServerPlayerInteractionManager (class_3225): the game mode, breaking a block and using
// an item on a block (the block's own use first, else a BlockItem places its block against the hit side).
package net.minecraft;

import dev.architectury.event.events.common.BlockEvent;

public class class_3225 {
    protected final class_3222 field_14008;
    class_1934 gameMode = class_1934.field_9215;

    public class_3225(class_3222 player) {
        this.field_14008 = player;
    }

    public boolean method_14266(class_2338 pos) {
        class_3218 world = field_14008.method_51469();
        class_2680 state = world.method_8320(pos);
        BlockEvent.BREAK.invoker().breakBlock(world, pos, state, field_14008, null);
        return world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    public class_1269 method_14262(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand, class_3965 hit) {
        class_9062 used = world.method_8320(hit.method_17777()).method_55780(stack, world, player, hand, hit);
        if (used != class_9062.field_47731) return used.method_55645();
        if (!(stack.method_7909() instanceof class_1747 item)) return class_1269.field_5811;
        class_2338 pos = hit.method_17777().method_10093(hit.method_17780());
        class_2680 state = item.method_7711().method_9564();
        world.method_8652(pos, state, 3);
        BlockEvent.PLACE.invoker().placeBlock(world, pos, state, player);
        if (!player.method_7337()) stack.method_7934(1);
        return class_1269.field_5812;
    }
}
