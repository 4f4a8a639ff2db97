// Stand-in for Minecraft's LivingEntity (class_1309): health, death and the stacks in its hands.
package net.minecraft;

import dev.architectury.event.events.common.EntityEvent;

import java.util.EnumMap;
import java.util.Map;

public class class_1309 extends class_1297 {
    /**
     * Every kind starts at 20 health, unlike Minecraft, where the maximum health comes from each
     * kind's attributes.
     */
    private float health = 20;
    private final Map<class_1268, class_1799> hands = new EnumMap<>(class_1268.class);

    public class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (health <= 0 || method_31481()) return false;
        health -= amount;
        if (health <= 0) {
            EntityEvent.LIVING_DEATH.invoker().die(this, source);
            method_6078(source);
        }
        return true;
    }

    public void method_6078(class_1282 source) {
        method_31472();
    }

    public class_1799 method_5998(class_1268 hand) {
        return hands.getOrDefault(hand, class_1799.field_8037);
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        hands.put(hand, stack);
    }
}
