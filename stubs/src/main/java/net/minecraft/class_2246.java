// Stand-in for Minecraft's Blocks (class_2246): the vanilla blocks that the gametests and their fixtures name.
package net.minecraft;

import java.util.List;

/**
 * Only these blocks are registered here, unlike the game's full block list.
 */
public final class class_2246 {
    public static final class_2248 field_10124 = register("air");
    public static final class_2248 field_10340 = register("stone");
    public static final class_2248 field_10566 = register("dirt");
    public static final class_2248 field_10104 = register("bricks");

    static {
        for (String name : List.of("oak_log", "glass", "cobblestone")) {
            register(name);
        }
    }

    private class_2246() {
    }

    private static class_2248 register(String name) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60654(name), new class_2248(class_4970.class_2251.method_9637()));
    }
}
