package lanverix.common.fabric.quests;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the book: a named set of quests and the reputation bars shown on it.
 */
public class QuestSet {
    private final String name;
    private final JsonElement description;
    private final List<Quest> quests = new ArrayList<>();
    private final JsonArray reputationBars;

    public QuestSet(String name, JsonElement description, JsonArray reputationBars) {
        this.name = name;
        this.description = description;
        this.reputationBars = reputationBars;
    }

    public String getName() {
        return name;
    }

    public JsonElement getDescription() {
        return description;
    }

    public List<Quest> getQuests() {
        return quests;
    }

    public JsonArray getReputationBars() {
        return reputationBars;
    }

    /** The file the set is saved in, the name with spaces turned into underscores. */
    public String getFileName() {
        return name.replace(" ", "_");
    }
}
