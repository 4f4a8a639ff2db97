// Stand-in for Minecraft's ItemStack (class_1799): an item, a count and the stack's components.
package net.minecraft;

import com.google.gson.JsonObject;

/**
 * Components are a JSON object here, and method_57365 only adds or replaces keys, while the game's
 * component changes can also remove components.
 */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);
    private final class_1792 item;
    private int count;
    private class_9323 components = new class_9323(new JsonObject());

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item.method_8389();
        this.count = count;
    }

    public static boolean method_31577(class_1799 first, class_1799 second) {
        return first.method_31574(second.method_7909()) && first.components.equals(second.components);
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public boolean method_7960() {
        return item == class_1802.field_8162 || count <= 0;
    }

    public boolean method_31574(class_1792 item) {
        return method_7909() == item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public void method_7933(int amount) {
        count += amount;
    }

    public void method_7934(int amount) {
        count -= amount;
    }

    public int method_7914() {
        return item.method_7882();
    }

    public class_1799 method_7972() {
        class_1799 copy = new class_1799(item, count);
        copy.components = new class_9323(components.json().deepCopy());
        return copy;
    }

    public class_9323 method_57353() {
        return components;
    }

    public void method_57365(class_9323 changes) {
        changes.json().entrySet().forEach(entry -> components.json().add(entry.getKey(), entry.getValue().deepCopy()));
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
