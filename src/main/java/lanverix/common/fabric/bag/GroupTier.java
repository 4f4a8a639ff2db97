package lanverix.common.fabric.bag;

import com.google.gson.JsonElement;

/**
 * A tier of loot groups, with a colour and the weight it has in each kind of bag.
 */
public class GroupTier {
    public final JsonElement name;
    public final String colour;
    public final int[] weights;

    public GroupTier(JsonElement name, String colour, int[] weights) {
        this.name = name;
        this.colour = colour;
        this.weights = weights;
    }
}
