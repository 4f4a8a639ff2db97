/*
 * Declares every item of the mod on one DeferredRegister. Each ITEMS.register call here only
 * stores a supplier under a name, and the items reach the registry through init. The two book
 * entries differ only in the op flag passed to QuestBookItem.
 */
package lanverix.common.fabric.items;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import lanverix.common.fabric.LanverixFabric;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.class_1792;
import net.minecraft.class_7924;

/**
 * The mod's items: the quest books, the hearts and the loot bags.
 */
public class ModItems {
    private static final DeferredRegister<class_1792> ITEMS = DeferredRegister.create(LanverixFabric.MOD_ID, class_7924.field_41197);

    /**
     * "enabled_quest_book" is the one built with op true, so it sends OP true when used.
     */
    public static final RegistrySupplier<QuestBookItem> book = ITEMS.register("quest_book", () -> new QuestBookItem(new class_1792.class_1793().method_7889(1), false));
    public static final RegistrySupplier<QuestBookItem> enabledBook = ITEMS.register("enabled_quest_book", () -> new QuestBookItem(new class_1792.class_1793().method_7889(1), true));
    public static final RegistrySupplier<HeartItem> heart = ITEMS.register("heart", () -> new HeartItem(new class_1792.class_1793()));
    public static final RegistrySupplier<RottenHeartItem> rottenHeart = ITEMS.register("rotten_heart", () -> new RottenHeartItem(new class_1792.class_1793()));
    /**
     * The quarter, half and three-quarts hearts are plain class_1792 items, with no use behaviour
     * defined here.
     */
    public static final RegistrySupplier<class_1792> quarterHeart = ITEMS.register("quarter_heart", () -> new class_1792(new class_1792.class_1793()));
    public static final RegistrySupplier<class_1792> halfHeart = ITEMS.register("half_heart", () -> new class_1792(new class_1792.class_1793()));
    public static final RegistrySupplier<class_1792> threeQuartsHeart = ITEMS.register("three_quarts_heart", () -> new class_1792(new class_1792.class_1793()));
    /** A loot bag for each kind of bag, the index into the weights of the loot tiers. */
    public static final List<RegistrySupplier<BagItem>> bags = IntStream.range(0, 5)
            .mapToObj(kind -> ITEMS.register("loot_bag_" + (kind + 1), () -> new BagItem(new class_1792.class_1793(), kind))).toList();

    /**
     * This call hands every supplier declared above to the registry, so the RegistrySupplier
     * fields only yield items after it has run.
     */
    public static void init() {
        ITEMS.register();
    }
}
