// Stand-in for Minecraft's AbstractBlock (class_4970), with AbstractBlock.Settings (class_4970.class_2251).
package net.minecraft;

public abstract class class_4970 {
    /**
     * Settings are ignored; the game's AbstractBlock takes hardness and sound from them.
     */
    protected class_4970(class_2251 settings) {
    }

    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        return class_9062.field_47731;
    }

    public static class class_2251 {
        public static class_2251 method_9637() {
            return new class_2251();
        }
    }
}
