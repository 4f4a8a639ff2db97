/*
 * Checks that a quest book and the progress saved per world come back unchanged after a save and a
 * load, and that broken or partial input still loads whatever it can. Most tests build a book from
 * BookFixtures and load it with the helper that TestScope.run passes in. They then save it to a
 * MemoryData and either inspect the written files or load them again and compare. The private
 * helpers read one written file as JSON, find a quest by its uuid in a saved set, and compare
 * files either exactly or with list order ignored. The world tests set progress through the
 * getInstance singletons after loading the book. They save with TestScope.saveWorld and read book
 * and world back together with t.load.
 */
package lanverix.fabric.test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import lanverix.common.fabric.bag.LootGroup;
import lanverix.common.fabric.death.DeathStatsManager;
import lanverix.common.fabric.death.DeathType;
import lanverix.common.fabric.io.FileDataManager;
import lanverix.common.fabric.quests.Quest;
import lanverix.common.fabric.quests.QuestLine;
import lanverix.common.fabric.quests.QuestingData;
import lanverix.common.fabric.quests.QuestingDataManager;
import lanverix.common.fabric.quests.task.TaskType;
import lanverix.common.fabric.team.LifeSetting;
import lanverix.common.fabric.team.PlayerEntry;
import lanverix.common.fabric.team.RewardSetting;
import lanverix.common.fabric.team.Team;
import lanverix.common.fabric.team.TeamManager;
import lanverix.common.fabric.util.SaveHelper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_4516;
import net.minecraft.class_6302;

import org.apache.commons.io.FileUtils;

/**
 * Checks that the books and the saved progress survive being saved and loaded again.
 */
public class PersistenceTests {

    /**
     * Reads one written file and parses it as JSON. When the file is absent, the AssertionError
     * names every file that was written, so a wrong path or name shows up at once in the failure.
     */
    private static JsonElement file(MemoryData data, String name) {
        // read returns an Optional, so a missing file becomes this AssertionError and never a null
        // passed to the parser.
        return BookFixtures.parse(data.read(name).orElseThrow(
                () -> new AssertionError("The file " + name + " was not written, only " + data.files().keySet())));
    }

    /** Compares two book files, whether they are JSON or plain text like the description. */
    private static void sameFile(String name, String expected, String actual) {
        // The try covers both the parse and the comparison. Any RuntimeException from parsing
        // either text sends the comparison to the exact text check below, so description.txt is
        // compared character for character.
        try {
            TestScope.equal(BookFixtures.parse(expected), BookFixtures.parse(actual), "Content of " + name);
        } catch (RuntimeException notJson) {
            // not a JSON file, like the book description, compare the text itself
            TestScope.equal(expected, actual, "Content of " + name);
        }
    }

    /**
     * A copy of a json value where the order of the fields and the positions of the lists does not
     * matter.
     */
    private static JsonElement unordered(JsonElement element) {
        // Rebuilds the value recursively. Objects get normalized values under their keys, in their
        // original field order. Arrays get normalized items sorted by their JSON text. Primitives
        // and nulls are returned as they are.
        if (element.isJsonObject()) {
            JsonObject result = new JsonObject();
            element.getAsJsonObject().entrySet().forEach(entry -> result.add(entry.getKey(), unordered(entry.getValue())));
            return result;
        }
        if (element.isJsonArray()) {
            List<JsonElement> items = new ArrayList<>();
            element.getAsJsonArray().forEach(item -> items.add(unordered(item)));
            // Sorting by the text form gives one fixed order for any set of items, and duplicates
            // are kept. For example, [{"a":2}, 3] and [3, {"a":2}] both become [3, {"a":2}],
            // because the text "3" sorts before "{".
            items.sort(Comparator.comparing(JsonElement::toString));
            JsonArray result = new JsonArray();
            items.forEach(result::add);
            return result;
        }
        return element;
    }

    /** Compares two world files, ignoring the order of their fields and list items. */
    private static void sameWorldFile(String name, String expected, String actual) {
        // Unlike sameFile there is no plain text fallback, so both texts must parse as JSON. All
        // world files compared here are JSON.
        TestScope.equal(unordered(BookFixtures.parse(expected)), unordered(BookFixtures.parse(actual)),
                "Content of " + name);
    }

    /**
     * Linear search through the "quests" array of a saved set, comparing each "uuid" string with
     * id.toString(). Every quest in the array needs a "uuid" field, or getAsString is called on
     * null. When nothing matches, an AssertionError names the id.
     */
    private static JsonObject questById(JsonElement set, UUID id) {
        for (JsonElement quest : set.getAsJsonObject().getAsJsonArray("quests")) {
            if (quest.getAsJsonObject().get("uuid").getAsString().equals(id.toString())) {
                return quest.getAsJsonObject();
            }
        }
        throw new AssertionError("The quest " + id + " is missing in the saved set");
    }

