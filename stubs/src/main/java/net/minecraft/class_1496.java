// Stand-in for Minecraft's AbstractHorseEntity (class_1496), the kind of both horse and donkey here. Taming it fires
// nothing by itself: the mod's mixin does.
package net.minecraft;

public class class_1496 extends class_1429 {
    public class_1496(class_1299<? extends class_1496> type, class_1937 world) {
        super(type, world);
    }

    public boolean method_6752(class_1657 player) {
        return true;
    }

}
