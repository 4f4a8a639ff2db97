/*
 * Each part names a mob kind and a kill count. When any entity dies with a class_3222 as the
 * source's entity, every unfinished part for that entity's type gains 1. The task completes when
 * all parts reach their counts.
 */
package lanverix.common.fabric.quests.task.icon;

import com.google.gson.JsonObject;

import lanverix.common.fabric.event.EventTrigger;
import lanverix.common.fabric.quests.Quest;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Counts the mobs of each kind the player kills.
 */
public class KillMobsTask extends IconLayoutTask<KillMobsTask.Part> {
    public static class Part extends IconLayoutTask.IconPart {
        public String mob;
        public int kills;
    }

    public KillMobsTask(Quest parent) {
        super(parent);
        register(EventTrigger.Type.DEATH);
    }

    @Override
    protected String getPartsKey() {
        return "mobs";
    }

    @Override
    public int getRequired(Part part) {
        // This replaces the base value of 1 with the part's own kill count.
        return part.kills;
    }

    @Override
    protected Part readIconPart(JsonObject json) {
        Part part = new Part();
        part.mob = json.get("mob").getAsString();
        // A missing "kills" key means one kill. write always writes the key.
        part.kills = json.has("kills") ? json.get("kills").getAsInt() : 1;
        return part;
    }

    @Override
    protected void writeIconPart(Part part, JsonObject json) {
        json.addProperty("mob", part.mob);
        json.addProperty("kills", part.kills);
    }

    @Override
    public void onLivingDeath(class_1309 entity, class_1282 source) {
        // Deaths without a player as the source's entity are ignored.
        if (!(source.method_5529() instanceof class_3222 player)) return;
        String id = class_7923.field_41177.method_10221(entity.method_5864()).toString();
        // Example: a death with id "minecraft:zombie" matches a part whose mob is "zombie" or
        // "minecraft:zombie". Every matching part gains 1, so two parts for the same mob both
        // advance.
        increase(player.method_5667(), part -> id.equals(part.mob) || id.equals("minecraft:" + part.mob), 1);
    }
}
