// Stand-in for Architectury's PlayerEvent, over Minecraft's PlayerEntity (class_1657), ItemEntity (class_1542),
// ItemStack (class_1799), ServerPlayerEntity (class_3222), AdvancementEntry (class_8779) and Inventory (class_1263).
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

import net.minecraft.class_1263;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_8779;

/**
 * Architectury's PlayerEvent has many more events, such as PLAYER_QUIT; only four are stubbed
 * here.
 */
public interface PlayerEvent {
    Event<PickupItemPost> PICKUP_ITEM_POST = EventFactory.createLoop();
    Event<PlayerAdvancement> PLAYER_ADVANCEMENT = EventFactory.createLoop();
    Event<CraftItem> CRAFT_ITEM = EventFactory.createLoop();
    Event<PlayerJoin> PLAYER_JOIN = EventFactory.createLoop();

    interface PickupItemPost {
        void pickup(class_1657 player, class_1542 entity, class_1799 stack);
    }

    interface PlayerAdvancement {
        void award(class_3222 player, class_8779 advancement);
    }

    interface PlayerJoin {
        void join(class_3222 player);
    }

    interface CraftItem {
        void craft(class_1657 player, class_1799 constructed, class_1263 inventory);
    }
}
