/*
 * Holds a reputation's id, names and value markers. fromJson sorts the markers by value, so marker
 * indexes run from the lowest value to the highest, and toJson writes them in that order.
 */
package lanverix.common.fabric.quests;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A reputation of the book: a value every team has, read against markers ordered by their value.
 */
public class Reputation {
    private final String id;
    private final JsonElement name;
    private final JsonElement neutralName;
    /**
     * Kept in ascending order of value once fromJson has run.
     */
    private final List<Marker> markers = new ArrayList<>();

    public record Marker(JsonElement name, int value) {
    }

    public Reputation(String id, JsonElement name, JsonElement neutralName) {
        this.id = id;
        this.name = name;
        this.neutralName = neutralName;
    }

    public String getId() {
        return id;
    }

    /** The value of the marker at this index, or null when there is no such marker. */
    public Integer getMarkerValue(Integer index) {
        // With 3 markers only indexes 0 to 2 give a value; null, -1 or 3 give null.
        return index == null || index < 0 || index >= markers.size() ? null : markers.get(index).value();
    }

    public static Reputation fromJson(JsonObject json) {
        Reputation reputation = new Reputation(json.get("id").getAsString(), json.get("name"), json.get("neutral"));
        for (JsonElement marker : json.getAsJsonArray("markers")) {
            JsonObject object = marker.getAsJsonObject();
            reputation.markers.add(new Marker(object.get("name"), object.get("value").getAsInt()));
        }
        // Index order is then value order, so a saved file may list its markers in a different
        // order from the one it was read in.
        reputation.markers.sort(Comparator.comparingInt(Marker::value));
        return reputation;
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        // The name elements are written back as they were read, whatever form they have.
        json.add("name", name);
        json.add("neutral", neutralName);
        JsonArray array = new JsonArray();
        for (Marker marker : markers) {
            JsonObject object = new JsonObject();
            object.add("name", marker.name());
            object.addProperty("value", marker.value());
            array.add(object);
        }
        json.add("markers", array);
        return json;
    }
}
