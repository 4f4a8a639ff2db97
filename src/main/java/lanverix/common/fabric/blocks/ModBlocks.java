/*
 * Declares the delivery system and the quest tracker as blocks, as block items and as block entity
 * types, in three DeferredRegisters under the mod id. The entries are suppliers, so the entity
 * types and items can call blockBarrel.get() and blockTracker.get() inside them. init, called from
 * LanverixFabric.onInitialize, submits the three registers.
 */
package lanverix.common.fabric.blocks;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import lanverix.common.fabric.LanverixFabric;
import lanverix.common.fabric.tileentity.BarrelBlockEntity;
import lanverix.common.fabric.tileentity.TrackerBlockEntity;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2591;
import net.minecraft.class_4970;
import net.minecraft.class_7924;

/**
 * The mod's blocks, their items and their block entities: the delivery system and the quest tracker.
 */
public class ModBlocks {
    private static final DeferredRegister<class_2248> BLOCKS = DeferredRegister.create(LanverixFabric.MOD_ID, class_7924.field_41254);
    private static final DeferredRegister<class_1792> ITEMS = DeferredRegister.create(LanverixFabric.MOD_ID, class_7924.field_41197);
    private static final DeferredRegister<class_2591<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(LanverixFabric.MOD_ID, class_7924.field_41255);

    /**
     * The same names, delivery_system and quest_tracker, are used in the block, item and entity
     * registers.
     */
    public static final RegistrySupplier<class_2248> blockBarrel = BLOCKS.register("delivery_system", () -> new DeliveryBlock(class_4970.class_2251.method_9637()));
    public static final RegistrySupplier<class_2248> blockTracker = BLOCKS.register("quest_tracker", () -> new TrackerBlock(class_4970.class_2251.method_9637()));
    /**
     * The entity type accepts only blockBarrel, so a BarrelBlockEntity belongs to a DeliveryBlock;
     * the tracker type below is tied to blockTracker in the same way.
     */
    public static final RegistrySupplier<class_2591<BarrelBlockEntity>> barrelBlockEntity = BLOCK_ENTITY_TYPES.register("delivery_system",
            () -> class_2591.class_2592.method_20528(BarrelBlockEntity::new, blockBarrel.get()).method_11034(null));
    public static final RegistrySupplier<class_2591<TrackerBlockEntity>> trackerBlockEntity = BLOCK_ENTITY_TYPES.register("quest_tracker",
            () -> class_2591.class_2592.method_20528(TrackerBlockEntity::new, blockTracker.get()).method_11034(null));

    static {
        // The block items are queued in a static block because nothing else refers to them; they
        // are submitted with the other entries in init.
        ITEMS.register("delivery_system", () -> new class_1747(blockBarrel.get(), new class_1792.class_1793()));
        ITEMS.register("quest_tracker", () -> new class_1747(blockTracker.get(), new class_1792.class_1793()));
    }

    /**
     * Blocks go first because the item and block entity suppliers call blockBarrel.get() and
     * blockTracker.get().
     */
    public static void init() {
        BLOCKS.register();
        ITEMS.register();
        BLOCK_ENTITY_TYPES.register();
    }
}
