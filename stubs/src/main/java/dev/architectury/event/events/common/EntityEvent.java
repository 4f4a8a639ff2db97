// Stand-in for Architectury's EntityEvent, over Minecraft's LivingEntity (class_1309), DamageSource (class_1282),
// AnimalEntity (class_1429) and PlayerEntity (class_1657).
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import dev.architectury.event.EventResult;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1429;
import net.minecraft.class_1657;

/**
 * Architectury also has other entity events, such as LIVING_HURT; this stub keeps two.
 */
public interface EntityEvent {
    Event<LivingDeath> LIVING_DEATH = EventFactory.createEventResult();
    Event<AnimalTame> ANIMAL_TAME = EventFactory.createEventResult();

    interface LivingDeath {
        EventResult die(class_1309 entity, class_1282 source);
    }

    interface AnimalTame {
        EventResult tame(class_1429 animal, class_1657 player);
    }
}
