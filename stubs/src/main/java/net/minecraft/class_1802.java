// Stand-in for Minecraft's Items (class_1802): the vanilla items that the gametests and their fixtures name.
package net.minecraft;

import java.util.List;

/**
 * Only the items listed here are registered, unlike the game, which registers every vanilla item.
 */
public final class class_1802 {
    public static final class_1792 field_8162 = item("air", 64);
    public static final class_1792 field_8477 = item("diamond", 64);
    public static final class_1792 field_8475 = item("iron_axe", 1);
    public static final class_1792 field_8403 = item("iron_pickaxe", 1);
    public static final class_1792 field_8528 = item("stone_sword", 1);
    public static final class_1792 field_8229 = item("bread", 64);
    public static final class_1792 field_8279 = item("apple", 64);
    public static final class_1792 field_8620 = item("iron_ingot", 64);
    public static final class_1792 field_8705 = register("water_bucket", new class_1755(class_3612.field_15910, new class_1792.class_1793().method_7889(1)));
    public static final class_1792 field_8187 = register("lava_bucket", new class_1755(class_3612.field_15908, new class_1792.class_1793().method_7889(1)));
    public static final class_1792 field_8550 = register("bucket", new class_1755(class_3612.field_15906, new class_1792.class_1793().method_7889(16)));
    public static final class_1792 field_8600 = item("stick", 64);
    public static final class_1792 field_8810 = item("torch", 64);
    public static final class_1792 field_8831 = block("dirt");
    public static final class_1792 field_20412 = block("cobblestone");
    public static final class_1792 field_20390 = block("bricks");

    static {
        item("diamond_sword", 1);
        item("saddle", 1);
        for (String name : List.of("book", "grass_block", "netherrack", "end_stone", "zombie_head", "creeper_head", "wolf_spawn_egg")) {
            item(name, 64);
        }
        for (String name : List.of("stone", "oak_log", "glass")) {
            block(name);
        }
    }

    private class_1802() {
    }

    private static class_1792 item(String name, int maxCount) {
        return register(name, new class_1792(new class_1792.class_1793().method_7889(maxCount)));
    }

    private static class_1792 block(String name) {
        return register(name, new class_1747(class_7923.field_41175.method_10223(class_2960.method_60654(name)), new class_1792.class_1793()));
    }

    private static class_1792 register(String name, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60654(name), item);
    }
}
