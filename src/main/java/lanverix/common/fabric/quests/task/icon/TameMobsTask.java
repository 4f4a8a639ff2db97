/*
 * Counts, per part, the animals a player tames that match the part's kind, toward a target kept
 * with the part in the JSON array under "part". The constructor subscribes the task to animal-tame
 * events. Each event reaches onAnimalTame, which asks the base class's increase to add one to
 * every part of that player's progress whose matches accepts the animal. getRequired gives the
 * tames count that a part's progress is measured against.
 */
package lanverix.common.fabric.quests.task.icon;

import com.google.gson.JsonObject;

import lanverix.common.fabric.event.EventTrigger;
import lanverix.common.fabric.quests.Quest;

import net.minecraft.class_1297;
import net.minecraft.class_1496;
import net.minecraft.class_1657;
import net.minecraft.class_7923;

/**
 * Counts the animals of each kind the player tames; "abstracthorse" stands for every kind of horse.
 */
public class TameMobsTask extends IconLayoutTask<TameMobsTask.Part> {
    public static class Part extends IconLayoutTask.IconPart {
        public String tame;
        public int tames;

        /**
         * The abstracthorse case is tested first and matches by class alone, with no id lookup.
         * Otherwise the registry id of the animal's type is compared both as written and with a
         * minecraft: prefix. So a tame of "wolf" and a tame of "minecraft:wolf" both match the id
         * "minecraft:wolf".
         */
        public boolean matches(class_1297 animal) {
            if (tame.equals("abstracthorse") || tame.equals("minecraft:abstracthorse")) return animal instanceof class_1496;
            String id = class_7923.field_41177.method_10221(animal.method_5864()).toString();
            return id.equals(tame) || id.equals("minecraft:" + tame);
        }
    }

    public TameMobsTask(Quest parent) {
        super(parent);
        register(EventTrigger.Type.ANIMAL_TAME);
    }

    @Override
    protected String getPartsKey() {
        return "part";
    }

    @Override
    public int getRequired(Part part) {
        return part.tames;
    }

    @Override
    protected Part readIconPart(JsonObject json) {
        Part part = new Part();
        part.tame = json.get("tame").getAsString();
        // A missing tames defaults to one, so a part that gives only a tame is done after a single
        // taming.
        part.tames = json.has("tames") ? json.get("tames").getAsInt() : 1;
        return part;
    }

    @Override
    protected void writeIconPart(Part part, JsonObject json) {
        json.addProperty("tame", part.tame);
        json.addProperty("tames", part.tames);
    }

    @Override
    public void onAnimalTame(class_1657 player, class_1297 animal) {
        // Progress is keyed by the player's UUID. Every matching part rises by one, so one tame
        // can count toward several parts at once.
        increase(player.method_5667(), part -> part.matches(animal), 1);
    }
}
