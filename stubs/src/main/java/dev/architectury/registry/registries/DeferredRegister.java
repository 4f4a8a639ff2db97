// Stand-in for Architectury's DeferredRegister, over Minecraft's Registry (class_2378), RegistryKey (class_5321),
// Registries (class_7923) and Identifier (class_2960): entries added to a registry when register() runs.
package dev.architectury.registry.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

public final class DeferredRegister<T> {
    /**
     * Only the item, block and block entity type keys resolve here; any other key gives a null
     * registry, unlike Architectury, which takes any registry key.
     */
    private static final Map<String, class_2378<?>> REGISTRIES = Map.of(
            "minecraft:item", class_7923.field_41178,
            "minecraft:block", class_7923.field_41175,
            "minecraft:block_entity_type", class_7923.field_41181);

    private final String modId;
    private final class_2378<T> registry;
    private final List<Entry<? extends T>> entries = new ArrayList<>();

    private DeferredRegister(String modId, class_2378<T> registry) {
        this.modId = modId;
        this.registry = registry;
    }

    @SuppressWarnings("unchecked")
    public static <T> DeferredRegister<T> create(String modId, class_5321<class_2378<T>> key) {
        return new DeferredRegister<>(modId, (class_2378<T>) REGISTRIES.get(key.method_29177().toString()));
    }

    public <R extends T> RegistrySupplier<R> register(String name, Supplier<? extends R> supplier) {
        Entry<R> entry = new Entry<>(class_2960.method_60655(modId, name), supplier);
        entries.add(entry);
        return entry;
    }

    /**
     * Unlike Architectury, which throws on a second call, calling this again runs every supplier
     * and registers each entry again.
     */
    public void register() {
        entries.forEach(this::add);
    }

    private <R extends T> void add(Entry<R> entry) {
        entry.value = entry.supplier.get();
        class_2378.method_10230(registry, entry.id, entry.value);
    }

    private static final class Entry<R> implements RegistrySupplier<R> {
        private final class_2960 id;
        private final Supplier<? extends R> supplier;
        private R value;

        private Entry(class_2960 id, Supplier<? extends R> supplier) {
            this.id = id;
            this.supplier = supplier;
        }

        @Override
        public R get() {
            if (value == null) {
                throw new IllegalStateException(id + " is not registered yet");
            }
            return value;
        }
    }
}
