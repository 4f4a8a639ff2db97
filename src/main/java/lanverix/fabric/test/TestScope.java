package lanverix.fabric.test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import lanverix.common.fabric.bag.LootGroup;
import lanverix.common.fabric.event.EventTrigger;
import lanverix.common.fabric.io.adapter.QuestAdapter;
import lanverix.common.fabric.io.adapter.QuestTaskAdapter;
import lanverix.common.fabric.quests.Quest;
import lanverix.common.fabric.quests.QuestLine;
import lanverix.common.fabric.quests.task.QuestTask;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_4516;

/**
 * Test infrastructure of the GameTests. Isolates the tests from the global state of the
 * quest system (the active quest line, for example, is a singleton), so the tests can be
 * run one after the other, and can build their own quest books with memory storage.
 */
public final class TestScope {

    private final class_4516 helper;
    private final QuestLine previousLine;
    private final Map<UUID, LootGroup> previousLootGroups;
    private final boolean previousEditing;
    private final List<QuestLine> createdLines = new ArrayList<>();

    /**
     * A snapshot is taken before the body runs. The loot groups are copied, because the live map
     * is emptied and refilled on close. The adapter maps are cleared both here and on close.
     */
    private TestScope(class_4516 helper) {
        this.helper = helper;
        this.previousLine = QuestLine.getActiveQuestLine();
        this.previousLootGroups = new HashMap<>(LootGroup.getGroups());
        this.previousEditing = Quest.isEditing;
        clearAdapterState();
    }

    /** Runs the body with a clean state, and restores the state afterwards. */
    public static void run(class_4516 helper, Body body) {
        // A failure is only recorded here, not reported yet. The scope is closed first, so the
        // state is restored even when the body throws.
        TestScope scope = new TestScope(helper);
        String failure = null;
        try {
            body.run(scope);
        } catch (AssertionError e) {
            failure = Objects.toString(e.getMessage(), e.toString());
        } catch (Throwable e) {
            // Anything other than a failed check is reported with its type and printed in full.
            failure = "Unexpected " + e;
            e.printStackTrace();
        } finally {
            scope.close();
        }
        // The helper is told exactly once, after the state has been restored.
        if (failure != null) helper.method_35995(failure);
        else helper.method_36036();
    }

    public class_4516 helper() {
        return helper;
    }

    /** Makes a fresh quest line the active one. */
    public QuestLine newLine() {
        QuestLine line = QuestLine.reset();
        // Every created line is remembered, so close can de-register the tasks of each of them.
        createdLines.add(line);
        return line;
    }

    /** Loads a book with empty world data into a fresh quest line */
    public QuestLine loadBook(MemoryData book) {
        QuestLine line = newLine();
        line.loadAll(book, new MemoryData());
        return line;
    }

    /**
     * Loads a book and the world data into a fresh quest line.
     */
    public QuestLine load(MemoryData book, MemoryData world) {
        QuestLine line = newLine();
        line.loadAll(book, world);
        return line;
    }

    /** Saves the book of the quest line */
    public static MemoryData saveBook(QuestLine line) {
        MemoryData data = new MemoryData();
        line.saveQuests(data);
        return data;
    }

    /** Saves the player specific state of the quest line, like when writing the world data */
    public static MemoryData saveWorld(QuestLine line) {
        MemoryData data = new MemoryData();
        line.saveData(data);
        return data;
    }

    private void close() {
        // The tasks register to global buses, de-register them before the state is reset
        for (QuestLine line : createdLines) {
            line.questSetsManager.quests.values().forEach(quest -> quest.getTasks().forEach(QuestTask::onDelete));
        }
        setActiveQuestLine(previousLine);
        clearAdapterState();
        // The map returned by getGroups is emptied and refilled in place, so afterwards it holds
        // exactly the groups from before the test.
        LootGroup.getGroups().clear();
        LootGroup.getGroups().putAll(previousLootGroups);
        Quest.isEditing = previousEditing;
    }

    /** Clears the static maps of the quest adapters, so no state of an earlier test leaks in */
    private static void clearAdapterState() {
        try {
            // Every static Map field is cleared, whatever its name, while fields of other types
            // are left alone. Passing null to get works only because the field is static.
            for (Field field : QuestAdapter.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && Map.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    ((Map<?, ?>) field.get(null)).clear();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not reset the quest adapter", e);
        }
        QuestTaskAdapter.taskReputationListMap.clear();
    }

    /** The active quest line is a singleton, restore the one that was active before the test */
    private static void setActiveQuestLine(QuestLine line) {
        try {
            // The field is looked up by name. If it is renamed, close throws an
            // IllegalStateException.
            Field field = QuestLine.class.getDeclaredField("activeQuestLine");
            field.setAccessible(true);
            field.set(null, line);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not restore the active quest line", e);
        }
    }

    public static void check(boolean condition, String message) {
        if (!condition) throw new AssertionError(message);
    }

    public static void equal(Object expected, Object actual, String message) {
        if (!Objects.equals(expected, actual)) {
            throw new AssertionError(message + ": expected " + expected + " but was " + actual);
        }
    }

    /**
     * Checks that every value of the partial is present in the actual, at any depth.
     * Arrays have to match in size.
     */
    public static void contains(JsonElement expected, JsonElement actual, String path) {
        if (expected.isJsonObject()) {
            if (!actual.isJsonObject()) {
                throw new AssertionError(path + ": expected an object but was " + actual);
            }
            JsonObject actualObject = actual.getAsJsonObject();
            // Only the expected keys are visited, so extra keys in the actual are ignored. For
            // example, {"a":1} is contained in {"a":1,"b":2}.
            for (Map.Entry<String, JsonElement> entry : expected.getAsJsonObject().entrySet()) {
                if (!actualObject.has(entry.getKey())) {
                    throw new AssertionError(path + "." + entry.getKey() + " is missing, expected " + entry.getValue());
                }
                contains(entry.getValue(), actualObject.get(entry.getKey()), path + "." + entry.getKey());
            }
        } else if (expected.isJsonArray()) {
            // Array elements are compared by position, so their order matters.
            if (!actual.isJsonArray() || actual.getAsJsonArray().size() != expected.getAsJsonArray().size()) {
                throw new AssertionError(path + ": expected " + expected + " but was " + actual);
            }
            for (int i = 0; i < expected.getAsJsonArray().size(); i++) {
                contains(expected.getAsJsonArray().get(i), actual.getAsJsonArray().get(i), path + "[" + i + "]");
            }
        } else if (!expected.equals(actual)) {
            throw new AssertionError(path + ": expected " + expected + " but was " + actual);
        }
    }

    /** The total number of tasks that are currently registered to the global event buses */
    public static int registeredTaskCount() {
        try {
            Field field = EventTrigger.class.getDeclaredField("registeredTasks");
            field.setAccessible(true);
            int count = 0;
            // The sizes of all lists are summed. A task found in several lists is counted once per
            // list.
            for (List<?> tasks : (List<?>[]) field.get(EventTrigger.instance())) {
                count += tasks.size();
            }
            return count;
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, which run reports as a failed test.
            throw new AssertionError(e);
        }
    }

    public interface Body {
        void run(TestScope t) throws Exception;
    }
}
