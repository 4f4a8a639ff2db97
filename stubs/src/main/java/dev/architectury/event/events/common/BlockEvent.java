// Stand-in for Architectury's BlockEvent, over Minecraft's World (class_1937), BlockPos (class_2338),
// BlockState (class_2680), ServerPlayerEntity (class_3222) and Entity (class_1297).
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import dev.architectury.event.EventResult;
import dev.architectury.utils.value.IntValue;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

/**
 * Architectury's BlockEvent also has a FALLING_LAND event; this stub offers only breaking and
 * placing.
 */
public interface BlockEvent {
    Event<Break> BREAK = EventFactory.createEventResult();
    Event<Place> PLACE = EventFactory.createEventResult();

    interface Break {
        EventResult breakBlock(class_1937 level, class_2338 pos, class_2680 state, class_3222 player, IntValue xp);
    }

    interface Place {
        EventResult placeBlock(class_1937 level, class_2338 pos, class_2680 state, class_1297 placer);
    }
}
