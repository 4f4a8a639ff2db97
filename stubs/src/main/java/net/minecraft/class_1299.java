// Stand-in for Minecraft's EntityType (class_1299), with EntityType.EntityFactory (class_1299.class_4049): the
// entity kinds that the gametests name.
package net.minecraft;

public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1548> field_6046 = register("creeper", class_1548::new);
    public static final class_1299<class_1642> field_6051 = register("zombie", class_1642::new);
    public static final class_1299<class_1451> field_16281 = register("cat", class_1451::new);
    public static final class_1299<class_1493> field_6055 = register("wolf", class_1493::new);
    public static final class_1299<class_1496> field_6139 = register("horse", class_1496::new);
    public static final class_1299<class_1496> field_6067 = register("donkey", class_1496::new);
    public static final class_1299<class_1657> field_6097 = register("player", (type, world) -> null);
    /**
     * This factory gives null, unlike Minecraft's, which builds an item entity.
     */
    public static final class_1299<class_1542> field_6052 = register("item", (type, world) -> null);
    private final class_4049<T> factory;

    private class_1299(class_4049<T> factory) {
        this.factory = factory;
    }

    public T method_5883(class_1937 world) {
        return factory.create(this, world);
    }

    private static <T extends class_1297> class_1299<T> register(String name, class_4049<T> factory) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60654(name), new class_1299<>(factory));
    }

    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }
}
