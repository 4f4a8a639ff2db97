// Stand-in for Minecraft's ShapelessRecipe (class_1867): matches when the non-empty stacks are its ingredients, in any order.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Each ingredient here is one item; the game's ingredients can accept several items.
 */
public class class_1867 implements class_3955 {
    private final class_1799 result;
    private final List<class_1792> ingredients;

    public class_1867(class_1799 result, List<class_1792> ingredients) {
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override
    public boolean method_8115(class_9694 input, class_1937 world) {
        List<class_1792> left = new ArrayList<>(ingredients);
        for (class_1799 stack : input.method_59989()) {
            if (!stack.method_7960() && !left.remove(stack.method_7909())) return false;
        }
        return left.isEmpty();
    }

    @Override
    public class_1799 method_8116(class_9694 input, class_7225.class_7874 lookup) {
        return result.method_7972();
    }
}
