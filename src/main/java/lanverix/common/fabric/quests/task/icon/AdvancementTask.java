/*
 * Each part names an advancement. On every update and on each advancement event, every unfinished
 * part whose advancement the player has completed moves to 1. Parts need 1 by IconLayoutTask's
 * rule, so one match finishes a part, and the task completes when all parts are done.
 */
package lanverix.common.fabric.quests.task.icon;

import com.google.gson.JsonObject;

import lanverix.common.fabric.event.EventTrigger;
import lanverix.common.fabric.quests.Quest;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8779;

/**
 * Completed when the player has every advancement of the task.
 */
public class AdvancementTask extends IconLayoutTask<AdvancementTask.Part> {
    public static class Part extends IconLayoutTask.IconPart {
        public String advancement;

        public boolean isDoneBy(class_3222 player) {
            // The name is parsed into an id with class_2960.method_60654. An id the server does
            // not know gives null, and such a part is never done.
            class_8779 entry = player.field_13995.method_3851().method_12896(class_2960.method_60654(advancement));
            // This reads the player's progress for that entry and uses method_740 on it.
            return entry != null && player.field_13995.method_3760().method_14578(player).method_12882(entry).method_740();
        }
    }

    public AdvancementTask(Quest parent) {
        super(parent);
        register(EventTrigger.Type.ADVANCEMENT);
    }

    @Override
    protected String getPartsKey() {
        return "advancements";
    }

    @Override
    protected Part readIconPart(JsonObject json) {
        Part part = new Part();
        // The JSON key is "adv_name", and write uses the same key.
        part.advancement = json.get("adv_name").getAsString();
        return part;
    }

    @Override
    protected void writeIconPart(Part part, JsonObject json) {
        json.addProperty("adv_name", part.advancement);
    }

    @Override
    public void onUpdate(class_3222 player) {
        // increase checks canProgress and skips finished parts, so calling this on every update
        // does not count a part twice.
        increase(player.method_5667(), part -> part.isDoneBy(player), 1);
    }

    @Override
    public void onAdvancement(class_3222 player, class_8779 advancement) {
        // The event's advancement is ignored; every part is checked again.
        onUpdate(player);
    }
}
