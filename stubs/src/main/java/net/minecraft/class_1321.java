// Stand-in for Minecraft's TameableEntity (class_1321): taming by setOwner fires Architectury's ANIMAL_TAME.
package net.minecraft;

import dev.architectury.event.events.common.EntityEvent;

public abstract class class_1321 extends class_1429 {
    protected class_1321(class_1299<? extends class_1321> type, class_1937 world) {
        super(type, world);
    }

    public void method_6170(class_1657 player) {
        EntityEvent.ANIMAL_TAME.invoker().tame(this, player);
    }

}
