/*
 * Builds Gson JSON fixtures for quest books and packs them into in-memory books. The id function
 * turns a fixture name into a stable UUID, so quests, prerequisites, option links, completion
 * tasks and loot groups can name each other across runs. taskSamples yields one task object per
 * type. alphaSet lays those tasks out on a grid, and betaSet builds quests that exercise rewards,
 * icons, repeats, triggers and links. fullBook, bookWith and bookOf write sets, the set list,
 * reputations and bags into MemoryData under sets.json and sets/<name>.json. Spaces in set names
 * become underscores in both the paths and the set list.
 */
package lanverix.fabric.test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Hand-built JSON book fixtures with deterministic quest ids.
 */
public final class BookFixtures {

    /**
     * Used as-is for the set's "name" property and for its file path, since it has no spaces.
     */
    public static final String SET_ALPHA = "Alpha";
    /**
     * The space is kept in the set's "name" property, but fullBook and bookWith replace it with an
     * underscore for the file path and the set list entry, giving "Beta_Set".
     */
    public static final String SET_BETA = "Beta Set";

    private BookFixtures() {
    }

    /**
     * Name-based UUID of the prefixed key. The same key always gives the same UUID, so
     * quest("rewards", ...) and requiring(q, "rewards") agree without passing UUIDs around.
     */
    public static UUID id(String key) {
        return UUID.nameUUIDFromBytes(("hqm-test:" + key).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Gson throws if the text is malformed or its top level is not an object, so only object
     * literals belong here; use parse for arrays or other values.
     */
    public static JsonObject json(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /**
     * Literal text object: {text, isTranslationKey}.
     */
    public static JsonObject text(String text) {
        // Every name and description fixture goes through this shape with isTranslationKey false,
        // so the text is read literally.
        JsonObject literal = new JsonObject();
        literal.addProperty("text", text);
        literal.addProperty("isTranslationKey", false);
        return literal;
    }

    /**
     * Item stack object: {id, Count}.
     */
    public static JsonObject stack(String id) {
        return stack(id, 1);
    }

    /**
     * Count is written as given, with no range check, so zero or negative counts pass straight
     * into the fixture.
     */
    public static JsonObject stack(String id, int count) {
        JsonObject stack = new JsonObject();
        stack.addProperty("id", id);
        stack.addProperty("Count", count);
        return stack;
    }

    /**
     * One sample object per task type.
     */
    public static Map<String, JsonObject> taskSamples() {
        // Insertion order matters: alphaSet takes each quest's grid position from its place in
        // this map, so adding or reordering entries moves every later quest.
        Map<String, JsonObject> samples = new LinkedHashMap<>();

        samples.put("checkbox", json("{\"type\": \"lanverix:checkbox\"}"));

        // Covers three entry shapes in one task: an item with only required, an item that also
        // sets precision FUZZY, and a fluid entry with no item or required field.
        samples.put("consume", json("{\"type\": \"lanverix:consume\", \"items\": [\n"
                + "  {\"item\": {\"id\": \"minecraft:bread\", \"Count\": 1}, \"required\": 5},\n"
                + "  {\"item\": {\"id\": \"minecraft:apple\", \"Count\": 1}, \"required\": 3, \"precision\": \"FUZZY\"},\n"
                + "  {\"fluid\": {\"fluid\": \"minecraft:water\", \"volume\": {\"n\": 1000, \"d\": 1}}}]}"));

        samples.put("craft", json("{\"type\": \"lanverix:craft\", \"items\": [\n"
                + "  {\"item\": {\"id\": \"minecraft:stick\", \"Count\": 1}, \"required\": 8},\n"
                + "  {\"item\": {\"id\": \"minecraft:torch\", \"Count\": 1}, \"required\": 2}]}"));

        // Each of the three locations uses a different visible value (FULL, LOCATION, NONE) and a
        // different dimension, so all three cases are exercised together.
        samples.put("location", json("{\"type\": \"lanverix:location\", \"locations\": [\n"
                + "  {\"name\": {\"text\": \"Spawn\", \"isTranslationKey\": false}, \"x\": 0, \"y\": 64, \"z\": -5, \"dim\": \"minecraft:overworld\",\n"
                + "   \"radius\": 10, \"visible\": \"FULL\", \"icon\": {\"id\": \"minecraft:grass_block\", \"Count\": 1}},\n"
                + "  {\"name\": {\"text\": \"Nether\", \"isTranslationKey\": false}, \"x\": 100, \"y\": 70, \"z\": -50, \"dim\": \"minecraft:the_nether\",\n"
                + "   \"radius\": 5, \"visible\": \"LOCATION\", \"icon\": {\"id\": \"minecraft:netherrack\", \"Count\": 1}},\n"
                + "  {\"name\": {\"text\": \"End\", \"isTranslationKey\": false}, \"x\": 0, \"y\": 64, \"z\": 0, \"dim\": \"minecraft:the_end\",\n"
                + "   \"radius\": 20, \"visible\": \"NONE\", \"icon\": {\"id\": \"minecraft:end_stone\", \"Count\": 1}}]}"));

        samples.put("consume_qds", json("{\"type\": \"lanverix:consume_qds\", \"items\": [\n"
                + "  {\"item\": {\"id\": \"minecraft:cobblestone\", \"Count\": 1}, \"required\": 256},\n"
                + "  {\"item\": {\"id\": \"minecraft:dirt\", \"Count\": 1}, \"required\": 64, \"precision\": \"FUZZY\"}]}"));

        // The second entry leaves out required, so both the present and absent forms are covered.
        samples.put("detect", json("{\"type\": \"lanverix:detect\", \"items\": [\n"
                + "  {\"item\": {\"id\": \"minecraft:iron_ingot\", \"Count\": 1}, \"required\": 16},\n"
                + "  {\"item\": {\"id\": \"minecraft:diamond\", \"Count\": 1}}]}"));

        samples.put("kill", json("{\"type\": \"lanverix:kill\", \"mobs\": [\n"
                + "  {\"name\": {\"text\": \"Zombies\", \"isTranslationKey\": false}, \"icon\": {\"id\": \"minecraft:zombie_head\", \"Count\": 1},\n"
                + "   \"mob\": \"minecraft:zombie\", \"kills\": 10},\n"
                + "  {\"name\": {\"text\": \"Creepers\", \"isTranslationKey\": false}, \"icon\": {\"id\": \"minecraft:creeper_head\", \"Count\": 1},\n"
                + "   \"mob\": \"minecraft:creeper\", \"kills\": 3}]}"));

        // The second part uses the plain string "abstracthorse" rather than a namespaced entity
        // id.
        samples.put("tame", json("{\"type\": \"lanverix:tame\", \"part\": [\n"
                + "  {\"name\": {\"text\": \"Wolf\", \"isTranslationKey\": false}, \"icon\": {\"id\": \"minecraft:wolf_spawn_egg\", \"Count\": 1},\n"
                + "   \"tame\": \"minecraft:wolf\", \"tames\": 2},\n"
                + "  {\"name\": {\"text\": \"Any horse\", \"isTranslationKey\": false}, \"icon\": {\"id\": \"minecraft:saddle\", \"Count\": 1},\n"
                + "   \"tame\": \"abstracthorse\", \"tames\": 1}]}"));

        samples.put("death", json("{\"type\": \"lanverix:death\", \"deaths\": 3}"));

        // rep1 and rep2 match the ids in reputations(). The second entry is inverted and has no
        // upper, so the fixture includes a one-sided bound.
        samples.put("reputation", json("{\"type\": \"lanverix:reputation\", \"reputation\": [\n"
                + "  {\"reputation\": \"rep1\", \"inverted\": false, \"lower\": 0, \"upper\": 2},\n"
                + "  {\"reputation\": \"rep2\", \"inverted\": true, \"lower\": 1}]}"));

        samples.put("reputation_kill", json("{\"type\": \"lanverix:reputation_kill\", \"reputation\": [\n"
                + "  {\"reputation\": \"rep1\", \"inverted\": false, \"lower\": 0, \"upper\": 1}], \"kills\": 5}"));

        samples.put("advancement", json("{\"type\": \"lanverix:advancement\", \"advancements\": [\n"
                + "  {\"name\": {\"text\": \"Stone Age\", \"isTranslationKey\": false}, \"icon\": {\"id\": \"minecraft:cobblestone\", \"Count\": 1},\n"
                + "   \"adv_name\": \"minecraft:story/mine_stone\"},\n"
                + "  {\"name\": {\"text\": \"Diamonds\", \"isTranslationKey\": false}, \"icon\": {\"id\": \"minecraft:diamond\", \"Count\": 1},\n"
                + "   \"adv_name\": \"minecraft:story/mine_diamond\"}]}"));

        // Built in steps so that quest_uuid comes from id("task_checkbox"), the same UUID alphaSet
        // gives the checkbox sample's quest ("task_" + key). Completion therefore points at a
        // quest in the same set.
        JsonObject completion = json("{\"type\": \"lanverix:completion\", \"completed_quests\": []}");
        completion.getAsJsonArray("completed_quests").add(json("{}"));
        completion.getAsJsonArray("completed_quests").get(0).getAsJsonObject()
                .addProperty("quest_uuid", id("task_checkbox").toString());
        samples.put("completion", completion);

        samples.put("block_break", json("{\"type\": \"lanverix:block_break\", \"blocks\": [\n"
                + "  {\"item\": {\"id\": \"minecraft:stone\", \"Count\": 1}, \"required\": 10},\n"
                + "  {\"item\": {\"id\": \"minecraft:oak_log\", \"Count\": 1}, \"required\": 4}]}"));

        samples.put("block_place", json("{\"type\": \"lanverix:block_place\", \"items\": [\n"
                + "  {\"item\": {\"id\": \"minecraft:bricks\", \"Count\": 1}, \"required\": 20},\n"
                + "  {\"item\": {\"id\": \"minecraft:glass\", \"Count\": 1}, \"required\": 4}]}"));

        return samples;
    }

    /**
     * Base quest without a tasks key. All link and reward lists start empty; callers overwrite
     * them with JsonObject.add, which replaces a property of the same name.
     */
    public static JsonObject quest(String name, int x, int y) {
        JsonObject quest = new JsonObject();
        quest.addProperty("uuid", id(name).toString());
        quest.add("name", text("Quest " + name));
        quest.add("description", text("Description of " + name));
        quest.addProperty("x", x);
        quest.addProperty("y", y);
        quest.add("icon", stack("minecraft:book"));
        quest.add("prerequisites", new JsonArray());
        quest.add("optionlinks", new JsonArray());
        quest.add("reward", new JsonArray());
        quest.add("rewardchoice", new JsonArray());
        quest.add("commandrewards", new JsonArray());
        return quest;
    }

    /**
     * Wraps exactly one task in the tasks array; for several tasks, build the array on a quest()
     * result, as trigger_task does.
     */
    public static JsonObject questWithTask(String name, int x, int y, JsonObject task) {
        JsonObject quest = quest(name, x, y);
        JsonArray tasks = new JsonArray();
        tasks.add(task);
        quest.add("tasks", tasks);
        return quest;
    }

    /**
     * Alpha: one quest per task type.
     */
    public static JsonObject alphaSet() {
        // The map is built fresh on each call, so the quests do not share task objects with any
        // other fixture.
        Map<String, JsonObject> samples = taskSamples();
        JsonArray quests = new JsonArray();
        int index = 0;
        for (Map.Entry<String, JsonObject> entry : samples.entrySet()) {
            // Five columns 45 apart, starting at 20. For example, tame is at index 7 and lands at
            // x = 20 + (7 % 5) * 45 = 110, y = 20 + (7 / 5) * 45 = 65. The 15 samples fill three
            // full rows.
            quests.add(questWithTask("task_" + entry.getKey(), 20 + (index % 5) * 45, 20 + (index / 5) * 45, entry.getValue()));
            index++;
        }
        JsonObject set = new JsonObject();
        set.addProperty("name", SET_ALPHA);
        set.add("quests", quests);
        set.add("reputationBar", new JsonArray());
        set.add("description", text("The first set"));
        return set;
    }

    /**
     * Beta: rewards, settings, structure and the reputation bar, quest by quest.
     */
    public static JsonObject betaSet() {
        JsonArray quests = new JsonArray();

        // Each taskSamples() call parses new objects, so every beta quest gets its own checkbox
        // task instead of a shared instance.
        JsonObject rewards = questWithTask("rewards", 20, 20, taskSamples().get("checkbox"));
        JsonArray reward = new JsonArray();
        reward.add(stack("minecraft:diamond", 3));
        JsonObject namedSword = stack("minecraft:diamond_sword");
        JsonObject components = new JsonObject();
        // custom_name is stored as a string that itself holds JSON text, not as a nested object.
        components.addProperty("minecraft:custom_name", "{\"color\":\"gold\",\"text\":\"Reward Blade\"}");
        namedSword.add("components", components);
        reward.add(namedSword);
        // Replaces the empty reward array set by quest(). The same holds for rewardchoice and
        // commandrewards below, while reputationrewards is a new key.
        rewards.add("reward", reward);

        JsonArray rewardChoice = new JsonArray();
        rewardChoice.add(stack("minecraft:iron_pickaxe"));
        rewardChoice.add(stack("minecraft:iron_axe"));
        rewards.add("rewardchoice", rewardChoice);

        JsonArray reputationRewards = new JsonArray();
        JsonObject reputationReward = new JsonObject();
        reputationReward.addProperty("reputation", "rep1");
        reputationReward.addProperty("value", 50);
        reputationRewards.add(reputationReward);
        rewards.add("reputationrewards", reputationRewards);

        JsonArray commandRewards = new JsonArray();
        commandRewards.add("say Quest completed");
        rewards.add("commandrewards", commandRewards);
        quests.add(rewards);

        JsonObject bigIcon = questWithTask("big_icon", 65, 20, taskSamples().get("checkbox"));
        bigIcon.addProperty("bigicon", true);
        quests.add(bigIcon);

        JsonObject fluidIcon = questWithTask("fluid_icon", 110, 20, taskSamples().get("checkbox"));
        // Removes the item icon so this quest carries only fluid_icon.
        fluidIcon.remove("icon");
        fluidIcon.add("fluid_icon", json("{\"fluid\": \"minecraft:lava\", \"volume\": {\"n\": 1000, \"d\": 1}}"));
        quests.add(fluidIcon);

        String[][] repeatKinds = {{"instant", "INSTANT"}, {"interval", "INTERVAL"}, {"time", "TIME"}};
        for (String[] kind : repeatKinds) {
            // The x position follows the number of quests added so far. Three exist before the
            // loop, so the repeats sit at x 35, 40 and 45. The triggers below then see six and
            // seven quests and sit at 50 and 55.
            JsonObject repeatable = questWithTask("repeat_" + kind[0], 20 + quests.size() * 5, 65, taskSamples().get("checkbox"));
            JsonObject period = new JsonObject();
            period.addProperty("type", kind[1]);
            // The INSTANT repeat gets only a type; the other two also carry days 1 and hours 12.
            if (!kind[1].equals("INSTANT")) {
                period.addProperty("days", 1);
                period.addProperty("hours", 12);
            }
            repeatable.add("repeat", period);
            quests.add(repeatable);
        }

        String[][] triggerKinds = {{"quest", "QUEST_TRIGGER"}, {"anti", "ANTI_TRIGGER"}};
        for (String[] kind : triggerKinds) {
            JsonObject trigger = questWithTask("trigger_" + kind[0], 20 + quests.size() * 5, 110, taskSamples().get("checkbox"));
            trigger.addProperty("trigger", kind[1]);
            quests.add(trigger);
        }

        // Built from quest() so it can hold three checkbox tasks. Each comes from its own
        // taskSamples() call, so they are three separate objects. triggertasks is 2 of those 3.
        JsonObject taskTrigger = quest("trigger_task", 200, 110);
        JsonArray manyTasks = new JsonArray();
        for (int index = 0; index < 3; index++) {
            manyTasks.add(taskSamples().get("checkbox"));
        }
        taskTrigger.add("tasks", manyTasks);
        taskTrigger.addProperty("trigger", "TASK_TRIGGER");
        taskTrigger.addProperty("triggertasks", 2);
        quests.add(taskTrigger);

        // Prerequisites and the option link use id() on the names of quests built above, so they
        // resolve to rewards, big_icon and fluid_icon in this same set. parentrequirement is set
        // to 1 alongside the two prerequisites.
        JsonObject linked = questWithTask("linked", 20, 155, taskSamples().get("checkbox"));
        JsonArray prerequisites = new JsonArray();
        prerequisites.add(id("rewards").toString());
        prerequisites.add(id("big_icon").toString());
        linked.add("prerequisites", prerequisites);
        JsonArray optionLinks = new JsonArray();
        optionLinks.add(id("fluid_icon").toString());
        linked.add("optionlinks", optionLinks);
        linked.addProperty("parentrequirement", 1);
        quests.add(linked);

        JsonObject set = new JsonObject();
        set.addProperty("name", SET_BETA);
        set.add("quests", quests);
        JsonArray bars = new JsonArray();
        JsonObject bar = new JsonObject();
        // rep1 is the first id defined in reputations(), which fullBook stores next to this set.
        bar.addProperty("reputationId", "rep1");
        bar.addProperty("x", 10);
        bar.addProperty("y", 200);
        bars.add(bar);
        set.add("reputationBar", bars);
        return set;
    }

    /**
     * Defines the two reputations whose ids, rep1 and rep2, are used by the reputation tasks, the
     * reputation reward and the beta reputation bar. rep1 has three markers and rep2 has two.
     */
    public static JsonArray reputations() {
        return JsonParser.parseString("[{\"id\": \"rep1\", \"name\": {\"text\": \"First reputation\", \"isTranslationKey\": false},\n"
                + "  \"neutral\": {\"text\": \"Neutral\", \"isTranslationKey\": false},\n"
                + "  \"markers\": [{\"name\": {\"text\": \"Hated\", \"isTranslationKey\": false}, \"value\": -100},\n"
                + "             {\"name\": {\"text\": \"Disliked\", \"isTranslationKey\": false}, \"value\": -50},\n"
                + "             {\"name\": {\"text\": \"Liked\", \"isTranslationKey\": false}, \"value\": 50}]},\n"
                + " {\"id\": \"rep2\", \"name\": {\"text\": \"Second reputation\", \"isTranslationKey\": false},\n"
                + "  \"neutral\": {\"text\": \"Meh\", \"isTranslationKey\": false},\n"
                + "  \"markers\": [{\"name\": {\"text\": \"Low\", \"isTranslationKey\": false}, \"value\": -10},\n"
                + "             {\"name\": {\"text\": \"High\", \"isTranslationKey\": false}, \"value\": 10}]}]").getAsJsonArray();
    }

    /**
     * Builds two tiers with the same five weights (50 down to 10). Each tier has one group whose
     * id comes from id("group_" + tier name), with a limit of 2 and bread and iron ingot stacks.
     */
    public static JsonArray lootTiers() {
        JsonArray tiers = new JsonArray();
        String[][] definitions = {{"Plain", "GRAY"}, {"Rare", "ORANGE"}};
        for (String[] definition : definitions) {
            JsonObject tier = new JsonObject();
            tier.add("name", text(definition[0]));
            tier.addProperty("colour", definition[1]);
            JsonArray weights = new JsonArray();
            // The weights are identical in both tiers; only the name, colour and group differ.
            for (int weight : new int[] {50, 40, 30, 20, 10}) {
                weights.add(weight);
            }
            tier.add("weights", weights);
            JsonArray groups = new JsonArray();
            JsonObject group = new JsonObject();
            group.addProperty("id", id("group_" + definition[0]).toString());
            group.add("name", text(definition[0] + " group"));
            group.addProperty("limit", 2);
            JsonArray groupItems = new JsonArray();
            groupItems.add(stack("minecraft:bread", 2));
            groupItems.add(stack("minecraft:iron_ingot", 5));
            group.add("items", groupItems);
            groups.add(group);
            tier.add("groups", groups);
            tiers.add(tier);
        }
        return tiers;
    }

    /**
     * A book with both sets, the reputations and the bags.
     */
    public static MemoryData fullBook() {
        // The set list holds file-name forms (Alpha, Beta_Set) that match the sets/ paths below,
        // while each set file keeps its original name property.
        JsonArray names = new JsonArray();
        names.add(SET_ALPHA);
        names.add(SET_BETA.replace(" ", "_"));
        JsonObject setList = new JsonObject();
        setList.add("sets", names);
        return new MemoryData()
                .with("sets.json", setList.toString())
                .with("sets/" + SET_ALPHA + ".json", alphaSet().toString())
                .with("sets/" + SET_BETA.replace(" ", "_") + ".json", betaSet().toString())
                .with("reputations.json", reputations().toString())
                .with("bags.json", lootTiers().toString())
                .with("description.txt", "A book for tests");
    }

    /**
     * A book with the given sets and a matching set list.
     */
    public static MemoryData bookWith(JsonObject... sets) {
        // Each set must have a string "name" property; without one, Gson's get returns null and
        // getAsString fails. The set list follows argument order, and an empty call yields a book
        // whose set list is empty.
        JsonArray names = new JsonArray();
        MemoryData book = new MemoryData();
        for (JsonObject set : sets) {
            // Turns spaces into underscores, matching how fullBook names the beta set file and
            // list entry.
            String name = set.get("name").getAsString().replace(" ", "_");
            names.add(name);
            book.write("sets/" + name + ".json", set.toString());
        }
        JsonObject setList = new JsonObject();
        setList.add("sets", names);
        return book.with("sets.json", setList.toString());
    }

    /**
     * Minimal set with no description and an empty reputation bar; the quests go in argument
     * order.
     */
    public static JsonObject setOf(String name, JsonObject... quests) {
        JsonObject set = new JsonObject();
        set.addProperty("name", name);
        JsonArray array = new JsonArray();
        for (JsonObject quest : quests) {
            array.add(quest);
        }
        set.add("quests", array);
        set.add("reputationBar", new JsonArray());
        return set;
    }

    /**
     * Single-set book with the two sample reputations available.
     */
    public static MemoryData bookOf(JsonObject... quests) {
        // The set is always named "Set". Reputations are added so reputation tasks resolve, but no
        // bags.json is written.
        return bookWith(setOf("Set", quests)).with("reputations.json", reputations().toString());
    }

    /**
     * Adds prerequisites by fixture name (the id function derives the uuids).
     */
    public static JsonObject requiring(JsonObject quest, String... names) {
        // Replaces any prerequisites already on the quest rather than appending to them. The names
        // are not checked against the book, so a name with no matching quest still yields a valid
        // UUID.
        JsonArray array = new JsonArray();
        for (String name : names) {
            array.add(id(name).toString());
        }
        quest.add("prerequisites", array);
        return quest;
    }

    /**
     * Same as requiring, but it replaces optionlinks and leaves prerequisites untouched.
     */
    public static JsonObject linking(JsonObject quest, String... names) {
        JsonArray array = new JsonArray();
        for (String name : names) {
            array.add(id(name).toString());
        }
        quest.add("optionlinks", array);
        return quest;
    }

    /**
     * Every quest built here sits at 0,0, so several of them in one set overlap.
     */
    public static JsonObject checkboxQuest(String name) {
        return questWithTask(name, 0, 0, taskSamples().get("checkbox"));
    }

    /**
     * Unlike json, this accepts any top-level JSON value, such as arrays or primitives.
     */
    public static JsonElement parse(String json) {
        return JsonParser.parseString(json);
    }
}
