/*
 * Reads and writes a book's loot tiers as a JSON array in which each tier object holds its own
 * groups. Tiers stay in this manager's list, while groups go into the static map
 * LootGroup.getGroups(), keyed by id, and each group points back to its tier. save rebuilds the
 * nesting by matching every group's tier by identity.
 */
package lanverix.common.fabric.bag;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import lanverix.common.fabric.io.adapter.ItemStackAdapter;
import lanverix.common.fabric.quests.QuestLine;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The loot tiers of a book; their groups are kept in LootGroup.getGroups().
 */
public class GroupTierManager {
    /**
     * Tiers in the order they were read; save writes them in this order.
     */
    private final List<GroupTier> tiers = new ArrayList<>();

    public List<GroupTier> getTiers() {
        return tiers;
    }

    /**
     * Clears the shared group map first. A missing key or a bad id throws from Gson or
     * UUID.fromString, and the groups read before that stay in the map. A later group with an id
     * already read replaces the earlier one.
     */
    public void load(JsonArray json) {
        LootGroup.getGroups().clear();
        for (JsonElement element : json) {
            JsonObject object = element.getAsJsonObject();
            GroupTier tier = new GroupTier(object.get("name"), object.get("colour").getAsString(),
                    QuestLine.GSON.fromJson(object.get("weights"), int[].class));
            tiers.add(tier);
            for (JsonElement groupElement : object.getAsJsonArray("groups")) {
                JsonObject groupJson = groupElement.getAsJsonObject();
                LootGroup group = new LootGroup(UUID.fromString(groupJson.get("id").getAsString()), groupJson.get("name"),
                        groupJson.get("limit").getAsInt(), tier);
                ItemStackAdapter.readList(groupJson.getAsJsonArray("items"), group.items);
                LootGroup.getGroups().put(group.id, group);
            }
        }
    }

    public JsonArray save() {
        JsonArray array = new JsonArray();
        for (GroupTier tier : tiers) {
            JsonObject object = new JsonObject();
            object.add("name", tier.name);
            object.addProperty("colour", tier.colour);
            object.add("weights", QuestLine.GSON.toJsonTree(tier.weights));
            JsonArray groups = new JsonArray();
            // Groups are matched to the very tier object they were built with, and they appear in
            // the insertion order of the shared map. A group whose tier is not in this list is not
            // written.
            LootGroup.getGroups().values().stream().filter(group -> group.tier == tier).forEach(group -> {
                JsonObject groupJson = new JsonObject();
                groupJson.addProperty("id", group.id.toString());
                groupJson.add("name", group.name);
                groupJson.addProperty("limit", group.limit);
                groupJson.add("items", ItemStackAdapter.writeList(group.items));
                groups.add(groupJson);
            });
            object.add("groups", groups);
            array.add(object);
        }
        return array;
    }
}
