package lanverix.common.fabric.io.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9323;

/**
 * Item stacks in the book: {id, Count, components}, the components kept as they are given.
 */
public final class ItemStackAdapter {
    private ItemStackAdapter() {
    }

    /** The stack, or the empty stack when the item does not exist. */
    public static class_1799 read(JsonElement json) {
        JsonObject object = json.getAsJsonObject();
        class_2960 id = class_2960.method_60654(object.get("id").getAsString());
        if (!class_7923.field_41178.method_10250(id)) return class_1799.field_8037;
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(id), object.has("Count") ? object.get("Count").getAsInt() : 1);
        if (object.has("components")) stack.method_57365(new class_9323(object.getAsJsonObject("components")));
        return stack;
    }

    public static JsonObject write(class_1799 stack) {
        JsonObject object = new JsonObject();
        object.addProperty("id", class_7923.field_41178.method_10221(stack.method_7909()).toString());
        object.addProperty("Count", stack.method_7947());
        JsonObject components = stack.method_57353().json();
        if (components.size() > 0) object.add("components", components.deepCopy());
        return object;
    }

    /** Reads the stacks of the list, leaving out those of items that do not exist. */
    public static void readList(JsonArray array, List<class_1799> stacks) {
        for (JsonElement element : array) {
            class_1799 stack = read(element);
            if (!stack.method_7960()) stacks.add(stack);
        }
    }

    public static JsonArray writeList(List<class_1799> stacks) {
        JsonArray array = new JsonArray();
        stacks.forEach(stack -> array.add(write(stack)));
        return array;
    }
}
