// Stand-in for Minecraft's Fluids (class_3612).
package net.minecraft;

public final class class_3612 {
    /**
     * No flowing fluids here, though the game also registers them.
     */
    public static final class_3611 field_15906 = register("empty");
    public static final class_3611 field_15910 = register("water");
    public static final class_3611 field_15908 = register("lava");

    private class_3612() {
    }

    private static class_3611 register(String name) {
        return class_2378.method_10230(class_7923.field_41173, class_2960.method_60654(name), new class_3611());
    }
}