    /**
     * Loads the complete fixture book and checks what the loader built from it. There is one quest
     * per task sample plus ten more, two reputations, two loot tiers and two loot groups. The sets
     * keep the order Alpha, then Beta Set.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void bookLoadsAllContent(class_4516 context) {
        TestScope.run(context, t -> {
            QuestLine line = t.loadBook(BookFixtures.fullBook());

            TestScope.equal(2, line.questSetsManager.questSets.size(), "Number of quest sets");
            TestScope.equal("Alpha", line.questSetsManager.questSets.get(0).getName(), "First set");
            TestScope.equal("Beta Set", line.questSetsManager.questSets.get(1).getName(), "Second set");
            TestScope.equal(BookFixtures.taskSamples().size() + 10, line.questSetsManager.quests.size(), "Number of quests");
            TestScope.equal(2, line.reputationManager.size(), "Number of reputations");
            TestScope.equal(2, line.groupTierManager.getTiers().size(), "Number of loot tiers");
            // The number of loot groups is read from LootGroup's static list, not from the
            // QuestLine.
            TestScope.equal(2, LootGroup.getGroups().size(), "Number of loot groups");
            TestScope.equal("A book for tests", line.getMainDescription(), "Book description");

            // Each task sample has its own quest, with the id BookFixtures.id("task_" + sample
            // key). "consume" is one of them, with exactly one task.
            Quest quest = line.questSetsManager.quests.get(BookFixtures.id("task_consume"));
            TestScope.check(quest != null, "The consume quest was not loaded");
            TestScope.equal(1, quest.getTasks().size(), "Tasks of the consume quest");
            // The linked quest is not checked for null first, so if it were missing this would
            // throw instead of showing the message.
            TestScope.check(line.questSetsManager.quests.get(BookFixtures.id("linked")).getRequirements().size() == 2,
                    "The linked quest should have two prerequisites");
        });
    }

    /**
     * Keeps the registered task types and the sample keys in step, in both directions.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void everyTaskTypeHasASample(class_4516 context) {
        // a task type without a sample would not be tested for the save and load round trip
        TestScope.run(context, t -> {
            // The "lanverix:" part is stripped so registered names match the sample keys:
            // "lanverix:block_break" becomes "block_break".
            Set<String> registered = TaskType.values().stream()
                    .map(taskType -> taskType.toDataName().replace("lanverix:", ""))
                    .collect(Collectors.toSet());
            // A registered type without a sample fails here, so a new task type cannot be left out
            // of the round trip tests.
            for (String type : registered) {
                TestScope.check(BookFixtures.taskSamples().containsKey(type),
                        "The task type " + type + " has no sample in BookFixtures.taskSamples. Add one so it gets tested.");
            }
            // The reverse check catches a sample key that no longer matches a registered type, for
            // example after a type was renamed.
            for (String type : BookFixtures.taskSamples().keySet()) {
                TestScope.check(registered.contains(type), "The sample " + type + " is not a registered task type");
            }
        });
    }

    /**
     * Saves the fixture book and checks that every task sample was written into its quest in the
     * Alpha set file.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void everyTaskTypeSurvivesSaveAndLoad(class_4516 context) {
        TestScope.run(context, t -> {
            QuestLine line = t.loadBook(BookFixtures.fullBook());
            MemoryData saved = TestScope.saveBook(line);

            // All "task_" quests live in the Alpha set, so only that file is searched.
            JsonElement alpha = file(saved, "sets/Alpha.json");
            for (Map.Entry<String, JsonObject> sample : BookFixtures.taskSamples().entrySet()) {
                JsonObject quest = questById(alpha, BookFixtures.id("task_" + sample.getKey()));
                JsonArray tasks = quest.getAsJsonArray("tasks");
                // Each sample quest must be saved with exactly one task. The null check comes
                // first, so a quest saved without a "tasks" array fails with the message and not
                // with an exception.
                TestScope.check(tasks != null && tasks.size() == 1, "The " + sample.getKey() + " task was not saved");
                // The fixture sample is the expected value and the first saved task is the actual
                // value, labelled with the sample key.
                TestScope.contains(sample.getValue(), tasks.get(0), sample.getKey());
            }
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void questSettingsSurviveSaveAndLoad(class_4516 context) {
        TestScope.run(context, t -> {
            QuestLine line = t.loadBook(BookFixtures.fullBook());
            MemoryData saved = TestScope.saveBook(line);

            // A set file is named after the set with spaces turned into underscores: "Beta Set" is
            // written as "sets/Beta_Set.json".
            JsonElement beta = file(saved, "sets/" + "Beta Set".replace(" ", "_") + ".json");
            JsonObject expected = BookFixtures.betaSet();
            // Each quest of the fixture's Beta set is matched to its saved copy by uuid, so the
            // order of quests in the saved file does not matter.
            for (JsonElement quest : expected.getAsJsonArray("quests")) {
                UUID id = UUID.fromString(quest.getAsJsonObject().get("uuid").getAsString());
                // The label is the quest's name text, taken from its "name" object.
                TestScope.contains(quest, questById(beta, id),
                        quest.getAsJsonObject().get("name").getAsJsonObject().get("text").getAsString());
            }
            // reputationBar belongs to the set itself, not to a quest, so it is compared on the
            // set object.
            TestScope.contains(expected.get("reputationBar"), beta.getAsJsonObject().get("reputationBar"), "reputationBar");

            JsonElement alpha = file(saved, "sets/Alpha.json");
            // Of the Alpha set, only the description is compared, because its quests are covered
            // by the task test.
            TestScope.contains(BookFixtures.alphaSet().get("description"), alpha.getAsJsonObject().get("description"), "set description");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void reputationsSurviveSaveAndLoad(class_4516 context) {
        TestScope.run(context, t -> {
            QuestLine line = t.loadBook(BookFixtures.fullBook());
            MemoryData saved = TestScope.saveBook(line);

            // reputations.json is a top level JSON array, and it must hold exactly the two fixture
            // reputations.
            JsonArray savedList = file(saved, "reputations.json").getAsJsonArray();
            TestScope.equal(2, savedList.size(), "Number of saved reputations");
            for (JsonElement expected : BookFixtures.reputations()) {
                String id = expected.getAsJsonObject().get("id").getAsString();
                JsonElement actual = null;
                // The loop does not stop at the first match, so if an id appeared twice the last
                // entry would be the one compared.
                for (JsonElement candidate : savedList) {
                    if (candidate.getAsJsonObject().get("id").getAsString().equals(id)) {
                        actual = candidate;
                    }
                }
                // Checked before contains, so a missing reputation is reported by id rather than
                // as a null comparison.
                TestScope.check(actual != null, "The reputation " + id + " was not saved");
                TestScope.contains(expected, actual, id);
            }
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void lootTiersSurviveSaveAndLoad(class_4516 context) {
        TestScope.run(context, t -> {
            QuestLine line = t.loadBook(BookFixtures.fullBook());
            MemoryData saved = TestScope.saveBook(line);

            // The whole bags.json is compared against the fixture's loot tiers.
            JsonElement bags = file(saved, "bags.json");
            TestScope.contains(BookFixtures.lootTiers(), bags, "bags");
        });
    }

    /**
     * Saves the fixture, loads those saved files and saves again. The two saves must write the
     * same file names with the same contents. This proves that saving is stable after one round
     * trip, whatever the formatting of the fixture.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void savingTwiceGivesTheSameFiles(class_4516 context) {
        TestScope.run(context, t -> {
            QuestLine line = t.loadBook(BookFixtures.fullBook());
            MemoryData first = TestScope.saveBook(line);

            // loadBook accepts any MemoryData, including the output of saveBook.
            QuestLine reloaded = t.loadBook(first);
            MemoryData second = TestScope.saveBook(reloaded);

            // The name sets are compared first, so an extra or missing file fails before the
            // contents are compared one by one.
            TestScope.equal(first.files().keySet(), second.files().keySet(), "Saved files");
            for (String name : first.files().keySet()) {
                sameFile(name, first.files().get(name), second.files().get(name));
            }
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void setOrderSurvivesSaveAndLoad(class_4516 context) {
        TestScope.run(context, t -> {
            // The sets are passed with Beta first, and reputations.json is added on top of the two
            // set files.
            MemoryData book = BookFixtures.bookWith(BookFixtures.betaSet(), BookFixtures.alphaSet())
                    .with("reputations.json", BookFixtures.reputations().toString());
            QuestLine line = t.loadBook(book);
            // The order in which the book lists the sets decides the order of questSets, not the
            // set names.
            TestScope.equal("Beta Set", line.questSetsManager.questSets.get(0).getName(), "First set");

            MemoryData saved = TestScope.saveBook(line);
            // sets.json is written as {"sets": [...]} holding the file names (underscores, no
            // extension) in the loaded order.
            TestScope.equal(BookFixtures.parse("{\"sets\": [\"Beta_Set\", \"Alpha\"]}"),
                    file(saved, "sets.json"), "Set list");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void bookSurvivesFileStorage(class_4516 context) {
        // saves the book to real files on the disk and loads it back from there
        TestScope.run(context, t -> {
            // Files.createTempDirectory throws IOException, which the body passed to TestScope.run
            // is allowed to throw here.
            Path directory = Files.createTempDirectory("hqm-test-book");
            try {
                QuestLine original = t.loadBook(BookFixtures.fullBook());
                // The in-memory save gives the list of files and the contents that the disk copy
                // is checked against.
                MemoryData inMemory = TestScope.saveBook(original);

                // FileDataManager writes the same relative names under the directory, so each key
                // of the memory save must exist as a path on the disk.
                original.saveQuests(new FileDataManager(directory));
                for (String name : inMemory.files().keySet()) {
                    TestScope.check(Files.exists(directory.resolve(name)), "The file " + name + " was not written to the disk");
                }

                QuestLine fromDisk = t.newLine();
                // A fresh line reads the book from the directory. An empty MemoryData is given as
                // the second source.
                fromDisk.loadAll(new FileDataManager(directory), new MemoryData());
                MemoryData savedAgain = TestScope.saveBook(fromDisk);

                // Saving again from the disk copy must give the same files as the first in-memory
                // save, so reading and writing real files loses nothing.
                TestScope.equal(inMemory.files().keySet(), savedAgain.files().keySet(), "Saved files");
                for (String name : inMemory.files().keySet()) {
                    sameFile(name, inMemory.files().get(name), savedAgain.files().get(name));
                }
            } finally {
                // Runs in finally, so the temporary directory is removed even when an assertion
                // above fails.
                deleteQuietly(directory);
            }
        });
    }

    /**
     * Deletes the directory tree and ignores any IOException, so cleanup never turns a passing
     * test into a failure.
     */
    private static void deleteQuietly(Path directory) {
        try {
            FileUtils.deleteDirectory(directory.toFile());
        } catch (IOException ignored) {
            // a leftover temporary folder does not affect the test result
        }
    }

