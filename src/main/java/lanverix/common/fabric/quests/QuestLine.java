/*
 * Owns one set of managers for a quest book and its world data, and keeps a single static active
 * line that other code reaches through getActiveQuestLine. loadAll fills the managers from two
 * DataReaders in a fixed order, book first and then world. Every file goes through load, which
 * turns a missing or unparsable file into an empty result instead of stopping the load. saveQuests
 * and saveData write the same file names back through a DataWriter.
 */
package lanverix.common.fabric.quests;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import lanverix.common.fabric.bag.GroupTierManager;
import lanverix.common.fabric.death.DeathStatsManager;
import lanverix.common.fabric.io.DataReader;
import lanverix.common.fabric.io.DataWriter;
import lanverix.common.fabric.io.adapter.QuestAdapter;
import lanverix.common.fabric.io.adapter.QuestTaskAdapter;
import lanverix.common.fabric.quests.task.QuestTask;
import lanverix.common.fabric.team.Team;
import lanverix.common.fabric.team.TeamManager;
import lanverix.common.fabric.util.SaveHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;

/**
 * A quest book with the world data played on it. One quest line is active at a time.
 */
public class QuestLine {
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static QuestLine activeQuestLine;

    public final QuestSetsManager questSetsManager = new QuestSetsManager();
    public final ReputationManager reputationManager = new ReputationManager();
    public final GroupTierManager groupTierManager = new GroupTierManager();
    public final QuestingDataManager questingDataManager = new QuestingDataManager();
    public final TeamManager teamManager = new TeamManager();
    public final DeathStatsManager deathStatsManager = new DeathStatsManager();
    private String mainDescription = "";

    public static QuestLine getActiveQuestLine() {
        // Created lazily, so the first call gives an empty line rather than null.
        return activeQuestLine == null ? reset() : activeQuestLine;
    }

    /** Makes a new, empty quest line the active one; the tasks of the line it replaces stop listening to events. */
    public static QuestLine reset() {
        // Runs before the field is replaced, while the old quests are still reachable through it.
        if (activeQuestLine != null) activeQuestLine.questSetsManager.quests.values().forEach(quest -> quest.getTasks().forEach(QuestTask::onDelete));
        activeQuestLine = new QuestLine();
        return activeQuestLine;
    }

    public String getMainDescription() {
        return mainDescription;
    }

    /** Loads the book and then the world data. A file that cannot be read is kept aside and the rest loads. */
    public void loadAll(DataReader book, DataReader world) {
        mainDescription = book.read("description.txt").orElse("");
        // sets.json has two forms. The array ["My Set"] loads My_Set.json from the book root, and
        // the object {"sets": ["My Set"]} loads sets/My_Set.json. An object without "sets" makes
        // requireNonNull throw, so sets.json is kept as corrupt and no set loads.
        load(book, "sets.json", json -> json.isJsonArray()
                ? setFiles(json.getAsJsonArray(), "") : setFiles(json.getAsJsonObject().getAsJsonArray("sets"), "sets/"))
                .orElse(List.of())
                .forEach(file -> load(book, file, json -> QuestAdapter.readSet(json.getAsJsonObject()))
                        .ifPresent(set -> QuestAdapter.addSet(questSetsManager, set)));
        // Called once, after every set file has been read and added.
        QuestAdapter.resolveLinks();
        load(book, "reputations.json", json -> {
            // The parser returns true only because load needs a value; the real work is adding the
            // reputations.
            json.getAsJsonArray().forEach(reputation -> reputationManager.add(Reputation.fromJson(reputation.getAsJsonObject())));
            return true;
        });
        // Runs after reputations.json, so the reputations are in the manager when tasks are
        // resolved against it.
        QuestTaskAdapter.resolveReputations(reputationManager);
        load(book, "bags.json", json -> {
            groupTierManager.load(json.getAsJsonArray());
            return true;
        });

        load(world, "state.json", json -> {
            questingDataManager.loadState(json);
            return true;
        });
        // teams.json must load before data.json, which gets the loaded teams; if teams.json is
        // absent or unreadable, an empty map is passed.
        Map<UUID, Team> teams = load(world, "teams.json", teamManager::loadTeams).orElse(Map.of());
        load(world, "data.json", json -> {
            questingDataManager.loadPlayers(json, teams);
            return true;
        });
        load(world, "deaths.json", json -> {
            deathStatsManager.load(json.getAsJsonArray());
            return true;
        });
        SaveHelper.onSave();
    }

    private static List<String> setFiles(JsonArray names, String folder) {
        List<String> files = new ArrayList<>();
        // A non-string entry makes getAsString throw, which load catches like any parse error.
        Objects.requireNonNull(names).forEach(name -> files.add(folder + name.getAsString().replace(" ", "_") + ".json"));
        return files;
    }

    /** Parses a file; one that cannot be parsed is kept beside itself as name.corrupt, and nothing is returned. */
    private static <T> Optional<T> load(DataReader reader, String name, Function<JsonElement, T> parser) {
        Optional<String> text = reader.read(name);
        if (text.isEmpty()) return Optional.empty();
        try {
            // JSON syntax errors and wrong shapes, such as getAsJsonArray on an object, are
            // RuntimeExceptions and land in the catch.
            return Optional.of(parser.apply(JsonParser.parseString(text.get())));
        } catch (RuntimeException e) {
            System.err.println("[lanverix] Could not read " + name + ", it is kept as " + name + ".corrupt: " + e);
            // The copy is written only when the reader can also write; otherwise the failure is
            // only logged.
            if (reader instanceof DataWriter writer) writer.write(name + ".corrupt", text.get());
            return Optional.empty();
        }
    }

    public void saveQuests(DataWriter writer) {
        JsonArray names = new JsonArray();
        for (QuestSet set : questSetsManager.questSets) {
            names.add(set.getFileName());
            // saveQuests always writes the object form of sets.json, with every set file under
            // sets/.
            writer.write("sets/" + set.getFileName() + ".json", GSON.toJson(QuestAdapter.writeSet(set)));
        }
        JsonObject setList = new JsonObject();
        setList.add("sets", names);
        writer.write("sets.json", GSON.toJson(setList));
        JsonArray reputations = new JsonArray();
        reputationManager.getReputations().forEach(reputation -> reputations.add(reputation.toJson()));
        writer.write("reputations.json", GSON.toJson(reputations));
        writer.write("bags.json", GSON.toJson(groupTierManager.save()));
        writer.write("description.txt", mainDescription);
        SaveHelper.onSave();
    }

    /**
     * Uses the same file names that loadAll reads from the world reader.
     */
    public void saveData(DataWriter writer) {
        writer.write("state.json", GSON.toJson(questingDataManager.saveState()));
        writer.write("teams.json", GSON.toJson(teamManager.saveTeams()));
        writer.write("data.json", GSON.toJson(questingDataManager.savePlayers()));
        writer.write("deaths.json", GSON.toJson(deathStatsManager.save()));
    }
}
