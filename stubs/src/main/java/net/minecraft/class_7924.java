// Stand-in for Minecraft's RegistryKeys (class_7924).
package net.minecraft;

/**
 * Only these four registry keys exist in this stub, far fewer than Minecraft's RegistryKeys holds.
 */
public final class class_7924 {
    public static final class_5321<class_2378<class_1792>> field_41197 = class_5321.method_29180(class_2960.method_60654("item"));
    public static final class_5321<class_2378<class_2248>> field_41254 = class_5321.method_29180(class_2960.method_60654("block"));
    public static final class_5321<class_2378<class_2591<?>>> field_41255 = class_5321.method_29180(class_2960.method_60654("block_entity_type"));
    public static final class_5321<class_2378<class_1937>> field_41223 = class_5321.method_29180(class_2960.method_60654("dimension"));

    private class_7924() {
    }
}