    /**
     * Builds world progress for three players, a two-player team, quest and task completion and
     * death counts. It saves that with saveWorld, loads the book and world into a new line, and
     * checks every value again.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void worldDataSurvivesSaveAndLoad(class_4516 context) {
        TestScope.run(context, t -> {
            QuestLine line = t.loadBook(BookFixtures.fullBook());

            UUID alice = BookFixtures.id("player_alice");
            UUID bob = BookFixtures.id("player_bob");
            UUID carol = BookFixtures.id("player_carol");

            QuestingDataManager manager = QuestingDataManager.getInstance();
            // Activated here so that isQuestActive after the load proves the questing mode itself
            // was saved.
            manager.activateQuest(false);

            QuestingData aliceData = manager.getQuestingData(alice);
            aliceData.setName("Alice");
            aliceData.setRawLives(7);
            aliceData.selectedQuestId = BookFixtures.id("rewards");
            aliceData.selectedTask = 0;
            aliceData.playedLore = true;
            aliceData.receivedBook = true;
            // The group id follows BookFixtures' "group_" naming for the Plain loot group.
            aliceData.getGroupData(BookFixtures.id("group_Plain")).retrieved = 2;

            QuestingData bobData = manager.getQuestingData(bob);
            bobData.setName("Bob");
            bobData.setRawLives(3);

            QuestingData carolData = manager.getQuestingData(carol);
            carolData.setName("Carol");
            carolData.setRawLives(5);

            // Team.single starts the team with Alice only. Bob is added below, which makes a team
            // of two, as checked after loading.
            Team squad = Team.single(alice);
            squad.setId(BookFixtures.id("team_squad"));
            // The fixed id is set before the team is added to the TeamManager.
            TeamManager.getInstance().addTeam(squad);
            squad.setName("Squad");
            squad.addPlayer(new PlayerEntry(bob, true, false));
            squad.setRewardSetting(RewardSetting.ANY);
            squad.setLifeSetting(LifeSetting.INDIVIDUAL);
            squad.setReputation("rep1", 42);
            // Both players' data is pointed at the same team. Carol gets no team, so after loading
            // she must be in a single team.
            aliceData.setTeam(squad);
            bobData.setTeam(squad);

            // Carol's progress is set only on the checkbox quest: the quest is completed and no
            // longer available, with time 12, and its first task is completed.
            Quest quest = Quest.getQuest(BookFixtures.id("task_checkbox"));
            quest.getQuestData(carol).completed = true;
            quest.getQuestData(carol).available = false;
            quest.getQuestData(carol).time = 12L;
            quest.getTasks().get(0).getData(carol).completed = true;

            // Alice gets three FALL deaths and one LAVA death, read back after the load as 3 and
            // 1.
            DeathStatsManager.getInstance().getDeathStat(alice).increaseDeath(DeathType.FALL, 3, false);
            DeathStatsManager.getInstance().getDeathStat(alice).increaseDeath(DeathType.LAVA, 1, false);

            MemoryData world = TestScope.saveWorld(line);
            // Each of the four world files must have been written. The message lists what was
            // written instead.
            for (String name : new String[]{"state.json", "data.json", "teams.json", "deaths.json"}) {
                TestScope.check(world.files().containsKey(name), "The world file " + name + " was not written, only " + world.files().keySet());
            }

            // Book and world are loaded together, and the checks below read from the loaded line's
            // questingDataManager.
            QuestLine loaded = t.load(BookFixtures.fullBook(), world);
            QuestingDataManager loadedManager = loaded.questingDataManager;

            TestScope.check(loadedManager.isQuestActive(), "Questing mode was not restored");

            QuestingData loadedAlice = loadedManager.getQuestingData(alice);
            TestScope.equal(7, loadedAlice.getRawLives(), "Lives of Alice");
            TestScope.equal("Alice", loadedAlice.getName(), "Name of Alice");
            TestScope.equal(BookFixtures.id("rewards"), loadedAlice.selectedQuestId, "Selected quest of Alice");
            TestScope.check(loadedAlice.playedLore && loadedAlice.receivedBook, "The lore and book flags of Alice were not restored");
            TestScope.equal(2, loadedAlice.getGroupData(BookFixtures.id("group_Plain")).retrieved, "Retrieved loot of Alice");
            TestScope.equal(3, loadedManager.getQuestingData(bob).getRawLives(), "Lives of Bob");

            Team loadedSquad = loadedAlice.getTeam();
            TestScope.check(!loadedSquad.isSingle(), "Alice is not in the team after loading");
            TestScope.equal("Squad", loadedSquad.getName(), "Team name");
            TestScope.equal(2, loadedSquad.getPlayerCount(), "Team size");
            // Compared with ==, so after loading Bob must point to the very same Team object as
            // Alice, not just an equal one.
            TestScope.check(loadedManager.getQuestingData(bob).getTeam() == loadedSquad, "Bob is not in the same team");
            TestScope.equal(RewardSetting.ANY, loadedSquad.getRewardSetting(), "Reward setting");
            TestScope.equal(LifeSetting.INDIVIDUAL, loadedSquad.getLifeSetting(), "Life setting");
            TestScope.equal(42, loadedSquad.getReputation("rep1"), "Team reputation");
            TestScope.check(loadedManager.getQuestingData(carol).getTeam().isSingle(), "Carol should be alone");

            // Looked up again through Quest.getQuest after the load, so the check sees the loaded
            // quest and not the one changed above.
            Quest loadedQuest = Quest.getQuest(BookFixtures.id("task_checkbox"));
            TestScope.check(loadedQuest.getQuestData(carol).completed && !loadedQuest.getQuestData(carol).available, "The quest progress of Carol was not restored");
            TestScope.equal(12L, loadedQuest.getQuestData(carol).time, "Quest time of Carol");
            TestScope.check(loadedQuest.getTasks().get(0).getData(carol).completed, "The task progress of Carol was not restored");
            // Carol's completion must stay with Carol: Alice, in the squad, must not show the
            // quest as completed.
            TestScope.check(!loadedQuest.getQuestData(alice).completed, "The squad did not complete the quest");

            // DeathStatsManager.getInstance() is read after the load, so these counts come from
            // deaths.json.
            TestScope.equal(3, DeathStatsManager.getInstance().getDeathStat(alice).getDeaths(DeathType.FALL), "Fall deaths of Alice");
            TestScope.equal(1, DeathStatsManager.getInstance().getDeathStat(alice).getDeaths(DeathType.LAVA), "Lava deaths of Alice");
        });
    }

    /**
     * Compares the world files of two saves by their contents only, ignoring the order of fields and
     * list items.
     */
    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void savingWorldDataTwiceGivesTheSameFiles(class_4516 context) {
        // Saves a smaller world (one player with a team and death stats), loads it, saves again,
        // and compares the two world saves.
        TestScope.run(context, t -> {
            QuestLine line = t.loadBook(BookFixtures.fullBook());

            QuestingDataManager manager = QuestingDataManager.getInstance();
            manager.activateQuest(false);
            QuestingData data = manager.getQuestingData(BookFixtures.id("player_alice"));
            data.setName("Alice");
            data.setRawLives(4);
            Team squad = Team.single(BookFixtures.id("player_alice"));
            squad.setId(BookFixtures.id("team_squad"));
            TeamManager.getInstance().addTeam(squad);
            squad.setName("Squad");
            data.setTeam(squad);
            DeathStatsManager.getInstance().getDeathStat(BookFixtures.id("player_alice")).increaseDeath(DeathType.FALL, 2, false);

            MemoryData first = TestScope.saveWorld(line);
            // The second save is made from the line loaded from the first save's files.
            MemoryData second = TestScope.saveWorld(t.load(BookFixtures.fullBook(), first));

            TestScope.equal(first.files().keySet(), second.files().keySet(), "Saved world files");
            for (String name : first.files().keySet()) {
                // Compared with unordered, so a different order of map entries or list items
                // between the two saves does not count as a difference.
                sameWorldFile(name, first.files().get(name), second.files().get(name));
            }
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void missingFilesGiveAnEmptyBook(class_4516 context) {
        TestScope.run(context, t -> {
            // An empty MemoryData has no sets.json or set files, and the load must give an empty
            // book rather than throw.
            QuestLine line = t.loadBook(new MemoryData());
            TestScope.equal(0, line.questSetsManager.questSets.size(), "Number of quest sets");
            TestScope.equal(0, line.questSetsManager.quests.size(), "Number of quests");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void setsInTheOldListFormatLoad(class_4516 context) {
        // older books list the sets in a plain json list instead of "sets": [...]
        TestScope.run(context, t -> {
            // In the old layout the set files sit at the top level ("Alpha.json", "Beta_Set.json")
            // and not under "sets/". The list still uses the set name with a space, while the file
            // name uses an underscore.
            MemoryData book = new MemoryData()
                    .with("sets.json", "[\"Beta Set\", \"Alpha\"]")
                    .with("Alpha.json", BookFixtures.alphaSet().toString())
                    .with("Beta_Set.json", BookFixtures.betaSet().toString())
                    .with("reputations.json", BookFixtures.reputations().toString());

            QuestLine line = t.loadBook(book);
            TestScope.equal(2, line.questSetsManager.questSets.size(), "Number of quest sets");
            TestScope.equal(BookFixtures.taskSamples().size() + 10, line.questSetsManager.quests.size(), "Number of quests");
            // The first entry of the old list, "Beta Set", must become the first set.
            TestScope.equal("Beta Set", line.questSetsManager.questSets.get(0).getName(), "The order of the list is kept");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void questWithoutIdIsDropped(class_4516 context) {
        TestScope.run(context, t -> {
            JsonObject noId = BookFixtures.quest("no_id", 0, 0);
            // Removing "uuid" leaves a quest the loader cannot identify. The second quest, "fine",
            // must still load.
            noId.remove("uuid");
            QuestLine line = t.loadBook(BookFixtures.bookWith(
                    BookFixtures.setOf("Set", noId, BookFixtures.quest("fine", 45, 0))));

            TestScope.equal(1, line.questSetsManager.quests.size(), "Number of quests");
            TestScope.check(line.questSetsManager.quests.containsKey(BookFixtures.id("fine")),
                    "The quest with an id was not loaded");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void droppedQuestsDoNotLeaveTaskListeners(class_4516 context) {
        // the tasks of a dropped quest must not stay registered for in-game events
        TestScope.run(context, t -> {
            // Every quest gets its own deepCopy of the block_break sample, so no JsonObject is
            // shared between the three quests.
            JsonObject blockBreak = BookFixtures.taskSamples().get("block_break");

            JsonObject noId = BookFixtures.questWithTask("no_id", 0, 0, blockBreak.deepCopy());
            noId.remove("uuid");

            // an unknown task type drops the whole quest too, with all its tasks
            JsonObject unknownTask = BookFixtures.quest("unknown_task", 45, 0);
            JsonArray tasks = new JsonArray();
            tasks.add(blockBreak.deepCopy());
            // The second task has a type that is not registered, which drops the unknownTask quest
            // together with its valid block_break task.
            tasks.add(BookFixtures.json("{\"type\": \"somemod:nothing\"}"));
            unknownTask.add("tasks", tasks);

            JsonObject kept = BookFixtures.questWithTask("fine", 90, 0, blockBreak.deepCopy());

            // Of the three quests, only "kept" survives, so exactly one of the three block_break
            // tasks may remain registered.
            t.loadBook(BookFixtures.bookWith(BookFixtures.setOf("Set", noId, unknownTask, kept)));

            TestScope.equal(1, TestScope.registeredTaskCount(),
                    "Only the task of the quest that was kept should be notified of events");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void linksToMissingQuestsAreIgnored(class_4516 context) {
        TestScope.run(context, t -> {
            JsonObject linked = BookFixtures.quest("linked", 0, 0);

            // Both link lists point only at an id that no quest in the book has. optionlinks gets
            // a deepCopy so the two fields do not share one JsonArray.
            JsonArray missing = new JsonArray();
            missing.add(BookFixtures.id("does_not_exist").toString());
            linked.add("prerequisites", missing);
            linked.add("optionlinks", missing.deepCopy());

            QuestLine line = t.loadBook(BookFixtures.bookWith(BookFixtures.setOf("Set", linked)));
            Quest quest = line.questSetsManager.quests.get(BookFixtures.id("linked"));
            TestScope.check(quest != null, "The quest was not loaded");
            // The quest still loads, but both dangling links are dropped, leaving empty lists.
            TestScope.equal(0, quest.getRequirements().size(), "Prerequisites");
            TestScope.equal(0, quest.getOptionLinks().size(), "Option links");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void unknownItemsInRewardsAreSkipped(class_4516 context) {
        TestScope.run(context, t -> {
            JsonObject quest = BookFixtures.quest("rewards", 0, 0);
            JsonArray rewards = new JsonArray();
            // The first stack names an item that does not exist, and the second is two diamonds.
            // Only the diamond stack may remain, so the reward list has one entry.
            rewards.add(BookFixtures.stack("minecraft:this_item_does_not_exist"));
            rewards.add(BookFixtures.stack("minecraft:diamond", 2));
            quest.add("reward", rewards);

            QuestLine line = t.loadBook(BookFixtures.bookWith(BookFixtures.setOf("Set", quest)));
            TestScope.equal(1, line.questSetsManager.quests.get(BookFixtures.id("rewards")).getRewards().getReward().size(),
                    "Number of reward items");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void malformedSetFileIsSkipped(class_4516 context) {
        TestScope.run(context, t -> {
            MemoryData book = BookFixtures.bookWith(BookFixtures.alphaSet(), BookFixtures.betaSet());
            // Overwrites the Alpha set file that bookWith wrote under "sets/" with text that is
            // not JSON, while Beta stays valid.
            book.write("sets/Alpha.json", "{ this is not json");

            QuestLine line = t.loadBook(book);
            TestScope.equal(1, line.questSetsManager.questSets.size(), "The other set should still load");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void corruptSetListKeepsTheRestOfTheBook(class_4516 context) {
        // when sets.json cannot be read the book has no quest sets, but the other files like the
        // description are still loaded and the set files are left alone
        TestScope.run(context, t -> {
            // Four unusable set lists: text that is not JSON, "sets" that is not an array, an
            // object without "sets", and a bare JSON string.
            for (String corrupt : new String[]{"{ this is not json", "{\"sets\": 5}", "{}", "\"text\""}) {
                MemoryData book = BookFixtures.bookWith(BookFixtures.alphaSet(), BookFixtures.betaSet())
                        .with("sets.json", corrupt)
                        .with("description.txt", "Kept description");

                QuestLine line = t.loadBook(book);
                TestScope.equal(0, line.questSetsManager.questSets.size(), "Number of quest sets with the set list " + corrupt);
                TestScope.equal(0, line.questSetsManager.quests.size(), "Number of quests with the set list " + corrupt);
                TestScope.equal("Kept description", line.getMainDescription(),
                        "The description is not affected by the set list " + corrupt);

                // The loader must keep the unreadable content under a key starting with
                // "sets.json.corrupt". The first such entry is taken, and a missing one gives
                // null, which fails the equality below.
                String kept = book.files().entrySet().stream()
                        .filter(entry -> entry.getKey().startsWith("sets.json.corrupt"))
                        .map(Map.Entry::getValue)
                        .findFirst().orElse(null);
                TestScope.equal(corrupt, kept, "Content kept of the set list");
                // The set files must stay in place even though no set list points at them.
                TestScope.check(book.files().containsKey("sets/Alpha.json"), "The set files should be left alone");
                // the book saved after the failed load has to load again
                MemoryData saved = TestScope.saveBook(line);
                t.loadBook(saved);
            }
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void questWithUnknownTaskTypeIsDroppedAlone(class_4516 context) {
        // a quest with a task from another mod that is not installed is dropped on its own.
        // The other quests should load and keep their links with each other.
        TestScope.run(context, t -> {
            // The unknown quest has only a task of a type no mod registers. child requires it, and
            // "other" sits in a second set.
            JsonObject unknown = BookFixtures.questWithTask("unknown", 0, 0,
                    BookFixtures.json("{\"type\": \"somemod:nothing\"}"));
            JsonObject child = BookFixtures.requiring(BookFixtures.checkboxQuest("child"), "unknown");

            QuestLine line = t.loadBook(BookFixtures.bookWith(
                    BookFixtures.setOf("Set", unknown, BookFixtures.quest("fine", 45, 0), child),
                    BookFixtures.setOf("Other", BookFixtures.checkboxQuest("other"))));

            TestScope.check(line.questSetsManager.quests.containsKey(BookFixtures.id("fine")),
                    "The other quest of the set should still load");
            TestScope.check(line.questSetsManager.quests.containsKey(BookFixtures.id("child")),
                    "The quest that waited for the dropped quest should still load");
            TestScope.check(line.questSetsManager.quests.containsKey(BookFixtures.id("other")),
                    "The other set should still load");
            TestScope.check(!line.questSetsManager.quests.containsKey(BookFixtures.id("unknown")),
                    "The quest with the unknown task should be dropped");
            TestScope.equal(2, line.questSetsManager.questSets.size(), "Number of quest sets");
            // The first set keeps "fine" and "child", so two quests remain after "unknown" is
            // dropped.
            TestScope.equal(2, line.questSetsManager.questSets.get(0).getQuests().size(), "Quests in the set of the dropped quest");
            // child loses its only requirement, the one pointing at the dropped quest, and its
            // other data is kept.
            TestScope.equal(0, line.questSetsManager.quests.get(BookFixtures.id("child")).getRequirements().size(),
                    "The link to the dropped quest is gone");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void sameQuestIdInTwoSetsIsNotMerged(class_4516 context) {
        // a quest from another set that has the same id has to be kept under a different id
        TestScope.run(context, t -> {
            // Both sets hold a quest built with the same name, so both carry the same uuid from
            // BookFixtures.id("same").
            QuestLine line = t.loadBook(BookFixtures.bookWith(
                    BookFixtures.setOf("First", BookFixtures.quest("same", 0, 0)),
                    BookFixtures.setOf("Second", BookFixtures.quest("same", 0, 0))));
            // The quest map must have two entries, so the second quest was stored under a
            // different id instead of replacing the first.
            TestScope.equal(2, line.questSetsManager.quests.size(), "Both quests should be kept, with different ids");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void corruptWorldFileKeepsTheRest(class_4516 context) {
        // one file that cannot be read has to keep the other files loading,
        // so that only that file's progress is lost and not the whole save
        TestScope.run(context, t -> {
            // data.json is not JSON and teams.json is an unclosed array, while state.json is valid
            // and turns questing on.
            String corrupt = "{ this is not json";
            MemoryData world = new MemoryData()
                    .with("data.json", corrupt)
                    .with("teams.json", "[1, 2")
                    .with("state.json", "{\"questing\": true, \"hardcore\": false}");

            QuestLine loaded = t.load(BookFixtures.fullBook(), world);
            // The readable state file is applied even though the two other world files failed.
            TestScope.check(loaded.questingDataManager.isQuestActive(), "The readable state file should still be applied");
            TestScope.equal(BookFixtures.taskSamples().size() + 10, loaded.questSetsManager.quests.size(), "The book should be loaded");

            // For each unreadable file the world MemoryData must gain a key starting with name +
            // ".corrupt". That copy holds the same text as the entry still stored under the
            // original name.
            for (String name : new String[]{"data.json", "teams.json"}) {
                String kept = world.files().entrySet().stream()
                        .filter(entry -> entry.getKey().startsWith(name + ".corrupt"))
                        .map(Map.Entry::getValue)
                        .findFirst().orElse(null);
                TestScope.check(kept != null, "No copy kept of " + name);
                TestScope.equal(world.files().get(name), kept, "Content kept of " + name);
            }

            // the repaired world has to save again without losing the world data
            MemoryData saved = TestScope.saveWorld(loaded);
            TestScope.check(saved.files().containsKey("data.json"), "The world data should be saved");
            t.load(BookFixtures.fullBook(), saved);
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void reputationRewardOfMissingReputationDoesNotBreakSaving(class_4516 context) {
        // a reward for a reputation that does not exist must not stop the set from being saved
        TestScope.run(context, t -> {
            // The quest gives 10 points of a reputation called "missing", which the book does not
            // define.
            JsonObject quest = BookFixtures.quest("reward", 0, 0);
            JsonArray reputationRewards = new JsonArray();
            JsonObject reward = new JsonObject();
            reward.addProperty("reputation", "missing");
            reward.addProperty("value", 10);
            reputationRewards.add(reward);
            quest.add("reputationrewards", reputationRewards);
            quest.add("name", BookFixtures.text("Kept"));

            // A second, ordinary quest is in the same set, so the set is not empty apart from the
            // broken reward.
            QuestLine line = t.loadBook(BookFixtures.bookWith(BookFixtures.setOf("Set", quest, BookFixtures.quest("fine", 45, 0))));

            MemoryData saved = TestScope.saveBook(line);
            // Saving must still write "sets/Set.json" despite the reward for the missing
            // reputation.
            TestScope.check(saved.files().containsKey("sets/Set.json"), "The set could not be saved");
        });
    }

    @class_6302(method_35936 = "fabric-gametest-api-v1:empty")
    public void loadingABookIsNotAnUnsavedChange(class_4516 context) {
        // loading a book must not leave any change marked as unsaved
        TestScope.run(context, t -> {
            // SaveHelper.list holds counts of changes. Their sum over all elements must be 0 right
            // after loading, so loading marks nothing as unsaved.
            t.loadBook(BookFixtures.fullBook());
            int unsaved = 0;
            for (SaveHelper.ListElement element : SaveHelper.list) {
                unsaved += element.count;
            }
            TestScope.equal(0, unsaved, "Unsaved changes right after loading a book");
        });
    }
}
