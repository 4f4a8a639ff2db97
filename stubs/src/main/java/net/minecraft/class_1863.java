// Stand-in for Minecraft's RecipeManager (class_1863): the shapeless crafting recipes in data/<namespace>/recipe/
// on the classpath.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Only shapeless crafting recipes load here; the game also loads shaped, smelting and other recipe
 * types.
 */
public class class_1863 {
    private final List<class_8786<?>> recipes = new ArrayList<>();

    public class_1863() {
        class_3300.find("data", "recipe").forEach((id, json) -> {
            JsonObject recipe = json.getAsJsonObject();
            if (!recipe.get("type").getAsString().equals("minecraft:crafting_shapeless")) return;
            List<class_1792> ingredients = new ArrayList<>();
            recipe.getAsJsonArray("ingredients").forEach(ingredient -> ingredients.add(item(ingredient.getAsJsonObject().get("item"))));
            JsonObject result = recipe.getAsJsonObject("result");
            int count = result.has("count") ? result.get("count").getAsInt() : 1;
            recipes.add(new class_8786<>(new class_1867(new class_1799(item(result.get("id")), count), ingredients)));
        });
    }

    private static class_1792 item(JsonElement id) {
        return class_7923.field_41178.method_10223(class_2960.method_60654(id.getAsString()));
    }

    @SuppressWarnings("unchecked")
    public <I, T extends class_1860<I>> Optional<class_8786<T>> method_8132(class_3956<T> type, I input, class_1937 world) {
        return recipes.stream()
                .filter(entry -> entry.comp_1933().method_17716() == type && ((T) entry.comp_1933()).method_8115(input, world))
                .map(entry -> (class_8786<T>) entry)
                .findFirst();
    }
}
