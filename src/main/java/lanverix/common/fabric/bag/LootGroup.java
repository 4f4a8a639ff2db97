package lanverix.common.fabric.bag;

import com.google.gson.JsonElement;

import net.minecraft.class_1799;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A group of items a loot bag can give, at most limit times to a player when the limit is above zero.
 */
public class LootGroup {
    private static final Map<UUID, LootGroup> GROUPS = new LinkedHashMap<>();

    public final UUID id;
    public final JsonElement name;
    public final int limit;
    public final GroupTier tier;
    public final List<class_1799> items = new ArrayList<>();

    public LootGroup(UUID id, JsonElement name, int limit, GroupTier tier) {
        this.id = id;
        this.name = name;
        this.limit = limit;
        this.tier = tier;
    }

    public static Map<UUID, LootGroup> getGroups() {
        return GROUPS;
    }
}
