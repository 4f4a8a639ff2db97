// Stand-in for Architectury's RegistrySupplier, over Minecraft's Identifier (class_2960): an entry once registered.
package dev.architectury.registry.registries;

import java.util.function.Supplier;

import net.minecraft.class_2960;

public interface RegistrySupplier<T> extends Supplier<T> {
    class_2960 getId();
}
