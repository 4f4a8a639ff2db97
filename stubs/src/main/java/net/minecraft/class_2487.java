// Stand-in for Minecraft's NbtCompound (class_2487): strings, ints, booleans, UUIDs and int arrays by key.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_2487 implements class_2520 {
    final Map<String, Object> values = new LinkedHashMap<>();

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    public int method_10550(String key) {
        return values.get(key) instanceof Integer value ? value : 0;
    }

    public void method_10556(String key, boolean value) {
        values.put(key, value);
    }

    public boolean method_10577(String key) {
        return values.get(key) instanceof Boolean value && value;
    }

    public void method_25927(String key, UUID value) {
        values.put(key, value);
    }

    public UUID method_25926(String key) {
        return (UUID) values.get(key);
    }

    public boolean method_25928(String key) {
        // Only a value stored by method_25927 counts here; the game's NbtCompound also takes an
        // int array of length four as a UUID.
        return values.get(key) instanceof UUID;
    }

    public void method_10539(String key, int[] value) {
        values.put(key, value);
    }

    public int[] method_10561(String key) {
        return values.get(key) instanceof int[] value ? value : new int[0];
    }

    public boolean method_10545(String key) {
        return values.containsKey(key);
    }

}
