/*
 * Tracks which listed locations a player has reached, checking on every player tick. Each part is
 * read from and written to the JSON array under "locations". It holds block coordinates, a
 * dimension id, a radius and an optional visibility string that this code only stores and writes
 * back. On each tick onPlayerTick hands the player to the base class's increase, which adds one to
 * every part whose isVisitedBy holds. getRequired is not overridden here, so each part's target
 * comes from the base class.
 */
package lanverix.common.fabric.quests.task.icon;

import com.google.gson.JsonObject;

import lanverix.common.fabric.event.EventTrigger;
import lanverix.common.fabric.quests.Quest;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3222;

/**
 * Completed when the player has been at every location; a radius below zero means anywhere in the dimension.
 */
public class VisitLocationTask extends IconLayoutTask<VisitLocationTask.Part> {
    public static class Part extends IconLayoutTask.IconPart {
        public int x;
        public int y;
        public int z;
        public String dimension;
        public int radius;
        public String visibility;

        /** The distance from the player to the location's block, in whole blocks. */
        public int distanceTo(class_1657 player) {
            // Measures from the player's position to the centre of the block, hence the 0.5
            // offsets. The int cast truncates, so a distance of 3.9 counts as 3.
            return (int) player.method_19538().method_1022(new class_243(x + 0.5, y + 0.5, z + 0.5));
        }

        /**
         * The dimension must equal the world key's id string exactly, and only then is the radius
         * tested; a negative radius skips the distance check. Because the distance truncates,
         * radius 0 still accepts a player 0.9 blocks from the centre.
         */
        public boolean isVisitedBy(class_1657 player) {
            return dimension.equals(player.method_37908().method_27983().method_29177().toString())
                    && (radius < 0 || distanceTo(player) <= radius);
        }
    }

    public VisitLocationTask(Quest parent) {
        super(parent);
        register(EventTrigger.Type.PLAYER_TICK);
    }

    @Override
    protected String getPartsKey() {
        return "locations";
    }

    @Override
    protected Part readIconPart(JsonObject json) {
        Part part = new Part();
        // Every key except visible is required; a missing one makes json.get return null and the
        // read fails.
        part.x = json.get("x").getAsInt();
        part.y = json.get("y").getAsInt();
        part.z = json.get("z").getAsInt();
        part.dimension = json.get("dim").getAsString();
        part.radius = json.get("radius").getAsInt();
        // A null visibility makes writeIconPart leave the key out, so an absent key stays absent
        // after a round trip.
        part.visibility = json.has("visible") ? json.get("visible").getAsString() : null;
        return part;
    }

    @Override
    protected void writeIconPart(Part part, JsonObject json) {
        json.addProperty("x", part.x);
        json.addProperty("y", part.y);
        json.addProperty("z", part.z);
        json.addProperty("dim", part.dimension);
        json.addProperty("radius", part.radius);
        if (part.visibility != null) json.addProperty("visible", part.visibility);
    }

    @Override
    public void onPlayerTick(class_3222 player) {
        increase(player.method_5667(), part -> part.isVisitedBy(player), 1);
    }
}
