package lanverix.common.fabric.items;

import lanverix.common.fabric.bag.GroupTier;
import lanverix.common.fabric.bag.LootGroup;
import lanverix.common.fabric.network.GeneralUsage;
import lanverix.common.fabric.network.NetworkManager;
import lanverix.common.fabric.network.message.GeneralUpdateMessage;
import lanverix.common.fabric.quests.QuestRewards;
import lanverix.common.fabric.quests.QuestingData;
import lanverix.common.fabric.quests.QuestingDataManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_3222;

/**
 * A loot bag of one kind, the index into GroupTier.weights. Used, it picks a tier by the weights of this kind, then
 * a group of that tier that the player may still get, gives its items and is used up.
 */
public class BagItem extends class_1792 {
    private static final Random RANDOM = new Random();
    private final int kind;

    public BagItem(class_1793 settings, int kind) {
        super(settings);
        this.kind = kind;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (!(user instanceof class_3222 player)) return class_1271.method_22430(stack);
        QuestingData data = QuestingDataManager.getInstance().getQuestingData(player);
        LootGroup group = pick(data);
        if (group == null || !QuestRewards.fits(player.method_31548(), group.items)) return class_1271.method_22431(stack);
        group.items.forEach(item -> player.method_31548().method_7394(item.method_7972()));
        data.getGroupData(group.id).retrieved++;
        if (!player.method_7337()) stack.method_7934(1);
        class_2487 nbt = new class_2487();
        nbt.method_25927("GroupId", group.id);
        nbt.method_10569("Bag", kind);
        nbt.method_10539("Limits", LootGroup.getGroups().keySet().stream().mapToInt(id -> data.getGroupData(id).retrieved).toArray());
        NetworkManager.sendToPlayer(new GeneralUpdateMessage(player, nbt, GeneralUsage.BAG_OPENED.ordinal()), player);
        return class_1271.method_22428(stack);
    }

    /** A group the player may still get, limit 0 meaning no cap, from a tier picked by its weight; null when none is left. */
    private LootGroup pick(QuestingData data) {
        Map<GroupTier, List<LootGroup>> open = LootGroup.getGroups().values().stream()
                .filter(group -> group.limit == 0 || data.getGroupData(group.id).retrieved < group.limit)
                .collect(Collectors.groupingBy(group -> group.tier, LinkedHashMap::new, Collectors.toList()));
        int total = open.keySet().stream().mapToInt(tier -> tier.weights[kind]).sum();
        if (total <= 0) return null;
        int roll = RANDOM.nextInt(total);
        for (Map.Entry<GroupTier, List<LootGroup>> tier : open.entrySet()) {
            roll -= tier.getKey().weights[kind];
            if (roll < 0) return tier.getValue().get(RANDOM.nextInt(tier.getValue().size()));
        }
        return null;
    }
}
