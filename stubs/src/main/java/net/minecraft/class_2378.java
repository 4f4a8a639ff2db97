// Stand-in for Minecraft's Registry (class_2378): values by Identifier, in registration order.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class class_2378<T> implements Iterable<T> {
    private static boolean vanillaLoaded;
    private final Map<class_2960, T> values = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        return registry.register(id, value);
    }

    // Stand-in-only: what Registry.register does.
    public <V extends T> V register(class_2960 id, V value) {
        values.put(id, value);
        ids.put(value, id);
        return value;
    }

    public T method_10223(class_2960 id) {
        loadVanilla();
        return values.get(id);
    }

    public class_2960 method_10221(T value) {
        loadVanilla();
        return ids.get(value);
    }

    public boolean method_10250(class_2960 id) {
        loadVanilla();
        return values.containsKey(id);
    }

    @Override
    public Iterator<T> iterator() {
        loadVanilla();
        return values.values().iterator();
    }

    // The vanilla entries are registered by the classes that hold them, loaded here before the first look-up.
    private static void loadVanilla() {
        if (!vanillaLoaded) {
            vanillaLoaded = true;
            Objects.hash(class_2246.field_10124, class_3612.field_15906, class_1802.field_8162, class_1299.field_6097);
        }
    }
}
